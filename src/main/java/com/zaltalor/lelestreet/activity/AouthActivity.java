/*
 * Runs Taobao OAuth authorization. It makes sure the user is signed in through AlibcLogin, opens
 * the authorize URL in the page's WebView with a fresh random state, catches the redirect that
 * carries the code, and posts that code to the server together with the Alibc session details.
 * Outcomes go to the static mLoginCallBack, which is told about a login failure, an upload failure
 * or rejection, a success, and a tap on the close button; the activity finishes in each of those
 * cases. authState links aouth to isAuthorizeRedirect, so only a redirect whose state matches the
 * current attempt is accepted.
 */
package com.zaltalor.lelestreet.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.alibaba.baichuan.trade.common.utils.AlibcLogger;
import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.utils.AndroidUtils.Logger;
import com.zaltalor.lelestreet.utils.AndroidUtils.SPUtils;
import com.zaltalor.lelestreet.utils.HttpUtils;
import com.zaltalor.lelestreet.utils.SerializeUtils;
import com.zaltalor.lelestreet.utils.Utils;
import com.zaltalor.lelestreet.view.Dialog.BindTipDialog;
import com.zaltalor.lelestreet.view.Interface.HttpCallback;
import com.zaltalor.lelestreet.view.Interface.LoginCallBack;
import com.zaltalor.lelestreet.view.MyToast;
import com.umeng.analytics.MobclickAgent;
import com.wbtech.ums.UmsAgent;

import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * @Description 淘宝授权
 */
