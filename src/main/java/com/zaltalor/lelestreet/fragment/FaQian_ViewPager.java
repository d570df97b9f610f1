/*
 * Hosts a two-page ViewPager holding JXDP_Fragment and HHZC_Fragment, with a ViewPagerSlidingTab
 * strip above it and a login banner. The banner is shown when UserFragment.checkLoginState returns
 * 0 and hidden otherwise, checked in onResume and whenever the fragment is unhidden. Tapping it
 * calls UserFragment.getLogin; the callback hides the banner on success or shows a toast on
 * failure, both through handler. The views, adapter and pages are built once, on the first
 * onCreateView.
 */
package com.zaltalor.lelestreet.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.activity.MainActivity;
import com.zaltalor.lelestreet.utils.Utils;
import com.zaltalor.lelestreet.view.Interface.LoginCallBack;
import com.zaltalor.lelestreet.view.MyToast;
import com.zaltalor.lelestreet.view.ViewPagerSlidingTab;

import java.util.ArrayList;
import java.util.List;

public class FaQian_ViewPager extends Fragment {
    private int currIndex = 0;
    private ViewPager mPager;
    ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Static, so it is reachable without this instance; onDestroy clears it and the login callback
     * checks it for null.
     */
    public static RelativeLayout login;

    private View rootView;

    public static List<TextView> noreadList = new ArrayList<>();
    /**
     * Page selected when the pager is first set up; valid values are 0 and 1.
     */
    public static int index = 0;
    private Activity activity;
    private RelativeLayout mTitleLayout;
    private ViewPagerSlidingTab psts_expression;

    @Override
    public void onResume() {
        super.onResume();
        if (UserFragment.checkLoginState(activity) == 0) {
            login.setVisibility(View.VISIBLE);
        } else {
            login.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (UserFragment.checkLoginState(activity) == 0) {
                login.setVisibility(View.VISIBLE);
            } else {
                login.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared only while it still refers to this instance's banner, so a newer instance that
        // has already reassigned it keeps its reference.
        if (rootView != null && login == rootView.findViewById(R.id.login)) {
            login = null;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Views, pager and pages are built on the first call only; later calls return the cached
        // rootView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.faqian_viewpager, container, false);
            activity = getActivity() == null ? new MainActivity() : getActivity();
            mPager = (ViewPager) rootView.findViewById(R.id.viewpager);
            psts_expression = (ViewPagerSlidingTab) rootView.findViewById(R.id.psts_expression);

            View xian = rootView.findViewById(R.id.head_xian);
            Utils.makeStatusBarTransparent(activity, true, xian);
            login = (RelativeLayout) rootView.findViewById(R.id.login);
            login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserFragment.getLogin(new LoginCallBack() {
                        @Override
                        public void onFailure(String err) {
                            // Both results are posted through handler, so the toast and the
                            // visibility change run on the thread that created the fragment.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    MyToast.showToast(activity, "登录失败");
                                }
                            });
                        }

                        @Override
                        public void onSuccess(String token) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The static may have been cleared by onDestroy before this
                                    // runnable runs.
                                    if (login != null) {
                                        login.setVisibility(View.GONE);
                                    }
                                }
                            });
                        }
                    }, activity);
                }
            });
            InitViewPager();

        }

        return rootView;
    }

    Handler handler = new Handler();


    private void InitViewPager() {
        // The child fragment manager is used because the pages live inside this fragment.
        mPager.setAdapter(new PagerAdater(getChildFragmentManager()));
        psts_expression.setViewPager(mPager);
        psts_expression.setTextColor(Color.BLACK);
        psts_expression.setSelectedTextColor(Color.RED);
        psts_expression.setIndicatorColor(Color.RED);
        // Indicator height and text size are given in dp and converted to pixels.
        psts_expression.setIndicatorHeight(Utils.dpToPx(2, getResources()));
        psts_expression.setDividerColor(Color.RED);
        psts_expression.setTextSize(Utils.dpToPx(16, getResources()));
        psts_expression.setIndicatorPadding(30);
        psts_expression.setTabPaddingLeftRight(30);
        psts_expression.setShouldExpand(true);
        psts_expression.notifyDataSetChanged();
        mPager.setCurrentItem(index);
    }

    /**
     * The constructor adds the two pages to the outer mFragments, so getItem returns those same
     * instances by index.
     */
    private class PagerAdater extends FragmentPagerAdapter {

        PagerAdater(FragmentManager fm) {
            super(fm);
            mFragments.add(new JXDP_Fragment());
            mFragments.add(new HHZC_Fragment());
        }

        @Override
        public Fragment getItem(int i) {
            return mFragments.get(i);
        }

        /**
         * With an empty body, FragmentPagerAdapter's own detach step is skipped, so pages that
         * leave the offscreen range stay attached.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

        @Override
        public int getCount() {
            // Fixed at two, matching the pages added in the constructor and the titles below.
            return 2;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // The default means any position other than 1 gets the first title.
            String title = "精选单品";
            switch (position) {
                case 0:
                    title = "精选单品";
                    break;
                case 1:
                    title = "好货专场";
                    break;

            }
            return title;
        }
    }


}
