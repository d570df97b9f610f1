/*
 * Shows a web page full screen and lets the page's script reach native features through a
 * JavaScriptInterface registered as "AppInteface". The start URL comes from the "url" intent
 * extra; onCreate turns relative paths into absolute ones, and initWebView loads the result
 * through HttpUtils.toBackend. From the bridge, page script opens other screens, starts external
 * apps, shares, logs in and runs HTTP requests. Native code answers by calling page functions
 * through evaluateJavascript, posted to Handler h so it runs on the main thread. The WebViewClient
 * callbacks and the retry click share the load state: mIsLoadSuccess, the loading spinner and
 * mErrorView.
 */
package com.zaltalor.lelestreet.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.bean.Shop_Goods_Detail;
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
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KelperTask;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.wbtech.ums.UmsAgent;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class FullScrWebActivity extends Activity implements View.OnClickListener{
    private String title;
    private ImageView loading;
    private View mErrorView;
    /**
     * Starts true. Either onReceivedError overload sets it false before onPageFinished reads it,
     * and onPageFinished uses it to choose between the error view and the page. The retry branch
     * of onClick sets it back to true.
     */
    private boolean mIsLoadSuccess = true;
    /**
     * Public static flag that other classes can read. onCreate sets it when the URL is a tljdeduct
     * page, and onDestroy of any instance of this activity clears it.
     */
    public static boolean istlj = false;
    private WebView webView;
    private String url;
    /**
     * Created while the activity is being constructed on the main thread, so every runnable posted
     * to it runs on the UI thread. Bridge methods and HTTP callbacks use it before they touch
     * views or the WebView.
     */
    public Handler h = new Handler();
    /**
     * Alias of this, assigned in onCreate before initView runs. Glide, the listeners and the inner
     * classes use it, so it must not be read before onCreate.
     */
    private Activity activity;
    /**
     * Holds the task returned by openJDUrlPage. The status callback in openJDHomeApp sets it back
     * to null when the reported status is not 1.
     */
    private KelperTask mKelperTask = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fullscr_web_activity);
        View xian = findViewById(R.id.head_xian);
        Utils.makeStatusBarTransparent(this,xian);
        // The "url" extra is required: getStringExtra returns null when it is absent, and the
        // contains call on the next line would then throw a NullPointerException.
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        if(!url.contains("http")){
            url = "https://m.shop.example/Rebate".replace("Rebate", "") + url;
        }
        // Marks that a tljdeduct page is open. The flag stays set until onDestroy.
        if(url.contains("cut/tljdeduct")){
            istlj = true;
        }
        // Builds an analytics event under the id "RuleActivity" that records the page title, the
        // stored nickname and the CHANNEL meta-data value of the app.
        HashMap<String, Object> mobmap = new HashMap<String, Object>();
        mobmap.put("title", "RuleActivity");
        mobmap.put("type", "进入规则说明页面:" + title);
        mobmap.put("name", SPUtils.getString(this, "nickeName"));
        mobmap.put("channel", Utils.getAppMetaData(this,"CHANNEL"));
        MobclickAgent.onEventObject(this, "RuleActivity", mobmap);
        // Must be set before initView, because Glide.with(activity) and the listeners created
        // there dereference it.
        activity = this;
        initView();
    }

    /**
     * Returns early with a toast unless at least one of the fine or coarse location permissions is
     * granted. Otherwise it registers a GPS listener with a minimum interval of 1 ms and a
     * distance of 0, so it is called on every fix. Because it is registered from the main thread,
     * its callbacks arrive on the main looper and can show toasts directly.
     */
    public void getPos(){
        //获取地理位置管理器
        LocationManager lManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            MyToast.showToast(activity, "请打开GPS权限！");
            return;
        }
        lManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1, 0, new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                double longitude = location.getLongitude();
                double latitude = location.getLatitude();
                double altitude = location.getAltitude();
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                // Only the three listed provider states produce a toast; any other status value
                // shows nothing.
                switch (status) {
                    case LocationProvider.AVAILABLE:
                        // GPS状态为可见时
                        Toast.makeText(activity, "当前GPS为可用状态!", Toast.LENGTH_SHORT).show();
                        break;
                    case LocationProvider.OUT_OF_SERVICE:
                        // GPS状态为服务区外时
                        Toast.makeText(activity, "当前GPS不在服务内", Toast.LENGTH_SHORT).show();
                        break;
                    case LocationProvider.TEMPORARILY_UNAVAILABLE:
                        // GPS状态为暂停服务时
                        Toast.makeText(activity, "当前GPS为暂停服务状态", Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            @Override
            public void onProviderEnabled(String provider) {
                Toast.makeText(activity, "GPS开启了", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onProviderDisabled(String provider) {
                Toast.makeText(activity, "GPS关闭了", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Must run after setContentView, since every findViewById here depends on the inflated layout.
     * Clicks on the retry view go to the R.id.oncemore branch of onClick. The WebView is
     * configured last, once the spinner and the error view exist for its callbacks to toggle.
     */
    private void initView(){
        webView = (WebView) findViewById(R.id.webview);
        loading = (ImageView) findViewById(R.id.loading);
        mErrorView = findViewById(R.id.oncemore);
        // Glide plays the animated loading drawable in the spinner view; the WebView callbacks
        // hide that view once the page finishes or fails.
        Glide.with(activity).load(R.drawable.loadingani).into(loading);
        mErrorView.setOnClickListener(this);

        initWebView();
    }

    private void initWebView() {
        //长按不会出现系统默认弹窗
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        WebSettings s = webView.getSettings();
        Intent intent = getIntent();
        s.setJavaScriptEnabled(true);
        // Removes the object of this name that older system WebView versions register by default,
        // so page script cannot reach it.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        // Fixes text at 100% so the page layout does not change with the system font size.
        s.setTextZoom(100);
        s.setUseWideViewPort(true);
        // Honours the page's viewport meta tag and lays content out in a single column.
        s.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        FullScrWebActivity.JavaScriptInterface myJavaScriptInterface
                = new FullScrWebActivity.JavaScriptInterface(this);
        // Page script reaches the bridge as window.AppInteface, spelled exactly like this name;
        // each of its annotated methods then becomes callable by name.
        webView.addJavascriptInterface(myJavaScriptInterface, "AppInteface");
        // Enables localStorage and sessionStorage, which many single-page scripts need in order to
        // run.
        s.setDomStorageEnabled(true);
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView wv, String url) {
                String scheme = Uri.parse(url).getScheme();
                if (("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) && !isTrustedUrl(url)) {
                    try {
                        // If no installed app can view the link, the exception is only printed,
                        // and the WebView stays on the current page.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                wv.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                Logger.i("onPageFinished");
                loading.setVisibility(View.GONE);
                if (mIsLoadSuccess) {
                    mErrorView.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                } else {
                    mErrorView.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Logger.i("onReceivedError");
                // 6.0及以上由下面的重载处理
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                } else {
                    mErrorView.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                    loading.setVisibility(View.GONE);
                    mIsLoadSuccess = false;
                }
            }

            @TargetApi(23)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Logger.i("onReceivedError:"+error.getErrorCode());
                if (!request.isForMainFrame()) return;
                mErrorView.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                loading.setVisibility(View.GONE);
                mIsLoadSuccess = false;
            }

            @Override
            @TargetApi(21)
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return shouldInterceptRequest(view, request.getUrl().toString());
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return null;
            }
        };
        webView.setWebViewClient(webViewClient);
        //处理进度条
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress == 100) {
                    loading.setVisibility(View.GONE);
                }
            }
        });
        // Keeps long presses delivered to the listener set next, which swallows them in the same
        // way as the first one.
        webView.setLongClickable(true);
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        Logger.i("===========:"+url);
        // The page is loaded from the backend form of the URL, not the raw one. isTrustedUrl
        // accepts the hosts of both forms, so links inside the loaded page still count as
        // same-site.
        webView.loadUrl(HttpUtils.toBackend(url));
        // Reports the visit under code 36, the same code that the bridge method sendUserVisitInfo
        // uses.
        Utils.sendUserVisitInfo(activity,36,url);
        UmsAgent.postTags(activity,"弹出框网页->"+ url);
    }


    /**
     * Page script selects the target screen by an integer type through goClickHandle. Types 15 and
     * 16, and any value not listed, do nothing. In case 4, token and istid are added only when the
     * login state is 1 and the URL passes isTrustedUrl, while statusH=24 is always set. Cases 7
     * and 14 log in first when the state is 0 and open the screen only on success. Cases 5, 6 and
     * 18 read meterialid: as a material type for 5 and 6, and as a goods id for 18.
     */
    private void clickHandle(int type,String url,String title,String meterialid){
        switch (type){
            case 0:
                Intent intent0 = new Intent(activity, RuleActivity.class);
                intent0.putExtra("title",title);
                intent0.putExtra("url",url);
                activity.startActivity(intent0);
                break;
            case 1:
                checkAndOpenUrl(url);
                break;
            case 2:
                Intent intent2 = new Intent(activity, ElmTipActivity.class);
                intent2.putExtra("url",url);
                activity.startActivity(intent2);
                break;
            case 3:
                openJDHomeApp(url);
                break;
            case 4:
                Intent intent4 = new Intent(activity, RuleActivity.class);
                if(UserFragment.checkLoginState(activity) ==1 && isTrustedUrl(url)){
                    url = HttpUtils.replaceUrlParam(url,"token",SPUtils.getString(activity,"token"));
                    url = HttpUtils.replaceUrlParam(url,"istid",SPUtils.getString(activity,"istid"));
                }
                url = HttpUtils.replaceUrlParam(url,"statusH","24");
                intent4.putExtra("title",title);
                intent4.putExtra("url",url);
                activity.startActivity(intent4);
                break;
            case 5:
                Intent intent5 = new Intent(activity, MultiMeterialActivity.class);
                intent5.putExtra("name",title);
                intent5.putExtra("material_type",meterialid);
                activity.startActivity(intent5);
                break;
            case 6:
                Intent intent6 = new Intent(activity, MeterialActivity.class);
                intent6.putExtra("material_type",meterialid);
                activity.startActivity(intent6);
                break;
            case 7:
                if(UserFragment.checkLoginState(activity) ==0){
                    UserFragment.getLogin(new LoginCallBack() {
                        @Override
                        public void onFailure(String err) {
                            MyToast.showToast(activity,"登录失败");
                        }

                        @Override
                        public void onSuccess(String token) {
                            Intent intent = new Intent(activity, UploadOrderActivity.class);
                            activity.startActivity(intent);
                        }
                    },activity);
                }else {
                    Intent intent7 = new Intent(activity, UploadOrderActivity.class);
                    activity.startActivity(intent7);
                }
                break;
            case 8:
                Intent intent8 = new Intent(activity, CreditSystemActivity.class);
                intent8.putExtra("type",0);
                activity.startActivity(intent8);
                break;
            case 9:
                Intent intent9 = new Intent(activity, BKListActivity.class);
                activity.startActivity(intent9);
                break;
            case 10:
                Intent intent10 = new Intent(activity, BrandListActivity.class);
                activity.startActivity(intent10);
                break;
            case 11:
                Intent intent11 = new Intent(activity, SecKillActivity.class);
                activity.startActivity(intent11);
                break;
            case 12:
                Intent intent12 = new Intent(activity, CouponActivity.class);
                activity.startActivity(intent12);
                break;
            case 13:
                Intent intent13 = new Intent(activity, WelfareListActivity.class);
                activity.startActivity(intent13);
                break;
            case 14:
                if(UserFragment.checkLoginState(activity) ==0){
                    UserFragment.getLogin(new LoginCallBack() {
                        @Override
                        public void onFailure(String err) {
                            MyToast.showToast(activity,"登录失败");
                        }

                        @Override
                        public void onSuccess(String token) {
                            Intent intent = new Intent(activity, Fankui.class);
                            activity.startActivity(intent);
                        }
                    },activity);
                }else {
                    Intent intent14 = new Intent(activity, Fankui.class);
                    activity.startActivity(intent14);
                }
                break;
            case 17:
                Intent intent17 = new Intent(activity, TenActivity.class);
                activity.startActivity(intent17);
                break;
            case 18:
                getGoodsInfoById(meterialid);
                break;
            case 19:
                // Opens another instance of this activity on the fixed tljdeduct page, so its
                // onCreate sets istlj. Login parameters are attached only when the user is logged
                // in.
                Intent intent19 = new Intent(activity, FullScrWebActivity.class);
                String url1 = "https://m.shop.example/appResource/cut/tljdeduct/index.html";
                if(UserFragment.checkLoginState(activity) ==1){
                    url1 = HttpUtils.replaceUrlParam(url1,"token",SPUtils.getString(activity,"token"));
                    url1 = HttpUtils.replaceUrlParam(url1,"istid",SPUtils.getString(activity,"istid"));
                }
                url1 = HttpUtils.replaceUrlParam(url1,"statusH","24");

                intent19.putExtra("url",url1);
                activity.startActivity(intent19);
                break;
        }
    }
    private boolean isTrustedUrl(String target) {
        if (target == null) return false;
        String host = Uri.parse(target).getHost();
        return host == null || host.equalsIgnoreCase(Uri.parse(url).getHost())
                || host.equalsIgnoreCase(Uri.parse(HttpUtils.toBackend(url)).getHost());
    }
    /**
     * Stops with a toast if the required store app package is not installed. Then, when the login
     * state is 0, it logs in first. With a stored istid of "true" it opens the link at once;
     * otherwise it runs loginByTaobaoBind and opens the link only if binding succeeds. Failure
     * toasts are posted to h so they show on the main thread.
     */
    private void checkAndOpenUrl(final String url){
        if(!Utils.isPkgInstalled(activity, "com.taobao.taobao")){//未安装淘宝
            MyToast.showToast(activity,"请下载安装淘宝！");
            return;
        }
        if(UserFragment.checkLoginState(activity) ==0){
            UserFragment.getLogin(new LoginCallBack() {
                @Override
                public void onFailure(String err) {
                    MyToast.showToast(activity,"登录失败");
                }

                @Override
                public void onSuccess(String token) {
                    if(SPUtils.getString(activity,"istid").equals("true")){
                        gotoTaobaoByBC(url);
                    }else {
                        h.post(new Runnable() {
                            @Override
                            public void run() {
                                UserFragment.loginByTaobaoBind(new LoginCallBack() {
                                    @Override
                                    public void onFailure(final String err) {
                                        h.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Double quotes are removed from the error text
                                                // before it is shown.
                                                MyToast.showToast(activity,"绑定失败:"+err.replace("\"",""));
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
            if(SPUtils.getString(activity,"istid").equals("true")){
                gotoTaobaoByBC(url);
            }else {
                UserFragment.loginByTaobaoBind(new LoginCallBack() {
                    @Override
                    public void onFailure(String err) {
                        h.post(new Runnable() {
                            @Override
                            public void run() {
                                MyToast.showToast(activity,"绑定失败");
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
     * Checks the installed package against MainActivity.activity rather than this activity, so
     * that static must already be set. It then opens the URL through the Kepler web-view service
     * and keeps the returned task in mKelperTask. Any exception, including one from the SDK call,
     * is only printed.
     */
    public void openJDHomeApp(String url){
        try{
            if(!Utils.isPkgInstalled(MainActivity.activity, "com.jingdong.app.mall")){//未安装京东
                MyToast.showToast(MainActivity.activity,"请下载安装京东APP！");
                return;
            }
            mKelperTask = KeplerApiManager.getWebViewService().openJDUrlPage(url, new KeplerAttachParameter(), activity, new OpenAppAction() {
                @Override
                public void onStatus(final int status) {
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            // The status arrives through the SDK callback and is posted to h; any
                            // status other than 1 clears the stored task.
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

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Forwards results to UMShareAPI so the share SDK can finish flows it started with an
        // activity result, such as the share dialog opened from gotoShare.
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each annotated method can be called from page script as AppInteface.name(...). These methods
     * run on the WebView's bridge thread, not the main thread, which is why the ones that touch
     * webView post their work to h first. mActivity is the hosting activity passed in at
     * registration.
     */
    public class JavaScriptInterface {
        Activity mActivity;
        JavaScriptInterface(Activity c) {
            mActivity = c;
        }

        @android.webkit.JavascriptInterface
        public void callTaobao(String url){
            gotoTaobaoByBC(url);
        }


        @android.webkit.JavascriptInterface
        public void isHidden(){
            mActivity.finish();
        }
        @android.webkit.JavascriptInterface
        public void toFinish(){
            mActivity.finish();
        }
        @android.webkit.JavascriptInterface
        public void toLog(String log){
            Logger.i("web log:"+log);
        }
        @android.webkit.JavascriptInterface
        public void callUrl(String url){
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            mActivity.startActivity(intent);
        }
        @android.webkit.JavascriptInterface
        public void toWeiXin(String url) {
            Intent intent = new Intent();
            ComponentName cmp = new ComponentName("com.tencent.mm",
                    "com.tencent.mm.ui.LauncherUI");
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
        @android.webkit.JavascriptInterface
        public void clipboard(String txt) {
            ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText(null, txt);
            clipboard.setPrimaryClip(clipData);
        }
        @android.webkit.JavascriptInterface
        public void toRuler(String url) {
            Intent intent = new Intent(mActivity,RuleActivity.class);
            intent.putExtra("title",url.split("-", 2)[0]);
            intent.putExtra("url",url.split("-", 2)[1]);
            mActivity.startActivity(intent);
        }
        @android.webkit.JavascriptInterface
        public void toNewPage(String url) {
            Logger.i("============================JavaScriptInterface toRuler:"+url);
            if(UserFragment.checkLoginState(mActivity) ==1 && isTrustedUrl(url)){
                url = HttpUtils.replaceUrlParam(url,"token",SPUtils.getString(mActivity,"token"));
                url = HttpUtils.replaceUrlParam(url,"istid",SPUtils.getString(mActivity,"istid"));
            }
            url = HttpUtils.replaceUrlParam(url,"statusH","24");
            Intent intent = new Intent(mActivity,FullScrWebActivity.class);
            intent.putExtra("url",url);
            mActivity.startActivity(intent);
        }
        @android.webkit.JavascriptInterface
        public void toLogin() {
            Logger.i("aaaaaaaaaa:toLogin");
            UserFragment.getLogin(new LoginCallBack() {
                @Override
                public void onFailure(final String err) {
                    MyToast.showToast(mActivity,"登录失败");
                }

                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                @Override
                public void onSuccess(final String token) {
                    Logger.i("登录成功");
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.evaluateJavascript("javascript:getLoginInfo('"+SPUtils.getString(mActivity,"token")+"','"+SPUtils.getString(mActivity,"istid") + "')", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {
                                }
                            });
                        }
                    });
                }
            },mActivity);
        }

        @android.webkit.JavascriptInterface
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        public void isInstalled(final String pagename) {
            Logger.i("pagename:"+pagename);
            h.post(new Runnable() {
                @Override
                public void run() {
                    if (Utils.isPkgInstalled(mActivity,pagename)) {
                        Logger.i("isInstalled:true");
                        webView.evaluateJavascript("javascript:isInstalled('true')", new ValueCallback<String>() {
                            @Override public void onReceiveValue(String value) {
                                Logger.i("isInstalled reback:"+value);
                            }
                        });
                    } else {
                        Logger.i("isInstalled:false");
                        webView.evaluateJavascript("javascript:isInstalled('false')", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                            }
                        });
                    }
                }
            });

        }
        @android.webkit.JavascriptInterface
        public void goGoodsDetail(String num_iid) {
            getGoodsInfoById(num_iid);
        }
        @android.webkit.JavascriptInterface
        public void goGoodsDetailByObj(String str) {
            Shop_Goods_Detail detail = SerializeUtils.json2Object(str, Shop_Goods_Detail.class);
            Intent intent = new Intent(mActivity, GoodsDetailActivity.class);
            intent.putExtra("detail",detail);
            intent.putExtra("from","礼金抵扣");
            intent.putExtra("cid",0);
            mActivity.startActivity(intent);
        }
        @android.webkit.JavascriptInterface
        public void gotoCash() {
            Intent intent = new Intent(mActivity, WithDrawActivity.class);
            mActivity.startActivity(intent);

        }
        @android.webkit.JavascriptInterface
        public void gotoShare(final String title, final String msg, final String wxurl, final String url, final String img) {
            Logger.i("aaaaaaaaaa:"+title+":"+msg+":"+url+":"+img);
            responseModel.ShareObj obj = new responseModel.ShareObj();
            obj.imgurl = img;
            obj.title = title;
            obj.content = msg;
            obj.url = url;
            obj.wxurl = wxurl;
            obj.shareMsg = msg;
            HttpUtils.ShareCallBack callBack = new HttpUtils.ShareCallBack() {
                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                @Override
                public void success() {
                    MyToast.showToast(mActivity,"分享成功");
                    Logger.i("22222222222222:");
                    h.post(new Runnable() {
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
                    MyToast.showToast(mActivity,msg);
                }
            };
            WXEntryActivity.mShareCallback = callBack;
            HttpUtils.showShareDlg(mActivity,obj,false,false,false,callBack);

        }
        @android.webkit.JavascriptInterface
        public void toLoginTid() {
            LoginCallBack callback = new LoginCallBack() {
                @Override
                public void onFailure(final String err) {
                    h.post(new Runnable() {
                        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                        @Override
                        public void run() {
                            Logger.i("绑定失败");
                            MyToast.showToast(mActivity,"绑定失败:" + err);
                            webView.evaluateJavascript("javascript:getLoginInfoAgain('"+SPUtils.getString(mActivity,"token") + "','"+SPUtils.getString(mActivity,"istid") + "')", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {
                                }
                            });
                        }
                    });
                }

                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                @Override
                public void onSuccess(final String token) {
                    Logger.i("绑定成功:"+SPUtils.getString(mActivity,"istid"));
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.evaluateJavascript("javascript:getLoginInfo('"+SPUtils.getString(mActivity,"token") + "','"+SPUtils.getString(mActivity,"istid") + "')", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {
                                }
                            });
                        }
                    });
                }
            };
            Intent intent = new Intent(mActivity, AouthActivity.class);
            intent.putExtra("isRelation",0);
            AouthActivity.isShowChange = false;
            AouthActivity.mLoginCallBack = callback;
            AouthActivity.mContext = mActivity;
            mActivity.startActivity(intent);
        }
        @android.webkit.JavascriptInterface
        public void gotoHttpHandle(String method,final String callback,String webparam) {
            Map<String, Object> map = new HashMap<>();
            Map<String, Object> obj = new HashMap<>();
            String url = method;
            obj.put("webparam",webparam);
            if (isTrustedUrl(url)) obj.put("imei", Utils.getTag(mActivity));
            map.put("obj", obj);
            map.put("clientType", "android");
            if (isTrustedUrl(url)) map.put("token", SPUtils.getString(mActivity, "token"));
            map.put("version", Utils.getVersion(mActivity));
            String json = SerializeUtils.object2Json(map);
            HttpUtils.inithttp_data(url,json, new HttpCallback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Logger.i("faile----------");
                }

                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                @Override
                public void onResponse(final int code, final String res) throws IOException {
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            Logger.i("============gotoHttpHandle:"+"javascript:"+callback + "('" + code + "','" + res +"')");
                            // 转义响应内容，避免其打断单引号字符串而被当作脚本执行
                            String escapedRes = res == null ? null : res.replace("\\", "\\\\").replace("'", "\\'")
                                    .replace("\n", "\\n").replace("\r", "\\r");
                            webView.evaluateJavascript("javascript:"+callback + "('" + code + "','" + escapedRes +"')", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {
                                }
                            });
                        }
                    });
                }
            });

        }
        @android.webkit.JavascriptInterface
        public void openSmart(String userName,String path) {
            String appId = "YOUR_WECHAT_APP_ID";
            // Registers an API handle for the given app id on each call and sends a request to
            // open the mini program named by userName at path.
            IWXAPI api = WXAPIFactory.createWXAPI(mActivity, appId);
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = userName; // 填小程序原始id
            req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
            req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
            api.sendReq(req);
        }
        @android.webkit.JavascriptInterface
        public void goClickHandle(int type, String url, String title, String meterialid) {
            // Dispatches the page's click through the same type table that clickHandle uses.
            clickHandle(type,url,title,meterialid);
        }
        @android.webkit.JavascriptInterface
        public void sendUserVisitInfo(String info) {
            Utils.sendUserVisitInfo(mActivity,36,info);
        }

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the WebView's history first. The default handling, which closes the activity,
        // runs only when there is no earlier page.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();// 监听到后退键且可以后退时回退到上一个到显示页面。

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
    /**
     * Posts {obj:{num_iid}, clientType, token, version} as JSON to the goods lookup action. Code 0
     * means success: the body is parsed on the main thread, and the detail screen opens unless the
     * activity has been destroyed or data is null. Any other code shows the response text without
     * its double quotes, and a network failure shows a generic toast.
     */
    private void getGoodsInfoById(String num_iid){
        Map<String, Object> map = new HashMap<String, Object>();
        Map<String, Object> obj = new HashMap<String, Object>();
        String url = "https://m.shop.example/Rebate/Servers!GetGoodsDataByID.action";
        obj.put("num_iid", num_iid);
        map.put("obj", obj);
        map.put("clientType", "android");
        map.put("token", SPUtils.getString(activity, "token"));
        map.put("version", Utils.getVersion(activity));
        String json = SerializeUtils.object2Json(map);
        HttpUtils.inithttp_data(url,json, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(activity, "网络请求失败");
                    }
                });
            }

            @Override
            public void onResponse(int code, final String res) throws IOException {
                Logger.i("结果:" + res);

                if (code == 0) {

                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            if (activity.isDestroyed())return;
                            Gson gson = new Gson();
                            final responseModel.goodsDetailObj detailObj = gson.fromJson(res, responseModel.goodsDetailObj.class);
                            if (detailObj.data == null)return;
                            Intent intent = new Intent(activity, GoodsDetailActivity.class);
                            intent.putExtra("detail", detailObj.data);
                            intent.putExtra("from", "H5页面");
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
    private void gotoTaobaoByBC(String url){
        if(!url.contains("http"))url = "https:"+url;
        Map<String, String> exParams = new HashMap<>();
        AlibcShowParams showParams = new AlibcShowParams();
        showParams.setOpenType(OpenType.Native);
        showParams.setBackUrl("alisdk://");
        showParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpH5);
        Logger.i("商品链接：" + url);
        AlibcTrade.openByUrl(activity, "open", url,
                null, null, null, showParams, null, null, new AlibcTradeCallback() {
                    @Override
                    public void onTradeSuccess(AlibcTradeResult tradeResult) {

                    }

                    @Override
                    public void onFailure(int code, String msg) {

                    }
                });
    }

    /**
     * Requests the user's share texts and links, then on code 0 fills a ShareObj with the stored
     * head image and shows the share dialog with true as its first flag. Parsing and the dialog
     * run on the main thread through h.
     */
    private void inithttp_data() {
        String url = "https://m.shop.example/Rebate/Servers!getUserShareMsg.action";
        Map<String, Object> map = new HashMap<String, Object>();
        Map<String, String> obj = new HashMap<String, String>();
        map.put("obj", obj);
        map.put("clientType", "android");
        map.put("token", SPUtils.getString(activity, "token"));
        map.put("version", Utils.getVersion(activity));
        String json = SerializeUtils.object2Json(map);
        HttpUtils.inithttp_data(url,json, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                h.postDelayed(new Runnable() {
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
                            final responseModel.sharePar data = gson.fromJson(res, responseModel.sharePar.class);
                            responseModel.ShareObj obj = new responseModel.ShareObj();
                            obj.title = data.shareTips;
                            obj.content = data.shareTipsPoint;
                            obj.shareMsg = data.shareTips2;
                            obj.url=data.shareLink;
                            obj.wxurl = data.shareWxLink;
                            obj.imgurl = SPUtils.getString(activity, "headImage");
                            HttpUtils.showShareDlg(activity,obj,true,false,false,null);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_finish:
                finish();
                break;
            case R.id.rule:
                // Opens the promotion rules page only when the current URL contains "active". The
                // relative path is made absolute by that instance's onCreate.
                if(url.contains("active")){
                    Intent intent = new Intent(activity, FullScrWebActivity.class);
                    intent.putExtra("title", "推广说明");
                    intent.putExtra("url", "about/tuiGuangHuoDongGuiZe.html");
                    activity.startActivity(intent);
                }
                break;
            case R.id.oncemore:
                webView.clearHistory();
                webView.setVisibility(View.VISIBLE);
                if(!url.contains("http")){
                    webView.loadUrl("https://m.shop.example/Rebate".replace("Rebate", "")+url);
                }else {
                    webView.loadUrl(HttpUtils.toBackend(url));
                }
                loading.setVisibility(View.VISIBLE);
                mIsLoadSuccess = true;
                mErrorView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pausing and resuming the WebView together with the activity stops and restarts its
        // processing, such as timers and media, while the page is not visible. UmsAgent tracks the
        // analytics session at the same points.
        webView.onResume();
        UmsAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
        UmsAgent.onPause(this);
    }
    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy. istlj is cleared here even when this
        // instance did not set it.
        webView.destroy();
        super.onDestroy();
        istlj = false;
    }
}
