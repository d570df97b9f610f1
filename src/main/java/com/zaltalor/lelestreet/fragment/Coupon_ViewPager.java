/*
 * Hosts a three-page coupon pager with a tab strip of three text views, a login banner, a search
 * entry and a retry view. onCreateView builds the view tree once and keeps it in rootView, then
 * InitViewPager attaches an adapter whose pages come from Coupon_Fragment.newInstance. Tab taps
 * and swipes end in the same styling: red text on a white rounded background for the active tab,
 * and white text on a transparent background for the others. Both also store the page in the
 * static currIndex, and each newly built pager is restored to that page. After a successful login,
 * a posted callback hides the static login banner.
 */
package com.zaltalor.lelestreet.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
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
import com.zaltalor.lelestreet.activity.Search_Activity;
import com.zaltalor.lelestreet.utils.Utils;
import com.zaltalor.lelestreet.view.Interface.LoginCallBack;
import com.zaltalor.lelestreet.view.MyToast;

import java.util.ArrayList;

public class Coupon_ViewPager extends Fragment implements View.OnClickListener
{
    
    private ViewPager mPager;

    private View rootView;

    /**
     * Backing list for the pager adapter. The adapter's constructor fills it, not this
     * declaration, and getItem and getCount read it directly.
     */
    ArrayList<Fragment> mFragments = new ArrayList<>();
    private TextView coupon_view_1, coupon_view_2, coupon_view_3;
    private View oncemore;
    /**
     * Created with the looper of the thread that constructs the fragment. Login callbacks post
     * through it so their view changes run on that thread.
     */
    Handler handler =new Handler();
    /**
     * Static, so the selected page is shared by every instance and outlives a destroyed fragment.
     * Values 0 to 2 match the three pages.
     */
    public static int currIndex = 0;

    private Activity activity;

