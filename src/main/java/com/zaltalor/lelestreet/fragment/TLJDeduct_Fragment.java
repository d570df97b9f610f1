/*
 * Shows a paged list of goods for one category id (cid), loaded as JSON pages of twenty from a
 * rebate server, and opens a detail screen when an item is tapped. The view is built once in
 * onCreateView, which sets up the list, logs an analytics event, loads page one and registers a
 * connectivity receiver that reloads when the network returns and nothing has been shown yet.
 * Every load goes through inithttp_data, which reads the shared page counter and cid. Its OkHttp
 * callbacks run off the main thread and post every view and list change through the Handler.
 * Refresh, load-more, the retry view and updateCoupon differ only in how they set page before
 * calling it.
 */
package com.zaltalor.lelestreet.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaltalor.lelestreet.BroadcastReceiver.NetWorkStateReceiver;
import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.activity.GoodsDetailActivity;
import com.zaltalor.lelestreet.activity.MainActivity;
import com.zaltalor.lelestreet.bean.RecyclerViewAdapter;
import com.zaltalor.lelestreet.bean.Shop_Goods_Detail;
import com.zaltalor.lelestreet.bean.responseModel;
import com.zaltalor.lelestreet.utils.AndroidUtils.Logger;
import com.zaltalor.lelestreet.utils.AndroidUtils.SPUtils;
import com.zaltalor.lelestreet.utils.HttpUtils;
import com.zaltalor.lelestreet.utils.SerializeUtils;
import com.zaltalor.lelestreet.utils.Utils;
import com.zaltalor.lelestreet.view.Interface.MyOnItemClickListener;
import com.zaltalor.lelestreet.view.Interface.NetWorkListener;
import com.zaltalor.lelestreet.view.SwipeRecyclerView;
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

/**
 *  礼金抵扣页面
 */
public class TLJDeduct_Fragment extends  Fragment implements View.OnClickListener {
    private SwipeRecyclerView recyclerView;   //  下拉刷新列表
    /**
     * Renders the rows in list. It receives list once, so list is cleared and refilled in place
     * rather than replaced.
     */
    private RecyclerViewAdapter adapter;

    private View oncemore;					//  加载失败，重新连接
    private View loading;					//  加载动画
    private View rootView;
    private Activity activity;
    private int cid; //   需要查看的礼金可抵扣商品

    /**
     * Bound to the looper of the thread that creates the fragment. Network callbacks post to it so
     * that view changes happen on that thread.
     */
    Handler handler=new Handler();
    /**
     * Next page to request, starting at 1. Refresh and updateCoupon set it back to 1, and a page-1
     * response replaces list_data instead of appending to it.
     */
    private int page=1;
    /**
     * Goods from every loaded page, in order. Item click positions index straight into it.
     */
    List<Shop_Goods_Detail> list_data=new ArrayList<>();
    /**
     * Adapter rows, one type-1 wrapper per entry of list_data, rebuilt after each successful load.
     */
    List<responseModel.DataListBean> list=new ArrayList<>();



    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        // A fragment kept across view recreation reuses rootView, so setup, the first load and
        // receiver registration happen once per instance.
        if (rootView==null) {
            activity=getActivity()==null?new MainActivity():getActivity();
            rootView = inflater.inflate(R.layout.tljdeduct_fragement,container,false);       //只当view为空时实例化view，避免状态混淆
            // Requires the arguments bundle that newInstance sets. Without it getArguments()
            // returns null.
            cid=getArguments().getInt("cid");

            // Analytics payload for this page view, carrying the category, the stored nickname and
            // the channel from the app metadata.
            HashMap<String,Object> mobmap= new HashMap<>();
            mobmap.put("title","TLJDeduct_Fragment");
            mobmap.put("type","淘礼金抵扣页面Fragment");
            mobmap.put("cid",""+cid);
            mobmap.put("name", SPUtils.getString(activity,"nickeName"));
            mobmap.put("channel", Utils.getAppMetaData(activity,"CHANNEL"));
            MobclickAgent.onEventObject(activity,"淘礼金抵扣页面Fragment",mobmap);

            // Views must be found before intView configures them and before any load result
            // touches recyclerView, loading or oncemore.
            findviewbyid();

            intView();

            inithttp_data();
            //注册广播
            if (netWorkStateReceiver==null){
                netWorkStateReceiver= new NetWorkStateReceiver();
            }
            IntentFilter filter=new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            activity.registerReceiver(netWorkStateReceiver, filter);

            // When connectivity returns, reload only if no goods have been shown yet, so a filled
            // list is not reset. page keeps its current value.
            netWorkStateReceiver.setNetWorkListener(new NetWorkListener() {
                @Override
                public void isConn() {
                    Logger.i("网络连接","优惠券Viewpager刷新");
                    if (list_data.size()==0) {
                        inithttp_data();
                    }
                }
            });
        }