public class AouthActivity extends SwipeBackActivity implements
        View.OnClickListener {

    private WebView webView;
    private Activity activity;
    private String url;
    private String title;
    /**
     * Set by aouth; while it is null, isAuthorizeRedirect rejects every URL.
     */
    private String authState;

    /**
     * Static and may be null, so every place that notifies it checks for null first.
     */
    public static LoginCallBack mLoginCallBack;
    /**
     * Read from the launching intent, defaulting to 0, and forwarded unchanged in the upload.
     */
    private int isRelation;
    /**
     * Static context used only to build BindTipDialog when the server says the account is already
     * bound.
     */
    public static Context mContext;
    /**
     * Static switch, true by default, that lets the already-bound dialog appear.
     */
    public static boolean isShowChange = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rule_activity);

        View xian = findViewById(R.id.head_xian);
        Utils.makeStatusBarTransparent(this, true, xian);

        isRelation = getIntent().getIntExtra("isRelation", 0);
        title = "淘宝授权";
        // Records an analytics event named RuleActivity that carries the fixed title, the stored
        // nickname and the CHANNEL metadata value.
        HashMap mobmap = new HashMap();
        mobmap.put("title", "RuleActivity");
        mobmap.put("type", "进入规则说明页面:" + title);
        mobmap.put("name", SPUtils.getString(this, "nickeName"));
        mobmap.put("channel", Utils.getAppMetaData(this, "CHANNEL"));
        MobclickAgent.onEventObject(this, "RuleActivity", mobmap);
        ImageView iv_finish = (ImageView) findViewById(R.id.iv_finish);
        iv_finish.setOnClickListener(this);

        // Must be assigned before initView, because the login failure callback uses it to show a
        // toast and finish.
        activity = this;
        initView();
    }

    /**
     * @Description 初始化viwe
     */
    private void initView() {
        webView = (WebView) findViewById(R.id.webview);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("淘宝授权");
        AlibcLogin alibcLogin = AlibcLogin.getInstance();

        // If the user is already signed in, authorization starts at once. Otherwise the login UI
        // is shown, and only a successful login goes on to aouth.
        if (alibcLogin.isLogin()) {
            aouth();
        } else {

            alibcLogin.showLogin(new AlibcLoginCallback() {
                @Override
                public void onSuccess(int loginResult, String openId, String userNick) {
                    aouth();
                }

                @Override
                public void onFailure(int code, String msg) {
                    MyToast.showToast(activity, "授权失败");
                    if (mLoginCallBack != null) {
                        mLoginCallBack.onFailure("授权失败");
                    }
                    // A failed login notifies the callback and closes this screen, so
                    // authorization is never attempted.
                    activity.finish();
                }
            });
        }
    }

    /**
     * @Description 淘宝授权
     */
    private void aouth() {
        // Builds 128 random bits printed in hex. BigInteger drops leading zeros, so the string has
        // at most 32 characters; a value of 255, for example, prints as ff. Each call makes a new
        // value, so a redirect from an earlier attempt no longer matches.
        authState = new BigInteger(128, new SecureRandom()).toString(16);
        // The redirect_uri host must be the one isAuthorizeRedirect checks, and the state
        // parameter carries authState there and back.
        String url = "https://oauth.m.taobao.com/authorize?response_type=code&client_id=" + "YOUR_CLIENT_ID" + "&redirect_uri=https://www.shop.example/&state=" + authState;
        AlibcShowParams showParams = new AlibcShowParams();
        showParams.setOpenType(OpenType.Native);
        showParams.setBackUrl("");

        AlibcTaokeParams taokeParams = new AlibcTaokeParams("", "", "");

        Utils.sendUserVisitInfo(this, 39, "开始授权");
        Map<String, String> trackParams = new HashMap<>();

        // The WebViewClient passed here decides every navigation inside the page, while the trade
        // callback only logs whether the page could be opened. Completion arrives through the
        // intercepted redirect.
        AlibcTrade.openByUrl(this, "", url, webView, new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView wv, String url) {
                Logger.i("shouldOverrideUrlLoading:" + url);
                // A null URL falls back to the WebView's default handling.
                if (url == null) return false;
                try {
                    // A matching redirect is consumed here by returning true, so the redirect
                    // target is never loaded. Its code query parameter is read from the URL and
                    // uploaded.
                    if (isAuthorizeRedirect(url)) {
                        Logger.i("===============:" + url);
                        MyToast.showToast(activity, "正在授权");
                        Map<String, String> params = Utils.getUrlParams(url);
                        Utils.sendUserVisitInfo(activity, 39, "授权页面返回：" + url);
                        uploadCode(activity, params.get("code"));
                        return true;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                Logger.i("打开网页:" + url);
                // Any other URL is loaded explicitly in the same WebView and reported as handled.
                wv.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        }, new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);


            }
        }, showParams, taokeParams, trackParams, new AlibcTradeCallback() {
            @Override
            public void onTradeSuccess(AlibcTradeResult tradeResult) {
                AlibcLogger.i("WebViewActivity", "request success");
                Utils.sendUserVisitInfo(activity, 39, "授权页面调用成功");
            }

            @Override
            public void onFailure(int code, String msg) {
                AlibcLogger.e("WebViewActivity", "code=" + code + ", msg=" + msg);
                Utils.sendUserVisitInfo(activity, 39, "授权页面调用失败：code=" + code + ", msg=" + msg);
            }

        });


    }


    private boolean isAuthorizeRedirect(String url) {
        Uri uri = Uri.parse(url);
        return "https".equalsIgnoreCase(uri.getScheme())
                && "www.shop.example".equalsIgnoreCase(uri.getHost())
                && uri.getQueryParameter("code") != null
                && authState != null
                && authState.equals(uri.getQueryParameter("state"));
    }


    /**
     * @Description 将授权码上传给服务器
     */
    public void uploadCode(Context activity, String code) {
        // Sends the OAuth code with the current Alibc session's openId, nick, avatar URL, top
        // access token, top auth code and userid, plus isRelation. It is reached only after the
        // login step has succeeded, so the session is read then. Every outcome ends in finish()
        // and a callback notification.
        String url = "https://m.shop.example/Rebate/Users!taobaoAuthorize.action ";
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> obj = new HashMap<>();
        obj.put("code", code);
        map.put("obj", obj);
        map.put("clientType", "android");
        map.put("token", SPUtils.getString(activity, "token"));
        map.put("version", Utils.getVersion(activity));
        AlibcLogin alibcLogin = AlibcLogin.getInstance();
        obj.put("tid", alibcLogin.getSession().openId);
        obj.put("nickname", alibcLogin.getSession().nick);
        obj.put("headImg", alibcLogin.getSession().avatarUrl);
        obj.put("topAccessToken", alibcLogin.getSession().topAccessToken);
        obj.put("topAuthCode", alibcLogin.getSession().topAuthCode);
        obj.put("userid", alibcLogin.getSession().userid);
        obj.put("isRelation", isRelation);

        String json = SerializeUtils.object2Json(map);

        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure the callback is told "授权失败" and this screen closes.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mLoginCallBack != null) {
                            mLoginCallBack.onFailure("授权失败");
                        }
                        Utils.sendUserVisitInfo(activity, 39, "授权后台接口调用失败！");
                        finish();
                    }
                });


            }

            @Override
            public void onResponse(final int code, final String res) throws IOException {
                Logger.i(code + "  " + res);

                if (code == 0) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Stores the string "true" under istid, then shows the toast through
                            // MainActivity.activity. finish() comes before the callback, which
                            // receives the token kept in preferences.
                            SPUtils.put(activity, "istid", "true");
                            MyToast.showToast(MainActivity.activity, "授权成功");
                            Utils.sendUserVisitInfo(activity, 39, "授权成功");
                            finish();

                            if (mLoginCallBack != null) {
                                mLoginCallBack.onSuccess(SPUtils.getString(activity, "token"));
                            }

                        }
                    });
                } else {
                    Utils.sendUserVisitInfo(activity, 39, "授权后台接口调用失败：" + res);
                    // When the reply contains the already-bound marker and isShowChange is true,
                    // the Taobao session is logged out and BindTipDialog is shown. The logout
                    // result is only logged.
                    if (res.contains("已绑定") && isShowChange == true) {
                        Logger.i("已绑定");

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                AlibcLogin alibcLogin = AlibcLogin.getInstance();
                                alibcLogin.logout(new AlibcLoginCallback() {
                                    @Override
                                    public void onSuccess(int loginResult, String openId, String userid) {
                                        Logger.i("退出淘宝登录成功");
                                    }

                                    @Override
                                    public void onFailure(int code, String msg) {
                                        Logger.i("退出淘宝登录失败");
                                    }
                                });

                                // The dialog is built on the static mContext, not on this
                                // activity, which is about to finish.
                                BindTipDialog mBindTipDialog = new BindTipDialog(mContext);
                                mBindTipDialog.setCanceledOnTouchOutside(true);
                                mBindTipDialog.show();
                                Logger.i("BindTipDialog");
                            }
                        });

                    }
                    // This runs for every non-zero code. It is posted after the dialog runnable,
                    // so the handler shows the dialog first, then finishes and passes the reply,
                    // quotes stripped, to the callback.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                            if (mLoginCallBack != null) {
                                mLoginCallBack.onFailure(res.replace("\"", ""));

                            }

                        }
                    });


                }
            }
        });

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first walks back through the WebView's history, and leaves the screen only
        // when there is no earlier page.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_finish://后退
                // Closing with the header button is reported to the callback as a cancellation.
                if (mLoginCallBack != null) {
                    mLoginCallBack.onFailure("授权取消");
                }
                finish();
                break;
            default:
                break;
        }
    }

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

    @Override
    protected void onDestroy() {
        // Destroys the WebView this activity created before the rest of the teardown runs.
        webView.destroy();
        super.onDestroy();
    }


}
