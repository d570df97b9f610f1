/*
 * Builds a tabbed pager whose tabs come from the server: getMenuData posts a type-1 menu request,
 * and on success rebuilds two parallel lists, menuList for tab titles and mFragments for pages,
 * then tells the adapter and the tab strip to redraw. PagerAdater reads both lists by the same
 * position, so they must always be cleared and filled together. Network callbacks are posted
 * through the Handler h so list and view changes happen on the thread that created the fragment.
 * scoll forwards to whichever page is current.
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

import com.alibaba.fastjson.JSON;
import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.activity.MainActivity;
import com.zaltalor.lelestreet.bean.CarLifeMenu;
import com.zaltalor.lelestreet.utils.AndroidUtils.SPUtils;
import com.zaltalor.lelestreet.utils.HttpUtils;
import com.zaltalor.lelestreet.utils.SerializeUtils;
import com.zaltalor.lelestreet.utils.Utils;
import com.zaltalor.lelestreet.view.Interface.HttpCallback;
import com.zaltalor.lelestreet.view.MyToast;
import com.zaltalor.lelestreet.view.ViewPagerSlidingTab;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * "晒物" page of Community_ViewPager: one Find_Fragment per post category from getMenuData.
 */
public class Find_ViewPager extends Fragment {
    private View rootView;
    private Activity activity;
    private ViewPager mPager;
    private ViewPagerSlidingTab psts_expression;
    private PagerAdater adapter;
    /**
     * menuList[i] supplies the title for the page at mFragments[i]; the two lists are filled in
     * one loop and must keep equal length.
     */
    private List<CarLifeMenu.ObjEntity> menuList = new ArrayList<>();
    private ArrayList<Find_Fragment> mFragments = new ArrayList<>();

    /**
     * Created with the fragment, so posted runnables run on that thread's looper rather than the
     * network callback's thread.
     */
    Handler h = new Handler();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view and the menu request are made once per fragment instance; later calls reuse
        // rootView, so returning to this page does not reload the tabs.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.find_viewpager, container, false);
            activity = getActivity() == null ? new MainActivity() : getActivity();
            mPager = (ViewPager) rootView.findViewById(R.id.find_viewpager);
            psts_expression = (ViewPagerSlidingTab) rootView.findViewById(R.id.find_tab);
            adapter = new PagerAdater(getChildFragmentManager());
            mPager.setAdapter(adapter);
            psts_expression.setViewPager(mPager);
            psts_expression.setTextColor(Color.BLACK);
            psts_expression.setSelectedTextColor(Color.RED);
            psts_expression.setIndicatorColor(Color.RED);
            psts_expression.setIndicatorHeight(Utils.dpToPx(2, getResources()));
            psts_expression.setTextSize(Utils.dpToPx(14, getResources()));
            psts_expression.setTabPaddingLeftRight(20);
            // Runs after the adapter and tab strip are wired up, since the response notifies both.
            getMenuData();
        }
        return rootView;
    }

    private void getMenuData() {
        String url = "https://m.shop.example/Rebate/Articles!getMenuData.action";
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> obj = new HashMap<>();
        obj.put("type", 1);
        map.put("token", SPUtils.getString(activity, "token"));
        map.put("version", Utils.getVersion(activity));
        map.put("obj", obj);
        String json = SerializeUtils.object2Json(map);
        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(activity, "连接服务器失败");
                    }
                });
            }

            @Override
            public void onResponse(final int code, final String res) throws IOException {
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only code 0 is parsed as a menu array; any other code goes to
                        // SPUtils.responseCode.
                        if (code == 0) {
                            List<CarLifeMenu.ObjEntity> list = JSON.parseArray(res, CarLifeMenu.ObjEntity.class);
                            // A null parse leaves the existing tabs untouched instead of emptying
                            // them.
                            if (list == null) {
                                return;
                            }
                            menuList.clear();
                            mFragments.clear();
                            for (CarLifeMenu.ObjEntity item : list) {
                                menuList.add(item);
                                // A missing subType falls back to 0; for entries with subTypes 5,
                                // null, 7 this creates pages for 5, 0 and 7.
                                mFragments.add(Find_Fragment.newInstance(item.subType == null ? 0 : item.subType));
                            }
                            adapter.notifyDataSetChanged();
                            psts_expression.notifyDataSetChanged();
                        } else {
                            SPUtils.responseCode(activity, code);
                        }
                    }
                });
            }
        });
    }

    /**
     * Scrolls the page shown to its top and refreshes it.
     */
    public void scoll() {
        // Guards against a call before the view exists or before the menu has loaded, when
        // mFragments is still empty.
        if (mPager != null && mFragments.size() > mPager.getCurrentItem()) {
            mFragments.get(mPager.getCurrentItem()).scoll();
        }
    }

    private class PagerAdater extends FragmentPagerAdapter {

        PagerAdater(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Relies on menuList having an entry for every page position counted by getCount.
            return menuList.get(position).typeName;
        }
    }
}
