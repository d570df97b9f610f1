/*
 * Shows a web page in a WebView and lets that page call into native code through a JavaScript
 * bridge. onCreate reads a title and url from the launching Intent and records an analytics event.
 * initWebView then loads the url through HttpUtils.toBackend, first joining a relative url to the
 * portal base. The WebViewClient intercepts special schemes and links to other sites. The inner
 * JavaScriptInterface, registered as "AppInteface", lets the page open screens, start login or
 * account binding, send HTTP requests, share and copy text. Results of asynchronous work, such as
 * tokens or HTTP replies, go back to the page through evaluateJavascript on the shared webView
 * field, and many targets are further RuleActivity instances, so pages can nest.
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
import android.support.annotation.RequiresApi;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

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

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 活动规则
 * JavascriptInterface
 */
public class RuleActivity extends SwipeBackActivity implements View.OnClickListener {
    /**
     * Assigned in onCreate before initView runs. Every callback, clickHandle branch and toast
     * below uses it as the Context, so it must be set before the page can call back.
     */
    private Activity activity;
    private String title;
    /**
     * The raw "url" extra. It can be absolute (containing "http") or relative, in which case
     * initWebView joins it to the portal base. onClick reads it again to decide whether the "rule"
     * button applies.
     */
    private String url;
    private WebView webView;
    /**
     * Handle returned by openJDUrlPage. The status callback clears it for any status other than 1.
     */
    private KelperTask mKelperTask = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rule_activity);
        View xian = findViewById(R.id.head_xian);
        Utils.makeStatusBarTransparent(this,true,xian);
        // Both extras come from whoever started this screen. url is read with contains() just
        // below, so every launcher in this class passes one.
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        //友盟
        HashMap<String, Object> mobmap = new HashMap<>();
        // Analytics payload for the "RuleActivity" event: the page title, the stored nickname and
        // the CHANNEL meta-data of the app.
        mobmap.put("title", "RuleActivity");
        mobmap.put("type","进入规则说明页面:" + title);
        mobmap.put("name", SPUtils.getString(RuleActivity.this,"nickeName"));
        mobmap.put("channel", Utils.getAppMetaData(RuleActivity.this,"CHANNEL"));
        MobclickAgent.onEventObject(RuleActivity.this, "RuleActivity", mobmap);

        ImageView iv_finish = (ImageView)findViewById(R.id.iv_finish);
        iv_finish.setOnClickListener(this);
        // The "rule" button is shown only for urls containing "active". onClick checks the same
        // condition again before it opens the promotion rules page.
        if (url.contains("active")){
            TextView rule = (TextView)findViewById(R.id.rule);
            rule.setVisibility(View.VISIBLE);
            rule.setOnClickListener(this);
        }
        // Set before initView so that the web client and bridge created there have a Context for
        // everything they start.
        activity = this;
        initView();
    }

    private void initView(){
        webView = (WebView) findViewById(R.id.webview);
        TextView textView = (TextView)findViewById(R.id.title);
        textView.setText(title);
        initWebView();
    }


    @SuppressLint("NewApi")
    private void initWebView(){
        // Returning true consumes the long press, so the WebView's default long-press handling
        // such as text selection never starts.
        webView.setOnLongClickListener(new View.OnLongClickListener() {  //长按屏蔽
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        // JavaScript must be on for the bridge to work. The page reaches the inner class's
        // annotated methods as AppInteface.<method>(...).
        webView.getSettings().setJavaScriptEnabled(true);
        JavaScriptInterface myJavaScriptInterface
                = new JavaScriptInterface(RuleActivity.this);
        webView.addJavascriptInterface(myJavaScriptInterface, "AppInteface");
        WebViewClient webViewClient = new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView wv, String url) {
                if (url == null) return false;
                try {
                    if (url.startsWith("weixin://") ||
                            url.startsWith("alipays://") ||
                            url.startsWith("mailto://") ||
                            url.startsWith("tel://")) {
                        inithttp_data();
                        return true;
                    }

                    if (url.equals("login://")){
                        //去登录
                        UserFragment.getLogin(new LoginCallBack() {
                            @Override
                            public void onFailure(final String err) {
                                MyToast.showToast(activity,"登录失败");
                            }

                            @Override
                            public void onSuccess(String token) {
                                Logger.i("登录成功");
                                webView.evaluateJavascript("javascript:testA('"+SPUtils.getString(activity,"token")+"')", new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String value) {
                                    }
                                });
                            }
                        },activity);
                        return true;
                    }

                } catch (Exception e) {
                    // Any exception thrown by the checks above hands the url back to the WebView
                    // for normal loading.
                    return false;
                }
                // Only a link to another site than the app's or the page's opens outside the app.
                Uri link = Uri.parse(url);
                String page = wv.getUrl() == null ? null : Uri.parse(wv.getUrl()).getHost();
                if (("http".equalsIgnoreCase(link.getScheme()) || "https".equalsIgnoreCase(link.getScheme()))
                        && !isAppServerUrl(url) && (page == null || !page.equalsIgnoreCase(link.getHost()))) {
                    try {
                        // A missing handler is ignored. true is still returned, so the WebView
                        // does not load that link either.
                        startActivity(new Intent(Intent.ACTION_VIEW, link));
                    } catch (Exception ignored) {
                    }
                    return true;
                }
                // Schemes other than http(s), and same-host or app-server links, are loaded
                // explicitly into the WebView that asked.
                wv.loadUrl(url);
                return true;
            }
        };
        webView.setWebViewClient(webViewClient);
        if (url.contains("http")){
            webView.loadUrl(HttpUtils.toBackend(url));
        }else {
            String urlRule = "https://m.shopping-portal.example/Rebate";
            urlRule = urlRule.replace("Rebate","");
            webView.loadUrl(HttpUtils.toBackend(urlRule + url));
        }

    }

    /**
     * JS回调原生统一点击事件
     * @param type 点击类型
     * @param url 带入的相关数据（跳转页面链接 or 特殊参数）
     * @param title 相关标题
     * @param meterialid 素材id
     */
    private void clickHandle(int type, String url, String title, String meterialid){
        // The type codes come from the page through goClickHandle. A type with no case (15, 16 or
        // above 19) does nothing, because the switch has no default.
        switch (type){
            // Opens a nested RuleActivity with the url unchanged; a relative url is resolved by
            // that instance's initWebView.
            case 0: //主页素材点击
                //普通h5页面跳转
                Intent intent1 = new Intent(activity,RuleActivity.class);
                intent1.putExtra("title", title);
                intent1.putExtra("url", url);
                activity.startActivity(intent1);

                break;
            case 1: //跳转淘宝app并且需要验证
                checkAndOpenUrl(url);
                break;
            case 2: //跳转饿了么
                Intent intent = new Intent(activity, ElmTipActivity.class);
                intent.putExtra("url", url);
                activity.startActivity(intent);
                break;
            case 3:  //跳转京东APP
                openJDHomeApp(url);
                break;
            case 4:  //把链接作为直接全屏浏览页面参加(web可操作原生的功能activyt)
                Intent intent4 = new Intent(activity, RuleActivity.class);
                // token and istid are added only when checkLoginState returns 1 and the url is
                // relative or on the app server, so other hosts never receive them. statusH=24 is
                // set in every case.
                if (UserFragment.checkLoginState(activity) == 1 && (!url.contains("http") || isAppServerUrl(url))){  //已登录 参数要带上
                    url = HttpUtils.replaceUrlParam(url, "token",  SPUtils.getString(activity, "token"));
                    url = HttpUtils.replaceUrlParam(url, "istid",  SPUtils.getString(activity, "istid"));
                }
                url = HttpUtils.replaceUrlParam(url, "statusH",  "24");
                intent4.putExtra("title", title);
                intent4.putExtra("url", url);
                activity.startActivity(intent4);
                break;
            case 5:  //跳转二级素材列表  （还需要给 名称 和 参数）
                // Type 5 passes both the title (as "name") and meterialid, whereas type 6 below
                // passes only meterialid.
                Intent intent2 =new Intent(activity,MultiMeterialActivity.class);
                intent2.putExtra("name",title);
                intent2.putExtra("material_type",meterialid);
                activity.startActivity(intent2);
                break;
            case 6:  //跳转一级素材列表  （还需要给 名称 和 参数）
                Intent intent3 =new Intent(activity,MeterialActivity.class);
                intent3.putExtra("material_type",meterialid);
                activity.startActivity(intent3);
                break;
            case 7:  //跳转 信息收集
                //判断是否登录
                if (UserFragment.checkLoginState(activity) == 0){
                    //去登录
                    UserFragment.getLogin(new LoginCallBack() {
                        @Override
                        public void onFailure(final String err) {
                            MyToast.showToast(activity,"登录失败");
                        }
                        @Override
                        public void onSuccess(String token) {
                            //去信息收集页
                            Intent intent = new Intent(activity, UploadOrderActivity.class);
                            activity.startActivity(intent);
                        }
                    },activity);
                }else {
                    Intent intent5 = new Intent(activity, UploadOrderActivity.class);
                    activity.startActivity(intent5);
                }
                break;

            case 8:  //跳转 信誉
                // The target screen always receives type 0 from this path.
                Intent intent5 = new Intent(activity, CreditSystemActivity.class);
                intent5.putExtra("type",0);
                activity.startActivity(intent5);
                break;
            case 9:  //跳转 排行榜
                Intent intent6 = new Intent(activity, BKListActivity.class);
                activity.startActivity(intent6);
                break;
            case 10:  //跳转 品牌
                Intent intent7 = new Intent(activity, BrandListActivity.class);
                activity.startActivity(intent7);
                break;
            case 11:  //跳转 秒杀
                Intent intent8 = new Intent(activity, SecKillActivity.class);
                activity.startActivity(intent8);
                break;
            case 12:  //跳转 优惠券
                Intent intent9 = new Intent(activity, CouponActivity.class);
                activity.startActivity(intent9);
                break;
            case 13:  //跳转 福利
                Intent intent10 = new Intent(activity, WelfareListActivity.class);
                activity.startActivity(intent10);
                break;

            case 14:   //反馈建议
                //判断是否登录
                if (UserFragment.checkLoginState(activity) == 0){  //未登陆
                    UserFragment.getLogin(new LoginCallBack() {
                        @Override
                        public void onFailure(final String err) {
                            MyToast.showToast(activity,"登录失败");
                        }
                        @Override
                        public void onSuccess(String token) {
                            Intent intent = new Intent(activity, Fankui.class);
                            activity.startActivity(intent);
                        }
                    },activity);
                }else {  //已登录
                    Intent intent12 = new Intent(activity, Fankui.class);
                    activity.startActivity(intent12);
                }
                break;
            case 17:  //十元试创业
                Intent intent11 = new Intent(activity, TenActivity.class);
                activity.startActivity(intent11);
                break;
            case 18:  //根据itemId查询商品信息
                // For this type, meterialid carries the item id, which is looked up on the server
                // before the detail screen opens.
                getGoodsInfoById(meterialid);
                break;
            case 19:  //全屏礼金抵扣页面
                Intent intentSR = new Intent(activity, FullScrWebActivity.class);
                // The url argument is ignored here. The fixed page gets credentials only when the
                // user is logged in, always gets statusH=24, and opens in FullScrWebActivity
                // rather than in RuleActivity.
                String url2 = "https://m.shopping-portal.example/appResource/cut/tljdeduct/index.html";
                if (UserFragment.checkLoginState(activity) == 1){
                    url2 = HttpUtils.replaceUrlParam(url2, "token",  SPUtils.getString(activity, "token"));
                    url2 = HttpUtils.replaceUrlParam(url2, "istid",  SPUtils.getString(activity, "istid"));
                }
                url2 = HttpUtils.replaceUrlParam(url2, "statusH",  "24");
                intentSR.putExtra("url",url2);
                activity.startActivity(intentSR);
                break;
        }
    }


    private boolean isAppServerUrl(String link) {
        if (link == null) return false;
        Uri uri = Uri.parse(link);
        return "https".equalsIgnoreCase(uri.getScheme())
                && "m.shopping-portal.example".equalsIgnoreCase(uri.getHost())
                || link.startsWith(HttpUtils.toBackend("https://m.shopping-portal.example/"));
    }

    /**
     * Gate of three steps before gotoTaobaoByBC: the package checked below must be installed, the
     * user must be logged in, and the stored "istid" must be the string "true". Each missing step
     * is completed through UserFragment, and the jump happens only once all three succeed.
     */
    private void checkAndOpenUrl(final String linkUrl){
        //判断是否安装
        if (!Utils.isPkgInstalled(activity, "com.taobao.taobao")){
            MyToast.showToast(activity,"请下载安装淘宝！");
            return;
        }
        //判断是否登录
        if (UserFragment.checkLoginState(activity) == 0){
            //去登录
            UserFragment.getLogin(new LoginCallBack() {
                @Override
                public void onFailure(final String err) {
                    MyToast.showToast(activity,"登录失败");
                }
                @Override
                public void onSuccess(String token) {
                    //判断是否绑定
                    if (SPUtils.getString(activity, "istid").equals("true")) { //绑定了淘宝id
                        gotoTaobaoByBC(linkUrl);
                    } else {  //未绑定
                        //去绑定
                        h.post(new Runnable() {
                            public void run() {
                                UserFragment.loginByTaobaoBind(new LoginCallBack() {
                                    @Override
                                    public void onFailure(final String err) {
                                        h.post(new Runnable() {
                                            public void run() {
                                                MyToast.showToast(activity, "绑定失败:" + err.replace("\"",""));
                                            }
                                        });
                                    }

                                    @Override
                                    public void onSuccess(String token) {
                                        //绑定好了在去跳转
                                        gotoTaobaoByBC(linkUrl);
                                    }
                                }, activity ,0);
                            }
                        });
                    }
                }
            },activity);
        }else { //已登录
            //判断是否绑定
            if (SPUtils.getString(activity, "istid").equals("true")) { //绑定了淘宝id
                gotoTaobaoByBC(linkUrl);
            } else {  //未绑定
                //去绑定
                UserFragment.loginByTaobaoBind(new LoginCallBack() {
                    @Override
                    public void onFailure(final String err) {
                        h.post(new Runnable() {
                            public void run() {
                                MyToast.showToast(activity, "绑定失败");
                            }
                        });
                    }

                    @Override
                    public void onSuccess(String token) {
                        //绑定好了在去跳转
                        gotoTaobaoByBC(linkUrl);
                    }
                }, activity ,0);
            }
        }
    }

    /**
     * 跳转到京东app
     */
    public void openJDHomeApp(String url) {
        try {
            // The install check and its toast use MainActivity.activity as the Context, while
            // openJDUrlPage below uses this screen's activity.
            if (!Utils.isPkgInstalled(MainActivity.activity,"com.jingdong.app.mall")){
                MyToast.showToast(MainActivity.activity,"请下载安装京东APP！");
                return;
            }
            // The returned task is kept in mKelperTask. Any exception from the install check or
            // from the call is printed and swallowed, so the page gets no failure signal.
            mKelperTask = KeplerApiManager.getWebViewService().openJDUrlPage(url, new KeplerAttachParameter(), activity, new OpenAppAction() {
                @Override
                public void onStatus(final int status) {
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            // Status 1 keeps the task handle. Every other status drops it.
                            if (status != 1) {
                                mKelperTask = null;
                            }
                        }
                    });
                }
            }, 15);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 根据goodsId获取商品详情
     */
    private void getGoodsInfoById(String num_iid){
        // Request body: {"obj":{"num_iid":…},"clientType":"android","token":…,"version":…},
        // serialized to JSON by SerializeUtils before it is sent.
        Map<String, Object> map = new HashMap<String, Object>();
        Map<String, Object> obj = new HashMap<>();
        String url = "https://m.shopping-portal.example/Rebate/Servers!GetGoodsDataByID.action";
        obj.put("num_iid",num_iid);
        map.put("obj", obj);
        map.put("clientType", "android");
        map.put("token", SPUtils.getString(activity,"token"));
        map.put("version", Utils.getVersion(activity));
        String json = SerializeUtils.object2Json(map);
        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException arg1) {
                h.post(new Runnable() {
                    public void run() {
                        // Both the network-failure path and the success path stop if the activity
                        // has already been destroyed, so no toast or new screen starts from a dead
                        // Context.
                        if (activity.isDestroyed()) return;
                        MyToast.showToast(activity, "网络错误，请稍后重试");
                    }
                });
            }
            @Override
            public void onResponse(int code, final String res) throws IOException {
                Logger.i("结果:" + res);
                if (code == 0) {
                    h.post(new Runnable() {
                        public void run() {
                            if (activity.isDestroyed()) return;
                            Gson gson = new Gson();
                            final responseModel.goodsDetailObj detailObj = gson.fromJson(res, responseModel.goodsDetailObj.class);
                            // A reply with code 0 but no data opens nothing and shows no message.
                            if (detailObj.data == null) return;
                            //打开商品详情
                            Intent intent = new Intent(activity,GoodsDetailActivity.class);
                            intent.putExtra("detail", detailObj.data);
                            intent.putExtra("from", "H5页面");
                            activity.startActivity(intent);
                        }
                    });
                } else {
                    h.post(new Runnable() {
                        public void run() {
                            // For a non-zero code the raw reply is shown with its double quotes
                            // removed, so "\"参数错误\"" appears as 参数错误.
                            MyToast.showToast(activity, res.replace("\"", ""));
                        }
                    });
                }
            }
        });

    }


    /**
     * 根据百川
     */
    private void gotoTaobaoByBC(String url){
        if (!url.contains("http"))
            url = "https:" + url;
        Map<String, String> param = new HashMap<>();
        final AlibcShowParams showParams = new AlibcShowParams();
        showParams.setOpenType(OpenType.Native);
        showParams.setBackUrl("alisdk://");
        showParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpH5);
        Logger.i("商品链接："+url);
        AlibcTrade.openByUrl(activity,"open",url,null,null,null,showParams,null,null,new AlibcTradeCallback() {
            @Override
            public void onTradeSuccess(AlibcTradeResult tradeResult) {

            }
            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }



    /**
     * 网络请求获取分享规则
     */
    private void inithttp_data() {
        String url = "https://m.shopping-portal.example/Rebate/Servers!getUserShareMsg.action";
        Map<String, Object> map = new HashMap<String, Object>();
        Map<String, String> obj = new HashMap<>();
        // The body has an empty obj and carries only clientType, token and version.
        map.put("obj", obj);
        map.put("clientType", "android");
        map.put("token", SPUtils.getString(RuleActivity.this,"token"));
        map.put("version", Utils.getVersion(RuleActivity.this));
        String json = SerializeUtils.object2Json(map);
        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException arg1) {
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                },800);
            }
            @Override
            public void onResponse(int code, final String res) throws IOException {
                // Replies with a non-zero code are ignored silently. For code 0 the sharePar
                // fields are mapped into a ShareObj (shareTips to title, shareTipsPoint to
                // content, shareTips2 to shareMsg, shareLink to url, shareWxLink to wxurl), and
                // the user's stored headImage becomes the picture.
                if (code == 0){
                    h.post(new Runnable() {
                        public void run() {
                            Gson gson = new Gson();
                            final responseModel.sharePar data = gson.fromJson(res,responseModel.sharePar.class);
                            final responseModel.ShareObj obj = new responseModel.ShareObj();
                            obj.title = data.shareTips;
                            obj.content = data.shareTipsPoint;
                            obj.shareMsg = data.shareTips2;
                            obj.url = data.shareLink;
                            obj.wxurl = data.shareWxLink;
                            obj.imgurl = SPUtils.getString(activity,"headImage");
                            HttpUtils.showShareDlg(RuleActivity.this,obj,true,false,false,null);

                        }
                    });
                }

            }
        });

    }


    /**
     * 拦截按钮响应
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history one page at a time. Only when there is no history
        // does the default handling run and leave the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //返回键
            if(webView.canGoBack()){ //表示按返回键时的操作
                webView.goBack();   //后退
                return true;    //已处理
            }
        }
        return  super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_finish:
                finish();
                break;
            case R.id.rule:
                // Same condition that showed the button in onCreate. The relative url opened here
                // is resolved against the portal base by the new instance's initWebView.
                if (url.contains("active")){
                    Intent intent = new Intent(activity,RuleActivity.class);
                    intent.putExtra("title", "推广说明");
                    intent.putExtra("url", "about/tuiGuangHuoDongGuiZe.html");
                    activity.startActivity(intent);
                }
                break;
        }
    }


    /**
     * UM 统计开启用户访问
     */
    @Override
    protected void onResume() {
        super.onResume();
        // UmsAgent is told of every resume here and of every pause in onPause, so the two calls
        // stay paired.
        UmsAgent.onResume(this);
    }

    /**
     * UM 统计关闭用户访问
     */
    @Override
    protected void onPause() {
        super.onPause();
        UmsAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The WebView is torn down before the superclass finishes destruction.
        webView.destroy();
        super.onDestroy();
    }

    public class JavaScriptInterface {
        /**
         * The RuleActivity passed in by initWebView. It serves as the Context for everything the
         * bridge starts.
         */
        Activity mActivity;

        JavaScriptInterface(Activity c) {
            mActivity = c;
        }


        @JavascriptInterface
        public void callTaobao(String url) {
            // Goes straight to gotoTaobaoByBC, without the install, login and binding checks that
            // checkAndOpenUrl applies.
            gotoTaobaoByBC(url);
        }

        @JavascriptInterface
        public void isHidden( ) {
           // isHidden and toFinish both close this screen in the same way.
           mActivity.finish();
        }

        @JavascriptInterface
        public void toFinish() {
            mActivity.finish();
        }

        @JavascriptInterface
        public void toLog(String log) {
            Logger.i("web log:" + log );

        }

        /**
         * 跳转链接
         * @param url
         */
        @JavascriptInterface
        public void callUrl(String url) {
            // Opens the url with ACTION_VIEW in the BROWSABLE category, so any scheme the system
            // can resolve leaves the app.
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            mActivity.startActivity(intent);
        }
        //调起微信
        @JavascriptInterface
        public void toWeiXin(String url) {
            Intent intent = new Intent();
            // Starts the fixed launcher component named in cmp in a new task. The url argument is
            // not used, and a missing app only prints the ActivityNotFoundException.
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
        //复制到粘贴板
        @JavascriptInterface
        public void clipboard(String txt) {
            ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip has a null label and replaces whatever is on the primary clipboard.
            ClipData clipData = ClipData.newPlainText(null, txt);
            clipboard.setPrimaryClip(clipData);
        }

        //跳转到规则页面
        @JavascriptInterface
        public void toRuler(String url) {
            Intent intent = new Intent(mActivity, RuleActivity.class);
            // The argument has the form "title-url" and is split at the first '-' only. Example:
            // "规则-about/a-b.html" gives the title "规则" and the url "about/a-b.html", so dashes
            // inside the url survive.
            intent.putExtra("title", url.split("-", 2)[0]);
            intent.putExtra("url", url.split("-", 2)[1]);
            mActivity.startActivity(intent);
        }

        /**
         * 跳转到新的全屏页面
         * @param url
         */
        @JavascriptInterface
        public void toNewPage(String url) {
            Logger.i("============================JavaScriptInterface toRuler:" + url);
            // Same credential rule as case 4 of clickHandle, except that a relative url does not
            // qualify, because isAppServerUrl must hold. statusH=24 is always added before
            // FullScrWebActivity opens.
            if (UserFragment.checkLoginState(mActivity) == 1 && isAppServerUrl(url)){
                url = HttpUtils.replaceUrlParam(url, "token",  SPUtils.getString(mActivity, "token"));
                url = HttpUtils.replaceUrlParam(url, "istid",  SPUtils.getString(mActivity, "istid"));
            }
            url = HttpUtils.replaceUrlParam(url, "statusH",  "24");
            Intent intent = new Intent(mActivity, FullScrWebActivity.class);
            intent.putExtra("url",url);
            mActivity.startActivity(intent);
        }

        //根据itemId查询商品信息
        @JavascriptInterface
        public void goGoodsDetail(String  num_iid ) {
            getGoodsInfoById(num_iid);
        }

        //根据商品对象跳转商品详情
        @JavascriptInterface
        public void goGoodsDetailByObj(String  str ) {
            // The page passes a whole Shop_Goods_Detail as JSON, so no server lookup happens. The
            // detail screen is told the source "礼金抵扣" and category 0.
            Shop_Goods_Detail detail = SerializeUtils.json2Object(str,Shop_Goods_Detail.class);
            Intent intent = new Intent(mActivity,GoodsDetailActivity.class);
            intent.putExtra("detail", detail);
            intent.putExtra("from", "礼金抵扣");
            intent.putExtra("cid",0);
            mActivity.startActivity(intent);
        }

        //去登录
        @JavascriptInterface
        public void toLogin() {
            Logger.i("aaaaaaaaaa:toLogin");
            UserFragment.getLogin(new LoginCallBack() {
                @Override
                public void onFailure(final String err) {
                    MyToast.showToast(mActivity,"登录失败");
                }

                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                @Override
                public void onSuccess(String token) {
                    Logger.i("登录成功");
                    h.post(new Runnable() {
                        public void run() {
                            // On success the page function getLoginInfo receives the token and
                            // istid as stored in SPUtils at that moment, each wrapped in single
                            // quotes. A failed login only shows a toast, so the page is not told.
                            webView.evaluateJavascript("javascript:getLoginInfo('"+ SPUtils.getString(mActivity, "token") +"','"+SPUtils.getString(mActivity, "istid") +"')", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {

                                }
                            });
                        }
                    });

                }
            }, mActivity);
        }

        //判断页面是否安装
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @JavascriptInterface
        public void isInstalled(final String pagename) {
            Logger.i("pagename:"+pagename);
            // The answer is asynchronous: the page must define a function isInstalled, which is
            // called back with the string 'true' or 'false' rather than getting a return value.
            h.post(new Runnable() {
                public void run() { //微信:com.tencent.mm  千米:com.meraki.sdk.demo
                    if (Utils.isPkgInstalled(mActivity, pagename)) {
                        Logger.i("isInstalled:true");
                        webView.evaluateJavascript("javascript:isInstalled('true')", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                Logger.i("isInstalled reback:" + value);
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

        /**
         * 跳转提现
         */
        @JavascriptInterface
        public void gotoCash(){
            Intent intent = new Intent(mActivity,WithDrawActivity.class);
            mActivity.startActivity(intent);
        }
        @JavascriptInterface
        public void gotoShare(String title,String msg,String wxurl,String url,String img){
            Logger.i("aaaaaaaaaa:"+title +":"+ msg +":"+ url+":"+img);
            final responseModel.ShareObj obj = new responseModel.ShareObj();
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
            //注册回调
            WXEntryActivity.mShareCallback = callBack;
            HttpUtils.showShareDlg(mActivity,obj,false,false,false,callBack);
        }

        //去绑定
        @JavascriptInterface
        public void toLoginTid() {
            LoginCallBack callback = new LoginCallBack() {
                @Override
                public void onFailure(final String err) {
                    h.post(new Runnable() {
                        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                        public void run() {
                            Logger.i("绑定失败");
                            MyToast.showToast(mActivity,"绑定失败:"+err);
                            // Even after a failed binding, the page receives the current token and
                            // istid through getLoginInfoAgain, while a success calls getLoginInfo
                            // with the same two values.
                            webView.evaluateJavascript("javascript:getLoginInfoAgain('"+ SPUtils.getString(mActivity, "token") +"','"+SPUtils.getString(mActivity, "istid") +"')", new ValueCallback<String>() {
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
                    Logger.i("绑定成功:" + SPUtils.getString(mActivity, "istid"));
                    h.post(new Runnable() {
                        public void run() {
                            webView.evaluateJavascript("javascript:getLoginInfo('"+ SPUtils.getString(mActivity, "token") +"','"+SPUtils.getString(mActivity, "istid") +"')", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {

                                }
                            });
                        }
                    });
                }
            };
            Intent intent = new Intent(mActivity,AouthActivity.class);
            intent.putExtra("isRelation",0);
            // AouthActivity is configured through its static fields, which are set here before
            // startActivity so they are in place when it starts. The callback and context are
            // those of this bridge.
            AouthActivity.isShowChange = false;

            AouthActivity.mLoginCallBack = callback;
            AouthActivity.mContext = mActivity;
            mActivity.startActivity(intent);
        }

        @JavascriptInterface
        public void gotoHttpHandle(String method,final String callback,String webparam) {
            //imei
            Map<String, Object> map = new HashMap<String, Object>();
            Map<String, Object> obj = new HashMap<>();
            // method is used as the full request url. webparam is always sent, while imei and
            // token are added only for app-server urls, so other hosts never receive them.
            String url = method;
            obj.put("webparam",webparam);  //hash
            if (isAppServerUrl(url)) obj.put("imei",Utils.getTag(mActivity));
            map.put("obj", obj);
            map.put("clientType", "android");
            if (isAppServerUrl(url)) {
                map.put("token", SPUtils.getString(mActivity,"token"));
            }
            map.put("version", Utils.getVersion(mActivity));
            String json = SerializeUtils.object2Json(map);
            HttpUtils.inithttp_data(url, json, new HttpCallback() {
                @Override
                public void onFailure(Call call, IOException arg1) {
                    // A failed request is only logged, so the page's callback is never called in
                    // that case.
                    Logger.i("faile----------");
                }
                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                @Override
                public void onResponse(int code, final String res) throws IOException {
                    h.post(new Runnable() {
                        public void run() {
                            Logger.i("============gotoHttpHandle:javascript:"+callback+"('" + code + "','"+res+"')");
                            // The callback name must look like a JavaScript identifier path. For
                            // example "app.onData" passes, while "alert(1);x" is rejected and
                            // nothing runs.
                            if (callback == null || !callback.matches("[A-Za-z_$][A-Za-z0-9_$.]*")) return;
                            // code is passed in single quotes, and the reply is passed as a JSON
                            // string literal built by Gson, so quotes and newlines in res are
                            // escaped before they reach the page.
                            webView.evaluateJavascript("javascript:"+callback+"('" + code + "',"+new Gson().toJson(res)+")", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {

                                }
                            });
                        }
                    });
                }
            });

        }
        //打开微信小程序
        @JavascriptInterface
        public void openSmart(final String userName, String path) {
            String APP_ID = "YOUR_WX_APP_ID";//appId
            // userName is the mini program's original id and path its page. The release build type
            // is requested, and the result of sendReq is ignored.
            IWXAPI api = WXAPIFactory.createWXAPI(mActivity, APP_ID); //初始化一个 WXAPI 实例
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = userName;    // 填小程序原始id
            req.path = path; //拉起小程序页面的可带参路径，不填默认拉起小程序首页
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开开发版本，体验版本和正式版本
            api.sendReq(req);
        }

        //统一点击事件
        @JavascriptInterface
        public void goClickHandle(int type, String url, String title, String meterialid) {
            // Forwards unchanged; the type codes and what each one opens are listed in
            // clickHandle.
            clickHandle(type, url, title, meterialid);
        }

        //用户行为统计
        @JavascriptInterface
        public void sendUserVisitInfo(String info ) {
            // Forwards the page's info to Utils.sendUserVisitInfo together with the fixed code 36.
            Utils.sendUserVisitInfo(mActivity, 36, info);
        }

    }


}
