/*
 * Shows a web page as a translucent popup in a WebView and gives that page a JavaScript bridge
 * named AppInteface for native navigation, login, sharing, app launches and relayed HTTP calls.
 * onCreate reads the "url" and "obj" extras, records an analytics event, then initView and
 * initWebView set up the WebView, its link routing and the first load. Bridge calls land in
 * JavaScriptInterface, which delegates to clickHandle, checkAndOpenUrl, getGoodsInfoById and
 * gotoTaobaoByBC. Results go back to the page by evaluating named page functions such as
 * getLoginInfo. The handler h and the self-reference activity are shared by the bridge and the
 * network callbacks, so activity must be set before any of them run.
 */
package com.zaltalor.lelestreet.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.bean.responseModel;
import com.zaltalor.lelestreet.fragment.UserFragment;
import com.zaltalor.lelestreet.utils.AndroidUtils.Logger;
import com.zaltalor.lelestreet.utils.AndroidUtils.SPUtils;
import com.zaltalor.lelestreet.utils.HttpUtils;
import com.zaltalor.lelestreet.utils.SerializeUtils;
import com.zaltalor.lelestreet.utils.Utils;
import com.zaltalor.lelestreet.view.Interface.HttpCallback;
import com.zaltalor.lelestreet.view.Interface.LoginCallBack;
import com.zaltalor.lelestreet.view.MyToast;
import com.zaltalor.lelestreet.wxapi.WXEntryActivity;
import com.google.gson.Gson;
import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KelperTask;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.wbtech.ums.UmsAgent;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Hosts the popup page and acts as the click listener for the rule and close views, routing clicks
 * through onClick.
 */
public class WebPopActivity  extends Activity implements View.OnClickListener {
    /**
     * Created in initView, used by the bridge to call back into the page, and destroyed in
     * onDestroy.
     */
    private WebView webView;
    /**
     * Taken from the "url" extra and must be present, because onCreate and initWebView call
     * contains on it. A value without "http" is treated as a path on the site base.
     */
    private String url;
    /**
     * Points at this activity. It is assigned in onCreate before initView, because initWebView,
     * the bridge and the login and network callbacks all read it.
     */
    private Activity activity;

    /**
     * Built when the activity is constructed, so it posts to the main thread. Bridge methods and
     * network callbacks use it to move WebView and UI work onto that thread.
     */
    public Handler h=new Handler();
    /**
     * Popup data from the "obj" extra. clickHandle reads its url, title and meterialid, so any
     * code that reads a field needs this extra to have been supplied.
     */
    private responseModel.popuInfoObj popuInfoObj;
    /**
     * Reads the extras and logs a "RuleActivity" event with the stored nickname and the CHANNEL
     * meta-data. It shows the rule link only for pages whose URL contains "active", sets activity,
     * then builds the WebView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webpop_activity);
        url=getIntent().getStringExtra("url");
        popuInfoObj= (responseModel.popuInfoObj) getIntent().getSerializableExtra("obj");
        HashMap<String,Object> mobmap=new HashMap<>();
        mobmap.put("title","RuleActivity" );
        mobmap.put("name",SPUtils.getString(this,"nickeName") );
        mobmap.put("channel",Utils.getAppMetaData(this,"CHANNEL"));
        MobclickAgent.onEventObject(this,"RuleActivity" ,mobmap);
        // Only these pages make the rule view visible and clickable. onClick repeats the same
        // check before opening the rules page.
        if (url.contains("active")){
            TextView rule = (TextView)findViewById(R.id.rule);
            rule.setVisibility(View.VISIBLE);
            rule.setOnClickListener(this);
        }
        activity=this;
        initView();
    }


    /**
     * Makes the WebView background transparent, then applies a fill alpha of 100 out of 255, about
     * 39% opaque, so the calling screen shows through behind the popup.
     */
    private void initView() {
        webView=(WebView)findViewById(R.id.webview);
        webView.setBackgroundColor(0); // 设置背景色
        webView.getBackground().setAlpha(100); // 设置填充透明度 范围：0-255
        initWebView();
    }

