/*
 * Signs a user in with a phone number and a texted code. Every click goes through one onClick. The
 * get-code button calls sendVerifyCode, which posts the number with the client type, stored token
 * and app version and toasts the server's answer. The login button hands the number and code to
 * UserFragment.loginPhone. Each network answer is applied through the handler h rather than inside
 * the callback. On success the static mLoginCallBack, if set, gets the token before the screen
 * closes, so the opener must set it beforehand to receive it.
 */
package com.zaltalor.lelestreet.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.fragment.UserFragment;
import com.zaltalor.lelestreet.utils.AndroidUtils.SPUtils;
import com.zaltalor.lelestreet.utils.HttpUtils;
import com.zaltalor.lelestreet.utils.SerializeUtils;
import com.zaltalor.lelestreet.utils.Utils;
import com.zaltalor.lelestreet.view.Interface.HttpCallback;
import com.zaltalor.lelestreet.view.Interface.LoginCallBack;
import com.zaltalor.lelestreet.view.MyToast;
import com.wbtech.ums.UmsAgent;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 手机号登录：手机号+验证码
 */
public class PhoneLoginActivity extends SwipeBackActivity implements View.OnClickListener {
    /**
     * Set by whoever opens this screen (Login_Activity, OneKeyLogin) before it starts.
     */
    public static LoginCallBack mLoginCallBack;
    /**
     * Kept for the anonymous callbacks, where this would name the inner object.
     */
    private PhoneLoginActivity activity;
    private EditText et_phone, et_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.phonelogin_activity);
        View xian = findViewById(R.id.head_xian);
        Utils.makeStatusBarTransparent(this, true, xian);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        ImageView iv_finish = (ImageView) findViewById(R.id.iv_finish);
        TextView tv_getcode = (TextView) findViewById(R.id.tv_getcode);
        TextView tv_login = (TextView) findViewById(R.id.tv_login);
        iv_finish.setOnClickListener(this);
        tv_getcode.setOnClickListener(this);
        tv_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // 防止连续点击
        if (!Utils.isContinuity()) {
            return;
        }
        // The phone field is read once, before the switch, so every branch, the back button
        // included, sees the same trimmed value.
        String phone = et_phone.getText().toString().trim();
        switch (v.getId()) {
            case R.id.iv_finish:
                finish();
                break;
            case R.id.tv_getcode:
                if (Utils.isEmpty(phone)) {
                    MyToast.showToast(activity, "请输入手机号");
                    return;
                }
                // Only an empty number is refused here; any other rejection comes back as the
                // server's message in sendVerifyCode's toast.
                sendVerifyCode(activity, phone, h);
                break;
            case R.id.tv_login:
                String code = et_code.getText().toString().trim();
                if (Utils.isEmpty(phone) || Utils.isEmpty(code)) {
                    MyToast.showToast(activity, "请输入手机号和验证码");
                    return;
                }
                UserFragment.loginPhone(phone, code, new LoginCallBack() {
                    @Override
                    public void onSuccess(final String token) {
                        // The listener is told before finish(), so it runs while this screen still
                        // exists; with no listener set the screen just closes.
                        h.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mLoginCallBack != null) {
                                    mLoginCallBack.onSuccess(token);
                                }
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onFailure(final String err) {
                        h.post(new Runnable() {
                            @Override
                            public void run() {
                                MyToast.showToast(activity, "登录失败:" + err);
                            }
                        });
                    }
                }, activity);
                break;
        }
    }

    /**
     * 发送验证码 (Users!SendVerifyCode)，登录与绑定手机共用
     */
    static void sendVerifyCode(final SwipeBackActivity ac, String phone, final android.os.Handler h) {
        String url = "https://m.rebate-app.example/Rebate/Users!SendVerifyCode.action";
        // The body nests the phone under "obj" beside the client type, stored token and version,
        // the same envelope that Search_Activity sends.
        Map<String, Object> map = new HashMap<String, Object>();
        Map<String, Object> obj = new HashMap<String, Object>();
        obj.put("phone", phone);
        map.put("obj", obj);
        map.put("clientType", "android");
        map.put("token", SPUtils.getString(ac, "token"));
        map.put("version", Utils.getVersion(ac));
        HttpUtils.inithttp_data(url, SerializeUtils.object2Json(map), new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure only toasts; nothing is retried.
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(ac, "网络异常，请检查您的网络。");
                    }
                });
            }

            @Override
            public void onResponse(final int code, final String res) throws IOException {
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        // Code 0 means the code was sent; any other code shows the reply body with
                        // every double quote removed, so a reply of "busy" in quotes shows as
                        // busy.
                        MyToast.showToast(ac, code == 0 ? "验证码已发送" : res.replace("\"", ""));
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume and pause are reported to UmsAgent in pairs for this screen.
        UmsAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmsAgent.onPause(this);
    }
}
