/*
 * Shows a tabbed pager of brand lists under the fixed title 品牌特卖. onCreate binds the pager and the
 * tab strip, and getSubCategoryData then requests the menu with pid 0. On success, the parsed
 * entries become menuObj with a 精选 entry of id 0 placed first. PagerAdater builds one
 * BrandListFragment per entry into mFragments and takes tab titles from menuObj, after which the
 * tab strip is attached to the pager. A failed request only shows a toast.
 */
package com.zaltalor.lelestreet.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.bean.GetAppMenuByPid;
import com.zaltalor.lelestreet.bean.Shop_Goods_Detail;
import com.zaltalor.lelestreet.fragment.BrandListFragment;
import com.zaltalor.lelestreet.utils.AndroidUtils.Logger;
import com.zaltalor.lelestreet.utils.AndroidUtils.SPUtils;
import com.zaltalor.lelestreet.utils.HttpUtils;
import com.zaltalor.lelestreet.utils.SerializeUtils;
import com.zaltalor.lelestreet.utils.Utils;
import com.zaltalor.lelestreet.view.Interface.HttpCallback;
import com.zaltalor.lelestreet.view.ViewPagerSlidingTab;
import com.umeng.analytics.MobclickAgent;
import com.wbtech.ums.UmsAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 分类二级页面
 */
public class TLJActivity extends SwipeBackActivity implements View.OnClickListener {

    /**
     * Filled by the PagerAdater constructor in menuObj order, so index i here matches entry i of
     * menuObj.
     */
    ArrayList<Fragment> mFragments = new ArrayList<Fragment>();

    private int resultCode = 61;
    private int id = 1;
    private String categoryName = "";

    private boolean hascoupon = false;
    private String sort = "";
    private View headView;

    private ViewPager mPager;
    private ViewPagerSlidingTab psts_expression;

    /**
     * Null until a successful menu response arrives. PagerAdater is only created after it is set.
     */
    private List<GetAppMenuByPid.ObjBean> menuObj;
    private FragmentActivity activity;

    List<Shop_Goods_Detail>list_data = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.subcategory_activity);
        View xian = findViewById(R.id.head_xian);
        Utils.makeStatusBarTransparent(this, true,xian);

        categoryName ="品牌特卖";
        id = getIntent().getIntExtra("material_type", 0);

        HashMap<String, Object> mobmap = new HashMap<String, Object>();
        mobmap.put("title", "SubCategoryActivity");
        mobmap.put("type", "进入商品类目页面:"+categoryName);
        mobmap.put("name", SPUtils.getString(this, "nickeName"));  //获取昵称
        mobmap.put("channel", Utils.getAppMetaData(this, "CHANNEL"));
        MobclickAgent.onEventObject(this, "SubCategoryActivity", mobmap);

        // Both views are bound here, before the request in initData, because its response handler
        // uses them.
        mPager = (ViewPager) findViewById(R.id.viewpager);
        psts_expression = findViewById(R.id.categorys);
        findviewbyid();
        initData();
        intView();



    }

    private void findviewbyid() {
        Logger.e("wsingle",Build.VERSION.SDK_INT+"");
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText(categoryName);

        ImageView iv_finish = (ImageView) findViewById(R.id.iv_finish);
        iv_finish.setOnClickListener(this);

    }

    private void intView() {

        // Hides the underline and sets opaque ARGB colors for the selected tab label and the other
        // tab labels.
        psts_expression.setUnderlineHeight(0);
        psts_expression.setSelectedTextColor(0xFFFD1F3B);
        psts_expression.setTabTextColor(0xFF333333);
    }

    private void getSubCategoryData(){
        final String url = "https://m.shopping.example/Rebate/Servers!getAppMenuByPid.action";

        Map<String, Object> map = new HashMap<>();
            Map<String, String> obj = new HashMap<>();
        // obj holds string values, so the pid is sent as the text "0".
        obj.put("pid", "0");
        map.put("obj", obj);
        map.put("clientType", "android");   //客户端类型
        map.put("token", SPUtils.getString(activity, "token")); //token
        map.put("version", Utils.getVersion(activity));//版本号
        String json = SerializeUtils.object2Json(map);

        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The failure toast is shown after an 800 ms delay.
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "网络连接失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                }, 800);

            }

            @Override
            public void onResponse(int code, final String res) throws IOException {
                // Non-zero codes are ignored: no toast is shown and no tabs are built.
                if(code == 0){
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            // res is parsed as a JSON array of menu entries.
                            menuObj = JSON.parseArray(res, GetAppMenuByPid.ObjBean.class);
                            GetAppMenuByPid.ObjBean jx = new GetAppMenuByPid.ObjBean();
                            jx.setId(0);
                            jx.setName("精选");
                            // Inserting at index 0 makes 精选 the first tab. Its id 0 is what its
                            // BrandListFragment receives.
                            menuObj.add(0,jx);
                            mPager.setAdapter(new PagerAdater(activity.getSupportFragmentManager()));

                            // The tab strip is attached only after the adapter is set, so it reads
                            // the final page list.
                            psts_expression.setViewPager(mPager);
                        }
                    });

                }
            }
        });

    }


    private void initData() {
        getSubCategoryData();
    }


    ///*******************************************点击事件***********************************************   */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_finish:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        UmsAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmsAgent.onPause(this);
    }

    private class PagerAdater extends FragmentPagerAdapter {

        PagerAdater(FragmentManager fm) {
            super(fm);
            // After the 精选 entry is prepended, menuObj holds at least one entry when this runs.
            if (menuObj.size()>0){
                for (GetAppMenuByPid.ObjBean objBean : menuObj) {
                    // Each page fragment is created from its menu entry's id.
                    mFragments.add(BrandListFragment.newInstance(objBean.getId()));
                }
            }

        }

        @Override
        public Fragment getItem(int i) {
            return mFragments.get(i);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from menuObj at the same index that getItem uses in mFragments.
            return menuObj.get(position).getName();
        }
    }


}
