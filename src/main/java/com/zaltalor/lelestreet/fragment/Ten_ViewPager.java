/*
 * Loads the category menu for the ten-yuan section and turns it into a tabbed ViewPager with one
 * Ten_Fragment per category. inithttp_data fetches the menu. On success, its posted runnable
 * stores menuObj and calls InitViewPager, whose adapter builds mFragments from menuObj, so
 * mFragments stays empty until a menu has been shown. A failed fetch reveals the retry view, and a
 * connectivity receiver registered in onCreateView refetches while no pages exist. One click
 * listener class handles login, retry and search.
 */
package com.zaltalor.lelestreet.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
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

import com.alibaba.fastjson.JSON;
import com.zaltalor.lelestreet.BroadcastReceiver.NetWorkStateReceiver;
import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.activity.MainActivity;
import com.zaltalor.lelestreet.activity.Search_Activity;
import com.zaltalor.lelestreet.bean.HomeCategoryMenu;
import com.zaltalor.lelestreet.utils.AndroidUtils.Logger;
import com.zaltalor.lelestreet.utils.AndroidUtils.SPUtils;
import com.zaltalor.lelestreet.utils.HttpUtils;
import com.zaltalor.lelestreet.utils.SerializeUtils;
import com.zaltalor.lelestreet.utils.Utils;
import com.zaltalor.lelestreet.view.Interface.HttpCallback;
import com.zaltalor.lelestreet.view.Interface.LoginCallBack;
import com.zaltalor.lelestreet.view.Interface.NetWorkListener;
import com.zaltalor.lelestreet.view.MyToast;
import com.zaltalor.lelestreet.view.ViewPagerSlidingTab;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 十元购ViewPager
 */

public class Ten_ViewPager extends Fragment {
    private ViewPagerSlidingTab psts_expression;
    private ViewPager mPager;
    private Activity activity;
    private List<HomeCategoryMenu> menuObj;
    private View oncemore;
    /**
     * Static, so it holds the login view of whichever instance last ran its first onCreateView
     * pass. A successful login hides that view.
     */
    public static RelativeLayout login;
    private int currIndex = 0;
    private View rootView;
    NetWorkStateReceiver netWorkStateReceiver;
    /**
     * One page per menu entry, filled in menu order by the PagerAdater constructor. Its size also
     * serves as the sign that the pager has been built.
     */
    ArrayList<Fragment> mFragments = new ArrayList<>();

    public Ten_ViewPager() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view and everything below are set up once per instance, and later calls return the
        // kept view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.other_viewpager, container, false);

            activity = getActivity() == null ? new MainActivity() : getActivity();

            mPager = (ViewPager) rootView.findViewById(R.id.viewpager);
            psts_expression = (ViewPagerSlidingTab) rootView.findViewById(R.id.categorys);
            login = (RelativeLayout) rootView.findViewById(R.id.login);
            oncemore = rootView.findViewById(R.id.oncemore);
            oncemore.setOnClickListener(new Ten_ViewPager.MyOnClickListener());
            login.setOnClickListener(new Ten_ViewPager.MyOnClickListener());

            psts_expression.setUnderlineHeight(0);
            psts_expression.setSelectedTextColor(0xfffd1f3b);
            psts_expression.setTabTextColor(0xff363636);
            psts_expression.setIndicatorColor(0xfffd1f3b);
            // Indicator height and padding are given in dp and converted to pixels with this
            // device's resources.
            psts_expression.setIndicatorHeight(Utils.dpToPx(2, activity.getResources()));
            psts_expression.setIndicatorPadding(Utils.dpToPx(8, activity.getResources()));

            View xian = rootView.findViewById(R.id.head_xian);
            RelativeLayout rl_search = (RelativeLayout) rootView.findViewById(R.id.ll_search);

            // On API 19 and above, head_xian is shown and sized by Utils.setStatusBarHeight. Below
            // that it is hidden.
            if (Build.VERSION.SDK_INT >= 19) {
                xian.setVisibility(View.VISIBLE);
                Utils.setStatusBarHeight(xian, activity);
            } else {
                xian.setVisibility(View.GONE);
            }

            rl_search.setOnClickListener(new Ten_ViewPager.MyOnClickListener());

            // Runs after rootView is assigned, which inithttp_data needs for the token lookup.
            inithttp_data();
            /**
             * 设置监听，没网的时候可以在监听里面刷新
             */
            if (netWorkStateReceiver == null) {
                netWorkStateReceiver = new NetWorkStateReceiver();
            }
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            activity.registerReceiver(netWorkStateReceiver, filter);

