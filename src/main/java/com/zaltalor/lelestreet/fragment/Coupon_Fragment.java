/*
 * Shows a paged list of discounted goods for one material type, fetched from a server as JSON,
 * with pull-to-refresh, load-more, a sort header, a retry view and a network-reconnect refetch.
 * onCreateView builds everything once: findviewbyid wires the views and header, intView attaches
 * listeners and the adapter, and inithttp_data loads the first page. Every fetch reads the shared
 * page field and, on success, either replaces or extends list_data, which MyAdapter reads on each
 * call. Row taps open a detail screen, and the buy button hands the item link to the trade SDK.
 */
package com.zaltalor.lelestreet.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.zaltalor.lelestreet.BroadcastReceiver.NetWorkStateReceiver;
import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.activity.GoodsDetailActivity;
import com.zaltalor.lelestreet.activity.MainActivity;
import com.zaltalor.lelestreet.bean.CouponViewHolder;
import com.zaltalor.lelestreet.bean.Shop_Goods_Detail;
import com.zaltalor.lelestreet.bean.responseModel;
import com.zaltalor.lelestreet.utils.AndroidUtils.Logger;
import com.zaltalor.lelestreet.utils.AndroidUtils.SPUtils;
import com.zaltalor.lelestreet.utils.HttpUtils;
import com.zaltalor.lelestreet.utils.SerializeUtils;
import com.zaltalor.lelestreet.utils.Utils;
import com.zaltalor.lelestreet.view.DisplayUtil;
import com.zaltalor.lelestreet.view.Interface.NetWorkListener;
import com.zaltalor.lelestreet.view.LoadMoreListView;
import com.zaltalor.lelestreet.view.MyToast;
import com.zaltalor.lelestreet.view.RefreshAndLoadMoreView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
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

public class Coupon_Fragment extends Fragment implements View.OnClickListener{

    private View rootView;
    private Activity activity;
    private View oncemore;
    private View loading;
    private LoadMoreListView mLoadMoreListView;
    /**
     * Created when the fragment is constructed, so its Runnables run on the thread that built the
     * fragment; the HTTP callbacks post all view changes through it.
     */
    Handler handler=new Handler();
    private RefreshAndLoadMoreView mRefreshAndLoadMoreView;
    private View headView;
    private TextView tv_volume;
    private TextView tv_price;
    private TextView tv_comp,tv_coupon;
    /**
     * Selected sort tab: 0 is the comp tab, 1 volume, 2 price and 3 coupon. It decides whether a
     * tap reloads or, for price, flips direction.
     */
    private int curIndex=0;
    /**
     * Price direction shown by the arrows; it is flipped only when the price tab is tapped while
     * already selected.
     */
    private boolean isPriceUp=true;
    private MyAdapter myAdapter;
    private ImageView pricetag1,pricetag2;
    private View ll_price;
    /**
     * Page requested by the next inithttp_data call. Refresh, tab changes and updateCoupon reset
     * it to 1, and load-more increments it before fetching.
     */
    private int page=1;//默认1
    private int resultCode=61;
    private boolean hascoupon=false;
    private String sort="";
    private int datatype=0;
    NetWorkStateReceiver netWorkStateReceiver;

