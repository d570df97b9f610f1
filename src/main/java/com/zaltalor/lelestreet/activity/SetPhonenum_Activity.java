/*
 * Binds a phone number to an account after SMS verification. onCreate reads the optional newToken
 * extra and the ischange flag. The get-code button passes the phone and the base-class Handler h
 * to PhoneLoginActivity.sendVerifyCode, and the submit button calls bindPhone. bindPhone posts the
 * phone, the code and, when present, newToken to the server, and handles the reply on h. Without
 * newToken the screen returns the phone to its caller. With newToken the reply is parsed as a
 * login and saved to SPUtils, the static login views are hidden, and mLoginCallBack is told.
 */
package com.zaltalor.lelestreet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.bean.responseModel;
import com.zaltalor.lelestreet.fragment.BrandListFragment;
import com.zaltalor.lelestreet.fragment.Collect_Fragment;
import com.zaltalor.lelestreet.fragment.JinXian_Fragment;
import com.zaltalor.lelestreet.fragment.Main_ViewPager;
import com.zaltalor.lelestreet.fragment.Ten_ViewPager;
import com.zaltalor.lelestreet.fragment.UserFragment;
import com.zaltalor.lelestreet.utils.AndroidUtils.SPUtils;
import com.zaltalor.lelestreet.utils.HttpUtils;
import com.zaltalor.lelestreet.utils.SerializeUtils;
import com.zaltalor.lelestreet.utils.Utils;
import com.zaltalor.lelestreet.view.Interface.HttpCallback;
import com.zaltalor.lelestreet.view.Interface.LoginCallBack;
import com.zaltalor.lelestreet.view.MyToast;
import com.google.gson.Gson;
import com.wbtech.ums.UmsAgent;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 绑定/更换手机号。带newToken时(新账号登录)绑定后即完成登录，并回调mLoginCallBack；
 * 否则为当前账号绑定，结果码100并带回"phone"。
 */
