/*
 * Lists the user's own posts for one review state, paging as the RecyclerView nears its end and
 * resetting on pull-to-refresh. Subclasses only change state in their constructors, before
 * onCreateView sends the first request. inithttp_data sets isLoading, posts the state and page,
 * and on success wraps each returned article as a type-2 DataListBean in list_data, which the
 * adapter shows. isLoading and haveMore gate the scroll listener, so scrolling starts no new page
 * while one is loading and stops after a short page.
 */
package com.zaltalor.lelestreet.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.activity.MainActivity;
import com.zaltalor.lelestreet.bean.DataInfo;
import com.zaltalor.lelestreet.bean.RecyclerViewAdapter;
import com.zaltalor.lelestreet.bean.responseModel;
import com.zaltalor.lelestreet.utils.AndroidUtils.SPUtils;
import com.zaltalor.lelestreet.utils.HttpUtils;
import com.zaltalor.lelestreet.utils.SerializeUtils;
import com.zaltalor.lelestreet.utils.Utils;
import com.zaltalor.lelestreet.view.Interface.HttpCallback;
import com.zaltalor.lelestreet.view.MyToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * My posts that are published (Self_fabiao's first tab). Check_Fragment and Check_Fail_Fragment
 * list the ones in review and the rejected ones the same way.
 */
public class Publish_Fragment extends Fragment {
    /**
     * The review state asked for: 1 published, 0 in review, 2 rejected.
     */
    protected int state = 1;
    private View rootView;
    private Activity activity;
    private SwipeRefreshLayout refresh;
    private TextView tv_hi;
    private RecyclerViewAdapter adapter;
    private List<responseModel.DataListBean> list_data = new ArrayList<>();
    /**
     * 1-based page of the latest request; raised before a scroll load and lowered again if that
     * load fails.
     */
    private int page = 1;
    /**
     * Set before each request and cleared in both callbacks; while true, scrolling starts no new
     * request.
     */
    private boolean isLoading = false;
    /**
     * Becomes false after a page with fewer than 15 items and true again after a full one.
     */
    private boolean haveMore = true;

    Handler handler = new Handler();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.publish_fragment, container, false);
            activity = getActivity() == null ? new MainActivity() : getActivity();
            refresh = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh);
            tv_hi = (TextView) rootView.findViewById(R.id.tv_hi);
            RecyclerView rv_list = (RecyclerView) rootView.findViewById(R.id.rv_list);
            final LinearLayoutManager manager = new LinearLayoutManager(activity);
            rv_list.setLayoutManager(manager);
            adapter = new RecyclerViewAdapter(null, list_data, activity);
            rv_list.setAdapter(adapter);
            rv_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Fires when the last visible row reaches the last item; e.g. with 15 items,
                    // position 14 coming into view requests page 2. The empty-list check keeps
                    // scrolling from paging before the first load has filled anything.
                    if (!isLoading && haveMore && list_data.size() > 0
                            && manager.findLastVisibleItemPosition() >= list_data.size() - 1) {
                        page++;
                        inithttp_data();
                    }
                }
            });
            refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    page = 1;
                    inithttp_data();
                }
            });
            inithttp_data();
        }
        return rootView;
    }

    private void inithttp_data() {
        isLoading = true;
        String url = "https://m.shop.example/Rebate/Articles!LoadDataByTypePage.action";
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> map_obj = new HashMap<>();
        map_obj.put("state", state);
        map_obj.put("page", page);
        map.put("token", SPUtils.getString(activity, "token"));
        map.put("version", Utils.getVersion(activity));
        map.put("obj", map_obj);
        // Captured once the body is built so the callbacks know which page this reply belongs to.
        final int reqPage = page;
        HttpUtils.inithttp_data(url, SerializeUtils.object2Json(map), new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        isLoading = false;
                        refresh.setRefreshing(false);
                        // Only a failed load-more that is still current is rolled back; page 3
                        // failing returns page to 2 so the next scroll retries 3.
                        if (reqPage > 1 && page == reqPage) {
                            page--;
                        }
                        MyToast.showToast(activity, "连接服务器失败");
                    }
                });
            }

            @Override
            public void onResponse(final int code, final String res) throws IOException {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        isLoading = false;
                        refresh.setRefreshing(false);
                        // A non-zero code is rolled back the same way and then handed to
                        // SPUtils.responseCode.
                        if (code != 0) {
                            if (reqPage > 1 && page == reqPage) {
                                page--;
                            }
                            SPUtils.responseCode(activity, code);
                            return;
                        }
                        List<DataInfo.ObjBean> list = JSON.parseArray(res, DataInfo.ObjBean.class);
                        // A page-1 reply replaces the list even when it brings no items, which
                        // leaves it empty and shows tv_hi.
                        if (reqPage == 1) {
                            list_data.clear();
                        }
                        if (list != null) {
                            for (DataInfo.ObjBean item : list) {
                                responseModel.DataListBean bean = new responseModel.DataListBean();
                                // Each item is wrapped with type 2 and its article set, the form
                                // list_data holds for the adapter.
                                bean.type = 2;
                                bean.article = item;
                                list_data.add(bean);
                            }
                        }
                        // 15 items marks a full page; e.g. 15 keeps paging on, while 7 or a null
                        // list stops it.
                        haveMore = list != null && list.size() >= 15;
                        tv_hi.setVisibility(list_data.size() == 0 ? View.VISIBLE : View.GONE);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }
}
