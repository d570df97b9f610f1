/*
 * Builds and runs the app's home tab. This is a pull-to-refresh product list whose header holds an
 * image banner and a menu grid that scrolls sideways in two rows, with a notice flipper, login bar
 * and message icon in the root layout. onCreateView inflates and wires the views once, then
 * requests view flags, menu config, banner data, notices and the current product page. HTTP
 * callbacks that touch views post that work through the Handler h. Menu and banner taps dispatch
 * on a numeric type to activities, web pages or external apps, and some targets first require a
 * login through UserFragment. The login bar, unread badge, flipper and config flags are static, so
 * static methods can reach them, and onDestroy nulls the static views that still belong to this
 * instance.
 */
package com.zaltalor.lelestreet.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.fastjson.JSON;
import com.zaltalor.lelestreet.BroadcastReceiver.NetWorkStateReceiver;
import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.activity.BKListActivity;
import com.zaltalor.lelestreet.activity.BrandListActivity;
import com.zaltalor.lelestreet.activity.CouponActivity;
import com.zaltalor.lelestreet.activity.CreditSystemActivity;
import com.zaltalor.lelestreet.activity.ElmTipActivity;
import com.zaltalor.lelestreet.activity.Fankui;
import com.zaltalor.lelestreet.activity.FullScrWebActivity;
import com.zaltalor.lelestreet.activity.GoodsDetailActivity;
import com.zaltalor.lelestreet.activity.MainActivity;
import com.zaltalor.lelestreet.activity.MenberActivity;
import com.zaltalor.lelestreet.activity.MessagesMainActivity;
import com.zaltalor.lelestreet.activity.MeterialActivity;
import com.zaltalor.lelestreet.activity.MultiMeterialActivity;
import com.zaltalor.lelestreet.activity.RuleActivity;
import com.zaltalor.lelestreet.activity.Search_Activity;
import com.zaltalor.lelestreet.activity.SecKillActivity;
import com.zaltalor.lelestreet.activity.TenActivity;
import com.zaltalor.lelestreet.activity.UploadOrderActivity;
import com.zaltalor.lelestreet.activity.WelfareListActivity;
import com.zaltalor.lelestreet.bean.GetAppMenuByPid;
import com.zaltalor.lelestreet.bean.RecyclerViewAdapter;
import com.zaltalor.lelestreet.bean.responseModel;
import com.zaltalor.lelestreet.utils.AndroidUtils.Logger;
import com.zaltalor.lelestreet.utils.AndroidUtils.SPUtils;
import com.zaltalor.lelestreet.utils.HttpUtils;
import com.zaltalor.lelestreet.utils.SerializeUtils;
import com.zaltalor.lelestreet.utils.Utils;
import com.zaltalor.lelestreet.view.CustomGridView;
import com.zaltalor.lelestreet.view.Dialog.MsgDialog;
import com.zaltalor.lelestreet.view.Dialog.OpenGPSTipDialog;
import com.zaltalor.lelestreet.view.DisplayUtil;
import com.zaltalor.lelestreet.view.Interface.HttpCallback;
import com.zaltalor.lelestreet.view.Interface.LoginCallBack;
import com.zaltalor.lelestreet.view.Interface.MyOnItemClickListener;
import com.zaltalor.lelestreet.view.Interface.NetWorkListener;
import com.zaltalor.lelestreet.view.Interface.RefreshInterface;
import com.zaltalor.lelestreet.view.MyHorizontalScrollView;
import com.zaltalor.lelestreet.view.MyToast;
import com.zaltalor.lelestreet.view.ScrollingTextView;
import com.zaltalor.lelestreet.view.SwipeRecyclerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.google.gson.Gson;
import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KelperTask;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;
import com.valdanor.duoduojinbao.JinbaoUtil;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class Main_ViewPager extends Fragment implements SwipeRefreshLayout.OnRefreshListener ,View.OnClickListener{
    /**
     * Request code passed with the location-settings intent in showGPSContacts; the result reaches
     * onActivityResult, which forwards every result to child fragments.
     */
    private static final int PRIVATE_CODE = 1315;
    private static final int BAIDU_READ_PHONE_STATE =100;
    /**
     * Login bar, shown when checkLoginState returns 0. It is static so that the static
     * isLoginState can reach it, and onDestroy nulls it only while it still points at this
     * instance's view.
     */
    public static RelativeLayout login;
    /**
     * Unread badge bound in intView; onDestroy clears it under the same rule as login.
     */
    public static TextView noReadNum;
    /**
     * Config flags hold these defaults until initState gets code 0. isShare becomes true only for
     * exactly "1". isShowDinYei, isShowTBLogin and isWechatPublicView become true when the
     * returned string ends with "1" and keep their value when that field is null. isShowFQ is not
     * written in this class.
     */
    public static boolean isShare = true;
    public static boolean isShowDinYei = false;
    public static boolean isShowFQ = true;
    public static boolean isShowTBLogin = false;
    public static boolean isWechatPublicView = true;
    private LocationManager locationManager;
    private View rootView;
    private View headView;
    /**
     * Static so that isLoginState can show, hide and start it. getNotice fills it with one
     * inflated item per notice that has not been closed.
     */
    private static ViewFlipper mViewFlipper;
    private CustomGridView mGridView;
    private MyGridViewAdapter myGridViewAdapter;
    /**
     * Set by MyOnPageChangeListener to the index of the selected page.
     */
    private int currIndex = 0;
    int screenWidth =0;
    /**
     * cenMaxPx and itemW are recomputed on every onCreateView. cenMaxPx is 40dp in pixels, and
     * itemW is a third of the screen width left after it. At 1080px wide and density 3, cenMaxPx
     * is 120 and itemW is (1080-120)/3 = 320.
     */
    private int cenMaxPx = 0;
    private int itemW=0;
    /**
     * Starts empty and is replaced as a whole by each banner response. Banner clicks and the
     * floating icon index into it by position, so positions refer to the list that produced the
     * current images.
     */
    private List<responseModel.bannerInfo> bannerInfoList;
    private responseModel.stateObj mState;
    private responseModel.noticeRes mNoticeObj;
    private ImageView tempBanner;
    private SwipeRecyclerView recyclerView;
    private Banner banner;
    private View newinfo;
    /**
     * One-based product page. The list's refresh listener and scroll() reset it to 1, and
     * load-more raises it before loading. A failed load above page 1 lowers it again, so the next
     * load retries the same page.
     */
    private int page = 1;
    /**
     * Total grid width computed in initData; the scroll listener divides by its overflow past the
     * visible width to place the indicator.
     */
    private int mGridViewWidth;
    /**
     * Menu entries, parsed first from the cached "mainmenu" string and later from getMainMenu.
     * MyGridViewAdapter reads it directly by position, and initData builds the adapter only when
     * the list is non-null and non-empty.
     */
    private List<MenuObj> menuList;
    private List<GetAppMenuByPid.ObjBean> menuObj ;
    /**
     * Created once and registered for connectivity changes in onCreateView, then unregistered in
     * onDestroy. Its listener reloads the view flags, banner and menu.
     */
    NetWorkStateReceiver netWorkStateReceiver;
    /**
     * Host activity captured in onCreateView. Most methods use it as their context, so they rely
     * on onCreateView having run first.
     */
    private Activity activity;
    private RecyclerViewAdapter adapter;
    /**
     * Placeholder rows shown over the list until inithttp_data gets its first parsed answer. It is
     * set to null after hiding, so later responses skip it.
     */
    private SkeletonScreen skeletonScreen;
    private Timer tlj_timer;
    public Main_ViewPager() {
        super();
        // Makes bannerInfoList non-null before any banner response arrives.
        bannerInfoList = new ArrayList<>();
    }

    /**
     * Records the selected page in currIndex; the scroll callbacks do nothing.
     */
    private ViewPager.OnPageChangeListener MyOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }
        @Override
        public void onPageSelected(int position) {
                currIndex = position;
        }
        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };
    private RefreshInterface refreshInterface = new RefreshInterface() {
        @Override
        public void isfinish() {
        }
    };
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {//fragment可见
            Utils.sendUserVisitInfo(activity, 1, null);
        }
    }
    /**
     * Public static hook that syncs the login bar and flipper with checkLoginState. A result of 0
     * shows the bar and hides the flipper; any other result hides the bar and starts flipping. It
     * does nothing while login is null, that is, before onCreateView binds it or after onDestroy
     * clears it.
     */
    public static void isLoginState(Context activity){
        Logger.i("登录初始化","isLoginState");
        if(login!=null){
            if(UserFragment.checkLoginState(activity)==0){
                login.setVisibility(View.VISIBLE);
                mViewFlipper.setVisibility(View.GONE);
            }else{
                login.setVisibility(View.GONE);
                mViewFlipper.setVisibility(View.VISIBLE);
                mViewFlipper.startFlipping();
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        Logger.i("登录初始化","onResume");

        if(UserFragment.checkLoginState(activity)==0){
            login.setVisibility(View.VISIBLE);
            mViewFlipper.setVisibility(View.GONE);
        }else{
            login.setVisibility(View.GONE);
            mViewFlipper.setVisibility(View.VISIBLE);
            mViewFlipper.startFlipping();
            getNotice();
        }
        Utils.sendUserVisitInfo(activity, 1, null);
        HttpUtils.loadNoReadNum(activity);
    }
    /**
     * Fetches the system notices and rebuilds the flipper with one item per notice, skipping ids
     * the user has already closed. Closed ids are kept through SPUtils under "deleteids" as one
     * semicolon-joined string: with "12;15" stored, closing id 20 stores "12;15;20". All parsing
     * and view work is posted to h.
     */
    private void getNotice(){
        Map<String, Object> map = new HashMap<>();
        String url = "https://m.shopapp.example/Rebate/Servers!getSystemNotice.action";
        map.put("token", SPUtils.getString(activity, "token"));
        map.put("version",Utils.getVersion(activity));
        String json = SerializeUtils.object2Json(map);
        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.i("网络异常，请检查您的网络。");
            }
            @Override
            public void onResponse(int code,String res) throws IOException {
                Logger.i("结果:" + res);
                h.post(new Runnable() {
                    @RequiresApi(api = 7)
                    @Override
                    public void run() {
                        Gson gson = new Gson();
                        // Only code 0 is parsed as a notice list; any other code shows the
                        // response text as a toast.
                        if(code == 0) {
                            mNoticeObj = gson.fromJson(res, responseModel.noticeRes.class);
                            // An empty list returns before removeAllViews, so items from an
                            // earlier load stay in the flipper.
                            if(mNoticeObj.list.size()==0){
                                return;
                            }
                            // The flipper flips automatically only with two or more notices.
                            // interval is multiplied by 1000 for setFlipInterval's milliseconds,
                            // so 5 gives 5000 ms.
                            if(mNoticeObj.list.size()>1) {
                                mViewFlipper.setAutoStart(true);
                                mViewFlipper.startFlipping();
                                mViewFlipper.setFlipInterval(mNoticeObj.interval*1000);
                            }else{
                                mViewFlipper.stopFlipping();
                            }
                            mViewFlipper.removeAllViews();
                            for(int i=0;i<mNoticeObj.list.size();i++) {
                                final responseModel.noticeObj obj = mNoticeObj.list.get(i);
                                // The closed-id string is read again for each notice and split on
                                // ';', and whole ids are compared. For example, notice id 1 does
                                // not match a stored 12.
                                String idstr = SPUtils.getString(activity,"deleteids");
                                boolean isexit = false;
                                if(idstr!=null&&!idstr.equals("")){
                                    String[] ids = idstr.split(";");
                                    for(String s:ids){
                                        if(s.equals(obj.id)){
                                            isexit = true;
                                            break;
                                        }
                                    }
                                }
                                if(isexit){
                                    continue;
                                }
                                // The item view is final so that both click handlers can remove
                                // exactly this item from the flipper.
                                final View view = LayoutInflater.from(activity).inflate(R.layout.customer_viewflipper_item, null);
                                ImageView icon = (ImageView) view.findViewById(R.id.icon);
                                Glide.with(activity).load(obj.icon).into(icon);
                                RelativeLayout closeinfo = (RelativeLayout) view.findViewById(R.id.closeinfo);
                                // The close button shows only for notices with isCanClose 1, and
                                // its tag carries the notice id for the handler below.
                                if(obj.isCanClose==1){
                                    closeinfo.setVisibility(View.VISIBLE);
                                }else{
                                    closeinfo.setVisibility(View.GONE);
                                }
                                closeinfo.setTag(obj.id);
                                closeinfo.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String id = v.getTag().toString();
                                        List<responseModel.noticeObj> tmplist = new ArrayList<>();
                                        for(int j=0;j<mNoticeObj.list.size();j++) {
                                            if (mNoticeObj.list.get(j).id.equals(id)) {
                                                String ids = SPUtils.getString(activity, "deleteids");
                                                if (ids != null && !ids.equals("")) {
                                                    ids = ids + ";" + id;
                                                } else {
                                                    ids = id;
                                                }
                                                SPUtils.put(activity, "deleteids", ids);
                                                tmplist.add(mNoticeObj.list.get(j));
                                                mViewFlipper.removeView(view);
                                                break;
                                            }
                                        }
                                        for(responseModel.noticeObj o:tmplist){
                                            mNoticeObj.list.remove(o);
                                        }
                                    }
                                });
                                final TextView shortmsg = (TextView) view.findViewById(R.id.shortmsg);
                                shortmsg.setText(obj.msg);
                                // The ellipsis check needs a laid-out TextView, so it waits for a
                                // global layout pass. If the first line is ellipsized, the text
                                // moves to the ScrollingTextView instead. The listener removes
                                // itself only once getLayout() is non-null, so it keeps firing
                                // until layout exists.
                                ViewTreeObserver vto = shortmsg.getViewTreeObserver();
                                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                    @Override
                                    public void onGlobalLayout() {
                                        ScrollingTextView longmsg = (ScrollingTextView) view.findViewById(R.id.longmsg);
                                        if (shortmsg.getLayout() != null) {
                                            if (shortmsg.getLayout().getEllipsisCount(0) > 0) {
                                                longmsg.setText(obj.msg);
                                                shortmsg.setVisibility(View.GONE);
                                                longmsg.setVisibility(View.VISIBLE);
                                            } else {
                                                shortmsg.setVisibility(View.VISIBLE);
                                                longmsg.setVisibility(View.GONE);
                                            }
                                            shortmsg.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                        }
                                    }
                                });
                                view.setTag(obj.id);
                                // A tap opens a dialog with the full message. Afterwards, only
                                // notices with isCanClose 1 are recorded as closed and removed;
                                // others stay in the flipper.
                                view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        MsgDialog msgDialog = new MsgDialog(activity);
                                        msgDialog.setMsg(obj.msg);
                                        msgDialog.setCanceledOnTouchOutside(false);
                                        msgDialog.show();
                                        String id = v.getTag().toString();
                                        List<responseModel.noticeObj> tmplist = new ArrayList<>();
                                        for(int j=0;j<mNoticeObj.list.size();j++) {
                                            if (mNoticeObj.list.get(j).id.equals(id)) {
                                                if (mNoticeObj.list.get(j).isCanClose == 1) {
                                                    String ids = SPUtils.getString(activity, "deleteids");
                                                    if (ids != null && !ids.equals("")) {
                                                        ids = ids + ";" + id;
                                                    } else {
                                                        ids = id;
                                                    }
                                                    SPUtils.put(activity, "deleteids", ids);
                                                    tmplist.add(mNoticeObj.list.get(j));
                                                    // v is the tapped item itself, the same view the
                                                    // close handler removes.
                                                    mViewFlipper.removeView(v);
                                                }
                                                break;
                                            }
                                        }
                                        for(responseModel.noticeObj o:tmplist){
                                            mNoticeObj.list.remove(o);
                                        }
                                    }
                                });
                                mViewFlipper.addView(view);
                            }
                        }else{
                            h.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Shows the non-zero response text with its double quotes
                                    // stripped.
                                    MyToast.showToast(activity,res.replace("\"",""));
                                }
                            });
                        }
                    }
                });
            }
        });
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.i("登录初始化","onHiddenChanged");
        if(!hidden){
            UserFragment.checkLoginState(activity);
            getMainMenu();
            if(UserFragment.checkLoginState(activity)==0){
                login.setVisibility(View.VISIBLE);
            }else{
                login.setVisibility(View.GONE);
            }
            HttpUtils.loadNoReadNum(activity);
        }
    }
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views, listeners, the cached menu and the network receiver are set up only while
        // rootView is null, so a recreated hierarchy returns the same rootView. The calls after
        // this block run on every onCreateView.
        if(rootView==null) {
            rootView = inflater.inflate(R.layout.main_viewpager, container, false);
            activity = getActivity() == null ? new MainActivity() : getActivity();
            screenWidth = DisplayUtil.getMobileWidth(activity);
            recyclerView = (SwipeRecyclerView) rootView.findViewById(R.id.swipeRecyclerView);
            headView = View.inflate(activity, R.layout.main_head, null);
            // login and noReadNum are static, so binding them here replaces any views held from an
            // earlier instance.
            login = (RelativeLayout) rootView.findViewById(R.id.login);
            RelativeLayout rl_search = (RelativeLayout) rootView.findViewById(R.id.ll_search);
            banner = (Banner) headView.findViewById(R.id.imgviewpager);
            tempBanner = (ImageView) headView.findViewById(R.id.tempBanner);
            ImageView msg = (ImageView) rootView.findViewById(R.id.msg);
            msg.setOnClickListener(this);
            View xian = rootView.findViewById(R.id.head_xian);
            Utils.makeStatusBarTransparent(activity, true, xian);

            login.setOnClickListener(this);
            rl_search.setOnClickListener(this);
            AlibcLogin alibcLogin = AlibcLogin.getInstance();
            // When the AlibcLogin session is logged in but no app token is stored, an app login
            // starts at once. On success the login bar is hidden through h.
            if (alibcLogin.isLogin()&&Utils.isEmpty(SPUtils.getString(activity, "token"))) {
                UserFragment.getLogin(new LoginCallBack() {
                    @Override
                    public void onFailure(String err) {
                        MyToast.showToast(activity, "登录失败");
                    }
                    @Override
                    public void onSuccess(String token) {
                        h.post(new Runnable() {
                            @Override
                            public void run() {
                                if(login!=null){
                                    login.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                }, activity);
            }
            UserFragment.checkLoginState(activity);
            initState(activity);
            intView();
            // The last menu config that getMainMenu stored is parsed first, so the grid can be
            // built before the network answers. A missing or empty value leaves menuList
            // unchanged, and initData then skips when it is null.
            String res = SPUtils.getString(activity, "mainmenu");
            if (res != null && !res.equals("")) {
                menuList = JSON.parseArray(res, MenuObj.class);
            }
            initData();
            getMainMenu();
            getBannerInfo();
            if (netWorkStateReceiver == null) {
                netWorkStateReceiver = new NetWorkStateReceiver();
            }
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            // Registered once per rootView; onDestroy unregisters it.
            activity.registerReceiver(netWorkStateReceiver, filter);
            // On a reported connection, reloads the view flags, banner and menu, but not the
            // product list.
            netWorkStateReceiver.setNetWorkListener(new NetWorkListener() {
                @Override
                public void isConn() {
                    Logger.i("网络连接","首页整体刷新");
                    initState(activity);
                    getBannerInfo();
                    getMainMenu();
                }
            });
        }
        cenMaxPx = Utils.dpToPx(40,getResources());
        itemW = (screenWidth - cenMaxPx)/3;
        InitViewPager();
        Utils.sendUserVisitInfo(activity,1,null);
        getNotice();
        // initDataEx builds a new adapter and skeleton on every onCreateView, and
        // inithttp_data(null) then loads whatever page is current, with no completion callback.
        initDataEx();
        inithttp_data(null);
        return rootView;
    }
    private void initDataEx(){
        // Sets up the product list. headView is passed to RecyclerViewAdapter together with
        // list_data, and a skeleton of 10 placeholder rows is bound over the list until the first
        // answer hides it.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.getRecyclerView().setLayoutManager(linearLayoutManager);
        recyclerView.getSwipeRefreshLayout().setColorSchemeColors(getResources().getColor(R.color.refresh_color_1),
                getResources().getColor(R.color.refresh_color_1),
                getResources().getColor(R.color.refresh_color_1),
                getResources().getColor(R.color.refresh_color_1));
        recyclerView.getRecyclerView().setAnimation(null);
        adapter = new RecyclerViewAdapter(headView,list_data,activity);
        recyclerView.setAdapter(adapter);
        skeletonScreen = Skeleton.bind(recyclerView.getRecyclerView())
                .adapter(adapter)
                .shimmer(true)
                .angle(20)
                .frozen(false)
                .duration(1000)
                .color(R.color.transparent)
                .count(10)
                .load(R.layout.layout_default_item_skeleton)
                .show();

        // Pull-to-refresh waits 500 ms, resets page to 1 and reloads, which replaces list_data.
        // Load-more raises page and loads, which appends to list_data.
        recyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        inithttp_data(null);
                    }
                },500);
            }

            @Override
            public void onLoadMore() {
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        page = page + 1;
                        inithttp_data(null);
                    }
                });
            }
        });
        // Item clicks are gated on Utils.isContinuity(). The visit report uses goods fields for
        // type 1 rows and article fields otherwise, while the detail screen always receives the
        // goods object.
        adapter.setOnItemClickListener(new MyOnItemClickListener() {//item点击事件
            @Override
            public void onClick(int position) {
                if(!Utils.isContinuity())
                    return;
                if(position>=0){
                    if(list_data.get(position).type==1)
                        Utils.sendUserVisitInfo(activity, 8, list_data.get(position).goods.getNum_iid()+"_"+list_data.get(position).goods.getTitle());
                    else
                        Utils.sendUserVisitInfo(activity, 8, list_data.get(position).article.getNum_iid()+"_"+list_data.get(position).article.getTitle());
                    Intent intent = new Intent(activity, GoodsDetailActivity.class);
                    intent.putExtra("detail", list_data.get(position).goods);
                    intent.putExtra("from", "心选精品");
                    activity.startActivity(intent);
                }
            }
        });
    }
    /**
     * Current product rows. Page 1 replaces the reference with the response list, and later pages
     * append to it. The adapter gets it through updateListData, and item clicks index into it.
     */
    List<responseModel.DataListBean> list_data = new ArrayList<>();
    /**
     * Requests the current page and merges the result into list_data. Every filter value, the page
     * number included, is sent as a string. When refresh is given, it is notified after both
     * failure and a response.
     */
    private void inithttp_data(final RefreshInterface refresh ){
        Map<String,Object> map = new HashMap<>();
        Map<String,String> obj = new HashMap<>();
        String url = "https://m.shopapp.example/Rebate/Serverd!XxjpDataEx.action";
        obj.put("page",""+page);//pagesize 固定为10
        obj.put("sort","volume");
        obj.put("dsr","45000");
        obj.put("hascoupon","true");
        obj.put("XXJP","1");
        obj.put("category_id", "211104,350401,50014008,1512,50012981,50018813,50000671,50000436,50024094,50008779");
        map.put("obj",obj);
        map.put("clientType","android");
        map.put("token",SPUtils.getString(activity,"token"));
        map.put("version", Utils.getVersion(activity));
        String json = SerializeUtils.object2Json(map);
        HttpUtils.inithttp_no_data(url, json, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.complete();
                        if(page>1){
                            page = page - 1;
                        }
                        if(refresh!=null){
                            refresh.isfinish();
                        }
                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read and parsed on OkHttp's callback thread. A Gson RuntimeException
                // is logged and leaves data null, which falls into the error branch below.
                String res = response.body().string();
                Gson gson = new Gson();
                responseModel.goodsListModelNew parsed = null;
                try {
                    parsed = gson.fromJson(res,responseModel.goodsListModelNew.class);
                } catch (RuntimeException e) {
                    Logger.i("结果解析失败:"+e);
                }
                final responseModel.goodsListModelNew data = parsed;
                Logger.i("登录初始化","重新加载数据完成:"+res);
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        if(refresh!=null){
                            refresh.isfinish();
                        }
                        // Success needs a parsed body with code 0; anything else is handled as an
                        // error.
                        if(data!=null&&data.getCode()==0){
                            recyclerView.complete();
                            list_data.size();
                            if(page==1){
                                // Page 1 swaps in the response list object itself, so later pages
                                // append into that object.
                                list_data = data.getObj().list;
                            }
                            else{
                                list_data.addAll(data.getObj().list);
                            }
                            adapter.updateListData(list_data);
                            // A page with fewer than 10 rows is treated as the last one: load-more
                            // is switched off and the no-more text shown. Otherwise load-more is
                            // enabled again and the adapter notified.
                            if(data.getObj().list.size()<10){
                                recyclerView.setLoadMoreEnable(false);
                                recyclerView.onNoMore("暂无更多数据");
                            }else{
                                recyclerView.setLoadMoreEnable(true);
                                if(page ==1){
                                    adapter.notifyDataSetChanged();
                                }else{
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            // The skeleton is hidden on the first parsed answer, in this branch or
                            // the error branch, and then nulled so it is hidden only once.
                            if (skeletonScreen != null) {
                                skeletonScreen.hide();
                                skeletonScreen = null;
                            }
                        }else{
                            recyclerView.complete();
                            if(page>1){
                                page = page - 1;
                            }
                            // For an error response, the obj text is shown with its double quotes
                            // stripped.
                            if(data!=null&&data.getObj()!=null){
                                MyToast.showToast(activity,data.getObj().toString().replace("\"",""));
                            }
                            if(skeletonScreen!=null) {
                                skeletonScreen.hide();
                                skeletonScreen = null;
                            }
                        }

                    }
                });
            }
        });
    }
    //获取主页导航配置信息
    public void getMainMenu(){
        // Fetches the menu config. On code 0 the raw JSON is cached under "mainmenu" for the next
        // cold start, parsed into menuList, and the grid rebuilt by initData. The token is read
        // through rootView's context, so onCreateView must already have run. A failure posts an
        // empty delayed task and leaves the current menu.
        String url = "https://m.shopapp.example/Rebate/Servers!getExhibitConfig.action";
        Map<String,Object> map = new HashMap<>();
        Map<String,Object> obj = new HashMap<>();
        map.put("obj",obj);
        map.put("clientType","android");
        map.put("token", SPUtils.getString(rootView.getContext(), "token"));
        map.put("version", Utils.getVersion(activity));
        String json = SerializeUtils.object2Json(map);
        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                },800);

            }
            @Override
            public void onResponse(int code,String res) throws IOException {
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        if(code==0){
                            SPUtils.put(activity,"mainmenu",res);
                            // menuList is replaced before initData. When the new list is empty,
                            // initData returns early, and notifying the old adapter makes it read
                            // the empty list and show no items.
                            menuList = JSON.parseArray(res, MenuObj.class);
                            initData();
                            if(myGridViewAdapter!=null){
                                myGridViewAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
            }
        });
    }
