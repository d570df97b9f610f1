/*
 * Shows the products of one category as a tabbed ViewPager, using the category name and id passed
 * in the intent. On creation it logs an analytics event, then posts the parent id to a server
 * endpoint that returns child categories. When the reply is handled, it fills subCategoryList and
 * builds a pager whose first page covers the parent category and whose following pages each cover
 * one child. It then binds the sliding tab strip to that pager. On a network failure or an empty
 * list, the tab strip is hidden. UI work from the HTTP callback is posted through h.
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.bean.GetAppMenuByPid;
import com.zaltalor.lelestreet.fragment.SubCategory_Fragment;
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

public class SubCategoryActivity extends SwipeBackActivity implements View.OnClickListener {
    private ViewPager mPager;
    private ViewPagerSlidingTab psts_expression;
    /**
     * Fragments for the pager. Each PagerAdater constructor appends to this list in the same order
     * as the tabs, parent page first.
     */
    ArrayList<Fragment> mFragments = new ArrayList();
    /**
     * Child categories from the last successful reply. The list is cleared and refilled inside the
     * posted runnable before the adapter is built, and getPageTitle reads it with an offset of
     * one.
     */
    private List<GetAppMenuByPid.ObjBean> subCategoryList = new ArrayList<>();
    private View headView;
    private FragmentActivity activity;
    private int resultCode = 61;
    /**
     * Parent category id. It is sent as pid to the server and used for the first page, and
     * onCreate overwrites it with the intent extra, which falls back to 0.
     */
    private int id = 1;
    private String categoryName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for use inside anonymous callbacks and the list adapter, where this no longer
        // refers to the activity.
        activity = this;
        setContentView(R.layout.subcategory_activity);
        View xian = findViewById(R.id.head_xian);
        Utils.makeStatusBarTransparent(this, true,xian);
        categoryName = getIntent().getStringExtra("name");
        id = getIntent().getIntExtra("id", 0);
        HashMap<String, Object> mobmap = new HashMap<>();
        mobmap.put("title", "SubCategoryActivity");
        mobmap.put("type", "进入商品类目页面:" + categoryName);
        mobmap.put("name", SPUtils.getString(this, "nickeName"));
        mobmap.put("channel", Utils.getAppMetaData(this, "CHANNEL"));
        // The analytics event records the category name, the saved nickname and the CHANNEL
        // metadata value under the event id SubCategoryActivity.
        MobclickAgent.onEventObject(this, "SubCategoryActivity", mobmap);
        mPager = (ViewPager) findViewById(R.id.viewpager);
        psts_expression = (ViewPagerSlidingTab) findViewById(R.id.categorys);
        // The title view needs categoryName, which is read above. The request starts before the
        // tab strip is styled, and the strip is only bound to the pager once the reply is handled.
        findviewbyid();
        initData();
        intView();
    }

    private void findviewbyid() {
        Logger.e("wsingle", Build.VERSION.SDK_INT + "");
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText(categoryName);
        ImageView iv_finish = (ImageView) findViewById(R.id.iv_finish);
        iv_finish.setOnClickListener(this);
    }

    /**
     * List adapter over subCategoryList that shows each child name as 16sp text with the image
     * hidden. It is notified after each successful load.
     */
    private BaseAdapter category_adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return subCategoryList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }
        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The image is hidden only when a row is first inflated. A recycled row keeps that
            // state, so only the text needs updating on reuse.
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.image_text_item, null);
                ImageView image = (ImageView) convertView.findViewById(R.id.image);
                image.setVisibility(View.GONE);
            }
            TextView title = (TextView) convertView.findViewById(R.id.text);
            title.setTextSize(16f);
            title.setText(subCategoryList.get(position).getName());

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            return convertView;
        }
    };

    private void intView() {
        // A zero underline height removes the strip's underline, and the two ARGB values set the
        // selected and unselected tab text colours.
        psts_expression.setUnderlineHeight(0);
        psts_expression.setSelectedTextColor(0xFFFD1F3B);
        psts_expression.setTabTextColor(0xFF333333);

    }

    /**
     * 获取二级页面的数据
     */
    private void getSubCategoryData() {
        String url = "https://m.appserver.example/Rebate/Servers!getAppMenuByPid.action";
        // The body is JSON of the form
        // {"obj":{"pid":id},"clientType":"android","token":...,"version":...}, with the token read
        // from shared preferences.
        Map<String, Object> map = new HashMap<String, Object>();
        Map<String, Object> obj = new HashMap<>();
        map.put("obj", obj);
        obj.put("pid", id);
        map.put("clientType", "android");
        map.put("token", SPUtils.getString(activity, "token"));
        map.put("version", Utils.getVersion(activity));
        String json = SerializeUtils.object2Json(map);
        HttpUtils.inithttp_data(url, json, new HttpCallback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // After an 800 ms delay, shows a toast, hides the tab strip and sets an adapter
                // built from the current subCategoryList. On a first load that list is still
                // empty, so the parent-category page is still shown.
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(activity, "网络连接失败，请稍后重试");
                        psts_expression.setVisibility(View.GONE);
                        mPager.setAdapter(new PagerAdater(activity.getSupportFragmentManager()));
                    }
                }, 800);
            }
            @Override
            public void onResponse(final int code, final String res) throws IOException {
                // Code 0 means success: res is parsed as a JSON array of child categories before
                // the UI update is posted. Any other code shows res as a toast, with double quotes
                // stripped.
                if (code == 0) {
                    final List<GetAppMenuByPid.ObjBean> menu = JSON.parseArray(res, GetAppMenuByPid.ObjBean.class);
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            if (code == 0) {
                                subCategoryList.clear();
                                subCategoryList.addAll(menu);
                                // With no children the tab strip is hidden, and the adapter below
                                // produces only the parent page.
                                if (subCategoryList.size() == 0) {
                                    psts_expression.setVisibility(View.GONE);
                                }
                                // The adapter is created only after subCategoryList is refilled,
                                // because its constructor reads the list to build the pages.
                                mPager.setAdapter(new PagerAdater(activity.getSupportFragmentManager()));
                                // Binding the strip after setAdapter lets it take its tab titles
                                // from getPageTitle.
                                psts_expression.setViewPager(mPager);
                                category_adapter.notifyDataSetChanged();
                            } else {
                                SPUtils.responseCode(activity, code);
                            }
                        }
                    });
                } else {
                    h.post(new Runnable() {
                        @Override
                        public void run() {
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

    private class PagerAdater extends FragmentPagerAdapter {
        PagerAdater(android.support.v4.app.FragmentManager fm) {
            super(fm);
            // Both branches put the parent category first, with flag true. When there are
            // children, each follows with flag false; for example, three children give four pages
            // at positions 0 to 3.
            if (subCategoryList.size() > 0) {
                mFragments.add(SubCategory_Fragment.newInstance(categoryName, id,true));
                for (GetAppMenuByPid.ObjBean objBean : subCategoryList) {
                    mFragments.add(SubCategory_Fragment.newInstance(objBean.getName(), objBean.getId(),false));
                }
            } else {
                mFragments.add(SubCategory_Fragment.newInstance(categoryName, id,true));
            }
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        @Nullable
        public CharSequence getPageTitle(int position) {
            // Titles are offset by one against subCategoryList because position 0 is the parent
            // page. With children A and B, positions 0, 1 and 2 give 全部, A and B.
            if (position == 0) {
                return "全部";
            } else {
                return subCategoryList.get(position - 1).getName();
            }
        }

        /**
         * Empty without calling super, so pages are never detached when they move out of the
         * offscreen range.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }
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
        // Reports resume and pause to UmsAgent in step with the activity lifecycle.
        UmsAgent.onResume(this);

    }
    @Override
    protected void onPause() {
        super.onPause();
        UmsAgent.onPause(this);
    }

}
