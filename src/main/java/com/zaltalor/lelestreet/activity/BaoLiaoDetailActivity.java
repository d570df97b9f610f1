/*
 * Shows one deal post: a square cover image, a WebView that renders the post body, and a bottom
 * bar with like, comment, collect, share and buy actions. Each action posts a JSON body built from
 * the `ser` post passed in the intent, the stored token and the app version. onCreate reads the
 * extras and wires the views, then getUpStatus refreshes like, collect and count state from the
 * server, overwriting what the intent carried. Network callbacks post their view work through h,
 * and the page script reaches the activity through JavaScriptInterface. Buying and sharing go
 * through getPromotionUrl, whose targetType picks the shopping SDK. Comments open in a bottom
 * dialog whose list and input views are rebuilt on each open and shared through fields.
 */
package com.zaltalor.lelestreet.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.fastjson.JSON;
import com.zaltalor.lelestreet.BroadcastReceiver.NetWorkStateReceiver;
import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.bean.CollectionInfo;
import com.zaltalor.lelestreet.bean.DataInfo;
import com.zaltalor.lelestreet.bean.HistoryDataBean;
import com.zaltalor.lelestreet.bean.PingLunInfo;
import com.zaltalor.lelestreet.bean.responseModel;
import com.zaltalor.lelestreet.fragment.UserFragment;
import com.zaltalor.lelestreet.utils.AndroidUtils.Logger;
import com.zaltalor.lelestreet.utils.AndroidUtils.SPUtils;
import com.zaltalor.lelestreet.utils.HttpUtils;
import com.zaltalor.lelestreet.utils.SerializeUtils;
import com.zaltalor.lelestreet.utils.TimeUtil;
import com.zaltalor.lelestreet.utils.Utils;
import com.zaltalor.lelestreet.view.CircleImageView;
import com.zaltalor.lelestreet.view.Dialog.BottomAnimDialogEx;
import com.zaltalor.lelestreet.view.DisplayUtil;
import com.zaltalor.lelestreet.view.Interface.HttpCallback;
import com.zaltalor.lelestreet.view.Interface.LoginCallBack;
import com.zaltalor.lelestreet.view.Interface.NetWorkListener;
import com.zaltalor.lelestreet.view.LoadMoreListView;
import com.zaltalor.lelestreet.view.MyToast;
import com.zaltalor.lelestreet.view.RefreshAndLoadMoreView;
import com.zaltalor.lelestreet.view.videoPlayView.Page2Activity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;
import com.umeng.analytics.MobclickAgent;
import com.wbtech.ums.UmsAgent;
import com.valdanor.duoduojinbao.JinbaoUtil;
import com.youth.banner.loader.ImageLoader;

import java.io.IOException;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Implements View.OnClickListener so the close, share, buy, like, collect and comment views wired
 * in findviewbyid all route into the single onClick switch instead of each having its own
 * listener.
 */
public class BaoLiaoDetailActivity extends SwipeBackActivity implements View.OnClickListener {
    private Activity activity;
    /**
     * Result code handed to setResult after a like or unlike succeeds, together with the updated
     * ser, so the screen that started this one can refresh its row; it is skipped when
     * position_cheka is -1.
     */
    private int resultCode = 61;
    /**
     * List position from the "position" extra, defaulting to 0; only the value -1 matters here,
     * because it turns off the setResult call in inithttp_up.
     */
    private int position_cheka;
    private int cid;
    /**
     * Source label from the "from" extra, joined to the post id in every visit-info string, for
     * example "爆料列表_123"; a missing extra is concatenated as the text "null".
     */
    private String from;
    /**
     * The post being shown. It must be present in the intent because onCreate dereferences it at
     * once. Handlers change it in place (like state and count, comment count, targetUrl,
     * collected) and inithttp_up returns it as result data.
     */
    private DataInfo.ObjBean ser;
    private List<String> imageList = new ArrayList<>();
    private ImageView likebtn_img;
    private TextView likenum, commentNum;
    /**
     * Local collect state. getUpStatus sets it from the server, and sendCollection flips it only
     * after a code 0 reply; its current value decides which endpoint the next collect tap calls.
     */
    private boolean iscollection = false;
    private LinearLayout collectionBtn;

