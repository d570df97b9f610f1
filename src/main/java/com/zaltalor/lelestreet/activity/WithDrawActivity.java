/*
 * Requests a cash withdrawal to a payment account. onCreate takes the wallet from the
 * "userWalletInfo" extra or, failing that, from UserFragment.userWallet, and shows its
 * withdrawable amount and message. A missing wallet shows 0 and an empty message. submit sends the
 * amount, the account and the real name, together with the stored token, as JSON. The reply is
 * handled on h: success clears the cached UserFragment.userWallet and closes the screen, and code
 * 4 clears the saved token.
 */
package com.zaltalor.lelestreet.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.bean.responseModel;
import com.zaltalor.lelestreet.fragment.UserFragment;
import com.zaltalor.lelestreet.utils.AndroidUtils.SPUtils;
import com.zaltalor.lelestreet.utils.HttpUtils;
import com.zaltalor.lelestreet.utils.SerializeUtils;
import com.zaltalor.lelestreet.utils.Utils;
import com.zaltalor.lelestreet.view.Interface.HttpCallback;
import com.zaltalor.lelestreet.view.MyToast;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 提现：把可提现金额提到支付宝账户。钱包信息由 "userWalletInfo" 传入，缺省时取 UserFragment.userWallet
 */
public class WithDrawActivity extends SwipeBackActivity implements View.OnClickListener {

    private Activity activity;
    /**
     * Can stay null when neither source has a wallet, so both reads in onCreate check for null
     * first.
     */
    private responseModel.userWalletObj userWallet;
    private EditText et_cash, et_account, et_realName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.withdraw_activity);
        activity = this;
        View xian = findViewById(R.id.head_xian);
        Utils.makeStatusBarTransparent(this, true, xian);
        userWallet = (responseModel.userWalletObj) getIntent().getSerializableExtra("userWalletInfo");
        if (userWallet == null) {
            userWallet = UserFragment.userWallet;
        }
        TextView takecash = (TextView) findViewById(R.id.takecash);
        // A missing wallet or a null takeCash shows 0; Utils.getPriceLeft formats the value that
        // follows the ¥ sign.
        double cash = userWallet == null || userWallet.takeCash == null ? 0 : userWallet.takeCash;
        takecash.setText("可提现金额 ¥" + Utils.getPriceLeft(cash));
        TextView cashOutMsg = (TextView) findViewById(R.id.cashOutMsg);
        cashOutMsg.setText(userWallet == null || userWallet.cashOutMsg == null ? "" : userWallet.cashOutMsg);
        et_cash = (EditText) findViewById(R.id.et_cash);
        et_account = (EditText) findViewById(R.id.et_account);
        et_realName = (EditText) findViewById(R.id.et_realName);
        findViewById(R.id.iv_finish).setOnClickListener(this);
        findViewById(R.id.submitbtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A false from Utils.isContinuity ignores the tap, as on the phone-binding screen, so
        // rapid repeated taps are dropped.
        if (!Utils.isContinuity())
            return;
        switch (v.getId()) {
            case R.id.iv_finish:
                finish();
                break;
            case R.id.submitbtn:
                submit();
                break;
        }
    }

    /**
     * Only checks that the three fields are filled in. The amount is sent as trimmed text and is
     * not parsed, so an amount above the shown balance is not rejected here.
     */
    private void submit() {
        String cash = et_cash.getText().toString().trim();
        if (TextUtils.isEmpty(cash) || TextUtils.isEmpty(et_account.getText()) || TextUtils.isEmpty(et_realName.getText())) {
            MyToast.showToast(activity, "请填写提现金额、支付宝账号和真实姓名");
            return;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        // obj holds only Strings, so cash goes out as text such as "12.50" rather than as a
        // number.
        Map<String, String> obj = new HashMap<String, String>();
        String url = "https://m.shop.example/Rebate/Servers!userCashOut.action";
        obj.put("cash", cash);
        obj.put("account", et_account.getText().toString().trim());
        obj.put("realName", et_realName.getText().toString().trim());
        map.put("obj", obj);
        map.put("clientType", "android");
        map.put("token", SPUtils.getString(activity, "token"));
        map.put("version", Utils.getVersion(activity));
        String json = SerializeUtils.object2Json(map);
        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MyToast.showToast(activity, "网络异常，请稍后再试");
            }

            @Override
            public void onResponse(final int code, final String res) throws IOException {
                // The reply is handled on h so the toasts and finish run on the activity's thread.
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 0) {
                            MyToast.showToast(activity, "提现申请已提交");
                            // Drops the cached wallet so its old balance is not reused as this
                            // screen's fallback after a withdrawal.
                            UserFragment.userWallet = null;
                            finish();
                        } else if (code == 4) {
                            // Code 4 clears the saved token and asks the user to sign in; the
                            // screen stays open.
                            SPUtils.put(activity, "token", "");
                            MyToast.showToast(activity, "请先登录");
                        } else {
                            // Any other code shows the server text with its double quotes removed.
                            MyToast.showToast(activity, res.replace("\"", ""));
                        }
                    }
                });
            }
        });
    }
}
