/*
 * Shows the user's earnings screen: a header with the wallet balance and cash-out message, and a
 * pager of four ProfitListFragment pages, each titled by a time period. onCreate logs an analytics
 * event, wires the views and pager in findviewbyid, then requests the wallet with getMyPurseInfo.
 * The parsed wallet is kept in userWallet and drawn by initView on the main thread. onClick routes
 * taps to closing, the rules page, order upload, withdrawal and the income detail screen;
 * withdrawal needs userWallet to have loaded first.
 */
package com.zaltalor.lelestreet.activity;

import android.content.Intent;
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
import com.zaltalor.lelestreet.fragment.ProfitListFragment;
import com.zaltalor.lelestreet.utils.AndroidUtils.Logger;
import com.zaltalor.lelestreet.utils.AndroidUtils.SPUtils;
import com.zaltalor.lelestreet.utils.HttpUtils;
import com.zaltalor.lelestreet.utils.SerializeUtils;
import com.zaltalor.lelestreet.utils.Utils;
import com.zaltalor.lelestreet.view.DisplayUtil;
import com.zaltalor.lelestreet.view.Interface.HttpCallback;
import com.zaltalor.lelestreet.view.MyToast;
import com.zaltalor.lelestreet.view.ViewPagerSlidingTab;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class ProfitActivity extends SwipeBackActivity implements View.OnClickListener {

    private FragmentActivity         activity;
    private ViewPager                mPager;
    /**
     * Filled by the PagerAdater constructor, so the list index equals the pager position.
     */
    ArrayList<Fragment>              mFragments     = new ArrayList<Fragment>();
    private ViewPagerSlidingTab psts_expression;
    private int currIndex       = 0;
    private TextView                 shouyiNum;
    private TextView shouyiTip3;
    /**
     * Stays null until the first successful wallet response; the withdrawal button checks this
     * before opening the next screen.
     */
    private responseModel.userWalletObj userWallet;

    /**
     * Built while the activity is constructed on the main thread, so runnables posted from the
     * network callback run where views may be changed.
     */
    Handler h = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profit_activity);
        activity = this;
        View xian = findViewById(R.id.head_xian);
        Utils.makeStatusBarTransparent(activity, true, xian);

        // Event attributes: page title, a fixed label, the stored nickname and the CHANNEL
        // meta-data value from the app manifest.
        HashMap<String, Object> mobmap = new HashMap<>();
        mobmap.put("title", "PromotionAwardActivity");
        mobmap.put("type", "进入邀请好友页面");
        mobmap.put("name", SPUtils.getString(activity, "nickeName"));
        mobmap.put("channel", Utils.getAppMetaData(activity, "CHANNEL"));
        MobclickAgent.onEventObject(activity, "PromotionAwardActivity", mobmap);
        // Must run before getMyPurseInfo, because initView writes into shouyiNum and shouyiTip3,
        // which are looked up here.
        findviewbyid();

        getMyPurseInfo();
    }

    private void findviewbyid() {
        mPager = (ViewPager) findViewById(R.id.viewpager);
        ImageView iv_finish = (ImageView) findViewById(R.id.iv_finish);
        TextView rule = (TextView) findViewById(R.id.rule);
        shouyiNum = (TextView) findViewById(R.id.shouyiNum);
        shouyiTip3 = (TextView) findViewById(R.id.shouyiTip3);
        TextView tixianBt = (TextView) findViewById(R.id.tixianBt);
        ImageView ordertip = (ImageView) findViewById(R.id.ordertip);
        ordertip.setOnClickListener(this);
        mPager = (ViewPager) findViewById(R.id.viewpager);
        psts_expression = (ViewPagerSlidingTab) findViewById(R.id.categorys);
        psts_expression.setUnderlineHeight(0);
        psts_expression.setSelectedTextColor(-188613);
        psts_expression.setTabTextColor(0xFF333333);
        int mobileWidth = DisplayUtil.getMobileWidth(activity);
        // Pixel width of a two-character tab title at size 16, plus one pixel to avoid clipping.
        float width = DisplayUtil.dip2px(activity, DisplayUtil.getCharacterWidth("今日", 16f)) + 1;
        // Four tabs each get left and right padding, so eight equal gaps share the leftover width;
        // e.g. a 1080 px screen with width 97 gives (1080 - 388) / 8 = 86.5, cast to 86.
        float cen = (mobileWidth - (4f * width)) / 8f;
        psts_expression.setTabPaddingLeftRight(Float.valueOf(cen).intValue());
        psts_expression.setIndicatorPadding(cen);
        rule.setOnClickListener(this);
        iv_finish.setOnClickListener(this);
        tixianBt.setOnClickListener(this);
        // The adapter is set before the tab strip is bound to the pager.
        mPager.setAdapter(new PagerAdater(activity.getSupportFragmentManager()));
        psts_expression.setViewPager(mPager);
        mPager.setCurrentItem(0);
        LinearLayout repaydetail = (LinearLayout) findViewById(R.id.repaydetail);
        repaydetail.setOnClickListener(this);

    }

    /**
     * Serves the four prebuilt fragments from mFragments and supplies their period titles.
     */
    private class PagerAdater extends FragmentPagerAdapter {

        PagerAdater(FragmentManager fm) {
            super(fm);

            // i runs from 1 to 4, so the fragment at position p gets currIndex p + 1; e.g. the
            // first tab (position 0) gets 1.
            for (int i = 1; i < 5; i++) {
                ProfitListFragment profitListFragment = new ProfitListFragment();
                profitListFragment.currIndex = i;
                mFragments.add(profitListFragment);
            }
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance rather than creating a new fragment each time the pager
            // asks.
            return mFragments.get(position);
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
            // Positions outside 0 to 3 fall through the switch and get an empty title.
            String title = "";
            switch (position) {
                case 0:
                    title = "今日";
                    break;
                case 1:
                    title = "昨日";
                    break;
                case 2:
                    title = "本月";
                    break;
                case 3:
                    title = "上月";
                    break;
            }
            return title;
        }
    }

    /**
     * Needs userWallet to be non-null; it is only called from the runnable posted after a
     * successful response assigns it.
     */
    private void initView() {
        shouyiTip3.setText(userWallet.cashOutMsg);
        shouyiNum.setText(Utils.getPriceLeft(userWallet.cash.doubleValue()));
    }

    private void getMyPurseInfo() {
        Map<String, Object> map = new HashMap<>();
        String url = "https://m.shop.example/Rebate/Servers!getUserWallet.action";
        map.put("token", SPUtils.getString(activity, "token"));
        map.put("version", Utils.getVersion(activity));
        // The request body is JSON holding the stored token and the app version.
        String json = SerializeUtils.object2Json(map);
        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Failure is only logged, so userWallet stays null and a later withdrawal tap
                // retries the request.
                Logger.i("网络异常，请检查您的网络。");
            }

            @Override
            public void onResponse(int code, final String res) throws IOException {
                Logger.i("结果:" + res);
                Gson gson = new Gson();
                // Code 0 means success; any other code treats res as a message to show.
                if (code == 0) {
                    responseModel.userWalletObj data = gson.fromJson(res, responseModel.userWalletObj.class);
                    // Assigned before posting, so initView reads the new wallet when the runnable
                    // runs.
                    userWallet = data;
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            initView();
                        }
                    });

                } else {
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            // Removes double quotes from the reply, so a body of "\"msg\"" is
                            // shown as msg.
                            MyToast.showToast(activity, res.replace("\"", ""));
                        }
                    });

                }
            }
        });
    }

    @Override
    public void onClick(View v) {

        // The tap is ignored entirely when Utils.isContinuity returns false.
        if (!Utils.isContinuity())
            return;
        switch (v.getId()) {
            case R.id.iv_finish:
                activity.finish();
                break;
            case R.id.rule:
                Intent intent = new Intent(activity, RuleActivity.class);
                intent.putExtra("title", "返现规则");
                intent.putExtra("url", "about/fanliguize.html");
                activity.startActivity(intent);
                break;
            case R.id.ordertip:
                Intent intent1 = new Intent(activity, UploadOrderActivity.class);
                activity.startActivity(intent1);
                break;
            case R.id.tixianBt:
                // With no wallet yet, the tap only starts a new fetch and does not navigate; the
                // user must tap again after it loads.
                if (userWallet == null) {
                    getMyPurseInfo();
                    return;
                }
                Intent intent3 = new Intent(activity, WithDrawActivity.class);
                // The whole wallet object goes to the withdrawal screen as the "userWalletInfo"
                // extra.
                intent3.putExtra("userWalletInfo", userWallet);
                activity.startActivity(intent3);
                break;
            case R.id.repaydetail:
                Intent intent2 = new Intent(activity, IncomeDetailActivity.class);
                activity.startActivity(intent2);
                break;
        }
    }

}