    private LoadMoreListView mLoadMoreListView;
    private RefreshAndLoadMoreView mRefreshAndLoadMoreView;
    private MyAdapter myAdapter;
    /**
     * Tap guard shared by the like button and the comment publish button. It is set on the first
     * tap and cleared 500 ms later, so a second tap on either button inside that window is
     * dropped.
     */
    private boolean isenter = false;
    /**
     * Starting comment page number; showCommentListView copies it into page before requesting the
     * first batch.
     */
    private int plpage = 1;
    /**
     * Comments behind MyAdapter. A first-page response replaces this reference instead of filling
     * the old list, which works because the adapter reads the field on every call.
     */
    private List<PingLunInfo.ObjBean> comment_list = new ArrayList<>();
    /**
     * Current comment page. Load-more advances it, refresh and a posted comment reset it to 1, and
     * a failed later-page request steps it back by one.
     */
    private int page = 1;
    /**
     * Registered for connectivity changes in onCreate and unregistered in onDestroy; its listener
     * only writes a log line when the connection returns.
     */
    NetWorkStateReceiver netWorkStateReceiver;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.baoliaodetail_activity);
        View xian = findViewById(R.id.head_xian);
        // The divider view is passed along so the status-bar helper can work with it; the scroll
        // listener later fades the same divider in.
        Utils.makeStatusBarTransparent(this, true,xian);
        HashMap<String, Object> mobmap = new HashMap<>();
        mobmap.put("title", "GoodsDetailActivity");
        mobmap.put("type", "进入商品详情页面");
        mobmap.put("name", SPUtils.getString(this, "nickeName"));
        mobmap.put("channel", Utils.getAppMetaData(this, "CHANNEL"));
        MobclickAgent.onEventObject(this, "GoodsDetailActivity", mobmap);
        position_cheka = getIntent().getIntExtra("position", 0);
        cid = getIntent().getIntExtra("cid", -1);
        from = getIntent().getStringExtra("from");
        ser = (DataInfo.ObjBean) getIntent().getSerializableExtra("ser");
        findviewbyid();
        getUpStatus();
        // The receiver is created only when absent, then registered; onDestroy must unregister it,
        // so the two calls stay paired.
        if (netWorkStateReceiver == null) {
            netWorkStateReceiver = new NetWorkStateReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        activity.registerReceiver(netWorkStateReceiver, filter);
        netWorkStateReceiver.setNetWorkListener(new NetWorkListener() {
            @Override
            public void isConn() {
                Logger.i("网络连接", "刷新");
            }
        });
        // The numeric first argument classifies the visit for Utils.sendUserVisitInfo; the payload
        // is the source label plus the post id.
        Utils.sendUserVisitInfo(this, 30, from + "_" + ser.getId());
        ScrollView scrollView = findViewById(R.id.scrollview);
        // Crossfades the two title bars as the page scrolls: rl_biaoti and the divider fade in
        // while rl_biaoti1 fades out by the same amount.
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            private SparseArray recordSp = new SparseArray(0);
            private int mCurrentfirstVisibleItem = 0;
            private int preH = 0;

            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Fade distance is 2/7 of the screen height, the cover height set in findviewbyid,
                // minus 60 px. On a 2100 px screen this gives 600 - 60 = 540, so scrollY 270 gives
                // alpha 0.5, and anything from 540 up clamps to 1.
                int height = DisplayUtil.getMobileHeight(activity) * 2 / 7 - 60;
                View rl_biaoti = activity.findViewById(R.id.rl_biaoti);
                View rl_biaoti1 = activity.findViewById(R.id.rl_biaoti1);
                View xian = findViewById(R.id.head_xian);
                // At or above the top, rl_biaoti and the divider are hidden and rl_biaoti1 is
                // fully shown.
                if (scrollY <= 0) {
                    rl_biaoti.setAlpha(0);
                    xian.setAlpha(0);
                    rl_biaoti1.setAlpha(1);
                } else {
                    float alpha = (float) (scrollY * (1.0 / height));
                    if (alpha > 1f) {
                        alpha = 1f;
                    }
                    rl_biaoti.setAlpha(alpha);
                    xian.setAlpha(alpha);
                    rl_biaoti1.setAlpha(1f - alpha);
                }
            }
        });
        footmark();
    }

    //足迹
    private void footmark() {
        // Reports the view of this post to the footmark endpoint, sending the post id as a string
        // "did". Failures are ignored, and the reply body is read and dropped, so nothing on
        // screen depends on this call.
        Map<String, Object> map;
        Map<String, String> obj;
        String url = "https://m.shopapp.example/Rebate/Users!Footmark.action";
        map = new HashMap<>();
        obj = new HashMap<>();
        obj.put("did", "" + ser.getId());
        map.put("obj", obj);
        map.put("clientType", "android");
        map.put("token", SPUtils.getString(activity, "token"));
        map.put("version", Utils.getVersion(activity));
        String json = SerializeUtils.object2Json(map);
        HttpUtils.inithttp_no_data(url, json, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String res = response.body().string();
                Gson gson = new Gson();
            }
        });
    }

    //添加历史
    private void addHistory() {
        // Adds today's entry for this post to the "historydata" JSON array in SPUtils. Each entry
        // is keyed by "b" plus the post id and a yyyy-MM-dd date.
        String str = SPUtils.getString(this, "historydata");
        Date curdate = new Date();
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        List<HistoryDataBean> list = new ArrayList<>();
        HistoryDataBean newobj = new HistoryDataBean();
        newobj.date = format.format(curdate);
        newobj.id = "b" + ser.getId();
        // An absent or empty stored string starts a new one-element list; otherwise the stored
        // array is parsed and the new entry is appended.
        if (str != null && !str.equals("")) {
            list = JSON.parseArray(str, HistoryDataBean.class);
            for (HistoryDataBean bean : list) {
                // At most one entry with the same id and date is removed, and the loop breaks
                // straight after so the for-each never advances over the changed list. Appending
                // again moves today's visit to the end: [b7, b9] becomes [b9, b7] after post 7 is
                // viewed again the same day.
                if (bean.id.equals(newobj.id) && bean.date.equals(newobj.date)) {
                    list.remove(bean);
                    break;
                }
            }
            list.add(newobj);
            String result = JSON.toJSON(list).toString();
            SPUtils.put(this, "historydata", result);
        } else {
            list.add(newobj);
            String result = JSON.toJSON(list).toString();
            SPUtils.put(this, "historydata", result);
        }
    }

    /**
     * Destroys the WebView before the activity's own teardown, then unregisters the receiver
     * registered in onCreate. Without that unregister the system reports a leaked receiver.
     */
    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
        unregisterReceiver(netWorkStateReceiver);
    }

     /**
      * Content WebView. The bridge callbacks and the comment actions use it too, running the
      * page's LoadComment or getLoginInfo functions so the page stays in step with native changes.
      */
     WebView webView;
    /**
     * Wires the click views, sizes the cover, loads the post page into the WebView, and fills the
     * like icon, counts and title from ser. getUpStatus later replaces these with server values.
     */
    private void findviewbyid() {
        ImageView iv_finish = findViewById(R.id.iv_finish);
        iv_finish.setOnClickListener(this);
        View share = findViewById(R.id.sharebtn);
        share.setOnClickListener(this);
        View share1 = findViewById(R.id.sharebtn1);
        share1.setOnClickListener(this);
        TextView buybtn = findViewById(R.id.buybtn);
        buybtn.setOnClickListener(this);
        ImageView conver = findViewById(R.id.conver);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) conver.getLayoutParams();
        // The cover is a square whose side is 2/7 of the screen height; the scroll fade in
        // onCreate is measured against the same figure.
        layoutParams.height = DisplayUtil.getMobileHeight(activity) * 2 / 7;
        layoutParams.width = layoutParams.height;
        conver.setLayoutParams(layoutParams);
        // ser.getCover() holds a file name that is appended to the download base path.
        Glide.with(activity).load("https://file.shopapp.example/data/download/" + ser.getCover()).into(conver);
        webView = findViewById(R.id.contentWebView);
        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // JavaScript must stay on: the page reports its height and user actions through the
        // AppInteface object added below.
        settings.setJavaScriptEnabled(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.setClickable(false);
        JavaScriptInterface myJavaScriptInterface = new JavaScriptInterface(activity);
        // Page scripts reach the @JavascriptInterface methods of this object under the name
        // "AppInteface".
        webView.addJavascriptInterface(myJavaScriptInterface, "AppInteface");
        // The stored token goes in the query string so the page can load state for the signed-in
        // user.
        String url = "https://m.shopapp.example/appResource/bldetial/index.html?id=" + ser.getId() + "&token=" + SPUtils.getString(activity, "token");
        webView.loadUrl(url);

        View likebtn = findViewById(R.id.likebtn);
        likebtn.setOnClickListener(this);
        View commentbtn = findViewById(R.id.commentbtn);
        commentbtn.setOnClickListener(this);

        likebtn_img = findViewById(R.id.likebtn_img);
        if (ser.isUped()) {
            likebtn_img.setImageResource(R.drawable.bao_x_hi);
        } else {
            likebtn_img.setImageResource(R.drawable.bao_x);
        }

        likenum = findViewById(R.id.likenum);
        likenum.setText(ser.getUpCount() + "");

        commentNum = findViewById(R.id.commentnum);
        commentNum.setText(ser.getCommentNum() + "");
        TextView title = findViewById(R.id.title);
        title.setText(ser.getTitle());
        collectionBtn = findViewById(R.id.collectionbtn);
        collectionBtn.setOnClickListener(this);
    }

    //获取详情
    public void ShowBaoLiaoArt(final String id, final boolean isbaoliao) {
        // Loads a post by id and opens a screen for it. The page's showArt and showBaoLiaoArt
        // bridge calls reach here, differing only in isbaoliao.
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> obj = new HashMap<>();
        String url = "https://m.shopapp.example/Rebate/Articled!LoadById.action";
        obj.put("id", id);
        map.put("obj", obj);
        map.put("clientType", "android");
        map.put("token", SPUtils.getString(activity, "token"));
        map.put("version", Utils.getVersion(activity));
        String json = SerializeUtils.object2Json(map);
        HttpUtils.inithttp_no_data(url, json, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String res = response.body().string();
                Logger.i("结果:" + res);
                Gson gson = new Gson();
                responseModel.Article parsed;
                // A malformed body is turned into null instead of an exception, so the else
                // branches below toast the raw body with its quotes stripped.
                try {
                    parsed = gson.fromJson(res, responseModel.Article.class);
                } catch (JsonParseException e) {
                    parsed = null;
                }
                final responseModel.Article mycode = parsed;
                // When isbaoliao is true, a successful load always opens a new
                // BaoLiaoDetailActivity labelled as coming from the detail page.
                if (isbaoliao == true) {
                    if (mycode != null && mycode.code == 0) {
                        h.post(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(activity, BaoLiaoDetailActivity.class);
                                intent.putExtra("ser", mycode.obj);
                                intent.putExtra("from", "爆料详情页");
                                activity.startActivity(intent);
                            }
                        });
                    } else {
                        h.post(new Runnable() {
                            @Override
                            public void run() {
                                MyToast.showToast(activity, res.replace("\"", ""));
                            }
                        });
                    }
                } else {
                    if (mycode != null && mycode.code == 0) {
                        h.post(new Runnable() {
                            @Override
                            public void run() {
                                DataInfo.ObjBean objBean = mycode.obj;
                                // Routing by post type: type 1 with isVideo 1 opens Page2Activity,
                                // other type 1 posts open CarLifeActivity, type 5 opens a new
                                // BaoLiaoDetailActivity, and every other type opens
                                // ArticleActivity. The first and last of these use request code 12
                                // and position -1.
                                if (objBean.getType() == 1) {
                                    if (objBean.getIsVideo() != null && objBean.getIsVideo() == 1) {
                                        Intent intent = new Intent(activity, Page2Activity.class);
                                        intent.putExtra("position", -1);
                                        intent.putExtra("ser", objBean);
                                        startActivityForResult(intent, 12);
                                    } else {
                                        Intent intent = new Intent(activity, CarLifeActivity.class);
                                        intent.putExtra("position", -1);
                                        intent.putExtra("ser", objBean);
                                        startActivityForResult(intent, 12);
                                    }
                                } else if (objBean.getType() == 5) {
                                    Intent intent = new Intent(activity, BaoLiaoDetailActivity.class);
                                    intent.putExtra("ser", objBean);
                                    intent.putExtra("from", "爆料列表");
                                    activity.startActivity(intent);
                                } else {
                                    Intent intent = new Intent(activity, ArticleActivity.class);
                                    intent.putExtra("position", -1);
                                    intent.putExtra("ser", objBean);
                                    Logger.i(objBean.toString());
                                    startActivityForResult(intent, 12);
                                }
                            }
                        });
                    } else {
                        h.post(new Runnable() {
                            @Override
                            public void run() {
                                MyToast.showToast(activity, res.replace("\"", ""));
                            }
                        });
                    }
                }
            }
        });
    }

    //京东打开方式
    public static void openJDHomeApp(String url) {
        // Static variant used for links from the page. It opens the given URL through the Kepler
        // web-view service with an empty attach parameter and MainActivity.activity as the
        // context. Any exception is printed and swallowed, so a failure leaves the user on this
        // screen.
        try {
            KeplerApiManager.getWebViewService().openJDUrlPage(url, new KeplerAttachParameter(), MainActivity.activity, new OpenAppAction() {
                @Override
                public void onStatus(int i) {

                }
            }, 15);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //淘宝h5打开方式
    private void checkAndOpenUrl(final String url) {
        // Opening needs three things: the app package installed, a logged-in user, and a stored
        // "istid" flag equal to "true". A missing login or binding is requested first, and
        // gotoTaobaoByBC runs only after each step succeeds.
        if (!Utils.isPkgInstalled(activity, "com.taobao.taobao")) {
            MyToast.showToast(activity, "请下载安装淘宝！");
            return;
        }
        // checkLoginState 0 triggers the login flow first. After login, the same binding check as
        // the else branch runs inside the callback.
        if (UserFragment.checkLoginState(activity) == 0) {
            UserFragment.getLogin(new LoginCallBack() {
                @Override
                public void onFailure(String err) {
                    MyToast.showToast(activity, "登录失败");
                }

                @Override
                public void onSuccess(String token) {
                    //授权成功 ,判断当前用户是否淘宝绑定过，绑定则直接通过百川打开，否则先通过百川绑定
                    if (SPUtils.getString(activity, "istid").equals("true")) {
                        gotoTaobaoByBC(url);
                    } else {
                        h.post(new Runnable() {
                            @Override
                            public void run() {
                                UserFragment.loginByTaobaoBind(new LoginCallBack() {
                                    @Override
                                    public void onFailure(final String err) {

                                        h.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                MyToast.showToast(activity, "绑定失败:" + err.replace("\"", ""));
                                            }
                                        });
                                    }

                                    @Override
                                    public void onSuccess(String token) {
                                        gotoTaobaoByBC(url);
                                    }
                                }, activity, 0);
                            }
                        });
                    }
                }
            }, activity);
        } else {
            // Already logged in: the URL opens straight away if bound; otherwise binding starts
            // and a bind error is toasted as received.
            if (SPUtils.getString(activity, "istid").equals("true")) {
                gotoTaobaoByBC(url);
            } else {
                UserFragment.loginByTaobaoBind(new LoginCallBack() {
                    @Override
                    public void onFailure(final String err) {
                        h.post(new Runnable() {
                            @Override
                            public void run() {
                                MyToast.showToast(activity, "绑定失败:" + err);
                            }
                        });
                    }

                    @Override
                    public void onSuccess(String token) {
                        gotoTaobaoByBC(url);
                    }
                }, activity, 0);
            }
        }
    }

    private void gotoTaobaoByBC(String url) {
        if (!url.contains("http")) {
            url = "https:" + url;
        }
        Map<String, String> exParams = new HashMap<>();
        AlibcShowParams showParams = new AlibcShowParams();
        showParams.setOpenType(OpenType.Native);
        showParams.setBackUrl("alisdk://");
        showParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpH5);
        Logger.i("商品链接：" + url);
        AlibcTrade.openByUrl(activity, "open", url, null, null, null, showParams, null, null, new AlibcTradeCallback() {
            @Override
            public void onTradeSuccess(AlibcTradeResult result) {
            }

            @Override
            public void onFailure(int code, String errorMsg) {
            }
        });
    }

    //h5商品详情信息
    private void getGoodsInfoById(final String num_iid) {
        // Fetches product data for the num_iid that the page passes to showGoods, then opens
        // GoodsDetailActivity with it, labelled as coming from the H5 page.
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> obj = new HashMap<>();
        String url = "https://m.shopapp.example/Rebate/Servers!GetGoodsDataByID.action";
        obj.put("num_iid", num_iid);
        map.put("obj", obj);
        map.put("clientType", "android");
        map.put("token", SPUtils.getString(activity, "token"));
        map.put("version", Utils.getVersion(activity));
        String json = SerializeUtils.object2Json(map);
        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(activity, "网络错误，请稍后重试");
                    }
                });
            }

            @Override
            public void onResponse(final int code, final String res) throws IOException {
                Logger.i("结果:" + res);
                if (code == 0) {
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            // The activity may be destroyed while the request is in flight;
                            // returning here keeps a new screen from being launched from a closed
                            // one. A reply with no data also returns quietly.
                            if (activity.isDestroyed()) {
                                return;
                            }
                            Gson gson = new Gson();
                            responseModel.goodsDetailObj detailObj = gson.fromJson(res, responseModel.goodsDetailObj.class);
                            if (detailObj.data == null) {
                                return;
                            }
                            Intent intent = new Intent(activity, GoodsDetailActivity.class);
                            intent.putExtra("detail", detailObj.data);
                            intent.putExtra("from", "H5页面");
                            activity.startActivity(intent);
                        }
                    });
                } else {
                    // A non-zero code shows the server's message with its double quotes removed.
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            MyToast.showToast(activity, res.replace("\"", ""));
                        }
                    });
                }
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
    }

    //打开淘宝商品
    private void gotoTaoBao(String url, int istlj) {
        // The same AlibcTrade launch as gotoTaobaoByBC, with three differences: no login or
        // binding checks, a visit record that also carries istlj, and logging of the first paid
        // and the first failed order from the result.
        if (!Utils.isPkgInstalled(activity, "com.taobao.taobao")) {
            MyToast.showToast(activity, "请下载安装淘宝！");
            return;
        }
        if (!url.contains("http")) {
            url = "https:" + url;
        }
        Logger.i(url);
        Utils.sendUserVisitInfo(activity, 6, from + "_" + ser.getId() + "_" + istlj);
        Map<String, String> exParams = new HashMap<>();
        AlibcShowParams showParams = new AlibcShowParams();
        showParams.setOpenType(OpenType.Native);
        showParams.setBackUrl("alisdk://");
        showParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpH5);
        Logger.i("商品链接：" + url);
        AlibcTrade.openByUrl(activity, "open", url, null, null, null, showParams, null, null, new AlibcTradeCallback() {
            @Override
            public void onTradeSuccess(AlibcTradeResult tradeResult) {
                //支付成功页面展示
                Logger.i("========购买成功:" + tradeResult.toString());
                // payResult and each order list are checked for null and empty before get(0), so a
                // result without order details only logs its summary.
                if (tradeResult.payResult != null) {
                    if (tradeResult.payResult.paySuccessOrders != null && !tradeResult.payResult.paySuccessOrders.isEmpty()) {
                        Logger.i("==============购买成功:" + tradeResult.payResult.paySuccessOrders.get(0));
                    }
                }
                if (tradeResult.payResult != null) {
                    if (tradeResult.payResult.payFailedOrders != null && !tradeResult.payResult.payFailedOrders.isEmpty()) {
                        Logger.i("============购买失败订单:" + tradeResult.payResult.payFailedOrders.get(0));
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                //支付失败提示失败原因
                Logger.i("===================购买失败：" + msg);
            }
        });
    }
    //获取淘宝或者京东的推广地址
    private void getPromotionUrl(final int isShare) {
        // Asks the server for this post's outbound target. isShare 1 builds a share dialog from
        // the reply, and 0 opens the target in the matching app or browser.
        String url = "https://m.shopapp.example/Rebate/Articles!getGoodsArticleUrl.action";
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> obj = new HashMap<>();
        obj.put("id", ser.getId());
        obj.put("isShare", isShare);
        map.put("obj", obj);
        map.put("clientType", "android");
        map.put("token", SPUtils.getString(activity, "token"));
        map.put("version", Utils.getVersion(activity));
        String json = SerializeUtils.object2Json(map);
        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MyToast.showToast(activity, "操作失败");
            }

            @Override
            public void onResponse(final int code, final String res) throws IOException {
                Logger.i("结果:" + res);
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 0) {
                            // The returned targetUrl is cached on ser because openJDHomeApp reads
                            // ser.targetUrl rather than taking a parameter.
                            final PromotionUrlObj result = new Gson().fromJson(res, PromotionUrlObj.class);
                            ser.targetUrl = result.targetUrl;
                            if (isShare == 1) {
                                responseModel.ShareObj obj = new responseModel.ShareObj();
                                // The share image is the first entry of the comma-separated
                                // picture list; with a single picture, split returns just that
                                // name.
                                obj.imgurl = "https://file.shopapp.example/data/download/" + ser.getPictrue().split(",")[0];
                                obj.title = ser.getTitle();
                                obj.shareMsg = result.shareTips2;
                                obj.content = "戳我去查看>";
                                obj.url = ser.targetUrl;
                                obj.title = ser.getTitle();
                                HttpUtils.showShareDlg(activity, obj, false, true, true, null);
                            } else {
                                // targetType picks the opener: 2 goes through goToJD and Kepler, 3
                                // through JinbaoUtil.openPdd, 0 or 1 through checkAndOpenUrl and
                                // AlibcTrade, and any other number through a plain ACTION_VIEW
                                // intent.
                                if (result.targetType == 2) {
                                    goToJD();
                                } else if (result.targetType == 3) {
                                    JinbaoUtil.openPdd(ser.targetUrl);
                                } else if (result.targetType == 0 || result.targetType == 1) {
                                    checkAndOpenUrl(ser.targetUrl);
                                } else {
                                    Uri content_url = Uri.parse(ser.targetUrl);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, content_url);
                                    intent.setAction(Intent.ACTION_VIEW);
                                    startActivity(intent);
                                }
                            }
                        } else {
                            // Non-zero codes are handed to SPUtils.responseCode.
                            SPUtils.responseCode(activity, code);
                        }
                    }
                });
            }
        });
    }
    //买买买
    private void gotoBuy() {
        // Buying is the non-share form of the promotion lookup; opening the right app happens in
        // getPromotionUrl's reply.
        getPromotionUrl(0);
    }

    /**
     * Single dispatcher for the wired views. Share and buy require checkLoginState 1; otherwise
     * login runs first and the same action continues from its success callback. Collecting treats
     * state 0 as needing login.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_finish:
                finish();
                break;
            case R.id.sharebtn:
            case R.id.sharebtn1:
                if (UserFragment.checkLoginState(activity) == 1) {
                    getPromotionUrl(1);
                } else {
                    UserFragment.getLogin(new LoginCallBack() {
                        @Override
                        public void onFailure(String err) {
                            MyToast.showToast(activity, "授权失败:" + err.replace("\"", ""));
                        }

                        @Override
                        public void onSuccess(String token) {

                            getPromotionUrl(1);
                        }
                    }, activity);
                }
                break;
            case R.id.buybtn:
            case R.id.couponinfo:
                if (UserFragment.checkLoginState(activity) == 1) {
                    gotoBuy();
                } else {
                    UserFragment.getLogin(new LoginCallBack() {
                        @Override
                        public void onFailure(String err) {
                            MyToast.showToast(activity, "授权失败:" + err.replace("\"", ""));
                        }

                        @Override
                        public void onSuccess(String token) {
                            gotoBuy();
                        }
                    }, activity);
                }
                break;
            case R.id.likebtn:
                if (isenter) {
                    return;
                } else {
                    //防止点击过快
                    isenter = true;
                    h.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isenter = false;
                        }
                    }, 500);
                }
                // Liking needs a stored token. The current ser.isUped picks "CancelLike" or
                // "Like", and that word becomes part of the endpoint path in inithttp_up.
                if (TextUtils.isEmpty(SPUtils.getString(activity, "token"))) {
                    startActivity(new Intent(activity, Login_Activity.class));
                    MyToast.showToast(activity, "请先登录");
                    return;
                } else if (ser.isUped()) {
                    inithttp_up("CancelLike");
                } else {
                    inithttp_up("Like");
                }
                break;
            case R.id.collectionbtn:
                if (UserFragment.checkLoginState(activity) == 0) {
                    UserFragment.getLogin(new LoginCallBack() {
                        @Override
                        public void onFailure(String err) {
                            MyToast.showToast(activity, "登录失败:" + err.replace("\"", ""));
                        }

                        @Override
                        public void onSuccess(String token) {
                            sendCollection();
                        }
                    }, activity);
                } else {
                    sendCollection();
                }

                break;
            case R.id.commentbtn:
                // Opens the comment dialog, which reloads the first page of comments on every
                // open.
                showCommentListView();
                break;
            case R.id.ll_search:
                if (Utils.isContinuity()) {
                    startActivity(new Intent(activity, Search_Activity.class));
                }
                break;
        }
    }

    int unKnowH = 0;
    /**
     * Baseline height difference, captured once on the first layout change any keyboard listener
     * sees, so later shifts count only the keyboard. isInit stays true until that capture.
     */
    private int mVirtualkeyboard = 0;
    private boolean isInit = true;
    /**
     * 控制键盘布局
     */
    private void controlKeyboardLayout(View root, final View needToScrollView) {
        root.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    private Rect r = new Rect();
                    @Override
                    public void onGlobalLayout() {
                        root.getWindowVisibleDisplayFrame(r);

                        int screenHeight = root.getRootView().getHeight();
                        // Height hidden below the visible frame, minus 10 px. Example: a 2160 px
                        // root with r.bottom 2030 gives 120; as the first change, the baseline
                        // becomes 110 and the view moves up 10. A keyboard that drops r.bottom to
                        // 1330 gives 820 and a shift of -(820 - 110) = -710.
                        final int heightDifference = screenHeight - (r.bottom) -10;

                        // The view only moves when the difference changes from the last value
                        // stored in size, so repeated layout passes don't animate it again.
                        if (Math.abs(heightDifference - size) != 0) {
                            Logger.i("移动的距离 ：" + heightDifference);
                            if (isInit) {
                                Logger.i("虚拟键盘高度 ：" + heightDifference);
                                mVirtualkeyboard = heightDifference -10;
                                isInit = false;
                            }
                            ObjectAnimator animator = ObjectAnimator.ofFloat(needToScrollView, "translationY", 0, -(heightDifference - mVirtualkeyboard));
                            size = heightDifference;
                            // A zero duration makes the move instant; the animator only sets
                            // translationY.
                            animator.setDuration(0).start();
                        }
                    }

                });
    }

    private int size = 0;

    /**
     * Returns true when the touch falls outside the given view, which tells dispatchTouchEvent to
     * hide the keyboard; a null view returns false. Example: a field at left 40, top 900 and
     * height 120 keeps a tap at (200, 950) but hides the keyboard for a tap at (200, 1100).
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * On each ACTION_DOWN, the keyboard is hidden if the touch lands outside the focused view,
     * then normal dispatch continues. Other actions go to the window first and fall back to
     * onTouchEvent.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }
    //评论列表
    private void showCommentListView() {
        // Each call empties the list and requests page plpage. It then builds a fresh bottom
        // dialog whose list, adapter, input and publish button replace the previous ones in the
        // fields that the network callbacks use.
        comment_list.clear();
        if (comment_list.size() == 0) {
            page = plpage;
            inithttp_getpinglun_list(plpage);
        }
        final Dialog mHistoryDialog = new Dialog(activity, R.style.BottomDialog);
        RelativeLayout root = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.comment_list_view, null);
        mLoadMoreListView = (LoadMoreListView) root.findViewById(R.id.load_more_list);
        mRefreshAndLoadMoreView = (RefreshAndLoadMoreView) root.findViewById(R.id.refresh_and_load_more);
        myAdapter = new MyAdapter();
        mLoadMoreListView.setAdapter(myAdapter);
        mRefreshAndLoadMoreView.setLoadMoreListView(mLoadMoreListView);
        mLoadMoreListView.setRefreshAndLoadMoreView(mRefreshAndLoadMoreView);

        // The pull gesture is turned off; the refresh listener still resets to page 1 whenever the
        // view calls it.
        mRefreshAndLoadMoreView.setEnablePull(false);
        mRefreshAndLoadMoreView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                inithttp_getpinglun_list(page);
            }
        });
        //上拉加载
        mLoadMoreListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // page is advanced before the request is sent; if the request fails,
                // inithttp_getpinglun_list steps it back.
                page++;
                inithttp_getpinglun_list(page);
            }
        });

        mLoadMoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(activity, SonPinlunActivity.class);
                // Opens the reply screen for the tapped comment with request code 20, the same
                // code jsSonComment uses.
                i.putExtra("data", (Serializable) comment_list.get(position));
                i.putExtra("did", ser.getId());
                startActivityForResult(i, 20);
            }
        });

        View close = root.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHistoryDialog.cancel();

            }
        });
        mHistoryDialog.setContentView(root);
        Window dialogWindow = mHistoryDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        // Full screen width and 2/3 of the screen height, anchored to the bottom by the gravity
        // set above.
        lp.width = (getResources().getDisplayMetrics().widthPixels); // 宽度
        root.measure(0, 0);
        lp.height = DisplayUtil.getMobileHeight(activity) * 2 / 3; // 高度
        lp.alpha = 9.0f; // 透明度

        dialogWindow.setAttributes(lp);
        mHistoryDialog.show();

         // These fields now point at this dialog's input and button, replacing any from an earlier
         // open; inithttp_tjpl reads them.
         tv_huitie2 = root.findViewById(R.id.tv_huitie2);
         fabiao = root.findViewById(R.id.tv_publish);
        fabiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isenter) {
                    return;
                } else {
                    //防止点击过快
                    isenter = true;
                    h.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isenter = false;
                        }
                    }, 500);
                }
                // Without a token, publishing closes this screen and opens login; with one, blank
                // or whitespace-only text is rejected before any request.
                if (TextUtils.isEmpty(SPUtils.getString(activity, "token"))) {
                    finish();
                    startActivity(new Intent(activity, Login_Activity.class));
                    MyToast.showToast(activity, "请先登录");
                } else {
                    String trim = tv_huitie2.getText().toString().trim();
                    if (!TextUtils.isEmpty(trim)) {
                        inithttp_tjpl(trim);
                    } else {
                        MyToast.showToast(activity, "请输入内容");
                    }
                }
            }
        });
        View rl_wai = root.findViewById(R.id.rl_wai);
        View rl_xia = root.findViewById(R.id.rl_xia);

        // Global layouts of the list view drive the keyboard shift of rl_xia.
        controlKeyboardLayout(mRefreshAndLoadMoreView, rl_xia);
    }

    private EditText tv_huitie2;
    private Button fabiao;

    //发表评论
    private void inithttp_tjpl(final String s) {
        // The button is disabled until a reply arrives, so one tap sends one comment; the failure
        // path and the response path both enable it again.
        fabiao.setEnabled(false);
        String url;
        Map<String, Object> reqData = new HashMap<>();
        Map<String, Object> reqDataObj = new HashMap<>();
        reqDataObj.put("content", s);
        reqDataObj.put("did", ser.getId());
        // pid is sent as an explicit null next to the content and the post id.
        reqDataObj.put("pid", null);
        reqData.put("obj", reqDataObj);
        reqData.put("token", SPUtils.getString(activity, "token"));
        String json = "";
        try {
            // If serialization throws, json stays "" and that empty string is sent as the body.
            json = SerializeUtils.object2Json(reqData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        url = "https://m.shopapp.example/Rebate/Articles!Comment.action";
        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        fabiao.setEnabled(true);
                        MyToast.showToast(activity, "连接服务器失败");
                    }
                });
            }

            @Override
            public void onResponse(final int code, final String res) throws IOException {
                // On success the input is cleared and given its hint, the keyboard is hidden, page
                // 1 is reloaded, and the local comment count goes up by one.
                if (code == 0) {
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            tv_huitie2.setText("");
                            tv_huitie2.setHint("说几句...");
                            InputMethodManager imm = (InputMethodManager) getSystemService(activity.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(tv_huitie2.getWindowToken(), 0);
                            fabiao.setEnabled(true);
                            page = 1;
                            inithttp_getpinglun_list(page);
                            ser.setCommentNum(ser.getCommentNum() + 1);
                            commentNum.setText(ser.getCommentNum() + "");
                            h.post(new Runnable() {
                                // evaluateJavascript exists only from API 19, hence the KITKAT
                                // mark; LoadComment makes the page's own comment section show the
                                // new comment as well.
                                @Override
                                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                                public void run() {
                                    webView.evaluateJavascript("javascript:LoadComment()", new ValueCallback<String>() {
                                        @Override
                                        public void onReceiveValue(String value) {
                                        }
                                    });
                                }
                            });
                        }
                    });
                }
                // Runs after every response, success included: it enables the button again and
                // hands the code to SPUtils.responseCode.
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        fabiao.setEnabled(true);
                        SPUtils.responseCode(activity, code);
                    }
                });
            }
        });
    }

    //点赞评论
    private void inithttp_pl_up(final int position) {
        // Likes the comment at position in comment_list. On code 0 the comment is marked liked and
        // its count raised locally instead of reloading the list, and the page's comment section
        // is refreshed.
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> map_obj = new HashMap<>();
        map.put("token", SPUtils.getString(activity, "token"));
        map.put("version", Utils.getVersion(activity));
        map.put("obj", map_obj);
        map_obj.put("id", comment_list.get(position).getId());
        String json = SerializeUtils.object2Json(map);
        String url = "https://m.shopapp.example/Rebate/Articles!CommentLike.action";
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
                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    public void run() {
                        if (code == 0) {
                            comment_list.get(position).setUped(1);
                            comment_list.get(position).setUpCount(comment_list.get(position).getUpCount() + 1);
                            myAdapter.notifyDataSetChanged();
                            MyToast.showToast(activity, "赞");
                            webView.evaluateJavascript("javascript:LoadComment()", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {
                                }
                            });
                        } else if (code == 4) {
                            SPUtils.put(activity, "token", "");
                            MyToast.showToast(activity, "请先登录");
                        } else {
                            SPUtils.responseCode(activity, code);
                        }
                    }
                });
            }
        });
    }

    //获取评论列表
    private void inithttp_getpinglun_list(final int page) {
        // Requests one page of comments for the post. The page parameter shadows the field: page 1
        // replaces comment_list, and later pages append to it.
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> map_obj = new HashMap<>();
        Map<String, Object> page_obj = new HashMap<>();
        map.put("page", page_obj);
        map.put("obj", map_obj);
        page_obj.put("page", page);
        map_obj.put("did", ser.getId());
        map.put("token", SPUtils.getString(activity, "token"));
        map.put("version", Utils.getVersion(activity));
        String json = SerializeUtils.object2Json(map);
        String url = "https://m.shopapp.example/Rebate/Articles!LoadCommentEx.action";
        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        // The field is rolled back only if it still equals the failed page, so a
                        // late failure from an older request can't undo a newer one. Example:
                        // field 3, page 3 fails, the field becomes 2, and the next load-more asks
                        // for 3 again.
                        if (page > 1 && BaoLiaoDetailActivity.this.page == page) {
                            BaoLiaoDetailActivity.this.page--;
                        }
                        if (mLoadMoreListView != null) {
                            mRefreshAndLoadMoreView.setRefreshing(false);
                            mLoadMoreListView.onLoadComplete();
                        }
                        MyToast.showToast(activity, "连接服务器失败");
                    }
                });
            }

            @Override
            public void onResponse(final int code, final String res) throws IOException {
                // The body is parsed before posting; a non-zero code leaves the list null, and
                // only the else branch below runs.
                final List<PingLunInfo.ObjBean> mycode = code == 0 ? JSON.parseArray(res, PingLunInfo.ObjBean.class) : null;
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 0) {
                            if (page == 1) {
                                comment_list = mycode;
                                // mLoadMoreListView stays null until the dialog has opened once,
                                // for example when jsSonComment reloads first; the list is still
                                // replaced before the early return.
                                if (mLoadMoreListView == null) {
                                    return;
                                }
                                if (comment_list.size() != 0) {
                                    // A page with fewer than 15 comments is taken as the last one:
                                    // 15 keeps load-more on, 14 turns it off.
                                    if (comment_list.size() < 15) {
                                        mLoadMoreListView.setHaveMoreData(false);
                                    } else {
                                        mLoadMoreListView.setHaveMoreData(true);
                                    }
                                    myAdapter.notifyDataSetChanged();
                                } else {
                                    mLoadMoreListView.setHaveMoreData(false);
                                    // An empty first page turns load-more off and shows an
                                    // invitation to post the first comment.
                                    mLoadMoreListView.tipContext.setText("发表想法别害羞,评论要做第一人~");
                                    myAdapter.notifyDataSetChanged();
                                }
                                mRefreshAndLoadMoreView.setRefreshing(false);
                                mLoadMoreListView.onLoadComplete();
                            } else {
                                List<PingLunInfo.ObjBean> obj = mycode;
                                // Later pages are appended before the view check, so the data
                                // stays current even while no dialog exists.
                                comment_list.addAll(obj);
                                if (mLoadMoreListView == null) {
                                    return;
                                }
                                if (obj.size() == 0) {
                                    mLoadMoreListView.setHaveMoreData(false);
                                } else if (obj.size() < 15) {
                                    mLoadMoreListView.setHaveMoreData(false);
                                } else {
                                    mLoadMoreListView.setHaveMoreData(true);
                                }
                                myAdapter.notifyDataSetChanged();
                                mRefreshAndLoadMoreView.setRefreshing(false);
                                mLoadMoreListView.onLoadComplete();
                            }

                        } else {
                            if (page > 1 && BaoLiaoDetailActivity.this.page == page) {
                                BaoLiaoDetailActivity.this.page--;
                            }
                            if (mLoadMoreListView != null) {
                                mRefreshAndLoadMoreView.setRefreshing(false);
                                mLoadMoreListView.onLoadComplete();
                            }
                            SPUtils.responseCode(activity, code);

                        }
                    }
                });
            }
        });
    }

    //点赞
    private void inithttp_up(final String type) {
        // type is the endpoint's action name, "Like" or "CancelLike" as chosen in onClick, so one
        // method serves both directions.
        String url;
        Map<String, Object> map;
        Map<String, Object> map_obj;
        url = "https://m.shopapp.example/Rebate/Articles!" + type + ".action";
        map = new HashMap<>();
        map_obj = new HashMap<>();
        map.put("token", SPUtils.getString(activity, "token"));
        map.put("version", Utils.getVersion(activity));
        map.put("obj", map_obj);
        map_obj.put("did", ser.getId());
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
                        if (code == 0) {
                            // A like sets the state, raises the count and shows the server's tip
                            // with quotes stripped if anything is left; an unlike lowers the count
                            // and shows nothing.
                            if (type.equals("Like")) {
                                ser.setUped(true);
                                ser.setUpCount(ser.getUpCount() + 1);
                                likebtn_img.setImageResource(R.drawable.bao_x_hi);
                                if (res!=null&&res.length()!=0) {
                                    String tip = res.replace("\"", "");
                                    if (tip.length() > 0) {
                                        MyToast.showToast(activity, tip);
                                    }
                                }
                            } else {
                                ser.setUped(false);
                                ser.setUpCount(ser.getUpCount() - 1);
                                likebtn_img.setImageResource(R.drawable.bao_x);
                            }
                            likenum.setText(ser.getUpCount() + "");
                            // The updated post goes back as result data unless the opener passed
                            // position -1.
                            if (position_cheka != -1) {
                                Intent intent = new Intent();
                                intent.putExtra("data", ser);
                                setResult(resultCode, intent);
                            }
                        } else if (code == 4) {

                            SPUtils.put(activity, "token", "");
                            MyToast.showToast(activity, "请先登录");

                        } else {
                            SPUtils.responseCode(activity, code);

                        }
                    }
                });
            }
        });
    }

    /**
     * Opens the cached ser.targetUrl through the Kepler web-view service, so getPromotionUrl has
     * to have set it first. The app package is checked through MainActivity.activity, and a visit
     * record is sent before opening; the status callback does nothing.
     */
    public void openJDHomeApp() {
        try {
            if (!Utils.isPkgInstalled(MainActivity.activity, "com.jingdong.app.mall")) {
                MyToast.showToast(MainActivity.activity, "请下载安装京东APP！");
                return;
            }
            Utils.sendUserVisitInfo(activity, 6, from + "_" + ser.getId());
            KeplerAttachParameter parameter = new KeplerAttachParameter();
            KeplerApiManager.getWebViewService().openJDUrlPage(ser.targetUrl, parameter, activity, new OpenAppAction() {
                @Override
                public void onStatus(int i) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            }, 15);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Thin wrapper so getPromotionUrl's type-2 branch reaches the instance openJDHomeApp rather
     * than the static overload.
     */
    private void goToJD() {
        openJDHomeApp();
    }
    //收藏
    private void sendCollection() {
        String url;
        // iscollection picks the endpoint, delete or add, and the matching analytics event, before
        // the request is built.
        if (iscollection) {//需要取消收藏
            url = "https://m.shopapp.example/Rebate/Users!DelCollection.action";
            HashMap<String, Object> mobmap = new HashMap<>();
            mobmap.put("title", "GoodsDetailActivity");
            mobmap.put("type", "调用删除收藏商品接口");
            mobmap.put("name", SPUtils.getString(this, "nickeName"));
            mobmap.put("channel", Utils.getAppMetaData(this, "CHANNEL"));
            MobclickAgent.onEventObject(this, "GoodsDetailActivity", mobmap);
        } else {
            url = "https://m.shopapp.example/Rebate/Users!Collection.action";
            HashMap<String, Object> mobmap = new HashMap<>();
            mobmap.put("title", "GoodsDetailActivity");
            mobmap.put("type", "调用收藏商品接口");
            mobmap.put("name", SPUtils.getString(this, "nickeName"));
            mobmap.put("channel", Utils.getAppMetaData(this, "CHANNEL"));
            MobclickAgent.onEventObject(this, "GoodsDetailActivity", mobmap);
        }
        Map<String, Object> map = new HashMap<>();
        Map<String, String> obj = new HashMap<>();
        obj.put("did", "" + ser.getId());
        // Both the post id and its type are sent as strings.
        obj.put("type", "" + ser.getType());
        map.put("obj", obj);
        map.put("token", SPUtils.getString(activity, "token"));
        map.put("version", Utils.getVersion(activity));
        String json = SerializeUtils.object2Json(map);
        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MyToast.showToast(activity, "操作失败");
            }

            @Override
            public void onResponse(final int code, final String res) throws IOException {
                Logger.i("结果:" + res);
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 0) {
                            Gson gson = new Gson();
                            CollectionInfo.ObjBean data = gson.fromJson(res, CollectionInfo.ObjBean.class);
                            // The state flips only here, after code 0. Adding shows the task
                            // message's describe text when present, otherwise a default success
                            // toast.
                            if (iscollection) {
                                iscollection = false;
                                MyToast.showToast(activity, "成功取消收藏");
                                ((ImageView)activity.findViewById(R.id.collectionbtn_img)).setBackgroundResource(R.drawable.collect);
                            } else {
                                iscollection = true;
                                ((ImageView)activity.findViewById(R.id.collectionbtn_img)).setBackgroundResource(R.drawable.collect_hi);
                                if (data != null && data.getTaskMsg() != null && !Utils.isEmpty(data.getTaskMsg().getDescribe())) {
                                    MyToast.showToast(activity, data.getTaskMsg().getDescribe());
                                } else {
                                    MyToast.showToast(activity, "收藏成功");
                                }
                            }
                        } else {
                            SPUtils.responseCode(activity, code);
                        }
                    }
                });
            }
        });
    }

    //获取点赞、评论数和收藏状态
    private void getUpStatus() {
        // Fetches liked state, like count, comment count and collected state for this post and its
        // author uid. It updates the views and ser; failures are silent, so the intent's values
        // stay on screen.
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> obj = new HashMap<>();
        String url = "https://m.shopapp.example/Rebate/Articles!getDataAboutInfo.action";
        obj.put("did", ser.getId());
        obj.put("uid", ser.getUid());
        map.put("obj", obj);
        map.put("clientType", "android");
        map.put("token", SPUtils.getString(activity, "token"));
        map.put("version", Utils.getVersion(activity));
        String json = SerializeUtils.object2Json(map);
        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {//不进行提示

            }

            @Override
            public void onResponse(final int code, final String res) throws IOException {
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 0) {
                            Gson gson = new Gson();
                            // ser's like count and collected flag follow the server, but the
                            // comment count only updates the view; ser's comment count still comes
                            // from the intent.
                            responseModel.upStatus data = gson.fromJson(res, responseModel.upStatus.class);
                            if (data.isUp) {
                                ser.setUped(true);
                                likebtn_img.setImageResource(R.drawable.bao_x_hi);
                            } else {
                                ser.setUped(false);
                                likebtn_img.setImageResource(R.drawable.bao_x);
                            }
                            ser.setUpCount(data.upCount);
                            likenum.setText("" + data.upCount);
                            commentNum.setText("" + data.commentNum);
                            ImageView collectionbtn_img = activity.findViewById(R.id.collectionbtn_img);
                            if (data.collected) {
                                iscollection = true;
                                ser.setCollected(true);
                                collectionbtn_img.setBackgroundResource(R.drawable.collect_hi);
                            } else {
                                iscollection = false;
                                ser.setCollected(false);
                                collectionbtn_img.setBackgroundResource(R.drawable.collect);
                            }
                        } else {
                            SPUtils.responseCode(activity, code);
                        }
                    }
                });
            }
        });
    }

    /**
     * UmsAgent analytics calls paired with the activity's resume and pause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        UmsAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmsAgent.onPause(this);
    }


    /**
     * Holds one row's views on the row's tag, so recycled rows skip the findViewById lookups.
     */
    static class ViewHolder {
        TextView nickname;
        TextView tv_time;
        TextView tv_huifu;
        CircleImageView headima;
        TextView tv_zan;
        TextView content;
    }

    /**
     * Reads comment_list directly on every call, so replacing the list reference in
     * inithttp_getpinglun_list is picked up by the next notifyDataSetChanged.
     */
    public class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return comment_list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row is inflated only when there is no recycled one; either way, the holder
            // comes from the tag below.
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.pinglun_item, null);
                viewHolder = new ViewHolder();
                viewHolder.headima = (CircleImageView) convertView.findViewById(R.id.iv_headima);
                viewHolder.nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
                viewHolder.tv_zan = (TextView) convertView.findViewById(R.id.tv_zan);
                viewHolder.content = (TextView) convertView.findViewById(R.id.tv_content);
                viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                viewHolder.tv_huifu = (TextView) convertView.findViewById(R.id.tv_huifu);
                convertView.setTag(viewHolder);
            }
            viewHolder = (ViewHolder) convertView.getTag();
            RequestOptions options = new RequestOptions();
            options.centerCrop();
            options.error(R.mipmap.defaultimg);
            // A 32-character head image value is appended to the file download base path; any
            // other value is loaded as a full URL. Either way, load errors show defaultimg.
            if (comment_list.get(position).getHeadImg().length()==32) {

                Glide.with(activity).load("https://file.shopapp.example/data/download/" + comment_list.get(position).getHeadImg()).apply(options).into(viewHolder.headima);

            } else {
                Glide.with(activity).load(comment_list.get(position).getHeadImg()).apply(options).into(viewHolder.headima);
            }
            viewHolder.nickname.setText(comment_list.get(position).getNickname());
            // A date of 0 hides the time label; other values are formatted by TimeUtil with a
            // trailing dot separator.
            if (comment_list.get(position).getDate() == 0) {
                viewHolder.tv_time.setVisibility(View.GONE);
            } else {
                viewHolder.tv_time.setVisibility(View.VISIBLE);
                viewHolder.tv_time.setText(TimeUtil.getDateTimeFromMillisecond2(comment_list.get(position).getDate()) + " ·");
            }
            if (comment_list.get(position).getUped() != null && comment_list.get(position).getUped() == 1) {
                viewHolder.tv_zan.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(activity, R.drawable.zan_hong), null, null, null);
            } else {
                viewHolder.tv_zan.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(activity, R.drawable.zan2), null, null, null);
            }

            // A comment with zero likes shows the icon with no number.
            if (comment_list.get(position).getUpCount() == 0) {
                viewHolder.tv_zan.setText("");
            } else {
                viewHolder.tv_zan.setText("" + comment_list.get(position).getUpCount());
            }
            // Comments with replies get a padded, backed label showing the count, such as "3回复";
            // otherwise the padding and background are cleared so a recycled row doesn't keep
            // them.
            if (comment_list.get(position).getRepNum() != 0) {
                viewHolder.tv_huifu.setPadding(Utils.dpToPx(10, getResources()), Utils.dpToPx(2, getResources()), Utils.dpToPx(10, getResources()), Utils.dpToPx(2, getResources()));
                viewHolder.tv_huifu.setBackgroundResource(R.drawable.beijing_huifu);
                viewHolder.tv_huifu.setText(comment_list.get(position).getRepNum() + "回复");
            } else {
                viewHolder.tv_huifu.setPadding(0, 0, 0, 0);
                viewHolder.tv_huifu.setBackgroundDrawable(null);
                viewHolder.tv_huifu.setText("回复");
            }
            viewHolder.content.setText(comment_list.get(position).getContent());
            viewHolder.headima.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, Other_Activity.class);
                    intent.putExtra("uid", comment_list.get(position).getUid());
                    startActivity(intent);
                }
            });
            // The bound position is stored on the view so the click handler reads the row that was
            // bound last.
            viewHolder.tv_zan.setTag(position);
            viewHolder.tv_zan.setOnClickListener(new View.OnClickListener() {
                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                @Override
                public void onClick(View v) {
                    int tag = (int) v.getTag();
                    if (TextUtils.isEmpty(SPUtils.getString(activity, "token"))) {
                        startActivity(new Intent(activity, Login_Activity.class));
                        MyToast.showToast(activity, "请先登录");
                    } else {
                        // The like request is sent only when the comment isn't already liked: uped
                        // is null or any value other than 1.
                        if (comment_list.get(tag).getUped() == null) {
                            inithttp_pl_up(tag);
                        } else if (comment_list.get(tag).getUped() != 1) {
                            inithttp_pl_up(tag);
                        }
                    }
                }
            });
            return convertView;
        }
    }
    //获取推广地址
    private static class PromotionUrlObj {
        /**
         * Gson fills these fields from the promotion reply; targetType is compared by number in
         * getPromotionUrl.
         */
        public Integer targetType;
        public String targetUrl;
        public String shareTips2;
    }
    /**
     * Bridge object that page scripts call as AppInteface. The WebView calls these methods on its
     * own background thread, so the ones that change views post to h or use runOnUiThread.
     */
    public class JavaScriptInterface {
        Activity mActivity;

        JavaScriptInterface(Activity activity) {
            mActivity = activity;
        }

        /**
         * Opens whatever URL the page passes with a browsable ACTION_VIEW intent.
         */
        @JavascriptInterface
        public void callUrl(String url) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            mActivity.startActivity(intent);
        }

        /**
         * For a logged-in user the token and istid query parameters are filled from SPUtils.
         * statusH is always set to 24 before FullScrWebActivity opens the URL.
         */
        @JavascriptInterface
        public void toNewPage(String url) {
            Logger.i("============================JavaScriptInterface toRuler:" + url);
            if (UserFragment.checkLoginState(mActivity) == 1) {
                url = HttpUtils.replaceUrlParam(url, "token", SPUtils.getString(mActivity, "token"));
                url = HttpUtils.replaceUrlParam(url, "istid", SPUtils.getString(mActivity, "istid"));
            }
            url = HttpUtils.replaceUrlParam(url, "statusH", "24");
            Intent intent = new Intent(mActivity, FullScrWebActivity.class);
            intent.putExtra("url", url);
            mActivity.startActivity(intent);
        }

        @JavascriptInterface
        public void gotoTaoBaoH5(final String url) {
            final String s;
            // Gives a scheme-less URL an https: prefix, then posts so that checkAndOpenUrl's
            // toasts and login dialogs start from h instead of the bridge thread.
            if (!url.contains("http")) {
              s = "https:" + url;
            }else {
                s=url;
            }
            h.post(new Runnable() {
                @Override
                public void run() {
                    checkAndOpenUrl(s);
                }
            });
        }

        @JavascriptInterface
        public void gotoJingDongH5(String url) {
           // Hands the page's URL to the static openJDHomeApp overload, which skips the package
           // check that the instance version does.
           openJDHomeApp(url);
        }

        @JavascriptInterface
        public void gotoPinDuoDuoH5(String url) {
            JinbaoUtil.openPdd(url);

        }

        /**
         * Opens HuaTiDetailActivity with the page's image URL string and the tapped index.
         */
        @JavascriptInterface
        public void showImg(int index, String urls) {
            Logger.i("============================JavaScriptInterface:" + urls + ":" + index);
            Intent i = new Intent(activity, HuaTiDetailActivity.class);
            i.putExtra("pic", urls);
            i.putExtra("pos", index);
            startActivity(i);
        }

        @JavascriptInterface
        public void showGoods(String num_iid) {
            getGoodsInfoById(num_iid);

        }

        /**
         * Copies the given id text to the clipboard, then shows a bottom dialog on the UI thread.
         * The second button launches the fixed launcher component named below, and the third just
         * closes the dialog.
         */
        @JavascriptInterface
        public void showWeiXin(String wxnum) {
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(activity.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText(null, wxnum);
            clipboard.setPrimaryClip(clipData);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final BottomAnimDialogEx dialog = new BottomAnimDialogEx(activity, "微信号已复制，请打开微[添加关注]", "去微信", "取消");
                    dialog.setClickListener(new BottomAnimDialogEx.BottonAnimDialogListener() {
                        @Override
                        public void onItem1Listener() {
                        }

                        @Override
                        public void onItem2Listener() {
                            Intent intent = new Intent();
                            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");//包名("com.tencent.mm")，weChat启动页名("com.tencent.mm.ui.LauncherUI")
                            intent.setAction(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setComponent(cmp);
                            // If that component isn't installed, startActivity throws
                            // ActivityNotFoundException; it is printed, and the dialog still
                            // closes.
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                            dialog.dismiss();
                        }

                        @Override
                        public void onItem3Listener() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            });
        }

        @JavascriptInterface
        public void showArt(String id) {
            ShowBaoLiaoArt(id, false);
        }

        @JavascriptInterface
        public void showBaoLiaoArt(String id) {
            ShowBaoLiaoArt(id, true);
        }

        @JavascriptInterface
        public void showComment(String id) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showCommentListView();
                }
            });
        }

        /**
         * Opens the reply screen only when a comment with that id is already in comment_list.
         * Otherwise page 1 is fetched so a later tap can find it; a non-numeric id makes
         * Long.parseLong throw.
         */
        @JavascriptInterface
        public void jsSonComment(String id) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (PingLunInfo.ObjBean objBean : comment_list) {
                        if (objBean.getId() == Long.parseLong(id)) {
                            Intent i = new Intent(activity, SonPinlunActivity.class);
                            i.putExtra("data", (Serializable) objBean);
                            i.putExtra("did", ser.getId());
                            startActivityForResult(i, 20);
                            return;
                        }
                    }
                    inithttp_getpinglun_list(1);
                }
            });
        }

        @JavascriptInterface
        public void jsheadClick(final String uid) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(activity, Other_Activity.class);
                    // The page sends the uid as text; Integer.parseInt turns it into the int extra
                    // that Other_Activity receives.
                    intent.putExtra("uid", Integer.parseInt(uid));
                    startActivity(intent);
                }
            });
        }

        /**
         * The page reports its content height in dp, which Utils.dpToPx converts so the WebView
         * grows inside the ScrollView instead of scrolling on its own. On a density-3 screen, 600
         * dp becomes 1800 px.
         */
        @JavascriptInterface
        public void getWebViewHeight(final int height) {
            Logger.i("============================getWebViewHeight:" + height);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
                    layoutParams.height = Utils.dpToPx(height, activity.getResources());
                   webView.setLayoutParams(layoutParams);
                }
            });
        }

        @JavascriptInterface
        public void toLogin() {
            Logger.i("aaaaaaaaaa:toLogin");
            // After a successful login, the page's getLoginInfo function gets the new token and
            // istid, each wrapped in single quotes in the script string.
            UserFragment.getLogin(new LoginCallBack() {
                @Override
                public void onFailure(String err) {
                    MyToast.showToast(mActivity, "登录失败");
                }

                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                @Override
                public void onSuccess(String token) {
                    Logger.i("登录成功");
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.evaluateJavascript("javascript:getLoginInfo('" + SPUtils.getString(mActivity, "token") + "','" + SPUtils.getString(mActivity, "istid") + "')", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {

                                }
                            });
                        }
                    });
                }
            }, mActivity);
        }
    }

    /**
     * Banner image loader that casts the path to String and loads it with Glide. Any exception,
     * including a failed cast, is printed and the image is left as it was.
     */
    private class MyLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            try {
                Glide.with(context).load((String) path).into(imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
