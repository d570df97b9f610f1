/*
 * Shows one paged list of goods for a material id and data type, fetched as JSON from the server
 * and displayed in a load-more list inside a pull-to-refresh view. newInstance stores both ids in
 * the arguments, and onCreateView reads them once while building the view. The fields page and
 * loadFailed are shared by refresh, load-more, retry and the response callbacks: page 1 replaces
 * the list, and any later page appends to it. The network callback runs off the main thread, so
 * every view change is posted to handler. Tapping a row opens the goods detail screen for that
 * item.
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
import android.widget.ImageView;

import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.activity.GoodsDetailActivity;
import com.zaltalor.lelestreet.activity.MainActivity;
import com.zaltalor.lelestreet.bean.MyAdapter;
import com.zaltalor.lelestreet.bean.Shop_Goods_Detail;
import com.zaltalor.lelestreet.bean.responseModel;
import com.zaltalor.lelestreet.utils.AndroidUtils.Logger;
import com.zaltalor.lelestreet.utils.AndroidUtils.SPUtils;
import com.zaltalor.lelestreet.utils.HttpUtils;
import com.zaltalor.lelestreet.utils.SerializeUtils;
import com.zaltalor.lelestreet.utils.Utils;
import com.zaltalor.lelestreet.view.LoadMoreListView;
import com.zaltalor.lelestreet.view.RefreshAndLoadMoreView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class Meterial_Fragment extends Fragment implements View.OnClickListener {
    Handler handler = new Handler();
    private int curIndex = 0;
    private RefreshAndLoadMoreView mRefreshAndLoadMoreView;
    private LoadMoreListView mLoadMoreListView;
    /**
     * Page the next request asks for. The value 1 makes the response replace list_data, and any
     * higher value makes it append.
     */
    private int page = 1;
    /**
     * Set by the failure branches and cleared on success. While it is true, load-more asks for the
     * same page again instead of skipping past the one that failed.
     */
    private boolean loadFailed = false;
    private View rootView;
    private int resultCode = 61;
    private int datatype = 0;
    private int material_id = 0;
    /**
     * Rows shown by the adapter. Item clicks index this list directly, so it must stay in step
     * with what myAdapter was last given.
     */
    List<Shop_Goods_Detail> list_data = new ArrayList<>();
    private MyAdapter myAdapter;
    private View loading;
    private View oncemore;

    private Activity activity;
    private View headView;//头布局

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept on the instance, so when the view is requested again it is reused
        // without another inflate, analytics event or request.
        if (rootView == null) {
            // Falls back to a new MainActivity object when the fragment has no activity, so later
            // calls that take activity never receive null.
            activity = this.getActivity() == null ? new MainActivity() : this.getActivity();
            rootView = inflater.inflate(R.layout.meterial_fragement, container, false);
            // getArguments() is read without a null check, so the fragment must come from
            // newInstance or carry the same two int arguments.
            datatype = this.getArguments().getInt("datatype");
            material_id = this.getArguments().getInt("material_id");
            HashMap<String, Object> mobmap = new HashMap<>();
            mobmap.put("title", "Coupon_Fragment");
            mobmap.put("type", "进入物料Fragment");
            mobmap.put("datatype", datatype + "");
            mobmap.put("name", SPUtils.getString(activity, "nickeName"));
            mobmap.put("channel", Utils.getAppMetaData(activity, "CHANNEL"));
            MobclickAgent.onEventObject(activity, "物料Fragment页面", mobmap);
            // Order matters here: findviewbyid sets the view fields that intView and inithttp_data
            // use.
            findviewbyid();
            intView();
            inithttp_data();
        }
        return rootView;
    }

    public static Meterial_Fragment newInstance(int material_id, int datatype) {
        Meterial_Fragment newFragment = new Meterial_Fragment();
        Bundle bundle = new Bundle();
        bundle.putInt("datatype", datatype);
        bundle.putInt("material_id", material_id);
        newFragment.setArguments(bundle);
        return newFragment;
    }


    private void findviewbyid() {
        mLoadMoreListView = (LoadMoreListView) rootView.findViewById(R.id.load_more_list);
        mRefreshAndLoadMoreView = (RefreshAndLoadMoreView) rootView.findViewById(R.id.refresh_all);
        loading = rootView.findViewById(R.id.loading);
        ImageView loadingimg = (ImageView) rootView.findViewById(R.id.loadingimg);
        Glide.with(activity)
                .asGif().load(R.drawable.loadingani).into(loadingimg);
        oncemore = rootView.findViewById(R.id.oncemore);
        oncemore.setOnClickListener(this);
        // The loading view stays visible until the first response or failure hides it.
        loading.setVisibility(View.VISIBLE);
    }

    private void intView() {
        // The refresh view and the list are linked both ways so each can coordinate its spinner
        // and footer with the other.
        mRefreshAndLoadMoreView.setLoadMoreListView(mLoadMoreListView);
        mLoadMoreListView.setRefreshAndLoadMoreView(mRefreshAndLoadMoreView);
        mRefreshAndLoadMoreView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1, so the response replaces the whole list instead of
                // appending to it.
                page = 1;
                inithttp_data();
            }
        });
        mLoadMoreListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page number is advanced before the request so the response handler sees page
                // != 1 and appends. After a failed request the same page is asked for again.
                if (!loadFailed) {
                    page++;
                }
                inithttp_data();

            }
        });
        myAdapter = new MyAdapter(list_data,activity);
        mLoadMoreListView.setAdapter(myAdapter);
        mLoadMoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (!Utils.isContinuity()) {
                    return;
                }
                Intent intent = new Intent(activity, GoodsDetailActivity.class);
                // Position i indexes list_data directly. The from extra joins both ids; for
                // example, material_id 5 and datatype 2 give "物料：5_2".
                intent.putExtra("detail", list_data.get(i));
                intent.putExtra("from", "物料：" + material_id + "_" + datatype);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Public reload from page 1. The current rows stay on screen until the response replaces them.
     */
    public void updateCoupon() {
        page = 1;
        inithttp_data();
    }

    /**
     * Builds the body as {obj:{material_id, datatype, page, pageSize:"20"}, clientType, token}.
     * The ids and the page size are sent as strings, while page is sent as a number; for example,
     * page 3 sends "page":3.
     */
    private void inithttp_data() {
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> obj = new HashMap<>();
        obj.put("material_id", material_id + "");
        obj.put("datatype", datatype + "");
        String url = "https://m.shop.example/Rebate/Serverd!getMaterialDataById.action";
        obj.put("page", page);
        obj.put("pageSize", "20");
        map.put("obj", obj);
        map.put("clientType", "android");
        map.put("token", SPUtils.getString(activity, "token"));
        String json = SerializeUtils.object2Json(map);

        HttpUtils.inithttp_no_data(url, json, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The OkHttp callback is not on the main thread, so the view updates are posted to
                // handler.
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        loadFailed = true;
                        mRefreshAndLoadMoreView.setRefreshing(false);
                        mLoadMoreListView.onLoadComplete();
                        // The retry view is shown and the loading view is hidden, so the user can
                        // request the same page again through onClick.
                        oncemore.setVisibility(View.VISIBLE);
                        loading.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // The body is read once as a string. Gson errors are caught, so a malformed body
                // reaches the failure branch below instead of throwing from the callback.
                String res = response.body().string();
                Logger.i("结果:" + res);
                Gson gson = new Gson();
                responseModel.goodsListModel parsed = null;
                try {
                    parsed = gson.fromJson(res, responseModel.goodsListModel.class);
                } catch (RuntimeException e) {
                    Logger.i("结果解析失败:" + e);
                }
                // A final copy is needed so the posted Runnable can read the parsed result.
                final responseModel.goodsListModel data = parsed;
                // Only code 0 touches the list. Any other code or an unreadable body is handled
                // like a failed request.
                if (data != null && data.getCode() == 0) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            loadFailed = false;
                            loading.setVisibility(View.GONE);
                            oncemore.setVisibility(View.GONE);
                            // Page 1 replaces the list reference; later pages append to whatever
                            // list the last page-1 response supplied.
                            if (page == 1) {
                                list_data = data.getObj().list;
                            } else {
                                list_data.addAll(data.getObj().list);
                            }
                            // A page with fewer than 10 items turns load-more off. For example, 7
                            // items ends paging, while 20 items keeps it on.
                            if (data.getObj().list.size() < 10) {
                                mLoadMoreListView.setHaveMoreData(false);
                            } else {
                                mLoadMoreListView.setHaveMoreData(true);
                            }
                            mLoadMoreListView.onLoadComplete();
                            mRefreshAndLoadMoreView.setRefreshing(false);
                            // The adapter is handed list_data again because a page-1 response
                            // swaps in a new list object.
                            myAdapter.updateList(list_data);
                            myAdapter.notifyDataSetChanged();
                        }
                    });


                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            loadFailed = true;
                            mRefreshAndLoadMoreView.setRefreshing(false);
                            mLoadMoreListView.onLoadComplete();
                            oncemore.setVisibility(View.VISIBLE);
                            loading.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (!Utils.isContinuity()) {
            return;
        }
        switch (view.getId()) {
            case R.id.oncemore:
                // Retry does not reset page, so it asks for the same page that failed.
                loading.setVisibility(View.VISIBLE);
                inithttp_data();
                break;
        }
    }

    /**
     * Scrolls the list smoothly back to its first row.
     */
    public void scoll() {
        mLoadMoreListView.smoothScrollToPositionFromTop(0, 0);

    }


    /**
     * These static hooks do nothing. Page timing is reported through MobclickAgent in onResume and
     * onPause instead.
     */
    public static void onPageStart(String viewName) {
    }

    public static void onPageEnd(String viewName) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page timing is recorded under the same "Coupon_Fragment" label used as the title of the
        // entry event.
        MobclickAgent.onPageStart("Coupon_Fragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Coupon_Fragment");
    }

}
