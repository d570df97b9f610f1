/*
 * Shows the promotion reward screen. On creation it logs an analytics event, requests the user's
 * share statistics from the server and fills four summary TextViews from the reply. It then builds
 * a three-page ViewPager of PromotionListFragment instances. The three tab headers and page swipes
 * stay in step through the shared currIndex field: a tab click moves the pager, a swipe recolors
 * the tabs, and the selected label is red while the others are black. Network replies are posted
 * through handler before any view is touched.
 */
package com.zaltalor.lelestreet.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.bean.responseModel;
import com.zaltalor.lelestreet.fragment.PromotionListFragment;
import com.zaltalor.lelestreet.utils.AndroidUtils.Logger;
import com.zaltalor.lelestreet.utils.AndroidUtils.SPUtils;
import com.zaltalor.lelestreet.utils.HttpUtils;
import com.zaltalor.lelestreet.utils.SerializeUtils;
import com.zaltalor.lelestreet.utils.Utils;
import com.zaltalor.lelestreet.view.Interface.HttpCallback;
import com.zaltalor.lelestreet.view.MyToast;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 推广奖励
 */
public class PromotionAwardActivity extends SwipeBackActivity implements View.OnClickListener{
    private static final String TAG = "PromotionAwardActivity";
    /**
     * Holds this instance so the anonymous callbacks and Runnables below can use it as a Context
     * without qualifying the outer class.
     */
    private FragmentActivity activity;
    private ViewPager mPager;
    /**
     * Filled only by the PagerAdater constructor. Its size is the page count, and index i holds
     * the fragment built with newInstance(i).
     */
    ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
    private View ll_direct;
    private TextView tv_direct;
    private View ll_indirect;
    private TextView tv_indirect;
    private View ll_skill;
    private TextView tv_skill;
    private int page = 1;
    /**
     * Shared by onClick and onPageSelected. It starts at 0, so selecting page 0 at startup
     * recolors nothing, and the first tab's initial look comes from the layout.
     */
    private int currIndex = 0;//当前页卡编号
    /**
     * Created while the activity is constructed on the main thread, so posted Runnables run on the
     * UI thread, where views may be changed.
     */
    Handler handler = new Handler();
    List<responseModel.promotionListBean> list_data = new ArrayList<>();
    private ViewGroup userIcons;
    private LinearLayout ll_num;
    private ImageView shareinfo;
    private String shareMsg;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.promotion_award_activity);
        activity = this;
        View xian = findViewById(R.id.head_xian);
        Utils.makeStatusBarTransparent(activity,xian);
        // Analytics event keyed by TAG, carrying the saved nickname and the value
        // Utils.getAppMetaData returns for the CHANNEL key.
        HashMap<String, Object> mobmap = new HashMap<>();
        mobmap.put("title",  TAG);
        mobmap.put("type", "进入邀请好友页面");
        mobmap.put("name", SPUtils.getString(activity, "nickeName"));
        mobmap.put("channel", Utils.getAppMetaData(activity,"CHANNEL"));
        MobclickAgent.onEventObject(activity, TAG, mobmap);
        // The request starts before the view fields are bound. This works because the reply
        // handler looks up its own TextViews through activity, and setContentView has already run.
        getUserShare();
        findviewbyid();
        initView();
    }

    private void findviewbyid() {
        mPager = (ViewPager) findViewById(R.id.viewpager);
        ImageView iv_finish = (ImageView) findViewById(R.id.iv_finish);
        ll_direct = findViewById(R.id.ll_direct);
        tv_direct = (TextView) findViewById(R.id.tv_direct);
        ll_indirect = findViewById(R.id.ll_indirect);
        tv_indirect = (TextView) findViewById(R.id.tv_indirect);
        ll_skill = findViewById(R.id.ll_skill);
        tv_skill = (TextView) findViewById(R.id.tv_skill);

        // Each tab header, the rule label and the close icon route to onClick, which dispatches on
        // the view id.
        ll_direct.setOnClickListener(this);
        ll_indirect.setOnClickListener(this);
        ll_skill.setOnClickListener(this);
        TextView rule = (TextView) findViewById(R.id.rule);
        rule.setOnClickListener(this);
        iv_finish.setOnClickListener(this);

    }
    /**
     * Sends the saved token and the app version as a JSON body. The reply is handled in the
     * HttpCallback below.
     */
    private void getUserShare() {
        Map<String, Object> map = new HashMap<String, Object>();
        String url = "https://m.shop.example/Rebate/Users!getUserShare.action";
        map.put("token", SPUtils.getString(activity,"token"));
        map.put("version", Utils.getVersion(activity));

        String json = SerializeUtils.object2Json(map);
        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure is only logged, so the summary fields keep whatever the
                // layout gave them.
                Logger.i("网络异常，请检查您的网络。");
            }

            @Override
            public void onResponse(final int code, final String res) throws IOException {
                // Code 0 means res is the share statistics JSON. Any other code treats res as a
                // message and shows it to the user as a toast.
                if (code == 0) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Parsing and view updates both run inside the posted Runnable, so
                            // they happen on the UI thread.
                            Gson gson = new Gson();
                            final responseModel.userShareObj data = gson.fromJson(res,
                                    responseModel.userShareObj.class);
                            TextView tv_arrivingNum = (TextView)activity.findViewById(R.id.tv_arrivingNum);
                            TextView tv_arrivedNum = (TextView)activity.findViewById(R.id.tv_arrivedNum);
                            TextView tv_totalNum = (TextView)activity.findViewById(R.id.tv_totalNum);
                            TextView tv_noBindNum = (TextView)activity.findViewById(R.id.tv_noBindNum);
                            // The two counts are shown as plain numbers through string
                            // concatenation, while the two price fields are formatted by
                            // Utils.getPriceLeft.
                            tv_arrivingNum.setText(data.shareNum+"");
                            tv_arrivedNum.setText(data.indirectNum+"");
                            tv_totalNum.setText(Utils.getPriceLeft(data.sharePrice));
                            tv_noBindNum.setText(Utils.getPriceLeft(data.indirectPrice));
                        }
                    });
                }else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            MyToast.showToast(activity, res);
                        }
                    });
                }
            }
        });
    }
    private void initView() {
        // Building the adapter fills mFragments, so this must run only once. A second adapter
        // would append three more fragments to the same list.
        mPager.setAdapter(new PagerAdater(activity.getSupportFragmentManager()));
        //关联
        mPager.addOnPageChangeListener(MyOnPageChangeListener);
        // The listener is attached before this call, so any selection event the call triggers
        // already reaches onPageSelected.
        mPager.setCurrentItem(0);
    }

    @Override
    public void onClick(View v) {
        // When Utils.isContinuity returns false, the click is dropped before any view id is
        // checked.
        if (!Utils.isContinuity()) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_finish:
                activity.finish();
                break;
            case R.id.rule:
                // Opens RuleActivity, passing a title and a relative page path as extras.
                Intent intent = new Intent(activity, RuleActivity.class);
                intent.putExtra("title", "推广规则");
                intent.putExtra("url", "about/xianjintuiguangguize.html");
                activity.startActivity(intent);
                break;
            case R.id.ll_num:
                intent = new Intent(activity, IncomeDetailActivity.class);
                activity.startActivity(intent);
                break;
            // For each tab, currIndex is updated before setCurrentItem. When the pager then fires
            // onPageSelected with the same index, that guard fails and the labels are not
            // recolored twice. Example: clicking the third tab while on page 0 sets currIndex to
            // 2, turns tv_skill red and the other two black, then moves the pager to page 2.
            case R.id.ll_direct:
                if (currIndex != 0) {
                    currIndex = 0;
                    tv_direct.setTextColor(Color.RED);
                    tv_indirect.setTextColor(getResources().getColor(R.color.black_color));
                    tv_skill.setTextColor(getResources().getColor(R.color.black_color));
                    mPager.setCurrentItem(currIndex);
                }
                break;
            case R.id.ll_indirect:
                if (currIndex != 1) {
                    currIndex = 1;
                    tv_direct.setTextColor(getResources().getColor(R.color.black_color));
                    tv_indirect.setTextColor(Color.RED);
                    tv_skill.setTextColor(getResources().getColor(R.color.black_color));
                    mPager.setCurrentItem(currIndex);
                }
                break;
            case R.id.ll_skill:
                if (currIndex != 2) {
                    currIndex = 2;
                    tv_direct.setTextColor(getResources().getColor(R.color.black_color));
                    tv_indirect.setTextColor(getResources().getColor(R.color.black_color));
                    tv_skill.setTextColor(Color.RED);
                    mPager.setCurrentItem(currIndex);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Adapter over mFragments. The fragments are created eagerly in the constructor, so getItem
     * only indexes the list.
     */
    private class PagerAdater extends FragmentPagerAdapter {
        PagerAdater(FragmentManager fm) {
            super(fm);
            for (int i = 0; i < 3; i++) {
                PromotionListFragment promotionListFragment = PromotionListFragment.newInstance(i);
                mFragments.add(promotionListFragment);
            }
        }

        @Override
        public Fragment getItem(int i) {
            // The ViewPager passes i from 0 to getCount()-1, which keeps the list lookup in
            // bounds.
            return mFragments.get(i);
        }

        /**
         * Left empty without calling super, so pages scrolled out of the offscreen range are not
         * detached by the adapter and keep their views.
         */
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
            // Positions outside 0 to 2 fall through to the empty default title.
            String title = "";
            switch (position) {
                case 0:
                    title = "直邀粉丝";
                    break;
                case 1:
                    title = "间邀粉丝";
                    break;
                case 2:
                    title = "赚钱技巧";
                    break;
                default:
                    break;
            }
            return title;
        }
    }

    /**
     * Mirrors the tab branches of onClick for swipes. It recolors the tab labels but does not move
     * the pager, because the pager is already on that page.
     */
    private ViewPager.OnPageChangeListener MyOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    // Example: swiping from page 0 to page 1 finds currIndex at 0, sets it to 1
                    // and turns tv_indirect red. After a tab click the index already matches, so
                    // nothing changes.
                    if (currIndex != 0) {
                        currIndex = 0;
                        tv_direct.setTextColor(Color.RED);
                        tv_indirect.setTextColor(getResources().getColor(R.color.black_color));
                        tv_skill.setTextColor(getResources().getColor(R.color.black_color));
                    }
                    break;
                case 1:
                    if (currIndex != 1) {
                        currIndex = 1;
                        tv_direct.setTextColor(getResources().getColor(R.color.black_color));
                        tv_indirect.setTextColor(Color.RED);
                        tv_skill.setTextColor(getResources().getColor(R.color.black_color));
                    }
                    break;
                case 2:
                    if (currIndex != 2) {
                        currIndex = 2;
                        tv_direct.setTextColor(getResources().getColor(R.color.black_color));
                        tv_indirect.setTextColor(getResources().getColor(R.color.black_color));
                        tv_skill.setTextColor(Color.RED);
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

}
