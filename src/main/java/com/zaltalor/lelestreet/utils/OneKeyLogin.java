/*
 * Drives a one-tap phone-number login or phone-binding flow through UMVerifyHelper, and falls back
 * to other login screens when it fails. InitView stores the activity, callback, bind flag and
 * token, shows a progress dialog, builds the token listener and starts a pre-fetch. Either
 * pre-fetch outcome calls login(), which registers the custom views and page styling and then
 * opens the authorisation page. A returned token goes to UmengLogin or BindPhone depending on the
 * bind flag; each posts JSON to the backend and, on success, stores the session through SPUtils.
 * Callbacks reach follow-up activities through their static mLoginCallBack fields.
 */
package com.zaltalor.lelestreet.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.activity.CouponActivity;
import com.zaltalor.lelestreet.activity.Login_Activity;
import com.zaltalor.lelestreet.activity.PhoneLoginActivity;
import com.zaltalor.lelestreet.activity.SetPhonenum_Activity;
import com.zaltalor.lelestreet.bean.CollectionInfo;
import com.zaltalor.lelestreet.bean.responseModel;
import com.zaltalor.lelestreet.fragment.BrandListFragment;
import com.zaltalor.lelestreet.fragment.JinXian_Fragment;
import com.zaltalor.lelestreet.fragment.Main_ViewPager;
import com.zaltalor.lelestreet.fragment.Ten_ViewPager;
import com.zaltalor.lelestreet.fragment.UserFragment;
import com.zaltalor.lelestreet.utils.AndroidUtils.Logger;
import com.zaltalor.lelestreet.utils.AndroidUtils.SPUtils;
import com.zaltalor.lelestreet.utils.JavaUtils.HttpFile;
import com.zaltalor.lelestreet.view.Dialog.CustomProgress;
import com.zaltalor.lelestreet.view.Interface.HttpCallback;
import com.zaltalor.lelestreet.view.Interface.LoginCallBack;
import com.zaltalor.lelestreet.view.MyToast;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.umeng.umverify.UMVerifyHelper;
import com.umeng.umverify.listener.UMAuthUIControlClickListener;
import com.umeng.umverify.listener.UMCustomInterface;
import com.umeng.umverify.listener.UMPreLoginResultListener;
import com.umeng.umverify.listener.UMTokenResultListener;
import com.umeng.umverify.model.UMTokenRet;
import com.umeng.umverify.view.UMAuthRegisterViewConfig;
import com.umeng.umverify.view.UMAuthUIConfig;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class OneKeyLogin {

    /**
     * Obtained in InitView and used by every later step, so login(), UmengLogin and BindPhone all
     * assume InitView has already run.
     */
    private UMVerifyHelper mAlicomAuthHelper;
    private UMTokenResultListener mTokenListener;
    private CustomProgress mProgressDialog;
    private static final int SERVICE_TYPE_LOGIN = 2;
    private Activity mActivity;
    private LoginCallBack mLoginCallBack;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * this object. The third-party login callbacks and BindPhone use it to hand work back to that
     * thread.
     */
    private Handler h = new Handler();
    /**
     * Chooses BindPhone over UmengLogin for a received token, picks the bind or login fallback
     * screen on failure, sets the page title and hides the third-party icons.
     */
    private boolean isBindPhone = false;
    /**
     * Passed on to SetPhonenum_Activity on failure, and in BindPhone it decides both the request
     * body and how the response is parsed.
     */
    private String newToken;

    /**
     * Builds the 50dp-high, horizontally centred link shown in the page body, placed marginTop dp
     * below the top (330 from login()). The view has no listener of its own; the UMCustomInterface
     * registered with it in login() handles its click.
     */
    protected View initSwitchView(int marginTop) {
        TextView switchTV = new TextView(mActivity);
        RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT,
                Utils.dp2px(mActivity, 50));
        mLayoutParams.setMargins(0, Utils.dp2px(mActivity, marginTop), 0, 0);
        mLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        switchTV.setText("其他手机验证登录");
        switchTV.setTextColor(Color.BLUE);
        switchTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        switchTV.setLayoutParams(mLayoutParams);
        return switchTV;
    }

    /**
     * Inflates the custom title bar whose back icon replaces the default return button that
     * login() hides with setNavReturnHidden(true).
     */
    protected View initTitlebar() {
        View view = mActivity.getLayoutInflater().inflate(R.layout.titlebar, null);
        View back = view.findViewById(R.id.iv_finish);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the page first, then reports failure with an empty message to the
                // caller's callback.
                mAlicomAuthHelper.quitLoginPage();
                mLoginCallBack.onFailure("");
            }
        });
        return  view;
    }

    /**
     * Inflates the row of third-party login icons, which login() registers only in login mode.
     * Each icon closes the authorisation page before starting its own flow through UserFragment.
     */
    protected View initOther(int marginTop) {
        View view = mActivity.getLayoutInflater().inflate(R.layout.other, null);
        ImageView weixin = (ImageView) view.findViewById(R.id.weixin);
        weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlicomAuthHelper.quitLoginPage();
                UserFragment.LoginByWeiXin(new LoginCallBack() {
                    @Override
                    public void onSuccess(final String token) {
                        // Success is posted through h so the caller's callback runs on h's thread.
                        // The null check covers a callback that was never set because InitView was
                        // not called.
                        h.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mLoginCallBack != null)
                                    mLoginCallBack.onSuccess(token);
                            }
                        });
                    }

                    @Override
                    public void onFailure(String err) {
                        MyToast.showToast(mActivity,"登录失败！");
                    }
                },mActivity);
            }
        });

        ImageView taobao = (ImageView) view.findViewById(R.id.taobao);
        taobao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlicomAuthHelper.quitLoginPage();
                UserFragment.loginByTaobao(new LoginCallBack() {
                    @Override
                    public void onSuccess(final String token) {
                        h.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mLoginCallBack != null)
                                    mLoginCallBack.onSuccess(token);
                            }
                        });
                    }

                    @Override
                    public void onFailure(String err) {
                        MyToast.showToast(mActivity,"登录失败！");
                    }
                },mActivity);
            }
        });

        // The row is 150dp high, centred, and placed marginTop dp down the body; login() passes
        // 380, which puts it 50dp below the 330dp switch link.
        RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT,
                Utils.dp2px(mActivity, 150));
        mLayoutParams.setMargins(0, Utils.dp2px(mActivity, marginTop), 0, 0);
        mLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        view.setLayoutParams(mLayoutParams);

        return view;
    }

    /**
     * runOnUiThread lets this be called from any thread. Each call replaces mProgressDialog, so
     * hideLoadingDialog dismisses only the most recently shown dialog.
     */
    public void showLoadingDialog(final String hint) {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                mProgressDialog = CustomProgress.show(mActivity, hint, false, null);
            }
        });
    }

    public void hideLoadingDialog() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // No dialog exists yet if hide runs before any show has.
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
            }
        });
    }

    /**
     * The fields must be set before the helper is created, because its listeners read mActivity,
     * mLoginCallBack, isBindPhone and newToken when they fire.
     */
    public void InitView(final Activity activity, final LoginCallBack callback, boolean isbind, String newtoken) {
        newToken =newtoken;
        isBindPhone = isbind;
        mActivity = activity;
        mLoginCallBack=callback;
        showLoadingDialog("正在处理");
        // One listener serves both the pre-fetch helper setup and the getLoginToken call in
        // login(); both of its methods move their work onto the UI thread before touching dialogs
        // or activities.
        mTokenListener = new UMTokenResultListener() {
            @Override
            public void onTokenSuccess(final String ret) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                try {
                    Log.e("xxxxxx", "onTokenSuccess:" + ret);
                    // The dialog shown in InitView is hidden on every token result, whatever its
                    // code.
                    hideLoadingDialog();
                    UMTokenRet tokenRet = null;
                    try {
                        // A parse failure leaves tokenRet null, so every code check below is
                        // skipped and the page stays as it is.
                        tokenRet = UMTokenRet.fromJson(ret);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (tokenRet != null && "600024".equals(tokenRet.getCode())) {
                    }

                    // Code 600001 is only logged here, so the page remains open and waits for
                    // further results.
                    if (tokenRet != null && "600001".equals(tokenRet.getCode())) {
                        Logger.i("唤起授权页成功" + ":\n" + ret);
                    }

                    // Only code 600000 carries a token. The page is closed before the network
                    // request is sent, and the token goes to login or binding depending on
                    // isBindPhone.
                    if (tokenRet != null && "600000".equals(tokenRet.getCode())) {
                        String token = tokenRet.getToken(); //获取token
                        mAlicomAuthHelper.quitLoginPage();
                        if (!isBindPhone) {
                            UmengLogin(token);
                        } else {
                            BindPhone(token);
                        }
                        Logger.i("获取token成功" + ":\n" + ret);
                    }
                }catch (Exception e) {
                    // Any exception in handling the result is posted with its message to a fixed
                    // error endpoint through HttpFile.sendPost instead of propagating.
                    HttpFile.sendPost("http://203.0.113.1:8088/interface/errinfo.aspx", e.getMessage());
                }
               }
           });

            }

            @Override
            public void onTokenFailed(final String ret) {
                Log.e("xxxxxx", "onTokenFailed:" + ret);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                try {
                    hideLoadingDialog();
                    // The page is closed before the code is examined, so it closes even when the
                    // code is 700000.
                    mAlicomAuthHelper.quitLoginPage();

                    UMTokenRet tokenRet = UMTokenRet.fromJson(ret);

                    // Any other code leads to a fallback screen. For example, code 600011 first
                    // shows a toast and then opens the bind or login screen.
                    if(!tokenRet.getCode().equals("700000")) {//700000 为点击默认的返回按钮
                        if (tokenRet.getCode().equals("600011")) {
                            MyToast.showToast(mActivity, "快捷登录失败，请选择其他登录方式！");
                        }
                        if (isBindPhone) {
                            Intent wintent = new Intent(mActivity, SetPhonenum_Activity.class);
                            wintent.putExtra("newToken", newToken);
                            wintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // The caller's callback is handed to the next screen through its
                            // static field, not through the Intent.
                            SetPhonenum_Activity.mLoginCallBack = callback;
                            mActivity.startActivity(wintent);
                        } else {
                            Intent pintent = new Intent(mActivity, Login_Activity.class);
                            Login_Activity.mLoginCallBack = callback;
                            mActivity.startActivity(pintent);
                        }
                    }
                }catch (Exception e) {
                    HttpFile.sendPost("http://203.0.113.1:8088/interface/errinfo.aspx", e.getMessage());
                }
                Logger.i("失败:" + "\n" + ret);
                    }
                });
            }
        };

        // The listener is passed to getInstance and also set again with setAuthListener, so this
        // call's listener is the one in place before the pre-fetch starts.
        mAlicomAuthHelper = UMVerifyHelper.getInstance(mActivity, mTokenListener);
        mAlicomAuthHelper.setAuthListener(mTokenListener);

        // The pre-fetch uses the same 3000 value that login() later passes to getLoginToken. Both
        // outcomes call login(), so the page opens whether or not the pre-fetch succeeds.
        mAlicomAuthHelper.accelerateLoginPage(3000, new UMPreLoginResultListener() {
            @Override
            public void onTokenSuccess(String s) {
                Logger.i("加速成功");
                login();
            }

            @Override
            public void onTokenFailed(String s, String s1) {
                Logger.i("加速失败");
                login();
            }
        });
    }

    /**
     * Registers the click handler, custom views and page styling, then opens the page. Each step
     * has to come before getLoginToken at the end, which displays the page with whatever is
     * registered at that point.
     */
    private void login() {
        mAlicomAuthHelper.setUIClickListener(new UMAuthUIControlClickListener() {
            @Override
            public void onClick(String code, Context context, String jsonObj) {
                Log.e("authSDK", "OnUIControlClick:code=" + code + ", jsonObj=" + jsonObj);
            }
        });

        // This second registration follows the logging-only one above. The handler is called with
        // a control code and a JSON string about the click.
        mAlicomAuthHelper.setUIClickListener(new UMAuthUIControlClickListener() {

            @Override
            public void onClick(String code, Context context, String jsonString) {
                JSONObject jsonObj = null;
                try {
                    // A JSONException from parsing, or from getBoolean or getString on a missing
                    // key, is swallowed and the click is ignored.
                    jsonObj = new JSONObject(jsonString);
                    switch (code) {
                        case "700000"://授权页返回
                            Log.e("TAG", "点击了授权页默认返回按钮");
                            //finish
                            mAlicomAuthHelper.quitLoginPage();
                            // Besides closing the page, the host activity passed to InitView is
                            // finished.
                            mActivity.finish();
                            break;
                        case "700001":
                            Log.e("TAG", "点击了授权页默认切换其他登录方式");
                            break;
                        case "700002":
                            if(!jsonObj.getBoolean("isChecked")) {
                            }
                            break;
                        case "700003":
                            Log.e("TAG", "checkbox状态变为"+jsonObj.getBoolean("isChecked"));
                            break;
                        case "700004":
                            Log.e("TAG", "点击协议，name: "+jsonObj.getString("name")+", url: "+jsonObj.getString("url"));
                            break;
                        default:
                            break;
                    }
                } catch (JSONException e) {
                }
            }
        });

        // Sensor portrait is used on every API level except exactly Android O (26), which uses
        // BEHIND.
        int authPageOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;

        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O){
            authPageOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
        }

        // The views and layouts registered by an earlier call are cleared first, so repeated calls
        // don't stack duplicate custom views on the helper returned by getInstance.
        mAlicomAuthHelper.removeAuthRegisterXmlConfig();
        mAlicomAuthHelper.removeAuthRegisterViewConfig();

        mAlicomAuthHelper.addAuthRegistViewConfig("switch_msg", new UMAuthRegisterViewConfig.Builder()
                .setView(initSwitchView(330))
                .setRootViewId(UMAuthRegisterViewConfig.RootViewId.ROOT_VIEW_ID_BODY)
                .setCustomInterface(new UMCustomInterface() {
                    @Override
                    public void onClick(Context context) {
                        // The link opens PhoneLoginActivity with the caller's callback, then
                        // closes the authorisation page.
                        Intent pIntent = new Intent(mActivity, PhoneLoginActivity.class);
                        PhoneLoginActivity.mLoginCallBack=mLoginCallBack;
                        mActivity.startActivity(pIntent);
                        mAlicomAuthHelper.quitLoginPage();
                    }
                })
                .build());

        // Replaces the title bar area with the view from initTitlebar, whose back icon reports
        // failure.
        mAlicomAuthHelper.addAuthRegistViewConfig("title", new UMAuthRegisterViewConfig.Builder()
                .setView(initTitlebar())
                .setRootViewId(UMAuthRegisterViewConfig.RootViewId.ROOT_VIEW_ID_TITLE_BAR)
                .build());

        String title = isBindPhone ? "绑定手机" : "登录";

        // The third-party icons appear only in login mode, so binding offers only the number shown
        // and the switch link.
        if (!isBindPhone) {
            mAlicomAuthHelper.addAuthRegistViewConfig("weixin", new UMAuthRegisterViewConfig.Builder()
                    .setView(initOther(380))
                    .setRootViewId(UMAuthRegisterViewConfig.RootViewId.ROOT_VIEW_ID_BODY)
                    .build());
        }

        // Privacy links, colours, animations and images are set here; images and animations are
        // named by resource name strings. The checkbox, account switch and default return button
        // are hidden.
        mAlicomAuthHelper.setAuthUIConfig(new UMAuthUIConfig.Builder()
                .setAppPrivacyOne("《用户协议》", "https://m.app.example/about/yonghuxieyi.html")
                .setAppPrivacyTwo("《隐私政策》","https://m.app.example/about/yinsizhengce.html")
                .setAppPrivacyColor(Color.GRAY, Color.BLUE)
                .setWebNavTextColor(Color.BLACK)
                .setSwitchAccHidden(true)
                .setLogBtnToastHidden(true)
                .setCheckboxHidden(true)
                //状态栏
                .setStatusBarColor(Color.WHITE)
                //标题栏
                .setNavTextColor(Color.BLACK)
                .setNavColor(Color.WHITE)//标题栏背景色
                .setNavText(title)
                .setStatusBarUIFlag(1)
                .setNavReturnHidden(true)
                .setLightColor(true)//是否以状态栏白底黑字模式
                .setWebNavTextSize(20)
                //界面进入动画
                .setAuthPageActIn("in_activity", "out_activity")
                //界面退出动画
                .setAuthPageActOut("in_activity", "out_activity")
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setPageBackgroundPath("page_background_color")
                .setLogoImgPath("leleicon")
                .setLogBtnBackgroundPath("login_btn_bg")
                .setScreenOrientation(authPageOrientation)
                .create());
        //唤起授权页
        mAlicomAuthHelper.getLoginToken(mActivity, 3000);
    }

    /**
     * Sends the token to the login endpoint as {"obj":{"umToken","umVerifyId"},"token":<stored
     * token>,"version":<app version>} and applies the result on the UI thread.
     */
    private void UmengLogin(final String umToken) {
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> obj = new HashMap<>();
        String url = "https://m.app.example/Rebate/Users!UmengLogin.action";
        obj.put("umToken", umToken);
        obj.put("umVerifyId", mAlicomAuthHelper.getVerifyId(mActivity));
        map.put("obj", obj);
        map.put("token", SPUtils.getString(mActivity, "token"));
        map.put("version", Utils.getVersion(mActivity));
        String json = SerializeUtils.object2Json(map);
        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is logged, shown to the user and reported to the callback.
                Logger.i("网络异常，请检查您的网络。");
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(mActivity, "网络异常，请检查您的网络。");
                        mLoginCallBack.onFailure("网络异常，请检查您的网络。");
                    }
                });
            }

            @Override
            public void onResponse(final int code, final String res) throws IOException {
                // Both outcomes touch views and start activities, so the whole response is handled
                // on the UI thread.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                try {
                    // Code 0 saves the session with login type "phone" and the avatar, nickname
                    // and istid from the response. It also sets the refresh flag and hides each
                    // screen's login view. Any other code shows a toast and opens Login_Activity
                    // with the same callback.
                    if (code == 0) {
                        Gson gson = new Gson();
                        responseModel.loginObj result = gson.fromJson(res, responseModel.loginObj.class);
                        // Surrounding quotes are stripped before storing, e.g. "\"abc\"" is stored
                        // as "abc". The callback below gets the same stripped token.
                        SPUtils.put(mActivity, "token", result.token.replace("\"", ""));
                        SPUtils.put(mActivity, "logintype", "phone");
                        SPUtils.put(mActivity, "istid", result.istid ? "true" : "false");
                        SPUtils.put(mActivity, "headImage", result.headImg);
                        SPUtils.put(mActivity, "nickeName", result.nickname);
                        JinXian_Fragment.isNeedRefresh = true;
                        // Each login view is a static field that is null when its screen doesn't
                        // exist, so each one is checked before it is hidden.
                        if (Main_ViewPager.login != null) {
                            Main_ViewPager.login.setVisibility(View.GONE);
                        }
                        if(CouponActivity.login!=null){
                            CouponActivity.login.setVisibility(View.GONE);
                        }
                        if (Ten_ViewPager.login != null) {
                            Ten_ViewPager.login.setVisibility(View.GONE);
                        }
                        if (BrandListFragment.login != null) {
                            BrandListFragment.login.setVisibility(View.GONE);
                        }
                        mLoginCallBack.onSuccess(result.token.replace("\"", ""));;
                    } else {
                        MyToast.showToast(mActivity, "快捷验证登录失败！");
                        Intent intent = new Intent(mActivity, Login_Activity.class);
                        Login_Activity.mLoginCallBack = mLoginCallBack;
                        mActivity.startActivity(intent);
                    }
                }catch (Exception e) {
                    // Exceptions from parsing or storing, for example a body that Gson can't map,
                    // go to the error endpoint; the callback gets no result in that case.
                    HttpFile.sendPost("http://203.0.113.1:8088/interface/errinfo.aspx", e.getMessage());
                }
                    }
                });
            }
        });
    }

    /**
     * Logs an analytics event first, then posts
     * {"version","obj":{"umToken","umVerifyId"[,"newToken"]},"clientType":"android"} to the bind
     * endpoint.
     */
    private void BindPhone(final String umToken) {
        HashMap<String, Object> mobmap = new HashMap();
        mobmap.put("title", "SetPhonenum_Activity");
        mobmap.put("type", "调用绑定手机号接口");
        mobmap.put("name", SPUtils.getString(mActivity, "nickeName"));
        mobmap.put("channel", Utils.getAppMetaData(mActivity,"CHANNEL"));
        MobclickAgent.onEventObject(mActivity, "SetPhonenum_Activity", mobmap);
        String url = "https://m.app.example/Rebate/Users!BindPhone.action";
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> map_obj = new HashMap<>();
        map_obj.put("umToken", umToken);
        map_obj.put("umVerifyId", mAlicomAuthHelper.getVerifyId(mActivity));
        map.put("version", Utils.getVersion(mActivity));
        map.put("obj", map_obj);
        map.put("clientType", "android");
        if (newToken != null && !newToken.equals("")) {
            // This is added after map_obj has been put into map. It still ends up in the JSON
            // because map holds the same map_obj object and serialization happens afterwards.
            map_obj.put("newToken", newToken);
        }
        String json = SerializeUtils.object2Json(map);
        Logger.i("BindPhone:"+json);
        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure only shows a toast through h; mLoginCallBack is not called on
                // this path.
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(mActivity, "网络异常，请检查您的网络。");
                    }
                });
            }

            @Override
            public void onResponse(int code, final String res) throws IOException {
                Logger.i("============="+res);
                // The code is checked on the HTTP callback's thread, and each branch then moves to
                // the UI thread.
                if (code == 0) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Gson gson = new Gson();
                            // When a newToken was given, the response is read as a login result.
                            // The token is saved with login type "taobao" and the login views are
                            // hidden as in UmengLogin.
                            if (newToken != null && !newToken.equals("")) {
                                responseModel.loginObj result = gson.fromJson(res, responseModel.loginObj.class);
                                SPUtils.put(mActivity, "token", result.token.replace("\"", ""));
                                SPUtils.put(mActivity, "logintype", "taobao");
                                SPUtils.put(mActivity, "istid", "true");

                                JinXian_Fragment.isNeedRefresh = true;

                                if (Main_ViewPager.login != null) {
                                    Main_ViewPager.login.setVisibility(View.GONE);
                                }
                                if(CouponActivity.login!=null){
                                    CouponActivity.login.setVisibility(View.GONE);
                                }
                                if (Ten_ViewPager.login != null) {
                                    Ten_ViewPager.login.setVisibility(View.GONE);
                                }
                                if (BrandListFragment.login != null) {
                                    BrandListFragment.login.setVisibility(View.GONE);
                                }

                                // This overwrites the "true" written above. For example, a
                                // response with istid false leaves "false" stored.
                                SPUtils.put(mActivity, "istid", result.istid ? "true" : "false");

                                if (mLoginCallBack != null) {
                                    mLoginCallBack.onSuccess(result.token.replace("\"", ""));
                                }
                            } else {
                                // When there is no newToken, the response is read as a
                                // CollectionInfo.ObjBean. Only a message is shown, and the
                                // callback is not called on this path.
                                final CollectionInfo.ObjBean mycode = gson.fromJson(res, CollectionInfo.ObjBean.class);
                                h.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The server's task describe text is shown when it is
                                        // non-empty; otherwise the fixed bind-success message is
                                        // shown.
                                        if (mycode.getTaskMsg() != null && !Utils.isEmpty(mycode.getTaskMsg().getDescribe())) {
                                            MyToast.showToast(mActivity, mycode.getTaskMsg().getDescribe());
                                        } else {
                                            MyToast.showToast(mActivity, "绑定成功");
                                        }
                                        SPUtils.put(mActivity, "istid", "true");
                                    }
                                });
                            }
                        }
                    });
                } else {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On a non-zero code, PhoneLoginActivity is opened with the caller's
                            // callback and the authorisation page is closed.
                            MyToast.showToast(mActivity, "绑定失败");
                            Intent pIntent = new Intent(mActivity, PhoneLoginActivity.class);
                            PhoneLoginActivity.mLoginCallBack = mLoginCallBack;
                            mActivity.startActivity(pIntent);
                            mAlicomAuthHelper.quitLoginPage();
                        }
                    });
                }
            }
        });
    }
}