    /**
     * Enables JavaScript, which the bridge needs, and registers the bridge. It installs link
     * routing, blocks long-press, and loads the start page. Relative paths are joined to the site
     * base before going through HttpUtils.toBackend.
     */
    @SuppressLint("NewApi")
    private void initWebView() {
        // Returning true consumes the long-press, so the WebView's default long-press handling
        // never starts. The same listener is installed again further down.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // 增加一个android和js互相调用的接口
        JavaScriptInterface myJavaScriptInterface = new JavaScriptInterface(this);
        // android提供的一个跟js交互的api
        webView.addJavascriptInterface(myJavaScriptInterface, "AppInteface");
        // 重写WebViewClient
        WebViewClient webViewClient = new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url == null) return false;
                // page is null before any page has loaded. In that case every http or https link
                // that isTrustedUrl rejects is sent outside.
                String scheme = Uri.parse(url).getScheme(), page = view.getUrl() == null ? null : Uri.parse(view.getUrl()).getHost();
                if (("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) && !isTrustedUrl(url)
                        && (page == null || !page.equalsIgnoreCase(Uri.parse(url).getHost()))) {
                    try {
                        WebPopActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        // If no installed app handles the link, it is only logged, and the method
                        // still returns true, so nothing loads.
                        e.printStackTrace();
                    }
                    return true;
                }
                // The WebView loads the URL itself and returns true, instead of returning false to
                // let it load by default.
                view.loadUrl(url);
                return true;

            }

        };
        webView.setWebViewClient(webViewClient);
        webView.setLongClickable(true);
        webView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        if (!url.contains("http")){
            webView.loadUrl(HttpUtils.toBackend("https://m.shop.example/Rebate".replace("Rebate","")+url));
        }else {
            webView.loadUrl(HttpUtils.toBackend(url));
        }
        // Records the page visit with code 37. The bridge's sendUserVisitInfo uses code 36 for
        // page-reported visits.
        Utils.sendUserVisitInfo(activity, 37, url);
    }

    /**
     * Accepts a URL only if its parsed host equals "m.shop.example" or the host produced by
     * toBackend for the site root. The comparison is exact and case-sensitive, so
     * "a.m.shop.example" fails. A null value or a relative path with no host returns false.
     */
    private boolean isTrustedUrl(String u) {
        if (u == null) return false;
        String host = Uri.parse(u).getHost();
        return host != null && (host.equals("m.shop.example")
                || host.equals(Uri.parse(HttpUtils.toBackend("https://m.shop.example/")).getHost()));
    }

    /**
     * Maps a page-supplied code to a native action. Codes 0 to 14 and 17 to 19 have cases; any
     * other code, such as 15 or 16, does nothing. It is reached through goClickHandle on the
     * bridge thread and starts activities directly.
     */
    private void clickHandle(int type) {

        switch (type) {
            // Passes the popup url through unchanged. Case 4 differs by adding login parameters
            // and statusH.
            case 0:
                //跳转H5
                Intent intent = new Intent(activity, RuleActivity.class);
                String url = popuInfoObj.url;
                intent.putExtra("title", popuInfoObj.title);
                intent.putExtra("url", url);
                activity.startActivity(intent);
                break;
            // Needs the shopping app installed plus login and binding; checkAndOpenUrl does those
            // checks before opening the link.
            case 1:
                String url2 =popuInfoObj.url;
                checkAndOpenUrl(url2);
                break;
            case 2:
                Intent intent2 = new Intent(activity, ElmTipActivity.class);
                intent2.putExtra("url", popuInfoObj.url);
                activity.startActivity(intent2);
                break;
            case 3:
                //京东大首页
                openJDHomeApp(popuInfoObj.url);
                break;
            case 4:
                //跳转H5
                Intent intent4 = new Intent(activity, RuleActivity.class);
                String url4 = popuInfoObj.url;
                if (UserFragment.checkLoginState(activity)==1){
                    url4= HttpUtils.replaceUrlParam(url4, "token", SPUtils.getString(activity, "token"));
                    url4= HttpUtils.replaceUrlParam(url4,"istid", SPUtils.getString(activity, "istid"));
                }
                url4= HttpUtils.replaceUrlParam(url4,"statusH", "24");
                intent4.putExtra("title", popuInfoObj.title);
                intent4.putExtra("url", url4);
                activity.startActivity(intent4);
                break;
            case 5:
                //多页面选品库
                Intent intent5 = new Intent(activity, MultiMeterialActivity.class);
                intent5.putExtra("name", popuInfoObj.title);
                intent5.putExtra("material_type", popuInfoObj.meterialid);
                activity.startActivity(intent5);
                break;
            case 6:
                //单页面选品库
                Intent intent6 = new Intent(activity, MeterialActivity.class);
                intent6.putExtra("material_type", popuInfoObj.meterialid);
                activity.startActivity(intent6);
                break;
            case 7:
                //上传截图
                if (UserFragment.checkLoginState(activity)==0){
                    UserFragment.getLogin(new LoginCallBack() {
                        @Override
                        public void onFailure(String err) {
                            MyToast.showToast(WebPopActivity.this.activity,"登录失败");
                        }

                        @Override
                        public void onSuccess(String token) {
                            Intent intent7=new Intent(WebPopActivity.this.activity,UploadOrderActivity.class);
                            WebPopActivity.this.activity.startActivity(intent7);
                        }
                    },activity);
                }else {
                    Intent intent7=new Intent(activity,UploadOrderActivity.class);
                    activity.startActivity(intent7);
                }
                break;
            case 8:
                //积分规则
                Intent intent8=new Intent(activity,CreditSystemActivity.class);
                intent8.putExtra("type",0);
                activity.startActivity(intent8);
                break;
            case 9:
                //爆款列表
                Intent intent9=new Intent(activity,BKListActivity.class);
                activity.startActivity(intent9);
                break;
            case 10:
                //品牌列表
                Intent intent10=new Intent(activity,BrandListActivity.class);
                activity.startActivity(intent10);
                break;
            case 11:
                //秒杀
                Intent intent11=new Intent(activity,SecKillActivity.class);
                activity.startActivity(intent11);
                break;
            case 12:
                Intent intent12=new Intent(activity,CouponActivity.class);
                activity.startActivity(intent12);
                break;
            case 13:
                //超级福利
                Intent intent13=new Intent(activity,WelfareListActivity.class);
                activity.startActivity(intent13);
                break;
            case 14:
                //反馈
                if (UserFragment.checkLoginState(activity)==0){
                    UserFragment.getLogin(new LoginCallBack() {
                        @Override
                        public void onFailure(String err) {
                            MyToast.showToast(WebPopActivity.this.activity,"登录失败");
                        }

                        @Override
                        public void onSuccess(String token) {
                            Intent intent14=new Intent(WebPopActivity.this.activity,Fankui.class);
                            WebPopActivity.this.activity.startActivity(intent14);
                        }
                    },activity);
                }else {
                    Intent intent14=new Intent(activity,Fankui.class);
                    activity.startActivity(intent14);
                }
                break;
            case 17:
                //十元购
                Intent intent17=new Intent(activity,TenActivity.class);
                activity.startActivity(intent17);
                break;
            case 18:
                //商品详情
                getGoodsInfoById(popuInfoObj.meterialid);
                break;
            case 19:
                //跳转H5
                Intent intent19 = new Intent(activity, FullScrWebActivity.class);
                // Opens the same fixed page with the same parameter rules as the bridge method
                // toTLJScr.
                String url19 = "https://m.shop.example/appResource/cut/tljdeduct/index.html";
                if (UserFragment.checkLoginState(activity)==1){
                    url19= HttpUtils.replaceUrlParam(url19, "token", SPUtils.getString(activity, "token"));
                    url19= HttpUtils.replaceUrlParam(url19,"istid", SPUtils.getString(activity, "istid"));
                }
                url19= HttpUtils.replaceUrlParam(url19, "statusH", "24");
                intent19.putExtra("url", url19);
                activity.startActivity(intent19);
                break;
        }


    }

    /**
     * Opens a product link in the shopping app after three gates: the app package must be
     * installed, the user must be logged in, and the stored istid must equal "true". A missing
     * login starts getLogin first. A non-"true" istid starts loginByTaobaoBind, and the link opens
     * only when binding succeeds.
     */
    private void checkAndOpenUrl(final String url) {
        if (!Utils.isPkgInstalled(activity, "com.taobao.taobao")){
            MyToast.showToast(activity,"请下载安装淘宝！");
            return;
        }
        if (UserFragment.checkLoginState(activity)==0){
            UserFragment.getLogin(new LoginCallBack() {
                @Override
                public void onFailure(String err) {
                    MyToast.showToast(activity,"登录失败");
                }

                @Override
                public void onSuccess(String token) {
                    // Any stored istid value other than the text "true" counts as not bound and
                    // leads to the binding flow.
                    if (SPUtils.getString(activity, "istid").equals("true")){
                        gotoTaobaoByBC(url);
                    }else {
                        // Binding is started through h, so loginByTaobaoBind runs on the main
                        // thread and not on the thread that delivered the login result.
                        WebPopActivity.this.h.post(new Runnable() {
                            @Override
                            public void run() {
                                UserFragment.loginByTaobaoBind(new LoginCallBack() {
                                    @Override
                                    public void onFailure(final String err) {
                                        WebPopActivity.this.h.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Double quotes are stripped from the error before
                                                // display. The already-logged-in branch below shows
                                                // the error as received.
                                                MyToast.showToast(WebPopActivity.this.activity,"绑定失败:"+err.replace("\"",""));
                                            }
                                        });
                                    }

                                    @Override
                                    public void onSuccess(String token) {
                                        gotoTaobaoByBC(url);
                                    }
                                },activity,0);
                            }
                        });
                    }
                }
            },activity);
        }else {
            if (SPUtils.getString(activity, "istid").equals("true")){
                gotoTaobaoByBC(url);
            }else {
                UserFragment.loginByTaobaoBind(new LoginCallBack() {
                    @Override
                    public void onFailure(final String err) {
                        WebPopActivity.this.h.post(new Runnable() {
                            @Override
                            public void run() {
                                MyToast.showToast(activity,"绑定失败:"+err);
                            }
                        });
                    }

                    @Override
                    public void onSuccess(String token) {
                        gotoTaobaoByBC(url);
                    }
                },activity,0);
            }
        }
    }

    /**
     * Checks for the JD app package using MainActivity.activity as context, then asks the Kepler
     * web view service to open the url. It keeps the returned task, and any exception is only
     * logged.
     */
    public void openJDHomeApp( String url) {
        try
        {
            //url为传递进来的H5具体内容
            if (!Utils.isPkgInstalled(MainActivity.activity, "com.jingdong.app.mall")){
                MyToast.showToast(MainActivity.activity,"请下载安装京东APP！");
                return;
            }
            mKelperTask = KeplerApiManager.getWebViewService().openJDUrlPage(url, new KeplerAttachParameter(), activity, new OpenAppAction() {
                @Override
                public void onStatus(final int status) {
                    WebPopActivity.this.h.post(new Runnable() {
                        @Override
                        public void run() {
                            // Any status other than 1 drops the task reference. Status 1 keeps it.
                            if (status != 1) {
                                mKelperTask = null;
                            }
                        }
                    });
                }
            }, 15);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Holds the task returned by openJDUrlPage until a status other than 1 clears it.
     */
    private KelperTask mKelperTask = null;
    /**
     * Posts {obj:{num_iid}, clientType:"android", token, version} as JSON to the goods-by-id
     * endpoint. Code 0 parses a goodsDetailObj and opens GoodsDetailActivity with from set to
     * "H5页面". Any other code toasts the response text with its quotes removed.
     */
    private void getGoodsInfoById(String num_iid) {
        final Map<String, Object> map = new HashMap<>();
        final Map<String, Object> obj = new HashMap<>();
        String url = "https://m.shop.example/Rebate/Servers!GetGoodsDataByID.action";
        obj.put("num_iid", num_iid);
        map.put("obj", obj);
        map.put("clientType", "android");
        map.put("token", SPUtils.getString(activity, "token"));
        map.put("version", Utils.getVersion(activity));


        String json = SerializeUtils.object2Json(map);
        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MyToast.showToast(activity, "网络错误，请稍后重试");
            }

            @Override
            public void onResponse(int code, final String res) throws IOException {
                Logger.i("结果:" + res);
                if (code == 0) {
                    WebPopActivity.this.h.post(new Runnable() {
                        @Override
                        public void run() {
                            // The response can arrive after the activity is gone, so it stops
                            // before building an Intent on a destroyed activity.
                            if (activity.isDestroyed())return;

                            Gson gson=new Gson();
                            responseModel.goodsDetailObj goodsDetailObj=gson.fromJson(res, responseModel.goodsDetailObj.class);
                            // A response with no data opens nothing and shows nothing.
                            if (goodsDetailObj.data==null){
                                return;
                            }
                            Intent intent=new Intent(activity,GoodsDetailActivity.class);
                            intent.putExtra("detail",goodsDetailObj.data);
                            intent.putExtra("from","H5页面");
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
            }
        });
    }


    private void gotoTaobaoByBC(String url) {
        if (!url.contains("http"))url="https:"+url;
        Map<String, String> exParams = new HashMap<String, String>();
        AlibcShowParams showParams = new AlibcShowParams();
        showParams.setOpenType(OpenType.Native);
        showParams.setBackUrl("alisdk://");
        showParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpH5);
        Logger.i("商品链接："+url);
        AlibcTrade.openByUrl(activity, "open", url, null, null, null, showParams, null, null, new AlibcTradeCallback() {
            @Override
            public void onTradeSuccess(AlibcTradeResult tradeResult) {
                //打开电商组件，用户当前页面成功跳转到手淘，或取用户已经安装了手淘直接唤端
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    /**
     * Fetches the user's share texts and links using the same token and version envelope, maps
     * them into a ShareObj, and opens the share dialog with the flags true, false, false and no
     * callback. A failed request only schedules an empty task after 800 ms.
     */
    private void inithttp_data() {
        String url = "https://m.shop.example/Rebate/Servers!getUserShareMsg.action";
        final Map<String, Object> map = new HashMap<>();
        final Map<String, String> obj = new HashMap<>();
        map.put("obj", obj);
        map.put("clientType", "android");
        map.put("token", SPUtils.getString(activity, "token"));
        map.put("version", Utils.getVersion(activity));


        String json = SerializeUtils.object2Json(map);
        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                WebPopActivity.this.h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                },800);
            }

            @Override
            public void onResponse(int code, final String res) throws IOException {
                if (code == 0) {
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            Gson gson = new Gson();
                            responseModel.sharePar data= gson.fromJson(res, responseModel.sharePar.class);
                            responseModel.ShareObj shareObj=new responseModel.ShareObj();
                            shareObj.title=data.shareTips;
                            shareObj.content=data.shareTipsPoint;
                            shareObj.shareMsg=data.shareTips2;
                            shareObj.url=  data.shareLink;
                            shareObj.wxurl=  data.shareWxLink;
                            // The share image is the stored head image, not a value from the
                            // response.
                            shareObj.imgurl=SPUtils.getString(WebPopActivity.this.activity,"headImage");

                            HttpUtils.showShareDlg( WebPopActivity.this.activity, shareObj,true,false,false,null);
                        }
                    });
                }
            }
        });

    }

    public class JavaScriptInterface {
        Context mContext;

        /**
         * Keeps the given context, but the methods below use the outer activity field.
         */
        JavaScriptInterface(Context c) {
            mContext = c;
        }

        /**
         * Lets the page open a link in the shopping app directly, without the install, login or
         * binding checks in checkAndOpenUrl.
         */
        @JavascriptInterface
        public void callTaobao(String url){
            gotoTaobaoByBC(url);
        }
        /**
         * Closes the popup. isHidden does the same thing.
         */
        @JavascriptInterface
        public void toFinish(){
            WebPopActivity.this.activity.finish();
        }
        /**
         * Answers the page by calling its getLoginInfo with the stored token and istid wrapped in
         * single quotes. The page must define that function, and the call is posted to h because
         * evaluateJavascript must run on the main thread.
         */
        @JavascriptInterface
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        public void getToken(){
            WebPopActivity.this.h.post(new Runnable() {
                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                @Override
                public void run() {
                    webView.evaluateJavascript("javascript:getLoginInfo('"+SPUtils.getString(WebPopActivity.this.activity,"token")+"','"+
                            SPUtils.getString(WebPopActivity.this.activity,"istid")+"')",new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {

                        }
                    });
                }
            });
        }
        /**
         * Has the same effect as toFinish; both names are kept for the page to call.
         */
        @JavascriptInterface
        public void isHidden(){
            WebPopActivity.this.activity.finish();
        }

        /**
         * Opens the page-supplied URL with any browsable app through ACTION_VIEW.
         */
        @JavascriptInterface
        public void callUrl(String url){
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            activity.startActivity(intent);
        }

        /**
         * Starts the launcher activity of the com.tencent.mm package as a new task, by explicit
         * component. The url argument is not used, and a missing app is only logged.
         */
        @JavascriptInterface
        public void toWeiXin(String url){
            Intent intent = new Intent();
            ComponentName cmp = new ComponentName("com.tencent.mm","com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }

        /** 复制文本 */
        @JavascriptInterface
        @SuppressWarnings("deprecation")
        public void clipboard(String txt) {
            // Puts the text on the clipboard as plain text with a null label.
            ClipboardManager clipboard = (ClipboardManager) activity
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText(null, txt);
            clipboard.setPrimaryClip(clipData);
        }

        /** 打开规则页，参数格式：标题-地址 */
        @JavascriptInterface
        public void toRuler(String  url) {
            Intent intent2 = new Intent(activity, RuleActivity.class);
            intent2.putExtra("title", url.split("-", 2)[0]);
            intent2.putExtra("url", url.split("-", 2)[1]);
            activity.startActivity(intent2);
        }
        /** 上淘礼金 */
        @JavascriptInterface
        public void toTLJScr() {
            // Builds the same fixed page URL as clickHandle case 19: token and istid only when
            // logged in, statusH=24 always, then opens it full screen.
            Intent intent2 = new Intent(activity, FullScrWebActivity.class);
            String url = "https://m.shop.example/appResource/cut/tljdeduct/index.html";
            if (UserFragment.checkLoginState(activity)==1){
                url= HttpUtils.replaceUrlParam(url, "token", SPUtils.getString(activity, "token"));
                url= HttpUtils.replaceUrlParam(url,"istid", SPUtils.getString(activity, "istid"));
            }
            url= HttpUtils.replaceUrlParam(url, "statusH", "24");
            intent2.putExtra("url", url);
            activity.startActivity(intent2);
        }

        /** 全屏打开网页 */
        @JavascriptInterface
        public void toNewPage(String url) {
            //替换token、istid、statusH
            Logger.i("============================JavaScriptInterface toRuler:"+url);
            if (UserFragment.checkLoginState(activity)==1 && (!url.contains("http") || isTrustedUrl(url))){
                url= HttpUtils.replaceUrlParam(url, "token", SPUtils.getString(activity, "token"));
                url= HttpUtils.replaceUrlParam(url,"istid", SPUtils.getString(activity, "istid"));
            }
            url= HttpUtils.replaceUrlParam(url, "statusH", "24");

            Intent intent= new Intent(activity, FullScrWebActivity.class);
            intent.putExtra("url",url);
            activity.startActivity(intent);
        }

        /**
         * Runs the login flow. On success it calls the page's getLoginInfo with the newly stored
         * token and istid; on failure it only shows a toast.
         */
        @JavascriptInterface
        public void toLogin() {
            UserFragment.getLogin(new LoginCallBack() {
                @Override
                public void onFailure(String err) {
                    MyToast.showToast(activity,"登录失败");
                }
                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                @Override
                public void onSuccess(String token) {
                    Logger.i("登录成功");
                    webView.evaluateJavascript("javascript:getLoginInfo('"+SPUtils.getString(WebPopActivity.this.activity,"token")+"','"+
                            SPUtils.getString(WebPopActivity.this.activity,"istid")+"')",new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {

                        }
                    });
                }
            }, WebPopActivity.this.activity);
        }
        /**
         * Lets the page trigger any clickHandle code, which reads the popup data passed in "obj".
         */
        @JavascriptInterface
        /** 跳转页面 */
        public void goClickHandle(int type) {
            clickHandle(type);
        }

        /**
         * Lets the page open a product by id through the same request as clickHandle case 18.
         */
        @JavascriptInterface
        /** 商品详情 */
        public void goGoodsDetail(String num_iid) {
            getGoodsInfoById(num_iid);
        }

        /**
         * Opens the withdrawal screen with no extras.
         */
        @JavascriptInterface
        public void gotoCash(){
            Intent intent=new Intent(WebPopActivity.this.activity,WithDrawActivity.class);
            WebPopActivity.this.activity.startActivity(intent);
        }
        /**
         * Reports whether the named package is installed by calling the page's isInstalled with
         * 'true' or 'false'. The check and the call are posted to the main thread.
         */
        @JavascriptInterface
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        public void isInstalled(final String pagename){
            Logger.i("pagename:"+pagename);
            WebPopActivity.this.h.post(new Runnable() {
                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                @Override
                public void run() {
            if (Utils.isPkgInstalled(WebPopActivity.this.activity,pagename)){
                WebPopActivity.this.webView.evaluateJavascript("javascript:isInstalled('true')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            }else {
                WebPopActivity.this.webView.evaluateJavascript("javascript:isInstalled('false')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            }
                }
            });
        }

        /**
         * Builds a ShareObj from the page values, with msg used as both content and shareMsg, and
         * shows the share dialog. On success it shows a toast and calls the page's showShare on
         * the main thread; on failure it toasts the message.
         */
        @JavascriptInterface
        public void gotoShare(String title,String msg,String wxurl,String url,String img){
            Logger.i("aaaaaaaaaa:"+title+":"+msg+":"+url+":"+img);
            responseModel.ShareObj shareObj=new responseModel.ShareObj();
            shareObj.imgurl=img; shareObj.title=title;shareObj.content=msg;shareObj.url=url;shareObj.wxurl=wxurl;shareObj.shareMsg=msg;
            HttpUtils.ShareCallBack callBack=new HttpUtils.ShareCallBack() {
                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                @Override
                public void success() {
                    MyToast.showToast(activity,"分享成功");
                    Logger.i("22222222222222:");
                    WebPopActivity.this.h.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.evaluateJavascript("javascript:showShare()", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {

                                }
                            });
                        }
                    });
                }

                @Override
                public void fail(String msg) {
                    Logger.i("33333333333:");
                    MyToast.showToast(activity,msg);
                }
            };
            // The callback is stored in a static field before the dialog opens, which is how
            // WXEntryActivity can reach this page's callback.
            WXEntryActivity.mShareCallback=callBack;
            HttpUtils.showShareDlg(WebPopActivity.this.activity,shareObj,false,false,false,callBack);

        }

        /**
         * Hands a callback and the context to AouthActivity through static fields, then starts it
         * with isRelation 0. Success calls getLoginInfo on the page; failure shows a toast and
         * calls getLoginInfoAgain with whatever token and istid are stored.
         */
        @JavascriptInterface
        public void toLoginTid(){
            LoginCallBack callback=new LoginCallBack() {
                @Override
                public void onFailure(final String err) {
                    WebPopActivity.this.h.post(new Runnable() {
                        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                        @Override
                        public void run() {
                            MyToast.showToast(activity,"绑定失败:"+err.replace("\"",""));
                            webView.evaluateJavascript("javascript:getLoginInfoAgain('"+SPUtils.getString(WebPopActivity.this.activity,"token")+"','"+
                                    SPUtils.getString(WebPopActivity.this.activity,"istid")+"')",new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {

                                }
                            });
                        }
                    });
                }

                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                @Override
                public void onSuccess(String token) {
                    webView.evaluateJavascript("javascript:getLoginInfo('"+SPUtils.getString(WebPopActivity.this.activity,"token")+"','"+
                            SPUtils.getString(WebPopActivity.this.activity,"istid")+"')",new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {

                        }
                    });
                }
            };
            Intent intent=new Intent(WebPopActivity.this.activity,AouthActivity.class);
            intent.putExtra("isRelation",0);
            AouthActivity.isShowChange=false;
            AouthActivity.mLoginCallBack=callback;
            AouthActivity.mContext=WebPopActivity.this.activity;
            WebPopActivity.this.activity.startActivity(intent);

        }

        /**
         * Relays a request for the page: method is the endpoint URL and webparam goes inside obj.
         * imei and token are added only when isTrustedUrl accepts the URL. A failure is only
         * logged, so the page callback never runs for it.
         */
        @JavascriptInterface
        public void gotoHttpHandle( String method, final String callback, final String webparam){


            final Map<String, Object> map = new HashMap<>();
            final Map<String, Object> obj = new HashMap<>();
            String url = method;
            boolean trusted = isTrustedUrl(url);
            obj.put("webparam", webparam);
            if (trusted) obj.put("imei",Utils.getTag(activity));
            map.put("obj", obj);
            map.put("clientType", "android");
            if (trusted) map.put("token", SPUtils.getString(activity, "token"));
            map.put("version", Utils.getVersion(activity));


            String json = SerializeUtils.object2Json(map);
            HttpUtils.inithttp_data(url, json, new HttpCallback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Logger.i("faile----------");
                }

                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                @Override
                public void onResponse(final int code, final String res) throws IOException {
                    // Calls the page function named by callback with the code in single quotes and
                    // the body JSON-quoted. Example: callback "onData", code 0, body {"a":1} gives
                    // javascript:onData('0',"{\"a\":1}").
                    WebPopActivity.this.h.post(new Runnable() {
                        @Override
                        public void run() {
                            // 响应内容按JS字符串字面量转义后再传入
                            webView.evaluateJavascript("javascript:"+callback+"('"+code+"',"+JSONObject.quote(res)+")", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {

                                }
                            });
                        }
                    });
                }
            });
        }
        /**
         * Creates a WeChat API object for the app id on each call and sends a request to open the
         * release build of the mini program with the given userName and path.
         */
        @JavascriptInterface
        public void openSmart(String  userName,String path) {
              String appId = "YOUR_WX_APP_ID";
              IWXAPI msgApi = WXAPIFactory.createWXAPI(WebPopActivity.this.activity, appId);
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = userName; // 填小程序原始id
            req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
            req.miniprogramType =WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
            msgApi.sendReq(req);
        }

        /**
         * Lets the page record a visit with code 36 and its own info text.
         */
        @JavascriptInterface
        public void sendUserVisitInfo (String info) {
            Utils.sendUserVisitInfo(WebPopActivity.this.activity, 36, info);

        }

    }

    /**
     * Back first steps through the WebView history. Only when there is no earlier page does
     * default handling run and close the popup.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();// 返回前一个页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * iv_finish closes the popup. rule opens another WebPopActivity on the relative rules path,
     * which initWebView joins to the site base. Its "title" extra is not read by onCreate here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_finish:
                finish();
                break;
            case R.id.rule:
                if (url.contains("active")){
                    Intent intent2=new Intent(activity,WebPopActivity.class);
                    intent2.putExtra("title","推广说明");
                    intent2.putExtra("url","about/tuiGuangHuoDongGuiZe.html");
                    activity.startActivity(intent2);
                }
                break;
        }
    }

    /**
     * Paired with onPause so UmsAgent sees each visible period of this screen.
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
     * Destroys the WebView before the activity's own teardown, releasing the page and its bridge.
     */
    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