//获取用户当前的状态,是否弹框分享计入淘宝这判断
    public static void initState(Context context){
        // Static so it can run without an instance. It only writes the static flags and touches no
        // views, which is why the result is not posted to h. Failures are ignored and leave the
        // flags as they were.
        String url = "https://m.shopapp.example/Rebate/Servers!getViewConfig.action";
        Map<String,Object> map = new HashMap<>();
        map.put("clientType","android");
        map.put("token", SPUtils.getString(context, "token"));
        map.put("version", Utils.getVersion(context));
        String json = SerializeUtils.object2Json(map);
        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }
            @Override
            public void onResponse(int code,String res) throws IOException {
                // Flags change only on code 0; isShare is read without a null check, unlike the
                // other three.
                if(code==0) {
                    Gson gson = new Gson();
                    Logger.i("/Servers!getViewConfig.action:" + res);
                    final responseModel.stateObj mState = gson.fromJson(res, responseModel.stateObj.class);
                    isShare = mState.isShare.equals("1");
                    if(mState.isShowDinYei!=null)
                        isShowDinYei = mState.isShowDinYei.endsWith("1");
                    if(mState.isShowTBLogin!=null)
                        isShowTBLogin = mState.isShowTBLogin.endsWith("1");
                    if(mState.isWechatPublicView!=null)
                        isWechatPublicView = mState.isWechatPublicView.endsWith("1");
                }
            }
        });
    }
    @Override
    public void onDestroy() {
        // Unregisters the receiver registered in onCreateView.
        activity.unregisterReceiver(netWorkStateReceiver);
        System.out.println("注销");
        super.onDestroy();
        // Static login and noReadNum are nulled only if they are still this fragment's views, so a
        // newer instance that already rebound them keeps its references.
        if(rootView!=null&&login==rootView.findViewById(R.id.login)){
            login = null;
        }
        if(rootView!=null&&noReadNum==rootView.findViewById(R.id.newsign)){
            noReadNum = null;
        }
    }
    private void intView() {
        // The banner and placeholder share a 2.5:1 ratio of screen width minus 16dp. At 1080px and
        // density 3 that is 1080-48 = 1032, giving a height of 412.
        int bannerW = DisplayUtil.getMobileWidth(activity) - DisplayUtil.dip2px(activity,16);
        ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
        layoutParams.height = (int)(bannerW/2.5);
        banner.setLayoutParams(layoutParams);


        ViewGroup.LayoutParams layoutParamsTempBanner = tempBanner.getLayoutParams();
        layoutParamsTempBanner.height = (int)(bannerW/2.5);
        tempBanner.setLayoutParams(layoutParamsTempBanner);

        mGridView = (CustomGridView) headView.findViewById(R.id.mainmenu);
        final MyHorizontalScrollView scrollview = (MyHorizontalScrollView) headView.findViewById(R.id.scrollview);
        // Moves the indicator in step with horizontal scrolling: margin = (track width - indicator
        // width) * l / (grid width - visible width), clamped to 0..track-indicator. With track 60,
        // indicator 20, grid 1512, visible 1080 and l 216, the margin is 40*216/432 = 20.
        scrollview.setmOnScrollChanged(new MyHorizontalScrollView.OnScrollChanged() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                View indicatorbg = headView.findViewById(R.id.indicatorbg);
                View indicator = headView.findViewById(R.id.indicator);
                int igw = indicatorbg.getWidth();
                int iw = indicator.getWidth();

                float posi = (igw - iw)*((float) l /(mGridViewWidth - scrollview.getWidth()));
                if(posi>igw - iw)
                    posi = igw - iw;
                if(posi<0){
                    posi = 0;
                }
                RelativeLayout.LayoutParams margin = new RelativeLayout.LayoutParams(indicator.getLayoutParams());
                margin.setMargins((int)posi,0,0,0);
                indicator.setLayoutParams(margin);
            }
        });
        // The notice flipper lives in rootView rather than headView, and its clicks go to this
        // fragment's onClick.
        mViewFlipper = (ViewFlipper)rootView.findViewById(R.id.viewflipper);
        mViewFlipper.setClickable(true);
        mViewFlipper.setOnClickListener(this);
        noReadNum = (TextView) rootView.findViewById(R.id.newsign);
    }
    //加载主页导航栏的功能
    private void initData() {
        // Lays the menu out as two rows that scroll sideways. The column count is ceil(n/2), each
        // column is a fifth of the screen width, and the grid is as wide as all its columns. On a
        // 1080px screen, 9 items give 5 columns of 216px, 1080px in total; 11 items give 6
        // columns, 1296px, so the row scrolls. density stays 1.0 and does not scale the widths.
        if(menuList == null||menuList.size() ==0){
            return;
        }
        int linesize = menuList.size()/2+menuList.size()%2;
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = 1.0F;
        int gridviewWidth = dm.widthPixels/5;//每列宽度为屏幕宽度的五分之一
        mGridViewWidth = (int) (linesize * gridviewWidth * density);//按照2*（menulist/2）设置gridview的宽度
        int itemWidth = (int) (gridviewWidth * density);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mGridViewWidth,ViewGroup.LayoutParams.MATCH_PARENT);
        mGridView.setLayoutParams(params);
        mGridView.setColumnWidth(itemWidth);
        mGridView.setHorizontalSpacing(0);
        mGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        mGridView.setNumColumns(linesize);
        // A new adapter is created on each call, so getMainMenu's later notify reaches the adapter
        // built here.
        myGridViewAdapter = new MyGridViewAdapter(activity);
        mGridView.setAdapter(myGridViewAdapter);
    }
    /**
     * Adapter that reads menuList live, so replacing menuList and notifying shows the new entries.
     * Each cell loads its icon, an optional corner tag and a title. A click runs MenuFunc, but
     * first logs in when the entry has isLogin 1 and checkLoginState is not 1.
     */
    public class MyGridViewAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;
        public MyGridViewAdapter(Context context){
            this.context = context;
            inflater = LayoutInflater.from(context);
        }
        @Override
        public int getCount() {
            return menuList.size();
        }
        @Override
        public Object getItem(int position) {
            return menuList.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.mainmenuitem, parent, false);
            }
            final MenuObj item = menuList.get(position);
            ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
            Glide.with(activity).load(item.icon).into(icon);
            final ImageView tag = (ImageView) convertView.findViewById(R.id.tag);
            // The corner tag is loaded only when icon2 is longer than 5 characters; null, empty or
            // shorter values hide it.
            if(item.icon2==null||item.icon2.equals("")||item.icon2.length()<=5){
                tag.setVisibility(View.GONE);
            }else {
                Glide.with(activity).load(item.icon2).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Once the tag image loads, its height is forced to 30px and its width
                        // follows the image ratio: a 60x40 image gives 30*60/40 = 45px. The
                        // integer division happens before the *1.0, so the width is truncated.
                        // Returning false lets Glide set the drawable itself.
                        int h = resource.getIntrinsicHeight();
                        int w = resource.getIntrinsicWidth();
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tag.getLayoutParams(); //取角标图片当前的布局参数
                        params.height = 30;// 角标的高强制设成30
                        params.width = (int)(params.height * w / h * 1.0);// 宽度按图片比例计算
                        tag.setLayoutParams(params); //使设置好的布局参数应用到角标图片
                        return false;
                    }
                }).into(tag);
            }
            final TextView title = (TextView) convertView.findViewById(R.id.title);
            title.setText(item.title);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(item.isLogin==1){
                        if(UserFragment.checkLoginState(activity)!=1){
                            UserFragment.getLogin(new LoginCallBack() {
                                @Override
                                public void onFailure(String err) {
                                    MyToast.showToast(activity, "登录失败");
                                }
                                @Override
                                public void onSuccess(String token) {
                                    MenuFunc(item);
                                }
                            }, activity);
                        }else{
                            MenuFunc(item);
                        }
                    }else{
                        MenuFunc(item);
                    }
                }
            });
            return convertView;
        }
    }
    //主页的导航添加事件
    private void MenuFunc(MenuObj item) {
        // Reports item.page as a visit when it is set and non-zero, then dispatches on item.type.
        // The switch unboxes type, so every entry needs one. Types without a case, such as 15 and
        // 16, do nothing beyond the visit report.
        if(item.page!=null&&item.page!=0){
            Utils.sendUserVisitInfo(activity, item.page, null);
        }
        final Intent intent;
        switch (item.type){
            case 0:
                // Full-screen web page. The token and istid are written into the URL through
                // replaceUrlParam only when checkLoginState is 1, and statusH=24 is always set.
                intent = new Intent(activity, FullScrWebActivity.class);
                String url0 = item.url;
               if (UserFragment.checkLoginState(activity) == 1) {
                   url0 = HttpUtils.replaceUrlParam(url0, "token", SPUtils.getString(activity, "token"));
                   url0 = HttpUtils.replaceUrlParam(url0, "istid", SPUtils.getString(activity, "istid"));
                }
                url0 = HttpUtils.replaceUrlParam(url0, "statusH", "24");
                intent.putExtra("url", url0);
                activity.startActivity(intent);
                return;
            case 1:
                //登录淘宝绑定系统
                checkAndOpenUrl(item.url);
                return;
            case 2:
                intent = new Intent(activity, ElmTipActivity.class);
                intent.putExtra("url", item.url);
                activity.startActivity(intent);
                break;
            case 3:
                //直接打开url的跳转类型
                if(!Utils.isPkgInstalled(activity,"com.jingdong.app.mall")){
                    MyToast.showToast(activity,"请下载安装京东APP！");
                    return;
                }
                openJDHomeApp(item.url);
                break;
            case 4:
                intent = new Intent(activity, RuleActivity.class);
                String url= item.url;
                // The token is appended with & when the URL already has a query and with ?
                // otherwise, so "a?x=1" becomes "a?x=1&token=T".
                if(url.contains("?")){
                    url = url+"&token="+SPUtils.getString(rootView.getContext(),"token");
                }else {
                    url = url+"?token="+SPUtils.getString(rootView.getContext(),"token");
                }
                intent.putExtra("title",item.title);
                intent.putExtra("url",url);
                activity.startActivity(intent);
                return;
            case 5:
                // meterialid is passed as material_type, with the entry title as the screen name.
                intent = new Intent(activity, MultiMeterialActivity.class);
                intent.putExtra("name", item.title);
                intent.putExtra("material_type", item.meterialid);
                activity.startActivity(intent);
                return;
            case 6:
                intent = new Intent(activity, MeterialActivity.class);
                intent.putExtra("material_type", item.meterialid);
                activity.startActivity(intent);
                return;
            case 7:
                intent = new Intent(activity, UploadOrderActivity.class);
                activity.startActivity(intent);
                return;
            case 8:
                intent = new Intent(activity, CreditSystemActivity.class);
                // The credit screen is opened with type 0.
                intent.putExtra("type",0);
                activity.startActivity(intent);
                return;
            case 9:
                intent = new Intent(activity, BKListActivity.class);
                activity.startActivity(intent);
                return;
            case 10:
                intent = new Intent(activity, BrandListActivity.class);
                activity.startActivity(intent);
                return;
            case 11:
                intent = new Intent(activity, SecKillActivity.class);
                activity.startActivity(intent);
                return;
            case 12:
                intent = new Intent(activity, CouponActivity.class);
                activity.startActivity(intent);
                return;
            case 13:
                intent = new Intent(activity, WelfareListActivity.class);
                activity.startActivity(intent);
                return;
            case 14:
                intent = new Intent(activity, Fankui.class);
                activity.startActivity(intent);
                return;
            case 17:
                intent = new Intent(activity, TenActivity.class);
                activity.startActivity(intent);
                return;
            case 18:
                // Opens item.url through JinbaoUtil only when the checked package is installed;
                // otherwise it shows a toast.
                if(Utils.isPkgInstalled(activity,"com.valdanor.pinduoduo")){
                    JinbaoUtil.openPdd(item.url);
                }else{
                    MyToast.showToast(activity,"请先下载安装拼多多软件！");

                }
                return;

        }
    }
    /**
     * Menu entry filled by fastjson from the menu JSON by field name. type picks the action in
     * MenuFunc and url is its target. meterialid selects the material list, isLogin 1 requires a
     * login first, and page is a visit code that is sent when non-zero.
     */
    private static class MenuObj{
        public String title;
        public String url;
        public String icon;
        public String icon2;
        public Integer type;
        public int meterialid;
        public int isLogin;
        public Integer page;
    }

    //banner 图片加载
    private class MyLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            try {
                //图片加载封装
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(context).load((String) path).into(imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void InitViewPager() {}

    @Override
    public void onRefresh() {
        h.post(new Runnable() {
            @Override
            public void run() {
                getBannerInfo();
                initState(activity);
                getMainMenu();
            }
        });
    }
    /**
     * Opens a product URL through AlibcTrade.openByUrl in native mode, with
     * AlibcNativeFailModeJumpH5 as the fallback when native opening fails. A URL without "http",
     * such as one starting with //, gets an https: prefix first. The trade callbacks are empty.
     */
    private void gotoTaobaoByBC(String url){
        if(!url.contains("http")){
            url = "https:"+url;
        }
        Map<String, String> exParams = new HashMap<>();
        AlibcShowParams showParams = new AlibcShowParams();
        showParams.setOpenType(OpenType.Native);
        showParams.setBackUrl("alisdk://");
        showParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpH5);
        Logger.i("商品链接："+url);
        AlibcTrade.openByUrl(activity, "open", url, null, null, null, showParams, null, null,
                new AlibcTradeCallback() {
                    @Override
                    public void onTradeSuccess(AlibcTradeResult tradeResult) {
                    }
                    @Override
                    public void onFailure(int code, String msg) {
                    }
                });
    }
    @Override
    public void onClick(View v) {
        if(!Utils.isContinuity())
            return;
        switch (v.getId()){
            case R.id.msg:
                if(UserFragment.checkLoginState(activity)!=1){
                    UserFragment.getLogin(new LoginCallBack() {
                        @Override
                        public void onFailure(String err) {
                            MyToast.showToast(activity, "登录失败");
                        }
                        @Override
                        public void onSuccess(String token) {
                            Intent intent = new Intent(activity, MessagesMainActivity.class);
                            activity.startActivity(intent);
                        }
                    }, activity);
                }else{
                    Intent intent = new Intent(activity, MessagesMainActivity.class);
                    activity.startActivity(intent);
                }
                break;
            case R.id.ll_search:
                startActivity(new Intent(getActivity(), Search_Activity.class));
                break;
            // Re-runs the three header loads without touching the product list.
            case R.id.oncemore:
                initState(activity);
                getBannerInfo();
                getMainMenu();
                break;
            case R.id.login:
                // Login-bar click. Both results are posted to h: success hides the bar and failure
                // shows a toast.
                UserFragment.getLogin(new LoginCallBack() {
                    @Override
                    public void onFailure(String err) {
                        h.post(new Runnable() {
                            @Override
                            public void run() {
                                MyToast.showToast(activity, "登录失败");
                            }
                        });
                    }
                    @Override
                    public void onSuccess(String token) {
                        h.post(new Runnable() {
                            @Override
                            public void run() {
                                if(login!=null){
                                    login.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                }, activity);
                break;
        }
    }
    /**
     * Opens a shop URL only when the checked package is installed, the user is logged in (state 0
     * triggers a login first) and SPUtils "istid" equals "true". Otherwise loginByTaobaoBind runs
     * and opens the URL on success. Bind errors are shown as toasts, with quotes stripped only in
     * the path that logs in first.
     */
    private void checkAndOpenUrl(final String url){
        if(!Utils.isPkgInstalled(activity,"com.taobao.taobao")){
            MyToast.showToast(activity,"请下载安装淘宝！");
            return;
        }
        if(UserFragment.checkLoginState(activity)==0){
            UserFragment.getLogin(new LoginCallBack() {
                @Override
                public void onFailure(String err) {
                    MyToast.showToast(activity, "登录失败");
                }
                @Override
                public void onSuccess(String token) {
                    //需要再判断绑定状态，
                    if(SPUtils.getString(activity, "istid").equals("true")){
                        gotoTaobaoByBC(url);
                    }else{
                        h.post(new Runnable() {
                            @Override
                            public void run() {
                                // In the logged-out path, the bind step is posted to h after the
                                // login succeeds.
                                UserFragment.loginByTaobaoBind(new LoginCallBack() {
                                    @Override
                                    public void onFailure(final String err) {
                                        h.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                MyToast.showToast(activity,"绑定失败:"+ err.replace("\"",""));
                                            }
                                        });
                                    }
                                    @Override
                                    public void onSuccess(String msg) {
                                        gotoTaobaoByBC(url);
                                    }
                                }, activity, 0);
                            }
                        });
                    }
                }
            }, activity);
        }else{
            //判断淘宝是否绑定
            if(SPUtils.getString(activity, "istid").equals("true")){
                gotoTaobaoByBC(url);
            }else{
                UserFragment.loginByTaobaoBind(new LoginCallBack() {
                    @Override
                    public void onFailure(final String err) {
                        h.post(new Runnable() {
                            @Override
                            public void run() {
                                MyToast.showToast(activity,"绑定失败:" +err);
                            }
                        });
                    }
                    @Override
                    public void onSuccess(String msg) {
                        gotoTaobaoByBC(url);
                    }
                }, activity, 0);
            }
        }
    }

    /**
     * Task handle from openJDUrlPage, kept while the reported status is 1 and dropped for any
     * other status.
     */
    private KelperTask mKelperTask = null;
    //打开京东url函数
    public void openJDHomeApp(final String url) {
        // Checks the package against MainActivity.activity, then opens url through
        // KeplerApiManager's web view service with an empty KeplerAttachParameter and 15 as the
        // last argument. Status callbacks are moved to the UI thread with runOnUiThread, and any
        // exception is printed and swallowed.
        try {
            if(!Utils.isPkgInstalled(MainActivity.activity,"com.jingdong.app.mall")){
                MyToast.showToast(MainActivity.activity,"请下载安装京东APP！");
                return;
            }
            mKelperTask = KeplerApiManager.getWebViewService().openJDUrlPage(url, new KeplerAttachParameter(), activity, new OpenAppAction() {
                @Override
                public void onStatus(final int status) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (status != 1) {
                                mKelperTask = null;
                            }
                        }
                    });
                }
            }, 15);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * When the GPS provider is enabled, opens a fixed deep link through Utils.gotoShop after the
     * install check. Otherwise a dialog offers either the location settings screen, started for
     * PRIVATE_CODE, or, from the close button, the same deep link without GPS.
     */
    public void showGPSContacts(){
        locationManager = (LocationManager)activity.getSystemService(Context.LOCATION_SERVICE);

        boolean ok = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if(ok){
        String  url = "taobao://s.click.ele.me/t?&e=-s021F3N9PpdV3pSbsB0RdU0g91EdXhqNw0UPxhXrVxiFwHleAOU7Ij7SXzPJdgFjMnqFQ5y2sxgzU3QWkJ9PLY88SNevTbLhR9UxWJSxWf9wDtrcqeVnxhwR6ZSO7jXIuItB5QJppTpubBbvXsjkZA8AyYN4sy3Nmef3eXgbEZdxkreojCgkQ3Rjwao1DHgSGc4S1dB9yOkx9tEPEH0UzP5cALW25P63qQORFgrjwMRybvKAugTHZrDWpgtow9sztY97J2dUat5ZfWZp2JH1rsLTNImsQafofygQ6K4P7teyDvL3f6ptREMTlXJM2NsFwMZsEgLb943S37ms7uUGmW6U2ygyVRNcVUKhpKv7hmS3rTS4RHPuZoj7GIBG8vJKGJpGmgZkpWwFRuI815FJefll4pV3kbDhhp7lpz&&union_lens=lensId:0b01e2ce_0e27_17210d8e940_9695";
        if(!Utils.isPkgInstalled(activity,"com.taobao.taobao")){
            MyToast.showToast(activity,"请下载安装淘宝！");
            return;
        }
            Utils.gotoShop(activity,url);
        }else{
            final OpenGPSTipDialog openGPSTipDialog = new OpenGPSTipDialog(activity);
            openGPSTipDialog.setCanceledOnTouchOutside(false);
            openGPSTipDialog.initBtn(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openGPSTipDialog.dismiss();
                    Intent intent;
                    switch (view.getId()) {
                        case R.id.confirmbtn:
                            intent = new Intent();
                            intent.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
                            // The settings result comes back to onActivityResult, which only
                            // forwards it to child fragments.
                            startActivityForResult(intent, PRIVATE_CODE);
                            break;
                        case R.id.closebtn:
                            String  url = "taobao://s.click.ele.me/t?&e=-s021F3N9PpdV3pSbsB0RdU0g91EdXhqNw0UPxhXrVxiFwHleAOU7Ij7SXzPJdgFjMnqFQ5y2sxgzU3QWkJ9PLY88SNevTbLhR9UxWJSxWf9wDtrcqeVnxhwR6ZSO7jXIuItB5QJppTpubBbvXsjkZA8AyYN4sy3Nmef3eXgbEZdxkreojCgkQ3Rjwao1DHgSGc4S1dB9yOkx9tEPEH0UzP5cALW25P63qQORFgrjwMRybvKAugTHZrDWpgtow9sztY97J2dUat5ZfWZp2JH1rsLTNImsQafofygQ6K4P7teyDvL3f6ptREMTlXJM2NsFwMZsEgLb943S37ms7uUGmW6U2ygyVRNcVUKhpKv7hmS3rTS4RHPuZoj7GIBG8vJKGJpGmgZkpWwFRuI815FJefll4pV3kbDhhp7lpz&&union_lens=lensId:0b01e2ce_0e27_17210d8e940_9695";
                            if(!Utils.isPkgInstalled(activity,"com.taobao.taobao")){
                                MyToast.showToast(activity,"请下载安装淘宝！");
                                return;
                            }
                            Utils.gotoShop(activity,url);
                            break;
                        default:
                            break;
                    }
                }
            });
            openGPSTipDialog.show();
        }
    }

    /**
     * Handler bound to the looper of the thread that creates the fragment. The HTTP callbacks post
     * their view and list updates through it.
     */
    Handler h = new Handler();

    /**
     * Loads the banner entries. On code 0 it hides the placeholder image, builds the image list,
     * shows the floating entry and rebinds the banner. A non-zero code goes to
     * SPUtils.responseCode, and a failure posts an empty delayed task and leaves the placeholder
     * visible.
     */
    private void getBannerInfo(){
            String url = "https://m.shopapp.example/Rebate/Servers!getBannerInfo.action";
            Map<String,Object> map = new HashMap<>();
            Map<String,String> obj = new HashMap<>();
            map.put("obj",obj);
            map.put("clientType","android");
            map.put("token",SPUtils.getString(rootView.getContext(),"token"));
            map.put("version", Utils.getVersion(activity));
            String json = SerializeUtils.object2Json(map);
            HttpUtils.inithttp_data(url, json, new HttpCallback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    h.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }
                    },800);

                }
                @Override
        public void onResponse(int code,String res) throws IOException {
            h.post(new Runnable() {
                @Override
                public void run() {
                    if(code==0){
                        tempBanner.setVisibility(View.GONE);
                    List<responseModel.bannerInfo> data = JSON.parseArray(res,responseModel.bannerInfo.class);
                    bannerInfoList = data;
                    List<String> imageList = new ArrayList<>();
                    // Images without "http" are treated as site-relative, and the site root is
                    // prepended.
                    for(int i=0;i<bannerInfoList.size();i++){
                        if(!bannerInfoList.get(i).img.contains("http")){
                            imageList.add("https://m.shopapp.example/"+bannerInfoList.get(i).img);
                        }else{
                            imageList.add(bannerInfoList.get(i).img);
                        }
                        // A type 4 entry with ishover 1 shows the floating icon unless floatclose
                        // is stored as 1, which the close button writes. If several entries
                        // qualify, each overwrites the icon's click listener, so the last one
                        // wins.
                        int floatclose = SPUtils.getInt(activity,"floatclose");
                        if(bannerInfoList.get(i).type==4&&floatclose==0&&bannerInfoList.get(i).ishover!=null&&bannerInfoList.get(i).ishover==1){
                            final View floatinfo = rootView.findViewById(R.id.floatinfo);
                            floatinfo.setVisibility(View.VISIBLE);
                            ImageView floaticon = (ImageView) rootView.findViewById(R.id.floaticon);
                            ImageView closebtn = (ImageView) rootView.findViewById(R.id.closebtn);
                            closebtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    floatinfo.setVisibility(View.GONE);
                                    //不再显示的时候缓存一个键值对
                                    SPUtils.put(activity,"floatclose",1);
                                }
                            });
                            Glide.with(activity).load(R.drawable.floaticon).into(floaticon);
                            // position is copied to a final local for the listener, which reads
                            // bannerInfoList when the click happens.
                            final int position = i;
                            floaticon.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(activity,RuleActivity.class);
                                    intent.putExtra("title",bannerInfoList.get(position).describe);
                                    if(UserFragment.checkLoginState(activity)==0){
                                        intent.putExtra("url",bannerInfoList.get(position).url);
                                    }else{
                                        intent.putExtra("url",bannerInfoList.get(position).url+"?token="+SPUtils.getString(rootView.getContext(),"token"));
                                    }
                                    activity.startActivity(intent);
                                }
                            });
                        }
                    }
                    // The banner is given the new URLs and restarted with MyLoader, indicator
                    // gravity 6 and 3000 ms between slides. It is resized to the same 2.5:1 height
                    // that intView uses.
                    banner.update(imageList);
                    banner.releaseBanner();
                    banner.setImageLoader(new MyLoader());
                    banner.setIndicatorGravity(6).start();
                    banner.setDelayTime(3000);
                    int bannerW = DisplayUtil.getMobileWidth(activity) - DisplayUtil.dip2px(activity,16);
                    ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
                    layoutParams.height = (int)(bannerW/2.5);
                    banner.setLayoutParams(layoutParams);
                    banner.setOnBannerListener(new OnBannerListener() {
                        @Override
                        public void OnBannerClick(int position) {
                            Intent intent = null;
                            switch (bannerInfoList.get(position).type){
                                case  0:
                                    intent = new Intent(activity, WelfareListActivity.class);
                                    break;
                                case  1:
                                    intent = new Intent(activity, RuleActivity.class);
                                    intent.putExtra("title","推广活动");
                                    intent.putExtra("url","https://m.shopapp.example/appResource/active?token="+SPUtils.getString(activity, "token"));
                                    break;
                                case  2:
                                    intent = new Intent(activity,MenberActivity.class);
                                    break;
                                case 3:
                                    intent = new Intent(activity,RuleActivity.class);
                                    intent.putExtra("title",bannerInfoList.get(position).describe);
                                    intent.putExtra("url",bannerInfoList.get(position).url);
                                    activity.startActivity(intent);
                                    break;
                                case 4:
                                    intent = new Intent(activity,RuleActivity.class);
                                    intent.putExtra("title",bannerInfoList.get(position).describe);
                                    // When logged in, the token is appended with ?, whatever the
                                    // URL already contains.
                                    if(UserFragment.checkLoginState(activity)==0){
                                        intent.putExtra("url",bannerInfoList.get(position).url);
                                    }else{
                                        intent.putExtra("url",bannerInfoList.get(position).url+"?token="+SPUtils.getString(rootView.getContext(),"token"));
                                    }
                                    activity.startActivity(intent);
                                    break;
                                case 6:
                                    // A fixed page with the same token, istid and statusH handling
                                    // as menu type 0.
                                    intent = new Intent(activity,FullScrWebActivity.class);
                                    String url = "https://m.shopapp.example/appResource/cut/tljdeduct/index.html";
                                    if(UserFragment.checkLoginState(activity) == 1){
                                        url = HttpUtils.replaceUrlParam(url,"token",SPUtils.getString(activity,"token"));
                                        url = HttpUtils.replaceUrlParam(url,"istid",SPUtils.getString(activity,"istid"));
                                    }
                                    url = HttpUtils.replaceUrlParam(url,"statusH", "24");
                                    intent.putExtra("url",url);
                                    activity.startActivity(intent);
                                    break;
                                case 7:
                                    //登录淘宝绑定系统
                                    checkAndOpenUrl(bannerInfoList.get(position).url);
                                    break;
                                case 8:
                                    intent = new Intent(activity,FullScrWebActivity.class);
                                    String url2 = bannerInfoList.get(position).url;
                                    if (UserFragment.checkLoginState(activity) == 1) {
                                        url2 = HttpUtils.replaceUrlParam(url2, "token", SPUtils.getString(activity, "token"));
                                        url2 = HttpUtils.replaceUrlParam(url2, "istid", SPUtils.getString(activity, "istid"));
                                    }
                                    url2 = HttpUtils.replaceUrlParam(url2, "statusH","24");
                                    intent.putExtra("url", url2);
                                    activity.startActivity(intent);
                                    break;
                                case 9:
                                    if(Utils.isPkgInstalled(activity,"com.valdanor.pinduoduo")){
                                        JinbaoUtil.openPdd(bannerInfoList.get(position).url);
                                    }else{
                                        MyToast.showToast(activity,"请先下载安装拼多多软件！");
                                    }
                                    break;
                            }
                            if(intent!=null&&bannerInfoList.get(position).type<3) {
                                // For types 0 to 2, a logged-out user (state 0) is logged in first
                                // and the intent starts through h on success; a failed login shows
                                // a toast.
                                if (UserFragment.checkLoginState(activity) == 0) {
                                    final Intent tmp = intent;
                                    UserFragment.getLogin(new LoginCallBack() {
                                        @Override
                                        public void onFailure(String err) {
                                            h.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    MyToast.showToast(activity, "登录失败！");
                                                }
                                            });
                                        }

                                        @Override
                                        public void onSuccess(String token) {
                                            h.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    activity.startActivity(tmp);
                                                }
                                            });
                                        }
                                    }, activity);
                                } else {
                                    activity.startActivity(intent);
                                }
                            }
                        }
                    });
                }else{
                        SPUtils.responseCode(getActivity(), code);
                    }
                }
            });
            }
        });
    }
    /**
     * Pads a one-character number with a leading 0: 5 gives "05" and 12 stays "12". -5 already has
     * two characters, so it stays "-5".
     */
    public String NumFormat(long i){
        if(String.valueOf(i).length()<2){
            return "0"+i;
        }else{
            return String.valueOf(i);
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The null and size check skips forwarding when there are no child fragments.
        if(getChildFragmentManager().getFragments()!=null&&getChildFragmentManager().getFragments().size()>0) {
            List<Fragment> fragments = getChildFragmentManager().getFragments();
            for (Fragment mFragment : fragments) {
                mFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
    /**
     * Fetches the feedback count. Above zero, the count is shown on the newsign badge and
     * MainActivity.msgTag is made visible; otherwise both are hidden. rootView and
     * MainActivity.msgTag must already be set.
     */
    private void getFeedbackNum(){
        Map<String,Object> map = new HashMap<>();
        String url = "https://m.shopapp.example/Rebate/Users!LoadFeedbackNum.action";
        map.put("token", SPUtils.getString(activity, "token"));
        map.put("version",Utils.getVersion(activity));
        String json = SerializeUtils.object2Json(map);
        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.i("网络异常，请检查您的网络。");
            }
            @Override
            public void onResponse(int code,String res) throws IOException {
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        Gson gson = new Gson();
                        if(code == 0) {
                            Logger.i("========getIsNeedClearCache:" + res);
                            responseModel.feedbackNum data = gson.fromJson(res,responseModel.feedbackNum.class);
                            TextView newsign = (TextView) rootView.findViewById(R.id.newsign);
                            if(data.feedBackNum>0){
                                newsign.setVisibility(View.VISIBLE);
                                newsign.setText(""+data.feedBackNum);
                                MainActivity.msgTag.setVisibility(View.VISIBLE);
                            }else {
                                newsign.setVisibility(View.GONE);
                                MainActivity.msgTag.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Resets paging to the first page, shows the refresh spinner and jumps to the top of the list.
     * The first page is fetched only when inithttp_data next runs.
     */
    public void scroll() {
        page = 1;
        recyclerView.setRefreshing(true);
        recyclerView.getRecyclerView().scrollToPosition(0);
    }
}