    /**
     * Static so the login callback can reach the banner. onDestroy clears it only while it still
     * points at this instance's view.
     */
    public static RelativeLayout  login;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The inflated tree is cached, so a repeated onCreateView call returns the same views and
        // skips the listener and adapter setup below.
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.coupon_activity, container, false);
            activity= getActivity()==null?new MainActivity():getActivity();
            mPager = rootView.findViewById(R.id.viewpager);

            login = rootView.findViewById(R.id.login);
            oncemore=rootView.findViewById(R.id.oncemore);
            oncemore.setOnClickListener(this);
            login.setOnClickListener(this);
            View xian=  rootView.findViewById(R.id.head_xian);
            RelativeLayout rl_search = rootView.findViewById(R.id.ll_search);
            // On KitKat and later, the head_xian view is shown and passed to
            // Utils.setStatusBarHeight with the activity. On older versions it is hidden.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            {
                xian.setVisibility(View.VISIBLE);
                Utils.setStatusBarHeight(xian,activity);
            } else
            {
                xian.setVisibility(View.GONE);
            }

            rl_search.setOnClickListener(this);
            coupon_view_1 = rootView.findViewById(R.id.coupon_1);
            coupon_view_2 = rootView.findViewById(R.id.coupon_2);
            coupon_view_3 = rootView.findViewById(R.id.coupon_3);

            coupon_view_1.setOnClickListener(this);
            coupon_view_2.setOnClickListener(this);
            coupon_view_3.setOnClickListener(this);
            // Runs after the tab views are looked up, because the page listener it installs
            // restyles them on every page selection.
            InitViewPager();
            
        }
        return rootView;
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    

    @Override
    public void onPause()
    {
        super.onPause();
    }

    
    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // login is static, so a newer instance may already have stored its own banner there.
        // Comparing against this rootView's view leaves that other reference in place.
        if (rootView != null && login == rootView.findViewById(R.id.login))
        {
            login = null;
        }
    }

    private void InitViewPager()
    {
        // Each new adapter appends three pages to mFragments, so this must run once per instance.
        // The rootView check in onCreateView ensures that.
        mPager.setAdapter(new PagerAdater(getChildFragmentManager()));
        mPager.addOnPageChangeListener(new MyOnPageChangeListener());
        // Restores the page last selected by any instance, since currIndex is static.
        mPager.setCurrentItem(currIndex);
    }

    @Override
    public void onClick(View view)
    {
        // Clicks are ignored whenever Utils.isContinuity() returns false.
        if (!Utils.isContinuity())
        {
            return;
        }
        switch (view.getId())
        {
            case R.id.login:{
                // Both login outcomes are posted to handler rather than touching views inside the
                // callback.
                UserFragment.getLogin(new LoginCallBack()
                {
                    @Override
                    public void onFailure(String err)
                    {
                        handler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                MyToast.showToast(activity, "登录失败");
                            }
                        });
                    }

                    @Override
                    public void onSuccess(String token)
                    {
                        handler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // onDestroy may have set the static field to null before this
                                // posted runnable runs.
                                if (login != null)
                                {
                                    login.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                },activity);
            }
            break;
            case R.id.ll_search:
                startActivity(new Intent(getActivity(), Search_Activity.class));
                break;
            case R.id.coupon_1:
                // Tapping the tab already shown does nothing. Example: from page 2, tapping
                // coupon_1 turns it red on the white rounded drawable and turns the other two
                // white on a transparent background. It then stores 0 and moves the pager, whose
                // listener reapplies the same style.
                if (currIndex != 0)
                {
                    coupon_view_1.setTextColor(getResources().getColor(R.color.red));
                    coupon_view_2.setTextColor(getResources().getColor(R.color.white));
                    coupon_view_3.setTextColor(getResources().getColor(R.color.white));

                    // #00000000 is fully transparent ARGB, which removes the highlight from
                    // inactive tabs.
                    coupon_view_3.setBackgroundColor(Color.parseColor("#00000000"));
                    coupon_view_2.setBackgroundColor(Color.parseColor("#00000000"));
                    coupon_view_1.setBackgroundResource(R.drawable.bg_round_white);
                    currIndex = 0;
                    mPager.setCurrentItem(currIndex);
                    
                }

                break;
            case R.id.coupon_2:
                
                // Same pattern for the second tab: skip when page 1 is already selected, otherwise
                // highlight coupon_2 and move to page 1.
                if (currIndex != 1)
                {
                    coupon_view_1.setTextColor(getResources().getColor(R.color.white));
                    coupon_view_2.setTextColor(getResources().getColor(R.color.red));
                    coupon_view_3.setTextColor(getResources().getColor(R.color.white));

                    coupon_view_3.setBackgroundColor(Color.parseColor("#00000000"));
                    coupon_view_2.setBackgroundResource(R.drawable.bg_round_white);
                    coupon_view_1.setBackgroundColor(Color.parseColor("#00000000"));
                    currIndex = 1;
                    mPager.setCurrentItem(currIndex);
                }

                
                break;
            case R.id.coupon_3:
                
                // Same pattern for the third tab, which maps to page 2.
                if (currIndex != 2)
                {
                    coupon_view_1.setTextColor(getResources().getColor(R.color.white));
                    coupon_view_3.setTextColor(getResources().getColor(R.color.red));
                    coupon_view_2.setTextColor(getResources().getColor(R.color.white));

                    coupon_view_2.setBackgroundColor(Color.parseColor("#00000000"));
                    coupon_view_3.setBackgroundResource(R.drawable.bg_round_white);
                    coupon_view_1.setBackgroundColor(Color.parseColor("#00000000"));
                    currIndex = 2;
                    mPager.setCurrentItem(currIndex);
                }
                
                break;
        }

    }

    /**
     * Keeps the tab strip in step with swipes. Only onPageSelected acts, and it stores the new
     * position in currIndex so that later tab taps compare against it.
     */
    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener
    {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {

        }

        @Override
        public void onPageSelected(int position)
        {
            // Positions 0 to 2 map to coupon_1 to coupon_3. Any other position leaves the tabs and
            // currIndex unchanged.
            switch (position)
            {
                case 0:
                    
                    coupon_view_1.setTextColor(getResources().getColor(R.color.red));
                    coupon_view_2.setTextColor(getResources().getColor(R.color.white));
                    coupon_view_3.setTextColor(getResources().getColor(R.color.white));

                    coupon_view_3.setBackgroundColor(Color.parseColor("#00000000"));
                    coupon_view_2.setBackgroundColor(Color.parseColor("#00000000"));
                    coupon_view_1.setBackgroundResource(R.drawable.bg_round_white);

                    currIndex = 0;
                    break;
                case 1:


                    coupon_view_1.setTextColor(getResources().getColor(R.color.white));
                    coupon_view_2.setTextColor(getResources().getColor(R.color.red));
                    coupon_view_3.setTextColor(getResources().getColor(R.color.white));

                    coupon_view_3.setBackgroundColor(Color.parseColor("#00000000"));
                    coupon_view_2.setBackgroundResource(R.drawable.bg_round_white);
                    coupon_view_1.setBackgroundColor(Color.parseColor("#00000000"));

                    coupon_view_2.setTextColor(getResources().getColor(R.color.red));
                    currIndex = 1;
                    break;
                case 2:


                    coupon_view_1.setTextColor(getResources().getColor(R.color.white));
                    coupon_view_3.setTextColor(getResources().getColor(R.color.red));
                    coupon_view_2.setTextColor(getResources().getColor(R.color.white));

                    coupon_view_2.setBackgroundColor(Color.parseColor("#00000000"));
                    coupon_view_3.setBackgroundResource(R.drawable.bg_round_white);
                    coupon_view_1.setBackgroundColor(Color.parseColor("#00000000"));

                    coupon_view_3.setTextColor(getResources().getColor(R.color.red));
                    currIndex = 2;
                    break;
            }

        }

        @Override
        public void onPageScrollStateChanged(int state)
        {

        }
    }

    /**
     * Serves pages straight from the outer mFragments list instead of creating fragments inside
     * getItem.
     */
    private class PagerAdater extends FragmentPagerAdapter
    {

        PagerAdater(FragmentManager fm)
        {
            super(fm);
            // Each page gets its own argument to Coupon_Fragment.newInstance: 2 for page 0, 3 for
            // page 1 and 5 for page 2.
            mFragments.add(Coupon_Fragment.newInstance(2));
            mFragments.add(Coupon_Fragment.newInstance(3));
            mFragments.add(Coupon_Fragment.newInstance(5));
        }

        @Override
        public Fragment getItem(int i)
        {
            return mFragments.get(i);
        }

        /**
         * The empty body skips the base adapter's detaching of pages moved out of range, so the
         * three page fragments keep their views.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            
        }

        @Override
        public int getCount()
        {
            return mFragments.size();
        }

        /**
         * Every page title is empty, because the tab strip uses its own text views.
         */
        @Nullable
        @Override
        public CharSequence getPageTitle(int position)
        {

            return "";
        }
    }
}
