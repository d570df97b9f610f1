/*
 * Shows the signed-in user's account page, with avatar, nickname, earnings figures, share code and
 * a server-defined menu list, and also holds the static login, bind and authorization helpers that
 * other screens call. When the view is created, resumed or shown again, and a token is saved, it
 * requests the wallet and the profile, stores them in the static fields userWallet and mycodes,
 * and posts initView to fill the header. Taps on header views and menu rows first check for a
 * saved token and open Login_Activity when there is none. The static helpers post a JSON body
 * through HttpUtils, save the returned token and profile values in SPUtils, hide the login
 * overlays of other screens, refresh the shared wallet and report through a LoginCallBack.
 */
package com.zaltalor.lelestreet.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.alibaba.fastjson.JSON;
import com.zaltalor.lelestreet.BroadcastReceiver.NetWorkStateReceiver;
import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.activity.AboutActivity;
import com.zaltalor.lelestreet.activity.AddressActivity;
import com.zaltalor.lelestreet.activity.AouthActivity;
import com.zaltalor.lelestreet.activity.CollectionActivity;
import com.zaltalor.lelestreet.activity.CouponActivity;
import com.zaltalor.lelestreet.activity.CreditSystemActivity;
import com.zaltalor.lelestreet.activity.Fankui;
import com.zaltalor.lelestreet.activity.FullScrWebActivity;
import com.zaltalor.lelestreet.activity.GeRen_Activity;
import com.zaltalor.lelestreet.activity.HistoryActivity;
import com.zaltalor.lelestreet.activity.IncomeDetailActivity;
import com.zaltalor.lelestreet.activity.Login_Activity;
import com.zaltalor.lelestreet.activity.MainActivity;
import com.zaltalor.lelestreet.activity.MenberActivity;
import com.zaltalor.lelestreet.activity.MessagesMainActivity;
import com.zaltalor.lelestreet.activity.MypurseActivity;
import com.zaltalor.lelestreet.activity.ProfitActivity;
import com.zaltalor.lelestreet.activity.PromotionAwardActivity;
import com.zaltalor.lelestreet.activity.RuleActivity;
import com.zaltalor.lelestreet.activity.Self_fabiao;
import com.zaltalor.lelestreet.activity.SetPhonenum_Activity;
import com.zaltalor.lelestreet.activity.UploadOrderActivity;
import com.zaltalor.lelestreet.activity.WithDrawActivity;
import com.zaltalor.lelestreet.bean.DeviceInfo;
import com.zaltalor.lelestreet.bean.UserDataInfo;
import com.zaltalor.lelestreet.bean.responseModel;
import com.zaltalor.lelestreet.utils.AndroidUtils.Logger;
import com.zaltalor.lelestreet.utils.AndroidUtils.SPUtils;
import com.zaltalor.lelestreet.utils.HttpUtils;
import com.zaltalor.lelestreet.utils.SerializeUtils;
import com.zaltalor.lelestreet.utils.Tool;
import com.zaltalor.lelestreet.utils.Utils;
import com.zaltalor.lelestreet.view.Dialog.BottomAnimDialogEx;
import com.zaltalor.lelestreet.view.Dialog.InputInvideCodeDialog;
import com.zaltalor.lelestreet.view.Dialog.InvideInfoDialog;
import com.zaltalor.lelestreet.view.Dialog.bindTaobaoDialog;
import com.zaltalor.lelestreet.view.DisplayUtil;
import com.zaltalor.lelestreet.view.Interface.HttpCallback;
import com.zaltalor.lelestreet.view.Interface.LoginCallBack;
import com.zaltalor.lelestreet.view.Interface.NetWorkListener;
import com.zaltalor.lelestreet.view.MyScrollView;
import com.zaltalor.lelestreet.view.MyToast;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.luck.picture.lib.tools.ScreenUtils;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.wbtech.ums.UmsAgent;
import com.valdanor.duoduojinbao.JinbaoUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Implements View.OnClickListener itself, so every header view bound in findviewbyid sends its
 * taps into the one onClick switch keyed by view id.
 */
public class UserFragment extends Fragment implements View.OnClickListener {
    /**
     * Holds the fragment whose view was created last. onDestroy clears it only while it still
     * points to that same fragment, so getInstance can return null before creation and after
     * destruction.
     */
    private static UserFragment mUserFragment;
    private TextView nickname;
    private TextView levelnum;
    private TextView totalCash;
    private TextView sharecode;
    private TextView cash;
    private TextView todaycash;
    private TextView leftmoney;
    private TextView curmothCash;
    private TextView comingCash;
    private TextView tv_cashOutMsg;
    private ImageView headimg;
    private ImageView membericon;
    private Activity activity;
    private TextView coinnum;
    private TextView bt_denglu;
    /**
     * WeChat public-account settings from getWxinfo. The WeChat banner does nothing while this is
     * still null.
     */
    private responseModel.WXObj wxObj;
    /**
     * Wallet shared by this fragment and the static helpers. getMyPurseInfo and getMyPurseInfoEx
     * overwrite it, and onClick will not act on a tap while it is null.
     */
    public static responseModel.userWalletObj userWallet;
    /**
     * Profile from initHttpUserInfo. initView fills the avatar, nickname and earnings rows only
     * once this is set.
     */
    public static UserDataInfo.ObjBean mycodes;
    private int page = 1;
    private RelativeLayout userinfo;
    private ViewGroup userIcons;
    String[] namearr = new String[]{"签到", "我的发布", "我的收藏", "上传订单", "会员中心", "在线客服", "常见问题", "设置", "关于", "填邀请码"};
    int[] imagearr = new int[]{R.drawable.signicon, R.drawable.mypublish_icon, R.drawable.collecticon, R.drawable.uploadordericon,
            R.drawable.membericon, R.drawable.feebackicon, R.drawable.questionicon, R.drawable.settingicon, R.drawable.abouticon,
            R.drawable.yaoqingma
    };
    /**
     * Starts false, so the first onResume or refreshDate after creation only sets it. onCreateView
     * has already sent the wallet and profile requests by then; later calls fetch again.
     */
    private boolean isCreate = false;
    private ListView mListView;
    private View weixi;//微信
    /**
     * Feedback counter view kept in a static field so code outside the fragment can reach it.
     * onDestroy clears it only while it is still this fragment's view.
     */
    public static TextView mFeedBackNum;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the fragment. Network callbacks go through it before they touch any view.
     */
    Handler uiHandler = new Handler();

