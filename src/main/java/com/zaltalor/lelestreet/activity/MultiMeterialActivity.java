/*
 * Shows the material sub-categories of one material type as swipeable tabs, one Meterial_Fragment
 * per sub-category. onCreate reads the title and type from the intent, logs an entry event, sets
 * the title and back button, then asks the server for the sub-category list. When the reply
 * succeeds, the list is stored in subCategoryList, a new PagerAdater turns each entry into a
 * fragment in mFragments, and the tab strip is bound to the pager. Tab titles are read from
 * subCategoryList by position, so it and mFragments must keep the same order and length.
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

import com.alibaba.fastjson.JSON;
import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.bean.Shop_Goods_Detail;
import com.zaltalor.lelestreet.bean.responseModel;
import com.zaltalor.lelestreet.fragment.Meterial_Fragment;
import com.zaltalor.lelestreet.utils.AndroidUtils.Logger;
import com.zaltalor.lelestreet.utils.AndroidUtils.SPUtils;
import com.zaltalor.lelestreet.utils.HttpUtils;
import com.zaltalor.lelestreet.utils.SerializeUtils;
import com.zaltalor.lelestreet.utils.Utils;
import com.zaltalor.lelestreet.view.Interface.HttpCallback;
import com.zaltalor.lelestreet.view.MyToast;
import com.zaltalor.lelestreet.view.ViewPagerSlidingTab;
import com.umeng.analytics.MobclickAgent;
import com.wbtech.ums.UmsAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class MultiMeterialActivity extends SwipeBackActivity implements View.OnClickListener {
    private FragmentActivity activity;
    private ViewPager mPager;
    private View headView;
    /**
     * Filled only by the PagerAdater constructor, one fragment per sub-category; its size is the
     * page count.
     */
    ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
    private ViewPagerSlidingTab psts_expression;

    /**
     * Empty until a successful reply replaces it with the parsed array, so the adapter must not be
     * built before that.
     */
    private List<responseModel.meterialObj> subCategoryList = new ArrayList<>();

    private int resultCode = 61;
    /**
     * Material type sent to the server; the 1 here is overwritten in onCreate, where an absent
     * extra gives 0.
     */
    private int id = 1;
    private String categoryName = "";
    private boolean hascoupon = false;
    private String sort = "";

    List<Shop_Goods_Detail> list_data = new ArrayList<Shop_Goods_Detail>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.subcategory_activity);
        View xian = findViewById(R.id.head_xian);
        Utils.makeStatusBarTransparent(this, true, xian);
        categoryName = getIntent().getStringExtra("name");
        // Defaults to 0 when the extra is absent. This value is sent as material_type in the
        // request below.
        // The web and pop-up callers put material_type as a String, Main_ViewPager as an int.
        Object type = getIntent().getSerializableExtra("material_type");
        // A String extra must hold a plain integer, e.g. "3" gives 3; any other extra type, or
        // none, goes through getIntExtra with default 0.
        id = type instanceof String ? Integer.parseInt((String) type) : getIntent().getIntExtra("material_type", 0);

        HashMap<String, Object> mobmap = new HashMap<String, Object>();
        mobmap.put("title", "SubCategoryActivity");
        mobmap.put("type", "进入商品类目页面:" + categoryName);
        mobmap.put("name", SPUtils.getString(this, "nickeName"));
        mobmap.put("channel", Utils.getAppMetaData(this, "CHANNEL"));
        MobclickAgent.onEventObject(this, "SubCategoryActivity", mobmap);

        mPager = (ViewPager) findViewById(R.id.viewpager);
        psts_expression = (ViewPagerSlidingTab) findViewById(R.id.categorys);

        // findviewbyid needs categoryName set above. The request started by initData answers
        // later, so intView's tab styling is applied before the strip is bound to the pager.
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
        psts_expression.setUnderlineHeight(0);
        psts_expression.setSelectedTextColor(0xFFFD1F3B);
        psts_expression.setTabTextColor(0xFF333333);
    }

    private void getSubCategoryData() {
        String url = "https://m.shop.example/Rebate/Servers!getMaterialByType.action";
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> obj = new HashMap<>();
        map.put("obj", obj);
        // The type is nested under obj, while clientType, token and version sit at the top level
        // of the request body.
        obj.put("material_type", id);

        map.put("clientType", "android");
        map.put("token", SPUtils.getString(activity, "token"));
        map.put("version", Utils.getVersion(activity));
        final String json = SerializeUtils.object2Json(map);

        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(activity, "网络异常，请稍后重试");
                    }
                }, 800);
            }

            @Override
            public void onResponse(int code, String res) throws IOException {
                if (code == 0) {
                    // A successful body is a JSON array of sub-categories; an empty array yields
                    // no pages.
                    subCategoryList = JSON.parseArray(res, responseModel.meterialObj.class);
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            // The adapter is created only after subCategoryList is assigned,
                            // because its constructor reads the list to build the fragments.
                            mPager.setAdapter(new PagerAdater(activity.getSupportFragmentManager()));
                            psts_expression.setViewPager(mPager);
                        }
                    });
                } else {
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            // Error text arrives JSON-quoted; removing every double quote turns
                            // "\"no data\"" into no data.
                            MyToast.showToast(activity, res.replace("\"", ""));
                        }
                    });
                }
            }
        });
    }


    private void initData() {
        getSubCategoryData();
    }

    /**
     * 对view监听的顶部内容的点击事件
     */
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
            // With an empty list no fragment is added and getCount returns 0.
            if (subCategoryList.size() > 0) {
                for (responseModel.meterialObj objBean : subCategoryList) {
                    mFragments.add(Meterial_Fragment.newInstance(objBean.material_id, 0));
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
            // Indexes the same list that built mFragments, in the same order, so tab i is titled
            // by the entry that made page i.
            return subCategoryList.get(position).material_name;
        }
    }



}