        return rootView;
    }
    /**
     * Registered on the activity in onCreateView and unregistered in onDestroy: one registration
     * and one removal per instance.
     */
    NetWorkStateReceiver netWorkStateReceiver  ;


    @Override
    public void onDestroy() {
        // Balances the registration in onCreateView and relies on that method having run, since
        // netWorkStateReceiver is assigned only there.
        activity.unregisterReceiver(netWorkStateReceiver);
        System.out.println("注销");
        super.onDestroy();
    }

    /**
     * Stores the given value under the key cid. The parameter is the category id passed to the
     * server, not a page number.
     */
    public static TLJDeduct_Fragment newInstance(int page){
        TLJDeduct_Fragment newFragment = new TLJDeduct_Fragment();
        Bundle bundle= new Bundle();
        bundle.putInt("cid",page);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    private void findviewbyid() {
        recyclerView = (SwipeRecyclerView)rootView.findViewById(R.id.swipeRecyclerView);
        loading=rootView.findViewById(R.id.loading);
        ImageView loadingimg = (ImageView)rootView.findViewById(R.id.loadingimg);
        // Plays the loading GIF inside the loading view for as long as that view is visible.
        Glide.with(activity).asGif().load(R.drawable.loadingani).into(loadingimg);
        oncemore=rootView.findViewById(R.id.oncemore);
        oncemore.setOnClickListener(this);
    }

    private void intView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        //设置listveiw样式对象
        recyclerView.getRecyclerView().setLayoutManager(linearLayoutManager);//设置
        //设置颜色
        recyclerView.getSwipeRefreshLayout().setColorSchemeColors(getResources().getColor(R.color.refresh_color_1), getResources().getColor(R.color.refresh_color_1),
                getResources().getColor(R.color.refresh_color_1), getResources().getColor(R.color.refresh_color_1));
        recyclerView.getRecyclerView().setAnimation(null);

        // Pull-down refresh is switched off here. The load-more path stays active.
        recyclerView.setRefreshEnable(false);

        // The adapter holds the same list object that inithttp_data clears and refills.
        adapter=new RecyclerViewAdapter(null,list,activity);
        recyclerView.setAdapter(adapter);

        //下拉刷新、加载更多
        recyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // After a half-second delay, restarts from page 1, so the next success replaces
                // list_data.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        inithttp_data();
                    }
                }, 500);
            }

            @Override
            public void onLoadMore() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A visible retry view means the last request failed, so the same page is
                        // requested again instead of being skipped. For example, a failed page 3
                        // is retried as page 3, not 4.
                        if (oncemore.getVisibility()!=View.VISIBLE) page ++;
                        inithttp_data();
                    }
                });
            }
        });

        adapter.setOnItemClickListener(new MyOnItemClickListener() {
            @Override
            public void onClick(int position) { //详情页面跳转
                if (!Utils.isContinuity()) return; //防疯狂点击
                // A negative position from the adapter is ignored before it can index list_data.
                if (position<0) return;
                Intent intent = new Intent(activity, GoodsDetailActivity.class);
                // Passes the goods item itself, a source label and cid to the detail screen.
                intent.putExtra("detail",list_data.get(position));
                intent.putExtra("from","礼金抵扣");
                intent.putExtra("cid",cid);
                activity.startActivity(intent);
            };
        });
    }

    /**
     * Public reload from page 1 for callers that need the list refreshed.
     */
    public void updateCoupon(){
        page = 1;
        inithttp_data();
    }

    private void inithttp_data() {
        // Records the visit with type 32 and a key joining cid and page, such as 5_2 for cid 5,
        // page 2.
        Utils.sendUserVisitInfo(getActivity(),  32,cid+"_"+page) ;
        // Request body: obj holds cid, page and a page size of 20. It is wrapped with the client
        // type and the stored token, then serialized to JSON.
        Map<String,Object> map = new HashMap<>();
        Map<String,Object> obj = new HashMap<>();
        obj.put("cid",""+cid);
        String url= "https://api.shop.example/Rebate/Serverd!getTLKDeductData.action";
        obj.put("page", page);
        obj.put("pageSize", "20");
        map.put("obj",obj);
        map.put("clientType","android");
        map.put("token", SPUtils.getString(activity, "token"));
        String json=SerializeUtils.object2Json(map);
        HttpUtils.inithttp_no_data(url, json, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Transport failure: stop the list indicators, hide the spinner and show the retry
                // view. list_data and page are left unchanged.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.complete();
                        oncemore.setVisibility(View.VISIBLE);
                        loading.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs on OkHttp's thread. Only parsing happens here; every view change is posted
                // to handler.
                String res = response.body().string();
                Logger.i("结果:"+res);
                Gson gson = new Gson();
                responseModel.goodsListModel parsed = null;
                try {
                    // Malformed JSON throws a RuntimeException from Gson, which leaves parsed
                    // null.
                    parsed = gson.fromJson(res,responseModel.goodsListModel.class);
                } catch (RuntimeException e) {
                    Logger.i("结果解析失败:"+e);
                }
                // Copied into a final local so the posted Runnable can capture it.
                final responseModel.goodsListModel data = parsed;
                // On a nonzero code or an unreadable body the indicators stop and the retry view
                // is shown; the list stays as it is.
                if (data!=null && data.getCode()==0) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            loading.setVisibility(View.GONE);
                            oncemore.setVisibility(View.GONE);
                            if (page==1){	//  刷新页面
                                // Page one takes the response's own list object, so later pages
                                // append to that same object.
                                list_data = data.getObj().list;
                            }else{	//  更新下一页数据
                                list_data.addAll(data.getObj().list);
                            }
                            recyclerView.complete();
                            // 列表项与 list_data 一一对应，重建前先清空
                            list.clear();
                            // Wraps each goods item as a type-1 row, so list index i matches
                            // list_data index i, which the click handler relies on.
                            for (Shop_Goods_Detail del:list_data){
                                responseModel.DataListBean date = new responseModel.DataListBean();
                                date.type=1;
                                date.goods=del;
                                list.add(date);
                            }
                            adapter.updateListData(list);
                            // Fewer than 10 items in this response ends paging. With 7 items,
                            // load-more is disabled and the no-more text is shown. With 20 items
                            // on page 1, load-more is re-enabled.
                            if (data.getObj().list.size()<10) {
                                recyclerView.setLoadMoreEnable(false);
                                //  提示加载完全
                                recyclerView.onNoMore("暂无更多数据");
                            } else if (page==1){	// 更新首页
                                recyclerView.setLoadMoreEnable(true);
                                adapter.notifyDataSetChanged();
                            }else{	// 加载更多
                                adapter.notifyDataSetChanged();
                            }
                            adapter.notifyDataSetChanged();
                        }
                    });
                }else{
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.complete();
                            oncemore.setVisibility(View.VISIBLE);
                            loading.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
    }
    @Override
    public void onClick(View v) {
        if (!Utils.isContinuity()) return; //防疯狂点击
        switch (v.getId()) {
            case  R.id.oncemore:
                // Shows the spinner and retries with page unchanged, so a failed load-more
                // requests the same page again.
                loading.setVisibility(View.VISIBLE);
                inithttp_data();
                break;
            default:
                break;
        }
    }




    @Override
    public void onResume() {
        super.onResume();
        // Page timing goes to analytics under the name Coupon_Fragment and is closed by the
        // matching onPageEnd in onPause.
        MobclickAgent.onPageStart("Coupon_Fragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Coupon_Fragment");
    }

    public static void onPageStart(String viewName) {}

    public static void onPageEnd(String viewName) {}
}
