/*
 * Shows a paged list of goods fetched with cid 3: pulling down resets page to 1, reaching the list
 * end bumps page, and both call inithttp_data. Each request captures its page number as reqPage,
 * and the posted result is applied only if page still equals it, so a late reply to an abandoned
 * load cannot overwrite a newer one. Page 1 replaces list_data, later pages append to it, and
 * MyAdapter is given the same list. A tap hands the chosen item to GoodsDetailActivity.
 */
package com.zaltalor.lelestreet.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.activity.GoodsDetailActivity;
import com.zaltalor.lelestreet.activity.MainActivity;
import com.zaltalor.lelestreet.bean.MyAdapter;
import com.zaltalor.lelestreet.bean.Shop_Goods_Detail;
import com.zaltalor.lelestreet.bean.responseModel;
import com.zaltalor.lelestreet.utils.AndroidUtils.SPUtils;
import com.zaltalor.lelestreet.utils.HttpUtils;
import com.zaltalor.lelestreet.utils.SerializeUtils;
import com.zaltalor.lelestreet.utils.Utils;
import com.zaltalor.lelestreet.view.LoadMoreListView;
import com.zaltalor.lelestreet.view.MyToast;
import com.zaltalor.lelestreet.view.RefreshAndLoadMoreView;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * "好货专场" page of FaQian_ViewPager: a paged list of choice goods, each opening its detail.
 */
public class HHZC_Fragment extends Fragment {
    private View rootView;
    private Activity activity;
    private LoadMoreListView mLoadMoreListView;
    private RefreshAndLoadMoreView mRefreshAndLoadMoreView;
    private List<Shop_Goods_Detail> list_data = new ArrayList<>();
    private MyAdapter myAdapter;
    /**
     * 1-based page number of the next or current request; it is moved forward before a load and
     * rolled back when that load fails.
     */
    private int page = 1;

    Handler h = new Handler();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.hhzc_fragment, container, false);
            activity = getActivity() == null ? new MainActivity() : getActivity();
            mLoadMoreListView = (LoadMoreListView) rootView.findViewById(R.id.load_more_list);
            mRefreshAndLoadMoreView = (RefreshAndLoadMoreView) rootView.findViewById(R.id.refresh_and_load_more);
            mRefreshAndLoadMoreView.setLoadMoreListView(mLoadMoreListView);
            mLoadMoreListView.setRefreshAndLoadMoreView(mRefreshAndLoadMoreView);
            mRefreshAndLoadMoreView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    page = 1;
                    inithttp_data();
                }
            });
            mLoadMoreListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // page is raised before the request, so a failed or empty load must lower it
                    // again, as the callbacks do.
                    page++;
                    inithttp_data();
                }
            });
            myAdapter = new MyAdapter(list_data, activity);
            mLoadMoreListView.setAdapter(myAdapter);
            mLoadMoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Clicks are ignored when Utils.isContinuity() returns false or the position
                    // is past the loaded data.
                    if (!Utils.isContinuity() || i >= list_data.size()) {
                        return;
                    }
                    Intent intent = new Intent(activity, GoodsDetailActivity.class);
                    // The whole Shop_Goods_Detail travels as the "detail" extra, with "from"
                    // naming this list.
                    intent.putExtra("detail", list_data.get(i));
                    intent.putExtra("from", "好货专场");
                    activity.startActivity(intent);
                }
            });
            inithttp_data();
        }
        return rootView;
    }

    private void inithttp_data() {
        String url = "https://m.shop.example/Rebate/Serverd!getChoosyData.action";
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> obj = new HashMap<>();
        obj.put("cid", "3");
        // Snapshot of page for this request; the callbacks compare it with the live page to spot
        // stale replies.
        final int reqPage = page;
        obj.put("page", reqPage);
        map.put("obj", obj);
        map.put("clientType", "android");
        map.put("token", SPUtils.getString(activity, "token"));
        map.put("version", Utils.getVersion(activity));
        String json = SerializeUtils.object2Json(map);
        HttpUtils.inithttp_no_data(url, json, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshAndLoadMoreView.setRefreshing(false);
                        mLoadMoreListView.onLoadComplete();
                        // Rolls back only a load-more that is still the latest request; e.g. page
                        // 3 failing sets page to 2, so the next scroll asks for 3 again, while a
                        // page-1 failure leaves page at 1.
                        if (reqPage > 1 && page == reqPage) {
                            page--;
                        }
                        MyToast.showToast(activity, "连接服务器失败");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                responseModel.goodsListModel parsed;
                // The body is read and parsed on the callback thread; a malformed body becomes
                // null and is handled like an error reply.
                try {
                    parsed = new Gson().fromJson(response.body().string(), responseModel.goodsListModel.class);
                } catch (RuntimeException e) {
                    parsed = null;
                }
                final responseModel.goodsListModel data = parsed;
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        // Both loading indicators are stopped before the stale check, so a
                        // discarded reply still ends the spinners.
                        mLoadMoreListView.onLoadComplete();
                        mRefreshAndLoadMoreView.setRefreshing(false);
                        // Example: a load for page 2 is in flight when the user refreshes, setting
                        // page to 1; the page-2 reply then arrives with reqPage 2 and is dropped.
                        if (reqPage != page) {
                            return;
                        }
                        if (data == null || data.getCode() != 0 || data.getObj() == null || data.getObj().list == null) {
                            // Here page equals reqPage, so lowering it undoes the increment made
                            // for this load.
                            if (page > 1) {
                                page--;
                            }
                            return;
                        }
                        if (page == 1) {
                            list_data.clear();
                        }
                        list_data.addAll(data.getObj().list);
                        // A full page is taken to be 10 items; a shorter page, such as 6, tells
                        // the list there is nothing more to load.
                        mLoadMoreListView.setHaveMoreData(data.getObj().list.size() >= 10);
                        myAdapter.updateList(list_data);
                        myAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }
}
