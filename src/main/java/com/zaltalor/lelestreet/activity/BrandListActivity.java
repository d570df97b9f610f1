/*
 * Shows a tab strip of brand categories over a ViewPager, with one BrandListFragment per tab.
 * onCreate sets the fixed title, logs an analytics event and starts getSubCategoryData, which
 * posts a JSON request for the menu list. On a zero response code the posted runnable parses the
 * menu array and prepends a 精选 entry with id 0. Only then does it build PagerAdater, because the
 * adapter's constructor and getPageTitle both read menuObj. Tab position i therefore maps to
 * mFragments entry i and menuObj entry i; a failure or a non-zero code shows a network toast
 * instead.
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

public class BrandListActivity extends SwipeBackActivity implements View.OnClickListener {

    private FragmentActivity activity;
    private View headView;
    private ViewPager mPager;
    private ViewPagerSlidingTab psts_expression;
    /**
     * Filled by PagerAdater's constructor, one fragment per menuObj entry in list order; getItem
     * and getCount read it directly.
     */
    ArrayList<Fragment> mFragments = new ArrayList<>();
    private int resultCode = 61;

    private int id = 1;
    private String categoryName = "";
    private boolean hascoupon = false;
    private String sort = "";
    List<Shop_Goods_Detail> list_data = new ArrayList<>();
    /**
     * Null until a successful response has been parsed, so PagerAdater must not be built before
     * then, since its constructor iterates this list.
     */
    private List<GetAppMenuByPid.ObjBean> menuObj;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.subcategory_activity);
        View xian = findViewById(R.id.head_xian);
        Utils.makeStatusBarTransparent(this, true, xian);
        //成功进入页面进行的统计
        categoryName = "品牌特卖";
        // Falls back to 0 when the launching intent carries no material_type extra.
        id = getIntent().getIntExtra("material_type", 0);
        HashMap<String, Object> mobmap = new HashMap<>();
        mobmap.put("title","SubCategoryActivity");
        mobmap.put("type","进入商品类目页面:" + categoryName);
        mobmap.put("name", SPUtils.getString(this, "nickeName"));
        mobmap.put("channel", Utils.getAppMetaData(this, "CHANNEL"));
        MobclickAgent.onEventObject(this,"SubCategoryActivity",mobmap);

        mPager = (ViewPager) findViewById(R.id.viewpager);
        psts_expression = (ViewPagerSlidingTab) findViewById(R.id.categorys);
        findviewbyid();
        initData();
        intView();
    }

    private void findviewbyid() {
        Logger.e("wsingle", "" + Build.VERSION.SDK_INT);
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText(categoryName);
        ImageView iv_finish = (ImageView) findViewById(R.id.iv_finish);
        iv_finish.setOnClickListener(this);

    }

    private void intView() {
        // A zero underline height leaves no strip under the tabs; the two colors are opaque ARGB
        // values, one for the selected tab and one for all the others.
        psts_expression.setUnderlineHeight(0);
        psts_expression.setSelectedTextColor(0xFFFD1F3B);
        psts_expression.setTabTextColor(0xFF333333);

    }


    private void getSubCategoryData() {
        String url = "https://m.rebate-shop.example/Rebate/Servers!getAppMenuByPid.action";
        // The request body is the shared envelope: obj holds this call's parameters, and the outer
        // map adds client type, stored token and app version before it is serialized to JSON.
        Map<String, Object> map = new HashMap<>();

        Map<String, String> obj = new HashMap<>();
        obj.put("pid", "0");
        map.put("obj", obj);
        map.put("clientType", "android");
        map.put("token", SPUtils.getString(activity, "token"));
        map.put("version", Utils.getVersion(activity));

        String json = SerializeUtils.object2Json(map);
        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The failure toast appears 800 ms after the failure, from the posted runnable
                // rather than directly inside the callback.
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                }, 800);

            }

            @Override
            public void onResponse(int code, final String res) throws IOException {
                if (code == 0) {
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            // Example: a response holding menus A and B gives menuObj [精选 (id 0),
                            // A, B], which means three tabs, with the first fragment created for
                            // id 0.
                            menuObj = JSON.parseArray(res, GetAppMenuByPid.ObjBean.class);
                            GetAppMenuByPid.ObjBean jx = new GetAppMenuByPid.ObjBean();
                            jx.setId(0);
                            jx.setName("精选");
                            menuObj.add(0,jx);
                            // The adapter is created only here, after menuObj is complete, and
                            // setViewPager follows so the tab strip is attached to a pager that
                            // already has its adapter.
                            BrandListActivity.this.mPager.setAdapter(new PagerAdater(BrandListActivity.this.activity.getSupportFragmentManager()));
                            BrandListActivity.this.psts_expression.setViewPager(BrandListActivity.this.mPager);
                        }
                    });
                } else {
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    /**
     * Fragment adapter over the lists built from menuObj; getPageTitle indexes menuObj with the
     * same position that getItem uses for mFragments.
     */
    private class PagerAdater extends FragmentPagerAdapter {
        PagerAdater(FragmentManager fm) {
            super(fm);
            if (menuObj.size() > 0) {
                for (GetAppMenuByPid.ObjBean objBean : menuObj) {
                    mFragments.add(BrandListFragment.newInstance(objBean.getId()));
                }
            }
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // 不销毁页面，保留已创建的 Fragment
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return menuObj.get(position).getName();
        }
    }

    private void initData() {

        // Only starts the request; the pager has no adapter and no tabs until the response is
        // handled.
        getSubCategoryData();

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_finish:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with UmsAgent.onPause below, so the analytics agent sees each time this screen
        // comes to the foreground and leaves it.
        UmsAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmsAgent.onPause(this);
    }
}