public class SetPhonenum_Activity extends SwipeBackActivity implements View.OnClickListener {
    /**
     * Set by the sign-in code that hands a newToken over, before this screen starts.
     */
    public static LoginCallBack mLoginCallBack;
    /**
     * Kept as the Context for toasts and preferences inside the anonymous callbacks, where this
     * would refer to the callback object instead.
     */
    private SetPhonenum_Activity activity;
    private EditText et_phone, et_code;
    /**
     * Empty for the signed-in account's own binding; when non-empty, the success handler switches
     * to the sign-in path and parses the reply as a login.
     */
    private String newToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.setphonenum_activity);
        View xian = findViewById(R.id.head_xian);
        Utils.makeStatusBarTransparent(this, true, xian);
        // Stays null when the extra is absent, which bindPhone and the success handler test with
        // Utils.isEmpty.
        newToken = getIntent().getStringExtra("newToken");
        TextView title = (TextView) findViewById(R.id.title);
        // ischange only picks the title: 1 shows the change text, and anything else shows the bind
        // text, including a missing extra, which reads as 0. The request is the same either way.
        title.setText(getIntent().getIntExtra("ischange", 0) == 1 ? "更换手机号" : "绑定手机号");
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        ImageView iv_finish = (ImageView) findViewById(R.id.iv_finish);
        TextView tv_getcode = (TextView) findViewById(R.id.tv_getcode);
        TextView tv_submit = (TextView) findViewById(R.id.tv_submit);
        iv_finish.setOnClickListener(this);
        tv_getcode.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // 防止连续点击
        if (!Utils.isContinuity()) {
            return;
        }
        // Read before the switch because both the code and submit buttons need it; trim makes a
        // field of only spaces count as empty.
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
                // Sending the code is shared with PhoneLoginActivity; this screen only checks that
                // the phone is not empty.
                PhoneLoginActivity.sendVerifyCode(activity, phone, h);
                break;
            case R.id.tv_submit:
                String code = et_code.getText().toString().trim();
                if (Utils.isEmpty(phone) || Utils.isEmpty(code)) {
                    MyToast.showToast(activity, "请输入手机号和验证码");
                    return;
                }
                bindPhone(phone, code);
                break;
        }
    }

    /**
     * Builds {obj:{phone, verifyCode[, newToken]}, clientType, token, version} and posts it as
     * JSON. phone is final so the bind-only success branch can hand it back to the caller.
     */
    private void bindPhone(final String phone, String verifyCode) {
        String url = "https://m.rebate-app.example/Rebate/Users!BindPhone.action";
        Map<String, Object> map = new HashMap<String, Object>();
        Map<String, Object> map_obj = new HashMap<String, Object>();
        map_obj.put("phone", phone);
        map_obj.put("verifyCode", verifyCode);
        // For the bind-only case the newToken key is left out of obj entirely.
        if (!Utils.isEmpty(newToken)) {
            map_obj.put("newToken", newToken);
        }
        map.put("obj", map_obj);
        map.put("clientType", "android");
        // The stored token is sent in both cases; in the sign-in path the token from the reply
        // replaces it afterwards.
        map.put("token", SPUtils.getString(activity, "token"));
        map.put("version", Utils.getVersion(activity));
        HttpUtils.inithttp_data(url, SerializeUtils.object2Json(map), new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Posted through h so the toast runs on the thread that created the activity's
                // Handler.
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(activity, "网络异常，请检查您的网络。");
                    }
                });
            }

            @Override
            public void onResponse(final int code, final String res) throws IOException {
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        // Any nonzero code is a failure, and res is shown as the message with
                        // every double quote removed.
                        if (code != 0) {
                            MyToast.showToast(activity, "绑定失败:" + res.replace("\"", ""));
                            return;
                        }
                        MyToast.showToast(activity, "绑定成功");
                        // Bind-only path: result code 100 with a "phone" extra reports the new
                        // number, so the caller must check for 100 rather than RESULT_OK.
                        if (Utils.isEmpty(newToken)) {
                            Intent intent = new Intent();
                            intent.putExtra("phone", phone);
                            setResult(100, intent);
                            finish();
                            return;
                        }
                        // 新账号：绑定即登录
                        responseModel.loginObj result = new Gson().fromJson(res, responseModel.loginObj.class);
                        // In the sign-in path res is a login object. The token is saved with its
                        // quotes stripped, along with a fixed login type, istid as "true" or
                        // "false", the avatar, the nickname and the uid as text, so other screens
                        // read the new account from SPUtils.
                        SPUtils.put(activity, "token", result.token.replace("\"", ""));
                        SPUtils.put(activity, "logintype", "taobao");
                        SPUtils.put(activity, "istid", result.istid ? "true" : "false");
                        SPUtils.put(activity, "headImage", result.headImg);
                        SPUtils.put(activity, "nickeName", result.nickname);
                        SPUtils.put(activity, "tuid", "" + result.uid);
                        // Sets JinXian_Fragment's static refresh flag now that the account has
                        // changed.
                        JinXian_Fragment.isNeedRefresh = true;
                        // Each screen's static login view is hidden only if it is set; the null
                        // checks skip screens whose view is null.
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
                        // Loads wallet info for the new account through UserFragment's static
                        // helper.
                        UserFragment.getMyPurseInfoEx(activity);
                        // When no callback is set, the sign-in still completes and only the
                        // notification is skipped. A set callback gets the same quote-stripped
                        // token that was saved.
                        if (mLoginCallBack != null) {
                            mLoginCallBack.onSuccess(result.token.replace("\"", ""));
                        }
                        // In this path the screen closes without setting a result.
                        finish();
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with UmsAgent.onPause in onPause, so each visit to this screen is opened and
        // closed for the analytics library.
        UmsAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmsAgent.onPause(this);
    }
}