    /**
     * Rows shown by tools_adapter. getTools replaces the whole list object; the adapter reads this
     * field on every call, so it picks up the new list after notifyDataSetChanged.
     */
    private List<MenuObj> menuList = new ArrayList<>();
    /**
     * getItem and getItemId return fixed placeholders. Only getCount and getView carry data, and
     * both read menuList directly.
     */
    private BaseAdapter tools_adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return menuList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused when the ListView passes one. For that reason the badge
            // visibility and the click listener below are set again for every position, not only
            // when the row is inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.toolitem, parent, false);
            }
            MenuObj item = menuList.get(position);

            TextView newsign = (TextView) convertView.findViewById(R.id.newsign);
            // Only menu type 6, the row that opens the feedback screen in MenuFunc, shows the
            // newsign badge. Every other type hides it.
            if (item.type == 6) {
                newsign.setVisibility(View.VISIBLE);
            } else {
                newsign.setVisibility(View.GONE);
            }
            ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
            // icon holds an image URL sent by the server. Glide loads it into the row
            // asynchronously.
            Glide.with(activity).load(item.icon).into(icon);

            TextView title = (TextView) convertView.findViewById(R.id.title);
            title.setText(item.title);

            TextView desc = (TextView) convertView.findViewById(R.id.desc);
            desc.setText(item.desc);

            // A new listener is bound on each getView call, so a recycled row acts on the item it
            // shows now and not on the item it first held.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rows with isLogin == 1 need a saved token. Without one the login screen
                    // opens, and MenuFunc runs only from the success callback, so the tap is
                    // replayed after login. All other rows run at once, logged in or not.
                    if (item.isLogin == 1 && checkLoginState(activity) != 1) {
                        getLogin(new LoginCallBack(){
                            @Override
                            public void onFailure(String err) {
                                MyToast.showToast(activity,err);
                            }

                            @Override
                            public void onSuccess(String token) {
                                MenuFunc(item);
                            }
                        },activity);
                        return;
                    }

                    MenuFunc(item);
                }
            });
            return convertView;
        }
    };

    /**
     * Can return null before the first onCreateView or after onDestroy. Static callers such as
     * getMyPurseInfoEx check for that.
     */
    public static UserFragment getInstance() {
        return mUserFragment;
    }

    /**
     * Follows the same rule as onResume and shares the isCreate flag: the first call after
     * creation only sets the flag. Unlike onResume, getTools runs here only when a token is saved.
     * Calling checkLogin also switches the header between its logged-in and logged-out states.
     */
    public void refreshDate() {
        if (isCreate) {
            if (checkLogin(activity) == 1) {
                getMyPurseInfo();
                initHttpUserInfo();
                getTools();
            }
        } else {
            isCreate = true;
        }
    }

    ImageView updatebtn;

    /**
     * Posted to uiHandler so any thread can call it. A vipLevel of 2 selects the member banner and
     * every other value the non-member banner. If userWallet is still null, the catch leaves the
     * banner as it was.
     */
    private void refreshUi() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (userWallet.vipLevel == 2) {
                        updatebtn.setBackgroundResource(R.drawable.memberinfo);
                    } else {
                        updatebtn.setBackgroundResource(R.drawable.notmemberinfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.i("visible", "onHiddenChangedFragment已经可见");
        // The menu list is fetched on every later resume, with or without a token. The wallet and
        // profile are fetched only when checkLogin finds a token.
        if (isCreate) {
            getTools();
            if (checkLogin(activity) == 1) {
                getMyPurseInfo();
                initHttpUserInfo();
            }
        } else {
            isCreate = true;
        }

        // The unread message count is reloaded on every resume, including the first.
        HttpUtils.loadNoReadNum(activity);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Fragments hidden and shown with hide/show transactions get no onResume, so showing the
        // fragment again repeats the refresh here: the menu always, the wallet and profile only
        // with a token.
        if (hidden) {
            Logger.i("visible", "onHiddenChangedFragment不可见");
        } else {
            Logger.i("visible", "onHiddenChangedFragment已经可见");
            getTools();
            if (checkLogin(activity) == 1) {
                getMyPurseInfo();
                initHttpUserInfo();
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached in rootView. When the fragment's view is created again, the
        // same hierarchy is returned and all of the setup below, including receiver registration,
        // runs only once for each fragment object.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.new_me_fragment, container, false);
            activity = getActivity() == null ? new MainActivity() : getActivity();
            View xian = rootView.findViewById(R.id.head_xian);
            Utils.makeStatusBarTransparent(activity, true, xian);
            // Published only after inflation, so getMyPurseInfoEx reaches an instance whose views
            // already exist.
            mUserFragment = this;

            // Records an analytics event for opening this page, with the saved nickname and the
            // CHANNEL manifest meta-data as attributes.
            HashMap<String, Object> mobmap = new HashMap<>();
            mobmap.put("title", "UserFragment");
            mobmap.put("type", "进入个人中心页面");
            mobmap.put("name", SPUtils.getString(activity, "nickeName"));
            mobmap.put("channel", Utils.getAppMetaData(activity, "CHANNEL"));
            MobclickAgent.onEventObject(activity, "个人中心页面", mobmap);

            // The order matters. findviewbyid binds the views, and initData then attaches the
            // adapter to the list it found. Both happen before any network callback below can
            // touch a view.
            findviewbyid();
            initData();
            getWxinfo();

            // Requests the wallet and profile only when a saved token exists. checkLogin also sets
            // up the logged-out header when there is none.
            if (checkLogin(activity) == 1) {
                getMyPurseInfo();
                initHttpUserInfo();
            }

            // The connectivity receiver is registered on the host activity. Each time the listener
            // reports a connection, the wallet and profile are fetched again, provided a token is
            // saved.
            if (netWorkStateReceiver == null) {
                netWorkStateReceiver = new NetWorkStateReceiver();
            }
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            activity.registerReceiver(netWorkStateReceiver, filter);
            netWorkStateReceiver.setNetWorkListener(new NetWorkListener() {
                @Override
                public void isConn() {
                    Logger.i("网络连接", "个人中心整体刷新");
                    if (checkLogin(activity) == 1) {
                        getMyPurseInfo();
                        initHttpUserInfo();
                    }
                }
            });
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver from the same activity object on which onCreateView registered
        // it.
        activity.unregisterReceiver(netWorkStateReceiver);
        if (rootView != null) {
            // Each static view reference is cleared only if it still belongs to this fragment's
            // root view. A newer instance that has already replaced it keeps its own.
            if (mFeedBackNum == rootView.findViewById(R.id.num)) {
                mFeedBackNum = null;
            }
            if (noReadNum == rootView.findViewById(R.id.msgnum)) {
                noReadNum = null;
            }
        }
        // Clears the static instance only when no newer fragment has taken its place.
        if (mUserFragment == this) {
            mUserFragment = null;
        }
        System.out.println("注销");
        super.onDestroy();
    }

    private View rootView;

    /**
     * Binds the header views and registers this fragment as the click listener of each tappable
     * one, so all those taps end up in onClick. This method also calls getTools and therefore
     * needs rootView set.
     */
    private void findviewbyid() {
        LinearLayout ll_num = rootView.findViewById(R.id.ll_num);
        RelativeLayout canwithdrawinfo = rootView.findViewById(R.id.canwithdrawinfo);
        mListView = rootView.findViewById(R.id.toolsList);

        TextView tlj_deduct = rootView.findViewById(R.id.tlj_deduct);
        TextView tlj_deduct1 = rootView.findViewById(R.id.tlj_deduct1);
        bt_denglu = rootView.findViewById(R.id.bt_denglu);
        userinfo = rootView.findViewById(R.id.userinfo);
        headimg = rootView.findViewById(R.id.headimg);
        nickname = rootView.findViewById(R.id.nickname);
        levelnum = rootView.findViewById(R.id.levelnum);

        totalCash = rootView.findViewById(R.id.totalCash);
        sharecode = rootView.findViewById(R.id.sharecode);
        membericon = rootView.findViewById(R.id.membericon);
        ImageView copybtn = rootView.findViewById(R.id.copybtn);

        headimg.setFocusable(true);
        headimg.setFocusableInTouchMode(true);
        headimg.requestFocus();
        leftmoney = rootView.findViewById(R.id.leftmoney);
        todaycash = rootView.findViewById(R.id.todaycash);
        curmothCash = rootView.findViewById(R.id.curmothCash);
        tv_cashOutMsg = rootView.findViewById(R.id.tv_cashOutMsg);

        updatebtn = rootView.findViewById(R.id.updatebtn);
        updatebtn.setOnClickListener(this);
        tlj_deduct.setOnClickListener(this);
        tlj_deduct1.setOnClickListener(this);
        bt_denglu.setOnClickListener(this);
        ll_num.setOnClickListener(this);
        canwithdrawinfo.setOnClickListener(this);
        membericon.setOnClickListener(this);
        copybtn.setOnClickListener(this);
        headimg.setOnClickListener(this);

        LinearLayout ll_repay = rootView.findViewById(R.id.ll_repay);
        ll_repay.setOnClickListener(this);
        LinearLayout ll_fans = rootView.findViewById(R.id.ll_fans);
        ll_fans.setOnClickListener(this);
        LinearLayout ll_order = rootView.findViewById(R.id.ll_order);
        ll_order.setOnClickListener(this);
        LinearLayout ll_share = rootView.findViewById(R.id.ll_share);
        ll_share.setOnClickListener(this);
        LinearLayout ll_history = rootView.findViewById(R.id.ll_history);
        ll_history.setOnClickListener(this);
        LinearLayout ll_kefu = rootView.findViewById(R.id.ll_kefu);
        ll_kefu.setOnClickListener(this);

        Button withdrawbtn = rootView.findViewById(R.id.withdrawbtn);
        withdrawbtn.setOnClickListener(this);

        View xian = rootView.findViewById(R.id.head_xian);
        // On API 19 and above, the head_xian spacer is shown and sized to the status bar height,
        // to match the transparent status bar set in onCreateView. On older versions it is hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            xian.setVisibility(View.VISIBLE);
            Utils.setStatusBarHeight(xian, activity);
        } else {
            xian.setVisibility(View.GONE);
        }
        MyScrollView scrollView = rootView.findViewById(R.id.scrollview);
        scrollView.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                int screenWidth = ScreenUtils.getScreenWidth(activity);
                int screenHeight = ScreenUtils.getScreenHeight(activity);
                if (screenWidth * 1.0 / screenHeight < 0) {
                    return;
                } else {
                    View rl_biaoti = rootView.findViewById(R.id.rl_biaoti);

                    TextView tlj_deduct = rootView.findViewById(R.id.tlj_deduct);
                    int[] pos = new int[2];
                    tlj_deduct.getLocationOnScreen(pos);
                    // Scrolling fades in the title bar rl_biaoti. A scroll of zero or less makes
                    // it fully transparent.
                    if (scrollY <= 0) {
                        rl_biaoti.setAlpha(0);
                    } else {
                        // Alpha is scrollY / 60, capped at 1. For example, scrollY 30 gives 0.5,
                        // and scrollY 90 gives 1.5, which is capped to 1.
                        int height = 60;
                        float alpha = (float) (scrollY * (1.0 / height));
                        if (alpha > 1) {
                            alpha = 1;
                        }
                        rl_biaoti.setAlpha(alpha);
                    }
                }
            }

            @Override
            public void scrollUp() {

            }
        });

        // Posted so it runs after the first layout pass, when the scroll view has content to
        // measure. It leaves the page scrolled to the top.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        });
        weixi = rootView.findViewById(R.id.weixi);
        weixi.setOnClickListener(this);
        // The WeChat banner spans the screen width, and its height is 19% of that width. On a 1080
        // px wide screen that gives (int)(1080 * 0.19) = 205 px.
        ViewGroup.LayoutParams layoutParams = weixi.getLayoutParams();
        layoutParams.width = DisplayUtil.getMobileWidth(activity);
        layoutParams.height = (int) (layoutParams.width * 0.19);
        weixi.setLayoutParams(layoutParams);

        Utils.sendUserVisitInfo(activity, 4, null);
        // The banner is made visible only when Main_ViewPager.isWechatPublicView is set. Otherwise
        // it keeps the visibility set in the layout.
        if (Main_ViewPager.isWechatPublicView) {
            weixi.setVisibility(View.VISIBLE);
        }

        getTools();

        View msgicon = rootView.findViewById(R.id.msgicon);
        msgicon.setOnClickListener(this);
        // The unread badge is stored in the static noReadNum before the unread count is requested
        // on the next line.
        noReadNum = rootView.findViewById(R.id.msgnum);
        HttpUtils.loadNoReadNum(activity);

        mFeedBackNum = rootView.findViewById(R.id.num);
    }

    public static TextView noReadNum;

    /**
     * Requests the menu configuration for position 2, sending the saved token and the app version.
     * On code 0, fastjson parses the response array into MenuObj rows that replace menuList. A
     * failure or any other code leaves the current list on screen.
     */
    public void getTools() {
        String url = "https://m.rebate-app.example/Rebate/Servers!getExhibitConfig.action";
        Map<String, Object> map = new HashMap<String, Object>();
        Map<String, Object> obj = new HashMap<String, Object>();
        obj.put("position", 2);

        map.put("obj", obj);
        map.put("clientType", "android");
        // Reads the token through rootView.getContext(), so rootView must already be inflated. The
        // first call comes from findviewbyid.
        map.put("token", SPUtils.getString(rootView.getContext(), "token"));
        map.put("version", Utils.getVersion(activity));
        String json = SerializeUtils.object2Json(map);
        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                    }
                }, 800);
            }

            @Override
            public void onResponse(final int code, final String res) throws IOException {
                // The response is handled on uiHandler because both the list and the ListView's
                // layout params change here.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 0) {
                            menuList = JSON.parseArray(res, MenuObj.class);

                            // The list sits inside a scroll view, so it is given a height that
                            // shows every row at once: n rows of 56 dp plus n - 1 dividers. For
                            // example, with 5 rows, 56 dp = 168 px on a 3x screen and a 2 px
                            // divider, the height is 5 * 168 + 4 * 2 = 848 px.
                            int totalHeight = Utils.dp2px(activity, 56) * menuList.size();
                            ViewGroup.LayoutParams params = mListView.getLayoutParams();
                            params.height = totalHeight + (mListView.getDividerHeight() * (menuList.size() - 1));
                            mListView.setLayoutParams(params);

                            tools_adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
    }

    //getWxPublicConfig

    public void getWxinfo() {
        // Fetches the WeChat public-account settings for position 1 into wxObj. Until a code-0
        // answer arrives, a tap on the WeChat banner returns early because wxObj is null.
        String url = "https://m.rebate-app.example/Rebate/Servers!getWxPublicConfig.action";
        Map<String, Object> map = new HashMap<String, Object>();
        Map<String, Object> obj = new HashMap<String, Object>();
        obj.put("position", 1);

        map.put("obj", obj);
        map.put("clientType", "android");
        map.put("token", SPUtils.getString(rootView.getContext(), "token"));
        map.put("version", Utils.getVersion(activity));
        String json = SerializeUtils.object2Json(map);
        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                    }
                }, 800);
            }

            @Override
            public void onResponse(final int code, final String res) throws IOException {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 0) {
                            // Gson parses the response into wxObj on the UI thread, where onClick
                            // also reads it.
                            wxObj = new Gson().fromJson(res, responseModel.WXObj.class);
                        }
                    }
                });
            }
        });
    }


    NetWorkStateReceiver netWorkStateReceiver;

    /**
     * Posts the header update to the UI thread, so the wallet and profile callbacks can both call
     * it, in either order. Each run reads whatever userWallet and mycodes hold at that moment.
     */
    @SuppressLint("SetTextI18n")
    private void initView() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The profile block also reads userWallet for the earnings rows. If the
                    // profile arrives before the wallet, the catch skips those rows, and they are
                    // filled when getMyPurseInfo later calls initView again.
                    if (mycodes != null) {
                        Glide.with(activity).load(mycodes.getHeadImg()).into(headimg);
                        nickname.setText(mycodes.getNickname());
                        levelnum.setText("LV" + mycodes.getLevel());
                        userinfo.setVisibility(View.VISIBLE);
                        bt_denglu.setVisibility(View.INVISIBLE);
                        todaycash.setText(Utils.getPriceLeft(userWallet.currdayPrice));
                        curmothCash.setText(Utils.getPriceLeft(userWallet.currMonthPrice));
                        leftmoney.setText(Utils.getPriceLeft(userWallet.cash));
                        tv_cashOutMsg.setText(userWallet.settleMsg);
                    }
                    if (userWallet != null) {
                        // Shows pending and settled money as one sum. For example, comingCash 12.5
                        // and totalCash 7.5 are added to 20.0 before getPriceLeft formats the
                        // value.
                        totalCash.setText("" + Utils.getPriceLeft(userWallet.comingCash + userWallet.totalCash));
                        sharecode.setText(userWallet.shareCode);
                        // A vipLevel of 1 gets the level-1 badge. Any other value, 2 included,
                        // gets the level-2 badge.
                        if (userWallet.vipLevel == 1) {
                            membericon.setBackgroundResource(R.drawable.memberlevel1);
                        } else {
                            membericon.setBackgroundResource(R.drawable.memberlevel2);
                        }
                    }
                } catch (Exception e) {
                }
                userinfo.callOnClick();
            }
        });
    }

    /**
     * Attaches tools_adapter to the list. It must run after findviewbyid has bound mListView.
     */
    private void initData() {
        mListView.setAdapter(tools_adapter);
    }

    @Override
    public void onClick(View view) {

        // Taps are ignored unless Utils.isContinuity() returns true.
        if (!Utils.isContinuity()) {
            return;
        }
        boolean isneedlogin = true;

        // Without a token, only the WeChat banner works. Every other view opens the login screen,
        // and a successful login reloads the wallet and profile instead of replaying the tap.
        if (checkLoginState(activity) != 1) {
            if (view.getId() == R.id.weixi) {
                isneedlogin = false;
            }
            if (isneedlogin){
                getLogin(new LoginCallBack(){
                    @Override
                    public void onFailure(String err) {
                        MyToast.showToast(activity,err);
                    }

                    @Override
                    public void onSuccess(String token) {
                        getMyPurseInfo();
                        initHttpUserInfo();
                    }
                },activity);
                return;
            }
        }
        // With a token but no wallet yet, a tap only starts the wallet request and does nothing
        // else, because many cases below read userWallet fields. When logged in, the WeChat banner
        // also waits for the wallet; it skips this check only when logged out.
        if (isneedlogin && userWallet == null) {
            getMyPurseInfo();
            return;
        }

        switch (view.getId()) {
            case R.id.headimg:
                Intent intent = new Intent(activity, GeRen_Activity.class);
                activity.startActivity(intent);
                break;

            case R.id.detail:
                Intent intent4 = new Intent(activity, IncomeDetailActivity.class);
                activity.startActivity(intent4);
                break;

            case R.id.updatebtn:
                Intent intent3 = new Intent(activity, MenberActivity.class);
                activity.startActivity(intent3);
                break;

            case R.id.membericon:
            case R.drawable.memberinfo:
                Intent intentmember = new Intent(activity, MenberActivity.class);
                activity.startActivity(intentmember);
                break;
            case R.id.rule:
                Intent intent2 = new Intent(activity, RuleActivity.class);
                intent2.putExtra("title", "返现规则");
                intent2.putExtra("url", "about/fanliguize.html");
                activity.startActivity(intent2);
                break;

            // Copies the share code to the clipboard.
            case R.id.copybtn://复制分享码
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText(null, userWallet.shareCode);
                clipboard.setPrimaryClip(clipData);
                MyToast.showToast(activity, "已成功复制");

                // Records the copied share code in the yaoqingma preference, a comma-joined
                // string. The code is appended after a comma only when the stored string does not
                // already contain it. Because contains() matches substrings, a code that is part
                // of a longer stored one counts as present.
                if (!SPUtils.getString(activity, "yaoqingma").contains(userWallet.shareCode)) {
                    SPUtils.put(activity, "yaoqingma", SPUtils.getString(activity, "yaoqingma") + "," + userWallet.shareCode);
                }
                break;
            case R.id.body: {
                int index = (int) view.getTag();
                break;
            }
            case R.id.msgicon: {
                Intent intent5 = new Intent(activity, MessagesMainActivity.class);
                activity.startActivity(intent5);
                break;
            }
            case R.id.tlj_deduct:
            case R.id.tlj_deduct1: {
                Intent webintent = new Intent(activity, FullScrWebActivity.class);
                String url = "https://m.rebate-app.example/appResource/cut/tljdeduct/index.html";
                // Adds the token and istid parameters only when a token is saved. statusH=24 is
                // added in every case.
                if (checkLoginState(activity) == 1) {
                    url = HttpUtils.replaceUrlParam(url, "token", SPUtils.getString(activity, "token"));
                    url = HttpUtils.replaceUrlParam(url, "istid", SPUtils.getString(activity, "istid"));
                }
                url = HttpUtils.replaceUrlParam(url, "statusH", "24");

                webintent.putExtra("url", url);
                activity.startActivity(webintent);
                break;
            }
            // These three header areas all open the profit screen.
            case R.id.ll_repay:
            case R.id.canwithdrawinfo:
            case R.id.ll_num:
                Intent intent5 = new Intent(activity, ProfitActivity.class);
                activity.startActivity(intent5);
                break;
            case R.id.withdrawbtn:
                Intent withintent = new Intent(activity, WithDrawActivity.class);
                // The whole wallet object is passed as an extra. It is non-null here because of
                // the check near the top of onClick.
                withintent.putExtra("userWalletInfo", userWallet);
                activity.startActivity(withintent);
                break;
            case R.id.ll_order:
                Intent orderintent = new Intent(activity, MypurseActivity.class);
                activity.startActivity(orderintent);
                break;
            case R.id.ll_fans:
                Intent fansintent = new Intent(activity, PromotionAwardActivity.class);
                activity.startActivity(fansintent);
                break;
            case R.id.ll_history:
                Intent historyintent = new Intent(activity, HistoryActivity.class);
                activity.startActivity(historyintent);
                break;
            case R.id.ll_kefu:
                Intent kefuintent = new Intent(activity, Fankui.class);
                activity.startActivity(kefuintent);
                break;
            case R.id.ll_share:
                // Builds the share content from the wallet's share texts and links, with the saved
                // avatar as its image.
                responseModel.ShareObj obj = new responseModel.ShareObj();
                obj.imgurl = SPUtils.getString(activity, "headImage");
                obj.title = userWallet.shareTips;
                obj.content = userWallet.shareTipsPoint;
                obj.url = userWallet.shareLink;
                obj.wxurl = userWallet.shareWxLink;
                obj.shareMsg = userWallet.shareTips2;
                HttpUtils.showShareDlg(activity, obj, false, false, true, null);
                break;

            case R.id.weixi:
                // Does nothing unless the WeChat package is installed, which gets a toast, and
                // wxObj has already been loaded.
                if (!Utils.isPkgInstalled(activity, "com.tencent.mm")) {
                    MyToast.showToast(activity, "请下载安装微信应用！");
                    return;
                }
                if (wxObj == null) {
                    return;
                }

                // When wxpublicType is 1, the account id is copied and a dialog offers to open
                // WeChat's launcher activity. Any other value launches the release build of a mini
                // program, with wxpublicId as the app id, wxpublicName as the user name and
                // wxpublicPath as the page path.
                if (wxObj.wxpublicType == 1) {
                    ClipboardManager clipboard2 = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData2 = ClipData.newPlainText(null, wxObj.weixin);
                    clipboard2.setPrimaryClip(clipData2);

                    BottomAnimDialogEx dialog = new BottomAnimDialogEx(activity, "微信号已复制，请打开微[" + "添加关注" + "]", "去微信", "取消");
                    dialog.setClickListener(new BottomAnimDialogEx.BottonAnimDialogListener() {
                        @Override
                        public void onItem1Listener() {
                        }

                        @Override
                        public void onItem2Listener() {
                            // An explicit component intent to WeChat's launcher activity, started
                            // through the fragment with FLAG_ACTIVITY_NEW_TASK.
                            Intent intent = new Intent();
                            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                            intent.setAction(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setComponent(cmp);
                            startActivity(intent);
                            dialog.dismiss();
                        }

                        @Override
                        public void onItem3Listener() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();

                } else {
                    String appId = wxObj.wxpublicId; // 填应用AppId
                    IWXAPI api = WXAPIFactory.createWXAPI(activity, appId);
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = wxObj.wxpublicName; // 填小程序原始id
                    req.path = wxObj.wxpublicPath; // 拉起小程序页面的路径
                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                    api.sendReq(req);
                }
                break;
        }
    }


    /**
     * One server-defined menu row, filled by fastjson from the getTools response. type selects the
     * action in MenuFunc, isLogin == 1 requires a token before the row runs, and a non-null,
     * non-zero page is reported as a visit.
     */
    private static class MenuObj {
        public Integer type;
        public String title;
        public String desc;
        public String icon;
        public String icon2;
        public String url;
        public int isLogin;
        public int meterialid;
        public Integer page;
    }

    /**
     * Runs a menu row according to its type. A type with no case below does nothing. Types 0 and
     * 12 take their target from item.url; the other types open fixed screens or dialogs.
     */
    private void MenuFunc(MenuObj item) {
        if (item.page != null && item.page != 0) {
            Utils.sendUserVisitInfo(activity, item.page, null);
        }
        switch (item.type) {
            case 0: {
                // Type 0 opens any server-given URL full screen. The token and istid are added
                // only when a token is saved, and statusH=24 is always added.
                Intent intent = new Intent(activity, FullScrWebActivity.class);
                String url = item.url;
                if (checkLoginState(activity) == 1) {
                    url = HttpUtils.replaceUrlParam(url, "token", SPUtils.getString(activity, "token"));
                    url = HttpUtils.replaceUrlParam(url, "istid", SPUtils.getString(activity, "istid"));
                }
                url = HttpUtils.replaceUrlParam(url, "statusH", "24");

                intent.putExtra("url", url);
                activity.startActivity(intent);
                break;
            }
            case 1:
                Intent signIntent = new Intent(activity, CreditSystemActivity.class);
                signIntent.putExtra("type", 0);
                activity.startActivity(signIntent);
                break;
            case 2: {
                Intent intent7 = new Intent(getActivity(), Self_fabiao.class);
                startActivity(intent7);
                break;
            }
            case 3:
                Intent intent2 = new Intent(activity, CollectionActivity.class);
                activity.startActivity(intent2);
                break;
            case 4:
                Intent intent3 = new Intent(activity, UploadOrderActivity.class);
                activity.startActivity(intent3);
                break;
            case 5:
                Intent intent4 = new Intent(activity, MenberActivity.class);
                intent4.putExtra("type", 2);
                activity.startActivity(intent4);
                break;
            case 6: {
                Intent fankui = new Intent(activity, Fankui.class);
                activity.startActivity(fankui);
                // The list is redrawn after the feedback screen opens.
                tools_adapter.notifyDataSetChanged();

                break;
            }
            case 7: {
                Intent problemIntent = new Intent(activity, RuleActivity.class);
                problemIntent.putExtra("title", "常见问题");
                problemIntent.putExtra("url", "about/problems.html");
                activity.startActivity(problemIntent);
                break;
            }
            case 8: {
                Intent i = new Intent(activity, GeRen_Activity.class);
                activity.startActivity(i);
                break;
            }

            case 9:
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
            case 10: {
                // The invite-code input dialog is given this fragment, and its text is cleared
                // before it is shown.
                InputInvideCodeDialog dialog = new InputInvideCodeDialog(activity, UserFragment.this);
                dialog.setText("");
                dialog.show();
                break;
            }
            case 11: {
                InvideInfoDialog dialog = new InvideInfoDialog(activity);
                // The invite-info dialog is built from mycodes, which stays null until the profile
                // request has answered.
                dialog.InitView(mycodes);
                dialog.show();
                break;
            }
            case 12: {
                // Type 12 opens RuleActivity with the row's own URL and title, whereas type 7 uses
                // fixed values.
                Intent i = new Intent(activity, RuleActivity.class);
                i.putExtra("url", item.url);
                i.putExtra("title", item.title);
                activity.startActivity(i);
                break;
            }
            case 13: {
                Intent i = new Intent(activity, AddressActivity.class);
                activity.startActivity(i);
                break;
            }
            case 14: {
                // Opens through JinbaoUtil only when the com.valdanor.pinduoduo package is
                // installed; otherwise a toast asks for it.
                if (Utils.isPkgInstalled(activity, "com.valdanor.pinduoduo")) {
                    JinbaoUtil.openPdd(item.url);
                } else {
                    MyToast.showToast(activity, "请先下载安装拼多多软件！");
                }
                break;
            }
        }
    }

    //获取用户信息
    public void initHttpUserInfo() {
        // Loads the profile with the saved token. Gson parses the response in the HTTP callback
        // itself, and only the assignment and the view work are posted to uiHandler.
        String url = "https://m.rebate-app.example/Rebate/Users!Info.action";
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("token", SPUtils.getString(activity, "token"));
        map.put("version", Utils.getVersion(activity));
        map.put("clientType", "android");
        String json = SerializeUtils.object2Json(map);
        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onResponse(int code, final String res) throws IOException {
                Gson gson = new Gson();
                if (code == 0) {
                    final UserDataInfo.ObjBean userDataInfo = gson.fromJson(res, UserDataInfo.ObjBean.class);
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Stores the profile in the static field and copies the avatar,
                            // nickname and uid into SPUtils, so that code without this object can
                            // still read them. The uid is also bound as the UmsAgent user
                            // identifier, which requires getUid() to be non-null.
                            mycodes = userDataInfo;
                            SPUtils.put(activity, "headImage", mycodes.getHeadImg());
                            SPUtils.put(activity, "nickeName", mycodes.getNickname());
                            SPUtils.put(activity, "uid", mycodes.getUid().toString());
                            UmsAgent.bindUserIdentifier(activity, mycodes.getUid().toString());
                            initView();
                        }
                    });
                } else {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Any non-zero code shows the response body as a toast with its double
                            // quotes removed. For example, a body of "expired" is shown as
                            // expired.
                            MyToast.showToast(activity, res.replace("\"", ""));
                        }
                    });
                }
            }
        });
    }

    //获取我的钱包
    private void getMyPurseInfo() {
        // Requests the wallet, sending only the token and version. On code 0, the parsing and the
        // assignment run on uiHandler, and then initView and refreshUi redraw the header and the
        // member banner. A failure is only logged.
        Map<String, Object> map = new HashMap<>();
        String url = "https://m.rebate-app.example/Rebate/Servers!getUserWallet.action";

        map.put("token", SPUtils.getString(activity, "token"));
        map.put("version", Utils.getVersion(activity));

        String json = SerializeUtils.object2Json(map);
        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.i("网络异常，请检查您的网络。");
            }

            @Override
            public void onResponse(int code, final String res) throws IOException {
                Logger.i("结果:" + res);
                final Gson gson = new Gson();
                if (code == 0) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            responseModel.userWalletObj data = gson.fromJson(res, responseModel.userWalletObj.class);
                            userWallet = data;
                            initView();
                            refreshUi();
                        }
                    });
                } else {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            MyToast.showToast(activity, res.replace("\"", ""));
                        }
                    });
                }
            }
        });

    }

    /**
     * Shared by the static helpers below, which have no fragment instance. It is created when the
     * class is initialised, so it posts to that thread's looper.
     */
    static Handler handler = new Handler();

    /**
     * Static version of getMyPurseInfo for callers outside the fragment, such as the login flows.
     * It updates the shared userWallet and, when an instance is live, redraws that instance's
     * header. It does not call refreshUi, and it ignores non-zero codes.
     */
    public static void getMyPurseInfoEx(final Context activity) {
        Map<String, Object> map = new HashMap<>();
        String url = "https://m.rebate-app.example/Rebate/Servers!getUserWallet.action";

        map.put("token", SPUtils.getString(activity, "token"));
        map.put("version", Utils.getVersion(activity));

        String json = SerializeUtils.object2Json(map);
        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.i("网络异常，请检查您的网络。");
            }

            @Override
            public void onResponse(int code, final String res) throws IOException {
                Logger.i("结果:" + res);
                final Gson gson = new Gson();
                if (code == 0) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            responseModel.userWalletObj data = gson.fromJson(res, responseModel.userWalletObj.class);
                            userWallet = data;
                            if (getInstance() != null) {
                                getInstance().initView();
                            }
                        }
                    });
                }
            }
        });

    }

    //获取登录信息
    public static void login(final LoginCallBack callback, final Context ac) {
        // Exchanges the current Alibc login session for the app's own token. The session fields go
        // into obj together with the channel, the emulator flag and the device info. The avatar
        // and nick are saved before the request is sent.
        final AlibcLogin alibcLogin = AlibcLogin.getInstance();
        String url = "https://m.rebate-app.example/Rebate/Users!LoginEx.action";
        Map<String, Object> map = new HashMap<String, Object>();
        Map<String, Object> map_obj = new HashMap<String, Object>();
        // getSession() is read for every field, so the Alibc login must already have succeeded, as
        // it has when loginByTaobao calls this method.
        map_obj.put("tid", alibcLogin.getSession().openId);
        map_obj.put("nickname", alibcLogin.getSession().nick);
        map_obj.put("headImg", alibcLogin.getSession().avatarUrl);
        map_obj.put("topAccessToken", alibcLogin.getSession().topAccessToken);
        map_obj.put("topAuthCode", alibcLogin.getSession().topAuthCode);
        map_obj.put("userid", alibcLogin.getSession().userid);
        map_obj.put("channel", Tool.mPackageId);
        map_obj.put("isvir", Utils.isSimulator(ac));
        map_obj.put("deviceInfo", DeviceInfo.getDeviceInfo(ac));
        map_obj.put("newLogin", 1);

        map.put("obj", map_obj);
        map.put("clientType", "android");
        SPUtils.put(ac, "headImage", alibcLogin.getSession().avatarUrl);
        SPUtils.put(ac, "nickeName", alibcLogin.getSession().nick);
        String json = SerializeUtils.object2Json(map);
        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.i("网络异常，请检查您的网络。");
                e.printStackTrace();
                callback.onFailure(e.getMessage());
            }

            @Override
            public void onResponse(int code, final String res) throws IOException {
                Logger.i("=================================获取到的token", "code=" + code);

                if (code == 0) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Gson gson = new Gson();
                            responseModel.loginObj result1 = gson.fromJson(res, responseModel.loginObj.class);
                            // When newToken is non-empty, the flow continues in
                            // SetPhonenum_Activity. That activity receives the token and takes
                            // over the callback through its static field, and only istid is saved
                            // here. FLAG_ACTIVITY_NEW_TASK lets ac be a context that is not an
                            // activity.
                            if (result1.newToken != null && !result1.newToken.equals("") ){
                                SPUtils.put(ac, "istid", result1.istid ? "true" : "false");
                                Intent intent = new Intent(ac, SetPhonenum_Activity.class);
                                intent.putExtra("newToken", result1.newToken);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                SetPhonenum_Activity.mLoginCallBack = callback;
                                ac.startActivity(intent);
                            }else{
                                // Otherwise the login is finished. The token with its quotes
                                // removed, the login type, istid as the text true or false, and
                                // the user id are saved. JinXian_Fragment is flagged for refresh,
                                // and the login overlays of five screens are hidden.
                                SPUtils.put(ac, "token", result1.token.replace("\"", ""));
                                SPUtils.put(ac, "logintype", "taobao");
                                SPUtils.put(ac, "istid", result1.istid ? "true" : "false");
                                SPUtils.put(ac, "tuid", "" + result1.uid);
                                JinXian_Fragment.isNeedRefresh = true;
                                if (Main_ViewPager.login != null) {
                                    Main_ViewPager.login.setVisibility(View.GONE);
                                }
                                if (CouponActivity.login != null) {
                                    CouponActivity.login.setVisibility(View.GONE);
                                }
                                if (Ten_ViewPager.login != null) {
                                    Ten_ViewPager.login.setVisibility(View.GONE);
                                }
                                if (BrandListFragment.login != null) {
                                    BrandListFragment.login.setVisibility(View.GONE);
                                }
                                if (Collect_Fragment.login != null) {
                                    Collect_Fragment.login.setVisibility(View.GONE);
                                }


                                // The wallet is refreshed and onSuccess is called before the
                                // optional invite-code dialog, so the caller carries on while the
                                // dialog is on screen. The dialog uses MainActivity.activity as
                                // its context, not ac.
                                UserFragment.getMyPurseInfoEx(ac);
                                callback.onSuccess(result1.token);
                                if (result1.isNeedBind != 0) {
                                    InputInvideCodeDialog inputInvideCodeDialog = new InputInvideCodeDialog(MainActivity.activity, null);
                                    inputInvideCodeDialog.setType(result1.isNeedBind);
                                    inputInvideCodeDialog.show();
                                }
                            }
                        }
                    });

                } else {
                    // Only codes -1 and -2 report a failure, with an empty message; other non-zero
                    // codes end with no callback at all. These calls are made directly in the HTTP
                    // callback rather than through handler.
                    if (code == -1) {
                        callback.onFailure("");
                    } else if (code == -2) {
                        callback.onFailure("");
                    }
                }
            }
        });
    }

    //微信登录
    public static void login_wx(final LoginCallBack callback, final Context ac, Map<String, String> parammap) {
        // Uses the same endpoint as login, but identifies the user with the WeChat profile map
        // that LoginByWeiXin passes in. unionid is sent both as wid and as unionid.
        String url = "https://m.rebate-app.example/Rebate/Users!LoginEx.action";
        Map<String, Object> map = new HashMap<String, Object>();
        Map<String, Object> map_obj = new HashMap<String, Object>();
        map_obj.put("wid", parammap.get("unionid"));
        map_obj.put("nickname", parammap.get("name"));
        map_obj.put("headImg", parammap.get("iconurl"));

        map_obj.put("openid", parammap.get("openid"));
        map_obj.put("unionid", parammap.get("unionid"));
        map_obj.put("city", parammap.get("city"));
        map_obj.put("province", parammap.get("province"));
        // gender is sent as 2 when the map holds 男 and as 1 otherwise. The map must contain a
        // gender entry, because equals is called on it.
        map_obj.put("gender", parammap.get("gender").equals("男") ? 2 : 1);
        map_obj.put("channel", Tool.mPackageId);
        map_obj.put("isvir", Utils.isSimulator(ac));
        map_obj.put("deviceInfo", DeviceInfo.getDeviceInfo(ac));
        map_obj.put("newLogin", 1);

        map.put("obj", map_obj);
        map.put("clientType", "android");
        map.put("version", Utils.getVersion(ac));
        SPUtils.put(ac, "headImage", parammap.get("iconurl"));
        SPUtils.put(ac, "nickeName", parammap.get("name"));
        String json = SerializeUtils.object2Json(map);
        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.i("网络异常，请检查您的网络。");
                e.printStackTrace();
                callback.onFailure(e.getMessage());
            }

            @Override
            public void onResponse(int code, final String res) throws IOException {
                Logger.i("=================================获取到的token", "code=" + code);
                if (code == 0) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Gson gson = new Gson();
                            responseModel.loginObj result1 = gson.fromJson(res, responseModel.loginObj.class);
                            // Unlike login, this branch does not save istid before handing over to
                            // SetPhonenum_Activity.
                            if (result1.newToken != null && !result1.newToken.equals("")){
                                Intent intent = new Intent(ac, SetPhonenum_Activity.class);
                                intent.putExtra("newToken", result1.newToken);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                SetPhonenum_Activity.mLoginCallBack = callback;
                                ac.startActivity(intent);
                            }else{
                                SPUtils.put(ac, "token", result1.token.replace("\"", ""));
                                // The stored login type is taobao here as well, the same value the
                                // Alibc flow stores.
                                SPUtils.put(ac, "logintype", "taobao");
                                SPUtils.put(ac, "istid", result1.istid ? "true" : "false");
                                SPUtils.put(ac, "tuid", "" + result1.uid);
                                JinXian_Fragment.isNeedRefresh = true;
                                if (Main_ViewPager.login != null) {
                                    Main_ViewPager.login.setVisibility(View.GONE);
                                }
                                if (CouponActivity.login != null) {
                                    CouponActivity.login.setVisibility(View.GONE);
                                }
                                if (Ten_ViewPager.login != null) {
                                    Ten_ViewPager.login.setVisibility(View.GONE);
                                }
                                if (BrandListFragment.login != null) {
                                    BrandListFragment.login.setVisibility(View.GONE);
                                }
                                if (Collect_Fragment.login != null) {
                                    Collect_Fragment.login.setVisibility(View.GONE);
                                }

                                UserFragment.getMyPurseInfoEx(ac);
                                // Unlike login, when a bind is needed the dialog receives the
                                // callback, and onSuccess is not called here. When no bind is
                                // needed, onSuccess is called at once.
                                if (result1.isNeedBind != 0) {
                                    InputInvideCodeDialog inputInvideCodeDialog = new InputInvideCodeDialog(MainActivity.activity, null);
                                    inputInvideCodeDialog.setmLoginCallBack(callback);
                                    inputInvideCodeDialog.setType(result1.isNeedBind);
                                    inputInvideCodeDialog.show();
                                } else {
                                    callback.onSuccess(result1.token);
                                }
                            }
                        }
                    });

                } else {
                    if (code == -1) {
                        callback.onFailure("");
                    } else if (code == -2) {
                        callback.onFailure("");
                    }
                }
            }
        });
    }

    //微信绑定
    public static void bind_wx(final LoginCallBack callback, String newtoken, final Context ac, Map<String, String> parammap) {
        // Links WeChat data to the account identified by newtoken, the token a phone login
        // returned. On success the user is treated as logged in, the same way as in the other
        // flows.
        String url = "https://m.rebate-app.example/Rebate/Users!BindWx.action";
        Map<String, Object> map = new HashMap<String, Object>();
        Map<String, Object> map_obj = new HashMap<String, Object>();
        map_obj.put("wid", parammap.get("unionid"));
        map_obj.put("nickname", parammap.get("name"));
        map_obj.put("headImg", parammap.get("iconurl"));

        map_obj.put("openid", parammap.get("openid"));
        map_obj.put("unionid", parammap.get("unionid"));
        map_obj.put("city", parammap.get("city"));
        map_obj.put("province", parammap.get("province"));
        map_obj.put("gender", parammap.get("gender").equals("男") ? 2 : 1);
        map_obj.put("channel", Tool.mPackageId);
        map_obj.put("isvir", Utils.isSimulator(ac));
        map_obj.put("deviceInfo", DeviceInfo.getDeviceInfo(ac));
        map_obj.put("newToken", newtoken);

        map.put("obj", map_obj);
        map.put("clientType", "android");
        SPUtils.put(ac, "headImage", parammap.get("iconurl"));
        SPUtils.put(ac, "nickeName", parammap.get("name"));
        String json = SerializeUtils.object2Json(map);
        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.i("网络异常，请检查您的网络。");
                e.printStackTrace();
                callback.onFailure(e.getMessage());
            }

            @Override
            public void onResponse(int code, final String res) throws IOException {
                Logger.i("=================================获取到的token", "code=" + code);

                if (code == 0) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Gson gson = new Gson();
                            responseModel.loginObj result1 = gson.fromJson(res, responseModel.loginObj.class);
                            SPUtils.put(ac, "token", result1.token.replace("\"", ""));
                            SPUtils.put(ac, "logintype", "taobao");
                            SPUtils.put(ac, "istid", result1.istid ? "true" : "false");
                            // uid is passed to SPUtils as it is, not turned into a String as in
                            // the other flows.
                            SPUtils.put(ac, "tuid", result1.uid);
                            JinXian_Fragment.isNeedRefresh = true;
                            if (Main_ViewPager.login != null) {
                                Main_ViewPager.login.setVisibility(View.GONE);
                            }
                            if (CouponActivity.login != null) {
                                CouponActivity.login.setVisibility(View.GONE);
                            }
                            if (Ten_ViewPager.login != null) {
                                Ten_ViewPager.login.setVisibility(View.GONE);
                            }
                            if (BrandListFragment.login != null) {
                                BrandListFragment.login.setVisibility(View.GONE);
                            }
                            if (Collect_Fragment.login != null) {
                                Collect_Fragment.login.setVisibility(View.GONE);
                            }
                            UserFragment.getMyPurseInfoEx(ac);
                            callback.onSuccess(result1.token);
                            if (result1.isNeedBind != 0) {
                                InputInvideCodeDialog inputInvideCodeDialog = new InputInvideCodeDialog(MainActivity.activity, null);
                                inputInvideCodeDialog.setType(result1.isNeedBind);
                                inputInvideCodeDialog.show();
                            }
                        }
                    });
                } else if (code == 19) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Logger.i("====error:" + res);
                            callback.onFailure(res.replace("\"", ""));
                        }
                    });

                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Logger.i("error:" + res);
                            callback.onFailure(res.replace("\"", ""));
                        }
                    });
                }
            }
        });
    }

    //手机登录
    public static void loginPhone(final String phone, String verifyCode, final LoginCallBack callback, final Context ac) {
        // Logs in with a phone number and a verification code, plus the same channel, emulator
        // flag and device info as the other flows.
        final AlibcLogin alibcLogin = AlibcLogin.getInstance();
        String url = "https://m.rebate-app.example/Rebate/Users!LoginEx.action";
        Map<String, Object> map = new HashMap<String, Object>();
        Map<String, Object> map_obj = new HashMap<String, Object>();
        map_obj.put("verifyCode", verifyCode);
        map_obj.put("phone", phone);
        map_obj.put("channel", Tool.mPackageId);
        map_obj.put("isvir", Utils.isSimulator(ac));
        map_obj.put("deviceInfo", DeviceInfo.getDeviceInfo(ac));

        map.put("obj", map_obj);
        map.put("clientType", "android");
        map.put("version", Utils.getVersion(ac));
        String json = SerializeUtils.object2Json(map);
        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.i("网络异常，请检查您的网络。");
                e.printStackTrace();
                callback.onFailure("");
            }

            @Override
            public void onResponse(int code, final String res) throws IOException {
                Logger.i("=================================获取到的token", "code=" + code);

                if (code == 0) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Gson gson = new Gson();
                            responseModel.loginObj result1 = gson.fromJson(res, responseModel.loginObj.class);
                            // A non-empty newToken asks the user to bind WeChat first. The dialog
                            // button runs BindWeiXin with that token, and the cast means ac must
                            // be an Activity. Closing the dialog ends the flow with no callback.
                            if (result1.newToken != null && !result1.newToken.equals("")) {
                                bindTaobaoDialog agreeDialog = new bindTaobaoDialog(ac, "为了你的账户安全请绑定微信");

                                agreeDialog.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        agreeDialog.dismiss();
                                        BindWeiXin(callback, result1.newToken, (Activity) ac);
                                    }
                                });
                                agreeDialog.setTitle("绑定微信");
                                agreeDialog.setBtnName("去绑定");
                                agreeDialog.setCanceledOnTouchOutside(false);
                                agreeDialog.setCloseBtnListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        agreeDialog.dismiss();
                                    }
                                });
                                agreeDialog.show();

                            } else {
                                // The stored login type is phone, and the avatar and nickname come
                                // from the server response, not from a third-party profile.
                                SPUtils.put(ac, "token", result1.token.replace("\"", ""));
                                SPUtils.put(ac, "logintype", "phone");
                                SPUtils.put(ac, "istid", result1.istid ? "true" : "false");
                                SPUtils.put(ac, "headImage", result1.headImg);
                                SPUtils.put(ac, "nickeName", result1.nickname);
                                SPUtils.put(ac, "tuid", "" + result1.uid);
                                JinXian_Fragment.isNeedRefresh = true;
                                if (Main_ViewPager.login != null) {
                                    Main_ViewPager.login.setVisibility(View.GONE);
                                }
                                if (CouponActivity.login != null) {
                                    CouponActivity.login.setVisibility(View.GONE);
                                }
                                if (Ten_ViewPager.login != null) {
                                    Ten_ViewPager.login.setVisibility(View.GONE);
                                }
                                if (BrandListFragment.login != null) {
                                    BrandListFragment.login.setVisibility(View.GONE);
                                }
                                if (Collect_Fragment.login != null) {
                                    Collect_Fragment.login.setVisibility(View.GONE);
                                }
                                UserFragment.getMyPurseInfoEx(ac);
                                callback.onSuccess(result1.token);
                                if (result1.isNeedBind != 0) {
                                    InputInvideCodeDialog inputInvideCodeDialog = new InputInvideCodeDialog(MainActivity.activity, null);
                                    inputInvideCodeDialog.setType(result1.isNeedBind);
                                    inputInvideCodeDialog.show();
                                }
                            }
                        }
                    });
                } else {
                    // Codes -1 and -2 pass on the body with its quotes removed. Other non-zero
                    // codes give no callback.
                    if (code == -1) {
                        callback.onFailure(res.replace("\"", ""));
                    } else if (code == -2) {
                        callback.onFailure(res.replace("\"", ""));
                    }
                }
            }
        });
    }

    //淘宝登录
    public static void loginByTaobao(final LoginCallBack callback, final Context ac) {
        // Logs out of any existing Alibc session and then opens the Alibc login screen. On
        // success, login() exchanges the new session for the app token. showLogin is called right
        // after logout, without waiting for the logout callback.
        final AlibcLogin alibcLogin = AlibcLogin.getInstance();
        if (alibcLogin.isLogin()) {
            alibcLogin.logout(new AlibcLoginCallback() {
                @Override
                public void onSuccess(int code, String message, String data) {
                    //登出成功
                }

                @Override
                public void onFailure(int code, String msg) {
                    //登出异常
                }
            });
        }
        //显示登录界面
        alibcLogin.showLogin(new AlibcLoginCallback() {
            @Override
            public void onSuccess(int loginResult, String openId, String userNick) {
                //登录成功
                Logger.i("登录成功: " + alibcLogin.getSession().userid);
                login(callback, ac);
            }

            @Override
            public void onFailure(int code, String msg) {
                //登录失败
                Logger.i("登录失败: " + msg);
                callback.onFailure(msg);
            }
        });
    }

    //绑定当前用户的淘宝
    public static void bindTaoBao(final LoginCallBack callback, final Context ac) {
        // Links the current Alibc session to the account that is already logged in. The saved
        // token goes at the top level of the body, and the session fields go in obj.
        final AlibcLogin alibcLogin = AlibcLogin.getInstance();

        String url = "https://m.rebate-app.example/Rebate/Users!bindTb.action";
        Map<String, Object> map = new HashMap<String, Object>();
        Map<String, Object> map_obj = new HashMap<String, Object>();

        map.put("token", SPUtils.getString(ac, "token"));
        map.put("version", Utils.getVersion(ac));

        map_obj.put("tid", alibcLogin.getSession().openId);
        map_obj.put("nickname", alibcLogin.getSession().nick);
        map_obj.put("headImg", alibcLogin.getSession().avatarUrl);
        map_obj.put("topAccessToken", alibcLogin.getSession().topAccessToken);
        map_obj.put("topAuthCode", alibcLogin.getSession().topAuthCode);
        map_obj.put("userid", alibcLogin.getSession().userid);
        map_obj.put("channel", Tool.mPackageId);
        map_obj.put("isvir", Utils.isSimulator(ac));
        map_obj.put("deviceInfo", DeviceInfo.getDeviceInfo(ac));

        map.put("obj", map_obj);
        map.put("clientType", "android");
        Logger.i("进行绑定淘宝");
        String json = SerializeUtils.object2Json(map);
        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.i("网络异常，请检查您的网络。");
                callback.onFailure("");
            }

            @Override
            public void onResponse(int code, final String res) throws IOException {
                Logger.i("=================================获取到的token", "code=" + code);
                if (code == 0) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Logger.i("绑定淘宝成功");
                            Gson gson = new Gson();
                            responseModel.bindObj result1 = gson.fromJson(res, responseModel.bindObj.class);

                            // On success, the session's avatar and nick replace the saved ones,
                            // the returned token replaces the old one, and istid is set to true.
                            // The callback receives the token with its quotes removed.
                            SPUtils.put(ac, "headImage", alibcLogin.getSession().avatarUrl);
                            SPUtils.put(ac, "nickeName", alibcLogin.getSession().nick);
                            SPUtils.put(ac, "token", result1.token.replace("\"", ""));
                            SPUtils.put(ac, "istid", "true");
                            callback.onSuccess(result1.token.replace("\"", ""));
                        }
                    });

                } else {
                    // A failure passes the raw body, quotes included, directly from the HTTP
                    // callback.
                    Logger.i("绑定淘宝失败:" + code + " res:" + res);
                    callback.onFailure(res);
                }
            }
        });
    }

    //提示淘宝授权
    public static void loginByTaobaoBind(final LoginCallBack callback, final Context ac, int isRelation) {
        // isTBSQNum tracks the authorization button: when it is empty, a tap stores 1, and
        // otherwise a tap stores 2. Once it reads 2, the dialog gets a second button that skips
        // authorization and reports success with the current token. So the first tap stores 1, the
        // second stores 2, and the two-button dialog appears from then on.
        String isTBSQNum = SPUtils.getString(ac, "isTBSQNum");
        if (!Utils.isEmpty(isTBSQNum) && isTBSQNum.equals("2")) {

            bindTaobaoDialog agreeDialog = new bindTaobaoDialog(ac, "应淘宝要求，获得购物返利前请先进行官方授权", "暂不授权，则需要您手动提交订单才能获得返利");

            agreeDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    agreeDialog.dismiss();
                    String isTBSQNum = SPUtils.getString(ac, "isTBSQNum");
                    if (Utils.isEmpty(isTBSQNum)) {
                        SPUtils.put(ac, "isTBSQNum", "1");
                    } else {
                        SPUtils.put(ac, "isTBSQNum", "2");
                    }

                    // AouthActivity receives the callback, the context and isShowChange through
                    // static fields before it starts, so only one authorization flow can be
                    // pending at a time.
                    final Intent intent = new Intent(ac, AouthActivity.class);
                    intent.putExtra("isRelation", isRelation);
                    AouthActivity.isShowChange = true;
                    AouthActivity.mLoginCallBack = callback;
                    AouthActivity.mContext = ac;
                    ac.startActivity(intent);
                }
            });
            agreeDialog.setOnClickListener2(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    agreeDialog.dismiss();
                    callback.onSuccess(SPUtils.getString(ac, "token"));
                }
            });

            // Both variants can be dismissed by tapping outside the dialog, and that path gives no
            // callback.
            agreeDialog.setCanceledOnTouchOutside(true);
            agreeDialog.show();
            Logger.i("========================");
        } else {
            bindTaobaoDialog agreeDialog = new bindTaobaoDialog(ac, "应淘宝官方要求，获得购物返利前请先进行官方授权！");

            agreeDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    agreeDialog.dismiss();
                    String isTBSQNum = SPUtils.getString(ac, "isTBSQNum");
                    if (Utils.isEmpty(isTBSQNum)) {
                        SPUtils.put(ac, "isTBSQNum", "1");
                    } else {
                        SPUtils.put(ac, "isTBSQNum", "2");
                    }
                    final Intent intent = new Intent(ac, AouthActivity.class);
                    intent.putExtra("isRelation", isRelation);
                    AouthActivity.isShowChange = true;
                    AouthActivity.mLoginCallBack = callback;
                    AouthActivity.mContext = ac;
                    ac.startActivity(intent);
                }
            });

            agreeDialog.setCanceledOnTouchOutside(true);
            agreeDialog.show();
            Logger.i("========================");
        }

    }

    //提示淘宝授权（砍价）
    public static void loginByTaobaoBindEx(final LoginCallBack callback, final Context ac, int isRelation) {
        // A one-button version of the authorization prompt. It does not change isTBSQNum and
        // cannot be dismissed by tapping outside.
        bindTaobaoDialog agreeDialog = new bindTaobaoDialog(ac, "直接砍价仅能为朋友砍一小刀，淘宝授权后帮朋友砍价能砍得更多哦！");

        agreeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                agreeDialog.dismiss();
                final Intent intent = new Intent(ac, AouthActivity.class);
                intent.putExtra("isRelation", isRelation);
                AouthActivity.isShowChange = true;
                AouthActivity.mLoginCallBack = callback;
                AouthActivity.mContext = ac;
                ac.startActivity(intent);
            }
        });

        agreeDialog.setCanceledOnTouchOutside(false);
        agreeDialog.show();
        Logger.i("========================");
    }

    /**
     * Hands the callback to Login_Activity through a static field, so a second call before the
     * first login finishes replaces the earlier callback. No FLAG_ACTIVITY_NEW_TASK is added, so
     * ac must be able to start activities directly, as an Activity can.
     */
    public static void getLogin(LoginCallBack callback,Context ac) {

        Intent intent = new Intent(ac, Login_Activity.class);
        Login_Activity.mLoginCallBack = callback;
        ac.startActivity(intent);
    }

    /**
     * Returns 1 when a non-empty token is saved and 0 otherwise. It only reads preferences, so it
     * works from any context and needs no fragment.
     */
    public static int checkLoginState(Context activity) {
        int state = 0;
        if (Utils.isEmpty(SPUtils.getString(activity, "token"))) {
            state = 0;
        } else {
            state = 1;
        }
        return state;
    }

    /**
     * Runs the same test as checkLoginState and also switches the header. Without a token it hides
     * userinfo, shows the login button and resets the figures to placeholder text. It needs
     * findviewbyid to have run first.
     */
    public int checkLogin(Context activity) {
        int state = 0;
        if (Utils.isEmpty(SPUtils.getString(activity, "token"))) {
            state = 0;
            userinfo.setVisibility(View.INVISIBLE);
            bt_denglu.setVisibility(View.VISIBLE);
            totalCash.setText("0.0");
            sharecode.setText("XXXXXX");
            leftmoney.setText("0");
            todaycash.setText("0");
            curmothCash.setText("0");
        } else {
            state = 1;
            userinfo.setVisibility(View.VISIBLE);
            bt_denglu.setVisibility(View.INVISIBLE);
        }
        return state;
    }

    /**
     * Uses the static MainActivity.mMainActivity both for preferences and to post back to the UI
     * thread, so that activity must exist. On code 0 the response is parsed into a feedbackNum
     * object.
     */
    public static void getFeedbackNum() {
        Map<String, Object> map = new HashMap<>();
        String url = "https://m.rebate-app.example/Rebate/Users!LoadFeedbackNum.action";
        map.put("token", SPUtils.getString(MainActivity.mMainActivity, "token"));
        map.put("version", Utils.getVersion(MainActivity.mMainActivity));

        String json = SerializeUtils.object2Json(map);
        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.i("网络异常，请检查您的网络。");
            }

            @Override
            public void onResponse(final int code, final String res) throws IOException {
                MainActivity.mMainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final Gson gson = new Gson();
                        if (code == 0) {
                            Logger.i("========getIsNeedClearCache:" + res);
                            responseModel.feedbackNum num = gson.fromJson(res, responseModel.feedbackNum.class);
                        }
                    }
                });

            }
        });

    }

    /**
     * Asks Umeng's UMShareAPI for the WeChat profile, and on completion passes the data map to
     * login_wx. An error or a cancel reports failure with an empty message.
     */
    public static void LoginByWeiXin(final LoginCallBack callback, final Activity activity) {
        UMAuthListener umAuthListener = new UMAuthListener() {

            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                login_wx(callback, activity, data);
                Logger.i(data.keySet().toString());

            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                callback.onFailure("");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                callback.onFailure("");
            }
        };
        UMShareAPI.get(activity).getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, umAuthListener);
    }

    /**
     * Makes the same WeChat profile request, but sends the result to bind_wx together with
     * newtoken, which links WeChat to the account created by a phone login.
     */
    public static void BindWeiXin(final LoginCallBack callback, final String newtoken, final Activity activity) {
        UMAuthListener umAuthListener = new UMAuthListener() {

            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                bind_wx(callback, newtoken, activity, data);
                Logger.i(data.keySet().toString());

            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                callback.onFailure("");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                callback.onFailure("");
            }
        };
        UMShareAPI.get(activity).getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, umAuthListener);
    }
}
