/*
 * Shows one category's goods as a paged list with four sort tabs, refreshed by a swipe and
 * extended by scrolling. The category id comes from the arguments built by newInstance.
 * inithttp_data builds each request from curIndex, isPriceUp and page, and its callback posts to
 * the Handler h to update list_data, the adapter and the spinners. page is the page being asked
 * for and loadedPage is the last one that came back, so refresh, tab clicks, load-more and the
 * retry view all go through the same request method. A connectivity receiver, registered in
 * onCreateView and removed in onDestroy, refetches while the list is empty.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltalor.lelestreet.BroadcastReceiver.NetWorkStateReceiver;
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
import com.zaltalor.lelestreet.view.Interface.NetWorkListener;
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

/**
 * 十元购fragment
 */
public class Ten_Fragment extends Fragment implements View.OnClickListener {


    private LoadMoreListView mLoadMoreListView;
    private MyAdapter myAdapter;
    private Activity activity;
    private TextView tv_comp, tv_volume, tv_price, tv_coupon;//综合，销量，价格，优惠券
    private View loading, oncemore, ll_price;
    /**
     * The selected sort tab: 0 is comprehensive (no sort parameter), 1 sales volume, 2 price and 3
     * coupon only. inithttp_data maps it onto the request, and onClick keeps it in step with the
     * tab colours.
     */
    private int curIndex = 0;
    /**
     * Direction of the price tab: true sends sort priceLow and lights the up arrow, false sends
     * priceUp and lights the down arrow. Only a second tap on the already selected price tab flips
     * it, so the direction is kept when switching away and back.
     */
    private boolean isPriceUp = true;
    /**
     * Page number put into the next request. Refresh and tab changes reset it to 1, and load-more
     * sets it to loadedPage + 1.
     */
    private int page = 1;
    /**
     * The last page whose response came back with code 0. A failed load-more leaves it unchanged,
     * so after page 2 loads, a failed request for page 3 keeps this at 2 and the next load-more
     * asks for page 3 again.
     */
    private int loadedPage = 0;
    private int resultCode = 61;
    private boolean hascoupon = false;
    private String sort = "";
    /**
     * Category id read from the arguments and sent as cid, while the request's own datatype field
     * is always "0".
     */
    private int datatype = 0;
    private View rootView;
    /**
     * Created and registered once per instance, in the first onCreateView pass, and unregistered
     * in onDestroy.
     */
    NetWorkStateReceiver netWorkStateReceiver;
    private ImageView pricetag1, pricetag2;
    private RefreshAndLoadMoreView mRefreshAndLoadMoreView;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is kept across calls. When the pager recreates this page's view, the
        // same view comes back, and the setup, analytics event, first fetch and receiver
        // registration run only once per instance.
        if (rootView == null) {
            activity = getActivity() == null ? new MainActivity() : getActivity();


            rootView = inflater.inflate(R.layout.sub_fragement, container, false);

            // Relies on the bundle set by newInstance. A Fragment created any other way has null
            // arguments here.
            datatype = getArguments().getInt("datatype");

            HashMap<String, Object> mobmap = new HashMap<>();
            mobmap.put("title", "Ten_Fragment");
            mobmap.put("type", "进入十元购Fragment");
            mobmap.put("datatype", "" + datatype);
            mobmap.put("name", SPUtils.getString(activity, "nickeName"));
            mobmap.put("channel", Utils.getAppMetaData(activity, "CHANNEL"));
            MobclickAgent.onEventObject(activity, "十元购Fragment页面", mobmap);


            // Views must be bound before intView wires listeners to them, and the adapter must
            // exist before the first response calls updateList on it.
            findviewbyid();
            intView();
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

            // On reconnect only an empty list triggers a fetch, so a list already on screen is not
            // reloaded. The fetch uses whatever page, tab and direction are current.
            netWorkStateReceiver.setNetWorkListener(new NetWorkListener() {
                @Override
                public void isConn() {
                    Logger.i("网络连接", "十元购Viewpager刷新");
                    if (list_data.size() == 0) {
                        inithttp_data();
                    }
                }
            });
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreateView. The receiver stays registered while only
        // the view is torn down, until the fragment itself is destroyed.
        activity.unregisterReceiver(netWorkStateReceiver);
        System.out.println("注销");
        super.onDestroy();
    }

