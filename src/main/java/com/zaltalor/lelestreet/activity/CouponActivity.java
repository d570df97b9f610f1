/*
 * Shows three coupon lists in a swipeable pager under a row of three tab labels, and also offers
 * back, search and login buttons. The "index" intent extra picks the starting tab: changeByIndex
 * records it in currIndex, and InitViewPager then builds the adapter and opens that page. Tapping
 * a tab goes through changeByIndex, and swiping goes through onPageSelected. Both paths restyle
 * the same three labels and write currIndex, so the two stay in step. Login results arrive through
 * a callback and are posted to the handler before they touch views.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.fragment.Coupon_Fragment;
import com.zaltalor.lelestreet.fragment.UserFragment;
import com.zaltalor.lelestreet.utils.Utils;
import com.zaltalor.lelestreet.view.Interface.LoginCallBack;
import com.zaltalor.lelestreet.view.MyToast;

import java.util.ArrayList;

public class CouponActivity extends SwipeBackActivity implements View.OnClickListener {
    private FragmentActivity activity;
    private ViewPager mPager;
    /**
     * Index of the tab currently styled as selected. Both changeByIndex and onPageSelected read or
     * write it, and InitViewPager uses it as the starting page.
     */
    private int currIndex = 0;
    private TextView coupon_view_1, coupon_view_2, coupon_view_3;
    /**
     * Static, so code outside this activity can reach the login bar. onDestroy clears it only when
     * it still belongs to this instance.
     */
    public static RelativeLayout login;
    private View oncemore;
    /**
     * Filled by the PagerAdater constructor. Because that constructor runs once per onCreate, the
     * list holds exactly three fragments.
     */
    ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Created during construction on the main thread, so runnables posted from the login callbacks
     * run on the UI thread.
     */
    Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.coupon_activity);
        activity = this;
        // Falls back to 0 when the extra is missing. Values outside 0 to 2 change nothing in
        // changeByIndex.
        int index = getIntent().getIntExtra("index", 0);
        mPager = (ViewPager) findViewById(R.id.viewpager);
        login = (RelativeLayout) findViewById(R.id.login);
        oncemore = findViewById(R.id.oncemore);
        oncemore.setOnClickListener(this);
        login.setOnClickListener(this);
        View xian = findViewById(R.id.head_xian);
        Utils.makeStatusBarTransparent(this, Boolean.valueOf(true), xian);
        View iv_finish = findViewById(R.id.iv_finish);
        iv_finish.setOnClickListener(this);
        RelativeLayout rl_search = (RelativeLayout) findViewById(R.id.ll_search);
        rl_search.setOnClickListener(this);

        coupon_view_1 = (TextView) findViewById(R.id.coupon_1);
        coupon_view_2 = (TextView) findViewById(R.id.coupon_2);
        coupon_view_3 = (TextView) findViewById(R.id.coupon_3);
        coupon_view_1.setOnClickListener(this);
        coupon_view_2.setOnClickListener(this);
        coupon_view_3.setOnClickListener(this);
        // Runs before InitViewPager, while the pager has no adapter yet. Its useful effect here is
        // setting currIndex, which InitViewPager then passes to setCurrentItem. With index 0
        // nothing is restyled, because currIndex already starts at 0.
        changeByIndex(index);
        InitViewPager();

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        // A newer instance may already have replaced the static view. Comparing the view's context
        // keeps this teardown from wiping out that newer view.
        if (login != null && login.getContext() == this) {
            login = null;
        }
        super.onDestroy();
    }

    private void InitViewPager() {
        mPager.setAdapter(new PagerAdater(activity.getSupportFragmentManager()));
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int index) {
                switch (index){
                    case 0:
                        coupon_view_1.setTextColor(getResources().getColor(R.color.red));
                        coupon_view_2.setTextColor(getResources().getColor(R.color.black_color));
                        coupon_view_3.setTextColor(getResources().getColor(R.color.black_color));
                        coupon_view_3.setBackgroundColor(Color.parseColor("#00000000"));
                        coupon_view_2.setBackgroundColor(Color.parseColor("#00000000"));
                        coupon_view_1.setBackgroundResource(R.drawable.red_radus_bolder);
                        currIndex = 0;
                        break;
                    case 1:
                        coupon_view_1.setTextColor(getResources().getColor(R.color.black_color));
                        coupon_view_2.setTextColor(getResources().getColor(R.color.red));
                        coupon_view_3.setTextColor(getResources().getColor(R.color.black_color));
                        coupon_view_3.setBackgroundColor(Color.parseColor("#00000000"));
                        coupon_view_2.setBackgroundResource(R.drawable.red_radus_bolder);
                        coupon_view_1.setBackgroundColor(Color.parseColor("#00000000"));
                        coupon_view_2.setTextColor(getResources().getColor(R.color.red));
                        currIndex = 1;
                        break;
                    case 2:
                        coupon_view_1.setTextColor(getResources().getColor(R.color.black_color));
                        coupon_view_3.setTextColor(getResources().getColor(R.color.red));
                        coupon_view_2.setTextColor(getResources().getColor(R.color.black_color));
                        coupon_view_2.setBackgroundColor(Color.parseColor("#00000000"));
                        coupon_view_3.setBackgroundResource(R.drawable.red_radus_bolder);
                        coupon_view_1.setBackgroundColor(Color.parseColor("#00000000"));
                        coupon_view_3.setTextColor(getResources().getColor(R.color.red));
                        currIndex = 2;
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Opens the page chosen by the intent extra. It runs after setAdapter, because an index
        // has no effect on a pager that has no adapter.
        mPager.setCurrentItem(currIndex);
    }

    /**
     * Serves fragments from the activity's shared list rather than creating them in getItem. The
     * same three instances are therefore always returned by position.
     */
    private class PagerAdater extends FragmentPagerAdapter {
        PagerAdater(FragmentManager fm) {
            super(fm);
            // Pages 0, 1 and 2 are built with arguments 2, 3 and 5, in that order. The tab labels
            // coupon_1 to coupon_3 map to those positions.
            mFragments.add(Coupon_Fragment.newInstance(2));
            mFragments.add(Coupon_Fragment.newInstance(3));
            mFragments.add(Coupon_Fragment.newInstance(5));
        }

        @Override
        public Fragment getItem(int i) {
            return mFragments.get(i);
        }

        /**
         * The empty body skips FragmentPagerAdapter's own handling. A page scrolled out of range
         * is therefore never detached and keeps its fragment view.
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
            // Every page title is empty; the three TextViews above the pager act as the visible
            // tabs.
            return "";
        }
    }

    /**
     * Styles the chosen label red with the red border and clears the other two, then moves the
     * pager. A tap on the tab that is already selected is skipped by the currIndex check. Setting
     * the page also fires onPageSelected, which reapplies the same styling.
     */
    private void changeByIndex(int index) {
        switch (index) {
            case 0:
                if (currIndex != 0) {
                    coupon_view_1.setTextColor(getResources().getColor(R.color.red));
                    coupon_view_2.setTextColor(getResources().getColor(R.color.black_color));
                    coupon_view_3.setTextColor(getResources().getColor(R.color.black_color));
                    coupon_view_3.setBackgroundColor(Color.parseColor("#00000000"));
                    coupon_view_2.setBackgroundColor(Color.parseColor("#00000000")); // 透明
                    coupon_view_1.setBackgroundResource(R.drawable.red_radus_bolder); // 红色
                    currIndex = 0;
                    mPager.setCurrentItem(currIndex);
                }
                break;
            case 1:
                if (currIndex != 1) {
                    coupon_view_1.setTextColor(getResources().getColor(R.color.black_color));
                    coupon_view_2.setTextColor(getResources().getColor(R.color.red));
                    coupon_view_3.setTextColor(getResources().getColor(R.color.black_color));
                    coupon_view_3.setBackgroundColor(Color.parseColor("#00000000"));
                    coupon_view_2.setBackgroundResource(R.drawable.red_radus_bolder);
                    coupon_view_1.setBackgroundColor(Color.parseColor("#00000000"));
                    currIndex = 1;
                    mPager.setCurrentItem(currIndex);
                }
                break;
            case 2:
                if (currIndex != 2) {
                    coupon_view_1.setTextColor(getResources().getColor(R.color.black_color));
                    coupon_view_3.setTextColor(getResources().getColor(R.color.red));
                    coupon_view_2.setTextColor(getResources().getColor(R.color.black_color));
                    coupon_view_2.setBackgroundColor(Color.parseColor("#00000000"));
                    coupon_view_3.setBackgroundResource(R.drawable.red_radus_bolder);
                    coupon_view_1.setBackgroundColor(Color.parseColor("#00000000"));
                    currIndex = 2;
                    mPager.setCurrentItem(currIndex);
                }
                break;

        }
    }

    @Override
    public void onClick(View view) {
        // When Utils.isContinuity() returns false, the click is dropped for every button.
        if (!Utils.isContinuity()) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_finish:
                activity.finish();
                break;
            case R.id.login:
                // The callback may arrive off the main thread, so both outcomes hand their view
                // work to the handler.
                UserFragment.getLogin(new LoginCallBack() {
                    @Override
                    public void onFailure(final String err) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Double quotes are stripped from the error text before it is
                                // shown. For example, an error of "\"timeout\"" displays as
                                // timeout.
                                MyToast.showToast(activity, "登录失败:" + err.replace("\"", ""));
                            }
                        });
                    }

                    @Override
                    public void onSuccess(String token) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Checked because onDestroy may have nulled the static field
                                // before the posted runnable runs.
                                if (login != null) {
                                    login.setVisibility(View.GONE);
                                }
                            }
                        });

                    }
                }, activity);
                break;
            case R.id.ll_search:
                startActivity(new Intent(activity, Search_Activity.class));
                break;
            // Each tab label maps directly to a pager position from 0 to 2.
            case R.id.coupon_1:
                changeByIndex(0);
                break;
            case R.id.coupon_2:
                changeByIndex(1);
                break;
            case R.id.coupon_3:
                changeByIndex(2);
                break;

        }
    }
}
