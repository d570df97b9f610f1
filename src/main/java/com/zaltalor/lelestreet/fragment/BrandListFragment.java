/*
 * Shows a paged list of brands for one category id, fetched from a remote endpoint as JSON and
 * shown through an inner list adapter. The first onCreateView call builds the view and wires
 * pull-to-refresh and load-more, which set the shared page counter and call inithttp_data. The
 * HTTP callbacks post back through the fragment's Handler: page 1 replaces list_data, later pages
 * append to it, and failures roll page back. A connectivity receiver is registered in onCreateView
 * and unregistered in onDestroy, and it re-requests only while the list is empty.
 */
package com.zaltalor.lelestreet.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.zaltalor.lelestreet.BroadcastReceiver.NetWorkStateReceiver;
import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.activity.MainActivity;
import com.zaltalor.lelestreet.activity.Search_Activity;
import com.zaltalor.lelestreet.bean.responseModel;
import com.zaltalor.lelestreet.utils.AndroidUtils.Logger;
import com.zaltalor.lelestreet.utils.AndroidUtils.SPUtils;
import com.zaltalor.lelestreet.utils.HttpUtils;
import com.zaltalor.lelestreet.utils.SerializeUtils;
import com.zaltalor.lelestreet.utils.Utils;
import com.zaltalor.lelestreet.view.BrandView;
import com.zaltalor.lelestreet.view.Interface.LoginCallBack;
import com.zaltalor.lelestreet.view.Interface.NetWorkListener;
import com.zaltalor.lelestreet.view.LoadMoreListView;
import com.zaltalor.lelestreet.view.MyToast;
import com.zaltalor.lelestreet.view.RefreshAndLoadMoreView;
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

public class BrandListFragment extends Fragment implements View.OnClickListener {
    private View rootView;

    private int resultCode = 61;

    private Activity activity;
    private LoadMoreListView mLoadMoreListView;
    private RefreshAndLoadMoreView mRefreshAndLoadMoreView;
    private MyAdapter myAdapter;

    /**
     * Static, so every instance shares it; onClick hides it after a successful login.
     */
    public static RelativeLayout login;
    /**
     * One-based page number sent with each request; it is advanced before the request and rolled
     * back if the request fails.
     */
    private int page = 1;

    /**
     * Created with the fragment; each view update from the HTTP callbacks is posted through it to
     * run on the handler's thread.
     */
    Handler handler = new Handler();
    /**
     * Backing data for MyAdapter. It is replaced outright when page 1 loads, so the adapter reads
     * this field on every call instead of keeping its own reference.
     */
    List<responseModel.brandObj> list_data = new ArrayList<>();
    private int cid = 0;