            netWorkStateReceiver.setNetWorkListener(new NetWorkListener() {
                @Override
                public void isConn() {
                    Logger.i("网络连接", "十元购整体刷新");
                    // Reconnect refetches only before the pager exists. Once pages are built, each
                    // Ten_Fragment refetches its own empty list.
                    if (mFragments.size() == 0) {
                        inithttp_data();
                    }
                }
            });
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver registered in the first onCreateView pass.
        activity.unregisterReceiver(netWorkStateReceiver);
        System.out.println("注销");
        super.onDestroy();
    }

    private class MyOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (!Utils.isContinuity()) {
                return;
            }
            switch (v.getId()) {
                case R.id.login:
                    UserFragment.getLogin(new LoginCallBack() {
                        @Override
                        public void onSuccess(String token) {
                            h.post(new Runnable() {
                                @Override
                                public void run() {
                                    login.setVisibility(View.GONE);
                                }
                            });
                        }

                        @Override
                        public void onFailure(String err) {
                            h.post(new Runnable() {
                                @Override
                                public void run() {
                                    MyToast.showToast(activity, "登录失败");
                                }
                            });
                        }
                    }, activity);
                    break;
                case R.id.oncemore:
                    // Retry refetches the whole menu. The retry view stays visible until a
                    // successful reply hides it.
                    inithttp_data();
                    break;
                case R.id.ll_search:
                    startActivity(new Intent(
                            Ten_ViewPager.this.getActivity(),
                            Search_Activity.class));
                    break;
                default:
                    break;
            }
        }

    }

    private class PagerAdater extends FragmentPagerAdapter {

        /**
         * Builds mFragments as a side effect, so it needs menuObj to be set first. Constructing a
         * second adapter would append a second set of pages to the same list.
         */
        PagerAdater(FragmentManager fm) {
            super(fm);
            for (HomeCategoryMenu objEntity : menuObj) {
                mFragments.add(Ten_Fragment.newInstance(objEntity.getCid()));
            }
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance, so each position keeps the same Ten_Fragment and its
            // loaded list.
            return mFragments.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }


        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // menuObj and mFragments share indexes because the constructor walks menuObj in order.
            return menuObj.get(position).getName();
        }
    }

    private void InitViewPager() {
        // Only called from the successful-menu runnable, after menuObj has been assigned.
        mPager.setAdapter(new PagerAdater(getChildFragmentManager()));
        psts_expression.setViewPager(mPager);
        mPager.setCurrentItem(0);
    }

    private void inithttp_data() {

        String url = "https://m.shop-portal.example/Rebate/Servers!getPageMenuBrand.action";
        Map<String, Object> map = new HashMap<String, Object>();
        Map<String, String> obj = new HashMap<String, String>();


        obj.put("key", "十元购");
        map.put("obj", obj);
        map.put("clientType", "android");
        // Uses rootView's context, so this must not run before onCreateView has inflated the view.
        map.put("token", SPUtils.getString(rootView.getContext(), "token"));
        map.put("version", Utils.getVersion(activity));
        String json = SerializeUtils.object2Json(map);
        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The retry view appears 800 ms after a failure. Nothing else changes, so a later
                // retry or reconnect can still build the pager.
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        oncemore.setVisibility(View.VISIBLE);
                    }
                }, 800);
            }

            @Override
            public void onResponse(int code, String res) throws IOException {
                final List<HomeCategoryMenu> menu;
                Gson gson = new Gson();
                // Only code 0 is parsed. res is then read with fastjson as an array of
                // HomeCategoryMenu items.
                if (code == 0) {
                    menu = JSON.parseArray(res, HomeCategoryMenu.class);
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            // Nothing is built once the fragment has left its screen, or when a
                            // reply to the reconnect refetch finds the pages built already.
                            if (!isAdded() || mFragments.size() != 0) return;
                            oncemore.setVisibility(View.GONE);
                            menuObj = menu;
                            InitViewPager();
                        }
                    });

                } else {
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            // Any other code shows res as a toast with its double quotes removed,
                            // so a JSON string message appears as plain text.
                            MyToast.showToast(activity,
                                    res.replace("\"", ""));
                        }
                    });
                }

            }
        });
    }

    /**
     * Field initializers run at construction regardless of their place in the class, so h exists
     * before onCreateView and is bound to the constructing thread's Looper.
     */
    Handler h = new Handler();


}