    public Coupon_Fragment() {

    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is built once and cached. When the fragment's view is recreated, the same
        // view is returned, and registration, the analytics event and the first fetch are not
        // repeated.
        if(rootView==null) {
            activity= getActivity()==null?new MainActivity():getActivity();
            rootView=inflater.inflate(R.layout.meterial_fragement,container,false);
            // Needs the arguments Bundle from newInstance; with no arguments, getArguments()
            // returns null and this line throws.
            datatype=getArguments().getInt("datatype");
            HashMap<String,Object> mobmap=new HashMap<>();
            mobmap.put("title","Coupon_Fragment");
            mobmap.put("type","进入优惠券Fragment");
            mobmap.put("datatype",datatype+"");
            mobmap.put("name",SPUtils.getString(activity,"nickeName"));
            mobmap.put("channel", Utils.getAppMetaData(activity,"CHANNEL"));
            // Logs an analytics event carrying the datatype, the stored nickname and the CHANNEL
            // meta-data value.
            MobclickAgent.onEventObject(activity,"优惠券Fragment页面",mobmap);
            // findviewbyid must run before intView, because it adds the header view and intView
            // then sets the adapter; older ListView versions reject addHeaderView after
            // setAdapter.
            findviewbyid();
            intView();
            inithttp_data();

            if (netWorkStateReceiver == null) {
                netWorkStateReceiver = new NetWorkStateReceiver();
            }
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // Registered only inside the rootView==null block, so each fragment registers at most
            // once; onDestroy undoes it.
            activity.registerReceiver(netWorkStateReceiver, filter);
            netWorkStateReceiver.setNetWorkListener(new NetWorkListener() {
                @Override
                public void isConn() {
                    Logger.i("网络连接","优惠券Viewpager刷新");
                    // On reconnect, the list is refetched only if nothing has loaded yet, so lists
                    // that already loaded are not reloaded.
                    if(list_data.size()==0){
                        inithttp_data();
                    }
                }
            });
        }
        return rootView;
    }


    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreateView.
        activity.unregisterReceiver(netWorkStateReceiver);
        System.out.println("注销");
        super.onDestroy();
    }

    /**
     * The only path that supplies the datatype argument onCreateView reads.
     */
    public static Coupon_Fragment newInstance(int datatype)
    {
        Coupon_Fragment newFragment = new Coupon_Fragment();
        Bundle bundle = new Bundle();
        bundle.putInt("datatype",datatype);
        newFragment.setArguments(bundle);
        return newFragment;
    }
    private void findviewbyid(){
        mLoadMoreListView=rootView.findViewById(R.id.load_more_list);
        mRefreshAndLoadMoreView=rootView.findViewById(R.id.refresh_all);
        loading=rootView.findViewById(R.id.loading);
        ImageView loadingimg=rootView.findViewById(R.id.loadingimg);
        // Plays the GIF loading animation until the first response hides the loading view.
        Glide.with(activity).asGif().load(R.drawable.loadingani).into(loadingimg);
        oncemore=rootView.findViewById(R.id.oncemore);
        oncemore.setOnClickListener(this);
        headView=View.inflate(activity,R.layout.category_head,null);
        tv_comp=headView.findViewById(R.id.ll_comp);
        tv_volume=headView.findViewById(R.id.ll_volume);
        tv_price=headView.findViewById(R.id.tv_price);
        tv_coupon=headView.findViewById(R.id.ll_coupon);
        ll_price=headView.findViewById(R.id.ll_price);
        pricetag1=headView.findViewById(R.id.pricetag1);
        pricetag2=headView.findViewById(R.id.pricetag2);
        // The coupon tab and the filter row are hidden, so only the comp, volume and price tabs
        // can be tapped.
        tv_coupon.setVisibility(View.GONE);
        tv_comp.setOnClickListener(this);
        tv_volume.setOnClickListener(this);
        tv_coupon.setOnClickListener(this);
        ll_price.setOnClickListener(this);
        View ll_filters=headView.findViewById(R.id.ll_filters);
        ll_filters.setVisibility(View.GONE);
        // The header becomes list position 0. Data rows start at 1, but the adapter's own index i
        // counts from the first data row.
        mLoadMoreListView.addHeaderView(headView,null,true);
    }
    private void intView(){
        mRefreshAndLoadMoreView.setLoadMoreListView(mLoadMoreListView);
        mLoadMoreListView.setRefreshAndLoadMoreView(mRefreshAndLoadMoreView);
        // A pull resets paging to page 1, so a successful response replaces list_data.
        mRefreshAndLoadMoreView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page=1;
                inithttp_data();
            }
        });
        mLoadMoreListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Incremented before the request is sent. If that request fails, page keeps the
                // new value, and a retry through oncemore asks for the same page again.
                page++;
                inithttp_data();
            }
        });
        myAdapter = new MyAdapter();
        mLoadMoreListView.setAdapter(myAdapter);
        mLoadMoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Nothing else happens here; row taps are handled by the click listener each row
                // view gets in getView.
                if(!Utils.isContinuity())return;

            }
        });
    }
    /**
     * Public entry point that reloads from page 1 with the current datatype.
     */
    public void updateCoupon(){
        page=1;
        inithttp_data();
    }
    /**
     * Replaced by the response's list object when page is 1 and appended to on later pages.
     * MyAdapter reads this field on every call, so replacing it is seen after
     * notifyDataSetChanged.
     */
    List<Shop_Goods_Detail> list_data=new ArrayList<>();
    private void inithttp_data(){
        // Request body: obj holds material_type (datatype as a string), page (an int) and pageSize
        // "20". The outer map adds the client type, the stored token and the app version.
        Map<String,Object> map=new HashMap<>();
        Map<String,Object> obj=new HashMap<>();
        obj.put("material_type",datatype+"");
        String url="https://api.shop.example/Rebate/Serverd!getMaterialDataByType.action";
        obj.put("page",page);
        obj.put("pageSize","20");
        map.put("obj",obj);
        map.put("clientType","android");
        map.put("token",SPUtils.getString(activity,"token"));
        map.put("version",Utils.getVersion(activity));
        // Only material type and page are sent; the selected sort tab and price direction are not
        // part of the request.
        String json=SerializeUtils.object2Json(map);
        HttpUtils.inithttp_no_data(url, json, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure stops both progress indicators, shows the retry view and
                // leaves list_data as it was.
                handler.post(new Runnable() {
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
                // Reads the whole body as one string. A malformed body makes gson throw; the catch
                // turns that into a null result, which goes to the else branch below.
                String res=response.body().string();
                Logger.i("结果:"+res);
                Gson gson=new Gson();
                responseModel.goodsListModel parsed=null;
                try{
                    parsed=gson.fromJson(res,responseModel.goodsListModel.class);
                }catch(RuntimeException e){
                    Logger.i("结果解析失败:"+e);
                }
                final responseModel.goodsListModel data=parsed;
                // A nonzero code or an unreadable body stops the refresh and load-more
                // indicators, hides the loading view and shows the retry view. The list stays as
                // it was.
                if(data!=null&&data.getCode()==0){
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            //更新UI
                            loading.setVisibility(View.GONE);
                            oncemore.setVisibility(View.GONE);
                            // Page 1 replaces the list, so a refresh or tab change drops earlier
                            // pages. Any later page appends. For example, after pages 1 and 2 with
                            // 20 items each, the list holds 40.
                            if(page==1){
                                list_data=data.getObj().list;
                            }else{
                                list_data.addAll(data.getObj().list);
                            }
                            // Paging stops once a page returns fewer than 10 items, though 20 are
                            // requested. A page of 7 disables load-more; a page of 15 keeps it on.
                            if(data.getObj().list.size()<10){
                                mLoadMoreListView.setHaveMoreData(false);
                            }else {
                                mLoadMoreListView.setHaveMoreData(true);
                            }
                            // Stops the load-more footer and the pull-to-refresh spinner before
                            // the adapter redraws with the new list.
                            mLoadMoreListView.onLoadComplete();
                            mRefreshAndLoadMoreView.setRefreshing(false);
                            myAdapter.notifyDataSetChanged();
                        }
                    });
                }else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mLoadMoreListView.onLoadComplete();
                            mRefreshAndLoadMoreView.setRefreshing(false);
                            loading.setVisibility(View.GONE);
                            oncemore.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        // Returns early when Utils.isContinuity() is false, before any tab state changes.
        if(!Utils.isContinuity())return;
        switch (view.getId()){
            case R.id.ll_comp:
                // The comp, volume and coupon tabs reload only when they change the selection.
                // Tapping the tab already selected does nothing.
                if(curIndex!=0){
                    tv_comp.setTextColor(Color.RED);
                    tv_volume.setTextColor(getResources().getColor(R.color.black_color));
                    tv_price.setTextColor(getResources().getColor(R.color.black_color));
                    tv_coupon.setTextColor(getResources().getColor(R.color.black_color));
                    // Leaving the price tab greys both arrows; isPriceUp is kept for the next time
                    // price is selected.
                    pricetag1.setBackgroundResource(R.drawable.uptag_gray);
                    pricetag2.setBackgroundResource(R.drawable.downtag_grey);
                    curIndex=0;
                    page=1;
                    inithttp_data();
                }
                break;
            case R.id.ll_volume:
                if(curIndex!=1){
                    tv_comp.setTextColor(getResources().getColor(R.color.black_color));
                    tv_volume.setTextColor(Color.RED);
                    tv_price.setTextColor(getResources().getColor(R.color.black_color));
                    tv_coupon.setTextColor(getResources().getColor(R.color.black_color));
                    pricetag1.setBackgroundResource(R.drawable.uptag_gray);
                    pricetag2.setBackgroundResource(R.drawable.downtag_grey);
                    curIndex=1;
                    page=1;
                    inithttp_data();
                }
                break;
            case  R.id.ll_coupon:
                if(curIndex!=3){
                    tv_comp.setTextColor(getResources().getColor(R.color.black_color));
                    tv_volume.setTextColor(getResources().getColor(R.color.black_color));
                    tv_price.setTextColor(getResources().getColor(R.color.black_color));
                    tv_coupon.setTextColor(Color.RED);
                    pricetag1.setBackgroundResource(R.drawable.uptag_gray);
                    pricetag2.setBackgroundResource(R.drawable.downtag_grey);
                    curIndex=3;
                    page=1;
                    inithttp_data();
                }
                break;
            case R.id.ll_price:
            case R.id.tv_price:
                // The first tap on price keeps the stored direction. Each later tap flips it: with
                // isPriceUp true, a second tap sets it to false, greys the up arrow and highlights
                // the down arrow.
                if(curIndex!=2){
                    tv_comp.setTextColor(getResources().getColor(R.color.black_color));
                    tv_volume.setTextColor(getResources().getColor(R.color.black_color));
                    tv_price.setTextColor(Color.RED);
                    tv_coupon.setTextColor(getResources().getColor(R.color.black_color));
                    if(isPriceUp){
                        pricetag1.setBackgroundResource(R.drawable.uptag);
                        pricetag2.setBackgroundResource(R.drawable.downtag_grey);
                    }else {
                        pricetag1.setBackgroundResource(R.drawable.uptag_gray);
                        pricetag2.setBackgroundResource(R.drawable.downtag);
                    }
                    curIndex=2;
                }else {
                    isPriceUp=!isPriceUp;
                    if(isPriceUp){
                        pricetag1.setBackgroundResource(R.drawable.uptag);
                        pricetag2.setBackgroundResource(R.drawable.downtag_grey);
                    }else {
                        pricetag1.setBackgroundResource(R.drawable.uptag_gray);
                        pricetag2.setBackgroundResource(R.drawable.downtag);
                    }
                }
                // Unlike the other tabs, price reloads from page 1 on every tap, including
                // direction flips.
                page=1;
                inithttp_data();
                break;
            case R.id.oncemore:
                // Retry shows the loading view again and refetches the current page without
                // resetting it.
                loading.setVisibility(View.VISIBLE);
                inithttp_data();
                break;
            default:
                break;
        }
    }
    public void scoll(){
        // Position 0 is the header view, so this scrolls to the very top of the list.
        mLoadMoreListView.smoothScrollToPositionFromTop(0, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so the analytics page span covers the time the
        // fragment is resumed.
        MobclickAgent.onPageStart("Coupon_Fragment");
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Coupon_Fragment");
    }

    public static void onPageStart(String viewName) {}

    public static void onPageEnd(String viewName) {}

    /**
     * Binds list_data to coupon rows. Row count and items come straight from the fragment's
     * current list_data.
     */
    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list_data.size();
        }

        @Override
        public Object getItem(int i) {
            return list_data.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Inflates and looks up child views only for new rows. Recycled rows reuse the holder
            // stored in the tag, and every listener below is set again so a recycled row acts on
            // its current item.
            if(view==null){
                CouponViewHolder viewHolder=new CouponViewHolder();
                view=View.inflate(activity,R.layout.couponitem,null);
                viewHolder.image=view.findViewById(R.id.image);
                viewHolder.title=view.findViewById(R.id.title);
                viewHolder.couponinfo=view.findViewById(R.id.couponinfo);
                viewHolder.price=view.findViewById(R.id.price);
                viewHolder.couponamount=view.findViewById(R.id.couponamount);
                viewHolder.shoptype=view.findViewById(R.id.shoptype);
                viewHolder.shoptitle=view.findViewById(R.id.shoptitle);
                viewHolder.volume=view.findViewById(R.id.volume);
                viewHolder.buybtn=view.findViewById(R.id.buybtn);
                viewHolder.maxreplay =view.findViewById(R.id.maxrepay);

                view.setTag(viewHolder);
            }
            CouponViewHolder viewHolder=(CouponViewHolder)view.getTag();
            final Shop_Goods_Detail item=list_data.get(i);
            final ViewGroup.LayoutParams vParam2s=viewHolder.image.getLayoutParams();
            // The image is a square 31% of the screen width, truncated. For example, a width of
            // 1080 gives 334 pixels on each side.
            vParam2s.width=(int)(DisplayUtil.getMobileWidth(activity)*0.31);
            vParam2s.height=(int)(DisplayUtil.getMobileWidth(activity)*0.31);
            viewHolder.image.setLayoutParams(vParam2s);

            String imgurl=item.getPict_url();
            if(imgurl!=null) {
                if (!imgurl.contains("http")) {
                    imgurl = "https:" + imgurl;
                }
            }
            RequestOptions options=RequestOptions.bitmapTransform(new RoundedCorners(8)).error(R.drawable.defaultbg);
            Glide.with(activity).load(imgurl).apply(options).into(viewHolder.image);
            viewHolder.title.setText("     "+item.getTitle());
            viewHolder.buybtn.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    if(!Utils.isContinuity())return;
                    // Stops with a toast when a required package is not installed, so the trade
                    // SDK is never called.
                    if(!Utils.isPkgInstalled(activity,"com.taobao.taobao")){
                        MyToast.showToast(activity,"请下载安装淘宝！");
                        return;
                    }
                    String url=item.getUrl();
                    // Only the assignment on the next line depends on the coupon check: a positive
                    // coupon amount swaps in the coupon share link. All the steps after it run
                    // either way.
                    if (item.getCoupon_amount()!=null&&item.getCoupon_amount() > 0)
                        url=item.getCoupon_share_url();
                        AlibcLogin alibcLogin = AlibcLogin.getInstance();
                        // Whichever link was chosen gets "http:" prepended before it is logged and
                        // opened.
                        url="http:"+url;
                        Logger.i(url);
                        AlibcTaokeParams taokeParams = new AlibcTaokeParams("", "", "");
                        taokeParams.setPid("YOUR_TAOKE_PID");
                        taokeParams.setAdzoneid("YOUR_ADZONE_ID");
                        Map<String, String> map = new HashMap<>();
                        map.put("taokeAppkey", "YOUR_TAOKE_APPKEY");
                        taokeParams.setExtraParams(map);

                        Map<String, String> trackParams = new HashMap<>();
                        AlibcShowParams showParams = new AlibcShowParams();
                        // Opens natively first; AlibcNativeFailModeJumpH5 makes the SDK fall back
                        // to a web page if native opening fails.
                        showParams.setOpenType(OpenType.Native);
                        showParams.setBackUrl("alisdk://");
                        showParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpH5);
                        Logger.i("商品链接："+url);
                        // The trade outcome is only logged. onTradeSuccess logs the first paid
                        // order and the first failed order, each only when its list is non-null
                        // and non-empty.
                        AlibcTrade.openByUrl(activity,"open", url, null, new WebViewClient(),
                            new WebChromeClient(), showParams,taokeParams,null, new AlibcTradeCallback() {
                                @Override
                                public void onTradeSuccess(AlibcTradeResult tradeResult) {
                                    Logger.i("========购买成功:"+tradeResult.toString());
                                    if(tradeResult.payResult!=null&&tradeResult.payResult.paySuccessOrders!=null&&!tradeResult.payResult.paySuccessOrders.isEmpty()) {
                                        Logger.i("==============购买成功:" + tradeResult.payResult.paySuccessOrders.get(0));
                                    }
                                    if(tradeResult.payResult!=null&&tradeResult.payResult.payFailedOrders!=null&&!tradeResult.payResult.payFailedOrders.isEmpty()){
                                        Logger.i("============购买失败订单:"+tradeResult.payResult.payFailedOrders.get(0));
                                    }
                                }
                                @Override
                                public void onFailure(int i, String s) {
                                    Logger.i("===================购买失败："+s);
                                }
                        });
                }
            });
            viewHolder.couponamount.setText("¥"+item.getCoupon_amount());
            viewHolder.price.setText(Utils.getPriceLeft(item.getFinalPrice()));
            // User types 0, 1 and 2 select an icon. Any other value clears the icon and is
            // logged.
            if(item.getUser_type()==0){
                viewHolder.shoptype.setImageResource(R.drawable.ic_tb_svg);
            }else if(item.getUser_type()==1) {
                viewHolder.shoptype.setImageResource(R.drawable.ic_tm_svg);
            }else if(item.getUser_type()==2){
                viewHolder.shoptype.setImageResource(R.drawable.ic_jd_svg);
            }else{
                viewHolder.shoptype.setImageDrawable(null);
                Logger.i("===================getUser_type:"+item.getUser_type());
            }
            // Uses the shop title when it is non-null and non-empty; otherwise the row shows the
            // nick.
            if(item.getShop_title()!=null&&!item.getShop_title().equals("")){
                viewHolder.shoptitle.setText(item.getShop_title());
            }else {
                viewHolder.shoptitle.setText(item.getNick());
            }
            viewHolder.volume.setText("月售:"+item.getVolume());
            // The repay price line appears only for a non-null, nonzero value and is hidden
            // otherwise, so recycled rows never keep a stale value.
            if(item.getCurrRepayPrice()!=null&&item.getCurrRepayPrice()!=0){
                viewHolder.maxreplay.setVisibility(View.VISIBLE);
                viewHolder.maxreplay.setText("¥"+Utils.getPriceLeft(item.getCurrRepayPrice()));
            }else {
                viewHolder.maxreplay.setVisibility(View.GONE);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(!Utils.isContinuity())return;
                    Intent intent=new Intent(activity,GoodsDetailActivity.class);
                    // putExtra accepts the item as is, so Shop_Goods_Detail is Serializable or
                    // Parcelable. The detail screen receives it under "detail", along with a
                    // "from" marker.
                    intent.putExtra("detail",item);
                    intent.putExtra("from","优惠券");
                    activity.startActivity(intent);
                }
            });
            return view;
        }
    }
}