    /**
     * Stores cid in the arguments bundle under "cid", where onCreateView reads it back.
     */
    public static BrandListFragment newInstance(int cid) {
        BrandListFragment newFragment = new BrandListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("cid", cid);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onDestroy() {
        // The receiver is registered only in onCreateView; setting it to null afterwards leaves
        // nothing for a later call to unregister.
        if (netWorkStateReceiver != null) {
            activity.unregisterReceiver(netWorkStateReceiver);
            netWorkStateReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is cached, so the setup below, the receiver registration and the first request
        // happen only once per fragment instance; later calls return the same view.
        if (rootView == null) {
            activity = getActivity() == null ? new MainActivity() : getActivity();
            rootView = inflater.inflate(R.layout.brand_list_activity, container, false);
            //统计======================================================================
            HashMap<String, Object> mobmap = new HashMap<>();
            mobmap.put("title", "BrandListActivity");
            mobmap.put("type", "进入品牌特卖列表");
            mobmap.put("name", SPUtils.getString(activity, "nickeName"));
            mobmap.put("channel", Utils.getAppMetaData(activity, "CHANNEL"));

            MobclickAgent.onEventObject(activity, "BrandListActivity", mobmap);
            //统计======================================================================

            cid = getArguments().getInt("cid");

            // Order matters: intView needs mLoadMoreListView from findviewbyid, and the first
            // response calls myAdapter.notifyDataSetChanged, so the adapter must exist before
            // inithttp_data.
            findviewbyid();

            intView();

            inithttp_data();
            if (netWorkStateReceiver == null) {
                netWorkStateReceiver = new NetWorkStateReceiver();
            }
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            activity.registerReceiver(netWorkStateReceiver, filter);
            netWorkStateReceiver.setNetWorkListener(new NetWorkListener() {
                @Override
                public void isConn() {
                    Logger.i("网络连接", "优惠券Viewpager刷新");
                    // Refetches only when nothing is loaded, using the current page, so a
                    // reconnect does not reload a list already on screen.
                    if (list_data.size() == 0) {
                        inithttp_data();
                    }
                }
            });
        }
        return rootView;
    }

    /**
     * 监听网络状态
     */
    NetWorkStateReceiver netWorkStateReceiver;

    private void findviewbyid() {
        mLoadMoreListView = (LoadMoreListView) rootView.findViewById(R.id.load_more_list);
        mRefreshAndLoadMoreView = (RefreshAndLoadMoreView) rootView.findViewById(R.id.refresh_all);
        // The two views are linked both ways so each can drive the other's indicator.
        mRefreshAndLoadMoreView.setLoadMoreListView(mLoadMoreListView);
        mLoadMoreListView.setRefreshAndLoadMoreView(mRefreshAndLoadMoreView);
        mRefreshAndLoadMoreView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Going back to page 1 makes the response replace list_data instead of appending.
                page = 1;
                inithttp_data();
            }
        });
        mLoadMoreListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // For example, page 2 becomes 3 before the request; if that request fails, a
                // callback sets it back to 2.
                page = page + 1;
                inithttp_data();
            }
        });
    }

    private void intView() {
        myAdapter = new MyAdapter();
        mLoadMoreListView.setAdapter(myAdapter);
        mLoadMoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only debounces repeated taps; a tap does nothing more.
                if (!Utils.isContinuity())
                    return;
            }
        });
    }

    private void inithttp_data() {
        String url = "https://m.brandshop.example/Rebate/Serverd!getBrandListByCid.action";
        Map<String, Object> map = new HashMap<>();

        Map<String, Object> obj = new HashMap<>();
        obj.put("cid", cid);
        obj.put("page", page);
        // Example: cid 3 on the second load sends obj {cid: 3, page: 2, pageSize: 5} inside the
        // outer map with clientType, token and version.
        obj.put("pageSize", 5);
        map.put("obj", obj);
        map.put("clientType", "android");
        // Uses rootView's context, so this method must only run after onCreateView has inflated
        // rootView.
        map.put("token", SPUtils.getString(rootView.getContext(), "token"));
        map.put("version", Utils.getVersion(activity));
        String json = SerializeUtils.object2Json(map);
        HttpUtils.inithttp_no_data(url, json, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Undoes the load-more increment; page never drops below 1, so a failed
                        // refresh stays on the first page.
                        if (page > 1) {
                            page = page - 1;
                        }
                        mRefreshAndLoadMoreView.setRefreshing(false);
                        mLoadMoreListView.onLoadComplete();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reads the whole body as a string before parsing.
                String res = response.body().string();
                Gson gson = new Gson();
                responseModel.brandModel parsed = null;
                // A body Gson cannot parse leaves data null, which takes the else branch below.
                try {
                    parsed = gson.fromJson(res, responseModel.brandModel.class);
                } catch (RuntimeException e) {
                    Logger.i("结果解析失败:" + e);
                }
                final responseModel.brandModel data = parsed;
                // Only code 0 updates the list. Any other code or an unreadable body just stops the
                // indicators and keeps the current rows.
                if (data != null && data.code == 0) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Page 1 takes the parsed list itself as list_data; later pages append
                            // their rows to it.
                            if (page == 1) {
                                list_data = data.obj;
                            } else {
                                list_data.addAll(data.obj);
                            }
                            // Only an empty page turns load-more off. A short page, say 3 rows of
                            // 5, keeps it on, and the next load that returns 0 rows turns it off.
                            if (data.obj.size() < 1) {
                                mLoadMoreListView.setHaveMoreData(false);
                            } else {
                                mLoadMoreListView.setHaveMoreData(true);
                            }
                            // Both indicators are stopped on every path, since either a refresh or
                            // a load-more may have started this request.
                            mLoadMoreListView.onLoadComplete();
                            mRefreshAndLoadMoreView.setRefreshing(false);
                            myAdapter.notifyDataSetChanged();
                        }
                    });
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Same rollback as onFailure, so a rejected load-more can be retried
                            // for the same page.
                            if (page > 1) {
                                page = page - 1;
                            }
                            mLoadMoreListView.onLoadComplete();
                            mRefreshAndLoadMoreView.setRefreshing(false);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A false result from Utils.isContinuity ends the click with no action.
        if (!Utils.isContinuity())
            return;
        switch (v.getId()) {
            case R.id.login:
                // Both login outcomes post their UI change through the handler so the toast or
                // hiding runs on the handler's thread.
                UserFragment.getLogin(new LoginCallBack() {
                    @Override
                    public void onFailure(String err) {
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
                                login.setVisibility(View.GONE);
                            }
                        });
                    }
                }, activity);
                break;
            case R.id.searchbtn:
                // Opens the search screen with the fragment's activity as the context.
                startActivity(new Intent(activity, Search_Activity.class));
                break;

        }
    }

    /**
     * Reads list_data on every call, so it sees the list that replaced the old one after a page 1
     * load.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list_data.size();
        }

        @Override
        public Object getItem(int position) {
            return list_data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position, so ids shift when rows are replaced.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            responseModel.brandObj item = list_data.get(position);
            // A BrandView is built only for a new row and kept as the view's tag; refresh then
            // runs for every row, including new ones, binding the current item to recycled views.
            if (convertView == null) {
                BrandView brandView = new BrandView(activity, item, position, mRefreshAndLoadMoreView);
                convertView = brandView.getView();
                convertView.setTag(brandView);
            }
            BrandView item_brandView = (BrandView) convertView.getTag();
            item_brandView.refresh(item, position);
            return convertView;
        }
    }

}