    /**
     * Factory the pager uses. The category id travels in the arguments bundle, which the framework
     * restores when it recreates the fragment.
     */
    public static Ten_Fragment newInstance(int datatype) {
        Ten_Fragment newFragment = new Ten_Fragment();
        Bundle bundle = new Bundle();
        bundle.putInt("datatype", datatype);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    private void findviewbyid() {
        mLoadMoreListView = (LoadMoreListView) rootView.findViewById(R.id.load_more_list);
        mRefreshAndLoadMoreView = (RefreshAndLoadMoreView) rootView.findViewById(R.id.refresh_all);
        loading = rootView.findViewById(R.id.loading);
        ImageView loadingimg = (ImageView) rootView.findViewById(R.id.loadingimg);
        // Animated image inside the loading view, which stays shown until the first response or
        // failure hides it.
        Glide.with(activity).asGif().load(R.drawable.loadingani).into(loadingimg);
        oncemore = rootView.findViewById(R.id.oncemore);
        oncemore.setOnClickListener(this);
        tv_comp = (TextView) rootView.findViewById(R.id.ll_comp);
        tv_volume = (TextView) rootView.findViewById(R.id.ll_volume);
        tv_price = (TextView) rootView.findViewById(R.id.tv_price);
        tv_coupon = (TextView) rootView.findViewById(R.id.ll_coupon);
        ll_price = rootView.findViewById(R.id.ll_price);
        pricetag1 = (ImageView) rootView.findViewById(R.id.pricetag1);
        pricetag2 = (ImageView) rootView.findViewById(R.id.pricetag2);

        tv_comp.setOnClickListener(this);
        tv_volume.setOnClickListener(this);
        tv_coupon.setOnClickListener(this);
        // tv_price gets no listener of its own. The price tab responds through its container
        // ll_price, which onClick handles the same way as tv_price.
        ll_price.setOnClickListener(this);
    }

    private void intView() {
        mRefreshAndLoadMoreView.setLoadMoreListView(mLoadMoreListView);
        mLoadMoreListView.setRefreshAndLoadMoreView(mRefreshAndLoadMoreView);
        // 设置刷新监听
        mRefreshAndLoadMoreView
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        // Pull-to-refresh restarts at page 1 under the current tab, so the
                        // response replaces list_data instead of appending to it.
                        page = 1;
                        inithttp_data();
                    }
                });
        mLoadMoreListView
                .setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {

                    @Override
                    public void onLoadMore() {
                        // The page after the last one that loaded is requested, and the response
                        // appends to list_data.
                        page = loadedPage + 1;
                        inithttp_data();
                    }
                });


        // The adapter starts on the empty list_data. Each successful response then hands it the
        // current list through updateList, because page 1 replaces the list object.
        myAdapter = new MyAdapter(list_data, activity);
        mLoadMoreListView.setAdapter(myAdapter);


        mLoadMoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Clicks are dropped when Utils.isContinuity() returns false.
                if (!Utils.isContinuity()) {
                    return;
                }
                Intent intent = new Intent(activity, GoodsDetailActivity.class);
                // position indexes list_data, the same list last handed to the adapter.
                intent.putExtra("detail", list_data.get(position));
                intent.putExtra("from", "十元购");
                activity.startActivity(intent);


            }
        });


    }


    /**
     * Goods shown by the list. It is replaced by the server's list on page 1 and appended to on
     * later pages, and is only changed inside runnables posted to h.
     */
    List<Shop_Goods_Detail> list_data = new ArrayList<Shop_Goods_Detail>();

    /**
     * The OkHttp callback runs off the main thread, so every view change is posted to h. A reply
     * is handled with whatever page is current when its runnable runs, not the page that was sent:
     * a tab tap while page 3 is in flight makes that reply count as page 1.
     */
    private void inithttp_data() {

        final Map<String, Object> map = new HashMap<String, Object>();
        final Map<String, String> obj = new HashMap<String, String>();

        String url = "https://m.shop-portal.example/Rebate/Serverd!GetDataByTenYuan.action";
        obj.put("cid", "" + datatype);
        obj.put("page", "" + page);
        obj.put("dsr", "45000");
        obj.put("datatype", "0");

        // At most one filter goes out per request: tabs 1 and 2 add sort, tab 3 adds hascoupon,
        // and tab 0 adds neither.
        switch (curIndex) {
            case 1:// 销量
                obj.put("sort", "volume");
                break;
            case 2:// 价格
                if (isPriceUp) {
                    obj.put("sort", "priceLow");
                } else {
                    obj.put("sort", "priceUp");
                }
                break;
            case 3:// 优惠券
                obj.put("hascoupon", "true");
                break;
            default:
                //查询综合，不传任何参数
                break;
        }

        map.put("obj", obj);
        map.put("clientType", "android");
        map.put("token", SPUtils.getString(activity, "token"));
        map.put("version", Utils.getVersion(activity));
        // obj is nested as a map inside the outer map, so it serializes as a JSON object under the
        // key obj.
        String json = SerializeUtils.object2Json(map);
        HttpUtils.inithttp_no_data(url, json, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed call stops both spinners and swaps the loading view for the retry view.
                // list_data and page stay as they were.
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshAndLoadMoreView.setRefreshing(false);
                        mLoadMoreListView.onLoadComplete();
                        oncemore.setVisibility(View.VISIBLE);
                        loading.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final responseModel.goodsListModel data;
                // The body is read on the callback thread before anything is posted. Parse errors
                // are caught, so a malformed reply reaches the UI code as null data instead of
                // throwing here.
                String res = response.body().string();
                Logger.i("结果:" + res);

                Gson gson = new Gson();
                responseModel.goodsListModel parsed = null;
                try {
                    parsed = gson.fromJson(res, responseModel.goodsListModel.class);
                } catch (RuntimeException e) {
                    Logger.i("结果解析失败:" + e);
                }
                data = parsed;
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        loading.setVisibility(View.GONE);
                        oncemore.setVisibility(View.GONE);
                        // A non-zero code or an unreadable body only stops the spinners. The list
                        // stays, and the retry view stays hidden.
                        if (data != null && data.getCode() == 0) {
                            // Recording the page before branching is what lets the next load-more
                            // ask for the following page.
                            loadedPage = page;
                            if (page == 1) {
                                // Page 1 takes the server's list object itself, so later pages are
                                // appended into that list.
                                list_data = data.getObj().list;
                            } else {
                                list_data.addAll(data.getObj().list);
                            }
                            // Fewer than 10 items is read as the last page: 9 items turn load-more
                            // off and 10 keep it on. A final page of exactly 10 therefore costs
                            // one more request, which comes back short and turns it off.
                            if (data.getObj().list.size() < 10) {
                                mLoadMoreListView.setHaveMoreData(false);
                            } else {
                                mLoadMoreListView.setHaveMoreData(true);
                            }
                            mLoadMoreListView.onLoadComplete();
                            mRefreshAndLoadMoreView.setRefreshing(false);
                            // updateList comes before notifyDataSetChanged because, after a page-1
                            // reply, list_data is a different object from the one the adapter
                            // held.
                            myAdapter.updateList(list_data);
                            myAdapter.notifyDataSetChanged();
                        } else {
                            mLoadMoreListView.onLoadComplete();
                            mRefreshAndLoadMoreView.setRefreshing(false);
                        }
                    }
                });

            }


        });


    }

    @Override
    public void onClick(View v) {
        // Repeated taps are filtered the same way as item clicks.
        if (!Utils.isContinuity()) {
            return;
        }
        switch (v.getId()) {
            case R.id.ll_comp:
                // Tabs other than price refetch only when the selection actually changes. A tap on
                // the already selected tab does nothing.
                if (curIndex != 0) {
                    // The selected tab is drawn opaque red and the others black_color. Both price
                    // arrows go grey whenever price is not the selected tab.
                    tv_comp.setTextColor(0xffff0000);
                    tv_volume.setTextColor(getResources().getColor(R.color.black_color));
                    tv_price.setTextColor(getResources().getColor(R.color.black_color));
                    tv_coupon.setTextColor(getResources().getColor(R.color.black_color));
                    pricetag1.setBackgroundResource(R.drawable.uptag_gray);
                    pricetag2.setBackgroundResource(R.drawable.downtag_grey);
                    curIndex = 0;
                    page = 1;
                    inithttp_data();
                }
                break;
            case R.id.ll_volume:
                if (curIndex != 1) {
                    tv_comp.setTextColor(getResources().getColor(R.color.black_color));
                    tv_volume.setTextColor(0xffff0000);
                    tv_price.setTextColor(getResources().getColor(R.color.black_color));
                    tv_coupon.setTextColor(getResources().getColor(R.color.black_color));
                    curIndex = 1;
                    page = 1;
                    pricetag1.setBackgroundResource(R.drawable.uptag_gray);
                    pricetag2.setBackgroundResource(R.drawable.downtag_grey);
                    inithttp_data();
                }
                break;
            case R.id.tv_price:
            case R.id.ll_price:
                // Switching to price keeps the last direction, and tapping price while it is
                // selected flips it. Either way page goes back to 1 and a fetch runs, so every tap
                // on price reloads the list.
                if (curIndex != 2) {
                    tv_comp.setTextColor(getResources().getColor(R.color.black_color));
                    tv_volume.setTextColor(getResources().getColor(R.color.black_color));
                    tv_price.setTextColor(0xffff0000);
                    tv_coupon.setTextColor(getResources().getColor(R.color.black_color));
                    if (isPriceUp) {
                        pricetag1.setBackgroundResource(R.drawable.uptag);
                        pricetag2.setBackgroundResource(R.drawable.downtag_grey);
                    } else {
                        pricetag1.setBackgroundResource(R.drawable.uptag_gray);
                        pricetag2.setBackgroundResource(R.drawable.downtag);
                    }
                    curIndex = 2;
                } else {
                    isPriceUp = !isPriceUp;
                    if (isPriceUp) {
                        pricetag1.setBackgroundResource(R.drawable.uptag);
                        pricetag2.setBackgroundResource(R.drawable.downtag_grey);
                    } else {
                        pricetag1.setBackgroundResource(R.drawable.uptag_gray);
                        pricetag2.setBackgroundResource(R.drawable.downtag);
                    }
                }
                page = 1;
                inithttp_data();
                break;
            case R.id.ll_coupon:
                if (curIndex != 3) {
                    tv_comp.setTextColor(getResources().getColor(R.color.black_color));
                    tv_volume.setTextColor(getResources().getColor(R.color.black_color));
                    tv_price.setTextColor(getResources().getColor(R.color.black_color));
                    tv_coupon.setTextColor(0xffff0000);
                    pricetag1.setBackgroundResource(R.drawable.uptag_gray);
                    pricetag2.setBackgroundResource(R.drawable.downtag_grey);
                    curIndex = 3;
                    page = 1;
                    inithttp_data();
                }
                break;
            // Retry re-sends with the current page and tab, so a failed load-more of page 3
            // retries page 3 and appends it.
            case R.id.oncemore:
                loading.setVisibility(View.VISIBLE);
                inithttp_data();
                break;
            default:
                break;


        }


    }

    /**
     * Field initializers run at construction, so h exists before any request and is bound to the
     * Looper of the thread that constructed the fragment.
     */
    Handler h = new Handler();

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page timing is started here and ended in onPause.
        MobclickAgent.onPageStart("Ten_Fragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Ten_Fragment");
    }

    public static void onPageStart(String viewName) {
    }

    public static void onPageEnd(String viewName) {
    }
}
