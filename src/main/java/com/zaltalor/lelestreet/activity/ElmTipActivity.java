/*
 * Screen that records an analytics event on entry and then, from the go button, opens a link
 * through the AlibcTrade SDK. Before opening, the user must be logged in
 * (UserFragment.checkLoginState/getLogin) and bound (the "istid" preference or
 * UserFragment.loginByTaobaoBind), in that order. showGPSContacts then opens the link directly
 * when the GPS provider is on. Otherwise it shows a dialog that either sends the user to location
 * settings or opens the link anyway if a required package is installed. The link comes from the
 * "url" extra or falls back to a built-in default, and UmsAgent session tracking is paired in
 * onResume/onPause.
 */
package com.zaltalor.lelestreet.activity;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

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
import com.zaltalor.lelestreet.utils.Utils;
import com.zaltalor.lelestreet.view.Dialog.OpenGPSTipDialog;
import com.zaltalor.lelestreet.view.Interface.LoginCallBack;
import com.zaltalor.lelestreet.view.MyToast;
import com.umeng.analytics.MobclickAgent;
import com.wbtech.ums.UmsAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ElmTipActivity extends SwipeBackActivity implements View.OnClickListener {

    private static final int BAIDU_READ_PHONE_STATE = 100;
    private static final int PRIVATE_CODE = 1315;
    /**
     * Holds this activity; it is the context passed to the SDK, dialogs, toasts and preference
     * reads.
     */
    private FragmentActivity activity;
    private View headView;
    private LocationManager locationManager;
    private int curIndex = 0;
    private List<responseModel.secSkillMenuBean> secSkillList = new ArrayList();
    private GridView secSkillMenu;
    private int resultCode = 0x3D;
    /**
     * Null when the intent has no "url" extra. It is filled with the default on the first open
     * attempt and then reused on later attempts.
     */
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.elmactivity);

        View head_view = findViewById(R.id.head_xian);
        Utils.makeStatusBarTransparent(this, head_view);
        url = getIntent().getStringExtra("url");
        // The analytics event carries the stored nickname from shared preferences and the
        // "CHANNEL" meta-data value from the manifest.
        HashMap hashMap = new HashMap();
        hashMap.put("title", "SecKillActivity");
        hashMap.put("type", "进入秒杀页面");
        hashMap.put("name", SPUtils.getString(this, "nickeName"));
        hashMap.put("channel", Utils.getAppMetaData(this, "CHANNEL"));
        MobclickAgent.onEventObject(this, "SecKillActivity", hashMap);

        findviewbyid();
        intView();
    }

    private void findviewbyid() {
        ImageView finish = (ImageView) findViewById(R.id.iv_finish);
        finish.setOnClickListener(this);
        ImageView go = (ImageView) findViewById(R.id.gobtn);
        go.setOnClickListener(this);

    }

    private void intView() {

    }




    /**
     * The flow has two outcomes: with GPS on, the link opens immediately; with GPS off, the choice
     * goes to the dialog buttons below.
     */
    public void showGPSContacts() {

        Logger.i("===========正在打开饿了么");
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked, so location that runs on network providers alone still
        // leads to the dialog.
        boolean ok = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (ok) {
            // The default is assigned only when no URL was supplied, so an intent-provided link is
            // never replaced.
            if (url==null){
                url = "https://s.click.ele.me/t?&e=-s02289PFTLoXuhQZibe71WTBjyfFGgM1AqtwSXEbQRcs08cyuMhHyyOe9XIXvBGlCrlebPpOnJeRrNukmFJRsQNCKdjN4WeclYKraSNQzuA8Y7vldbjqkn7MWdAxd8HReIEDqpYLQ2jQyWz0Ph73Sue6UlpxNyJFXS7w3vHvV8xCBrx9gkbQ8N1Dn79ZZrNex2gEjy3zqoljHhQ1f1Q9ZoJLisc1vyWHne6Gk8MBIndgdtxGHVRTJ4ixoJ6sep50sXRmWUt49yswYY355dgybxfGfHfSNBAHduHH7xdnFjilLPax9nKAfSzkpbj2C8uh3aWz6heXxdyMAxutk8pnG5SL9imO4URSDeLDwftVKHTP1TCYtpFdeElPonzcwV29oYFFwSXOQPKG8scSpNNBdhZstrlrggp4qoRWRn5wcXSoZSdUV9GGNoQwsXj5HWKtdSxxj71AmbikxG9gk4QpsKuBfbOgZPgRlDuwyG9&&union_lens=lensId%3AMAPI%401600162740%400b0fc669_0e59_1749121b7f4_048f%4001";

            }

            Map<String, String> exParams = new HashMap<String, String>();
            AlibcShowParams alibcShowParams = new AlibcShowParams();
            //设置打开方式为 OpenType.Native
            alibcShowParams.setOpenType(OpenType.Native);
            //设置返回地址
            alibcShowParams.setBackUrl("alisdk://");
            //原生打开失败时跳转到 H5
            alibcShowParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpH5);

            Logger.i("商品链接：" + url);
            AlibcTrade.openByUrl(activity, "open", url, null, null, null, alibcShowParams, null, null, new AlibcTradeCallback() {
                @Override
                public void onTradeSuccess(AlibcTradeResult tradeResult) {
                }

                @Override
                public void onFailure(int code, String msg) {
                }
            });

        } else {
            OpenGPSTipDialog openGPSTipDialog = new OpenGPSTipDialog(activity);
            // The dialog cannot be dismissed by tapping outside it, so a button is needed to move
            // on.
            openGPSTipDialog.setCanceledOnTouchOutside(false);
            openGPSTipDialog.initBtn(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before branching, so either button closes it.
                    openGPSTipDialog.dismiss();
                    switch (v.getId()) {
                        case R.id.confirmbtn:

                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            // This path only opens the system location settings with request code
                            // PRIVATE_CODE; the link itself is not opened here.
                            startActivityForResult(intent, PRIVATE_CODE);
                            break;
                        case R.id.closebtn:
                            // If the package is missing, a toast is shown and the method returns
                            // without opening anything.
                            boolean installed = Utils.isPkgInstalled(activity,"com.taobao.taobao");
                            if (!installed){
                                MyToast.showToast(activity,"请下载安装淘宝！");
                                return;
                            }
                            // From here the code repeats the GPS-enabled branch: the same default
                            // URL, show params and open call.
                            if (url==null){

                                url = "https://s.click.ele.me/t?&e=-s02289PFTLoXuhQZibe71WTBjyfFGgM1AqtwSXEbQRcs08cyuMhHyyOe9XIXvBGlCrlebPpOnJeRrNukmFJRsQNCKdjN4WeclYKraSNQzuA8Y7vldbjqkn7MWdAxd8HReIEDqpYLQ2jQyWz0Ph73Sue6UlpxNyJFXS7w3vHvV8xCBrx9gkbQ8N1Dn79ZZrNex2gEjy3zqoljHhQ1f1Q9ZoJLisc1vyWHne6Gk8MBIndgdtxGHVRTJ4ixoJ6sep50sXRmWUt49yswYY355dgybxfGfHfSNBAHduHH7xdnFjilLPax9nKAfSzkpbj2C8uh3aWz6heXxdyMAxutk8pnG5SL9imO4URSDeLDwftVKHTP1TCYtpFdeElPonzcwV29oYFFwSXOQPKG8scSpNNBdhZstrlrggp4qoRWRn5wcXSoZSdUV9GGNoQwsXj5HWKtdSxxj71AmbikxG9gk4QpsKuBfbOgZPgRlDuwyG9&&union_lens=lensId%3AMAPI%401600162740%400b0fc669_0e59_1749121b7f4_048f%4001";

                            }

                            Map<String, String> exParams = new HashMap<String, String>();
                            AlibcShowParams alibcShowParams = new AlibcShowParams();
                            //设置打开方式为 OpenType.Native
                            alibcShowParams.setOpenType(OpenType.Native);
                            //设置返回地址
                            alibcShowParams.setBackUrl("alisdk://");
                            //原生打开失败时跳转到 H5
                            alibcShowParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpH5);

                            Logger.i("商品链接：" + url);
                            AlibcTrade.openByUrl(activity, "open", url, null, null, null, alibcShowParams, null, null, new AlibcTradeCallback() {
                                @Override
                                public void onTradeSuccess(AlibcTradeResult tradeResult) {
                                }

                                @Override
                                public void onFailure(int code, String msg) {
                                }
                            });
                            break;
                    }
                }
            });
            openGPSTipDialog.show();
        }
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.iv_finish:
                finish();
                break;
            case R.id.gobtn:

                // A login state of 1 goes straight on. Any other state runs the login flow and
                // continues only on success. On failure, quote characters are stripped from the
                // error before it is shown.
                if (UserFragment.checkLoginState(activity) == 1) {
                    gotoElm();
                } else {
                    UserFragment.getLogin(new LoginCallBack() {
                        @Override
                        public void onFailure(String errorMsg) {
                            MyToast.showToast(activity, "登录失败:" + errorMsg.replace("\"", ""));
                        }

                        @Override
                        public void onSuccess(String access_token) {
                            gotoElm();
                        }
                    }, activity);
                }
                break;

        }
    }

    private void gotoElm() {
        // The binding step is skipped only when the stored "istid" string is exactly "true".
        // Otherwise binding runs first and, on success, the GPS check follows.
        if (SPUtils.getString(activity, "istid").equals("true")) {
            showGPSContacts();
        } else {
            UserFragment.loginByTaobaoBind(new LoginCallBack() {
                @Override
                public void onFailure(String errorMsg) {
                    // The failure toast is posted through handler rather than shown directly,
                    // while the success path calls showGPSContacts straight from the callback.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            MyToast.showToast(activity, "绑定失败:" + errorMsg.replace("\"", ""));
                        }
                    });

                }

                @Override
                public void onSuccess(String access_token) {
                    showGPSContacts();
                }
            }, activity, 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each UmsAgent.onResume here is matched by the onPause call below to mark the start and
        // end of the session.
        UmsAgent.onResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        UmsAgent.onPause(this);

    }

}
