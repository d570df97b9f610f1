/*
 * Collects an order number and submits it to the userSubmitOrder endpoint. The submit button
 * rejects blank input. When UserFragment.checkLoginState returns 0 it logs in first, and then it
 * calls userSubmitOrder. That method builds a JSON body with the stored token, closes the dialog
 * before the request goes out and reports the result by toast through the handler. On success it
 * also refreshes the held UserFragment instance and sets the clipboard text to null. Setup, the
 * delayed keyboard and the blocked back key follow the same pattern as the share-code input
 * dialog.
 */
package com.zaltalor.lelestreet.view.Dialog;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.fragment.UserFragment;
import com.zaltalor.lelestreet.utils.AndroidUtils.SPUtils;
import com.zaltalor.lelestreet.utils.HttpUtils;
import com.zaltalor.lelestreet.utils.SerializeUtils;
import com.zaltalor.lelestreet.utils.Utils;
import com.zaltalor.lelestreet.view.Interface.HttpCallback;
import com.zaltalor.lelestreet.view.Interface.LoginCallBack;
import com.zaltalor.lelestreet.view.MyToast;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

public class InputOrderDialog extends Dialog {
    private Context mContext;
    EditText mEditText;
    /**
     * Bound to the looper of the constructing thread; the HTTP callbacks post through it so toasts
     * and fragment refreshes run there.
     */
    Handler handler = new Handler();

    public InputOrderDialog(Context context) {
        super(context, R.style.MyDialog);
        mContext = context;
        setContentView(R.layout.inputorderdialog);
        mEditText = findViewById(R.id.codeedit);
        setCanceledOnTouchOutside(false);
        Button closebtn = findViewById(R.id.closebtn);
        closebtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        InputOrderDialog.this.dismiss();
                    }
                });

        Button submitbtn = findViewById(R.id.submitbtn);
        submitbtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Whitespace-only input is treated as empty and stops here with a toast,
                        // before any login or request.
                        if (mEditText.getText().toString().trim().equals("")) {
                            MyToast.showToast(mContext, "请输入订单号！");
                        } else {
                            int state = UserFragment.checkLoginState(mContext);
                            // On state 0 the order is submitted only after onSuccess of the login,
                            // so a failed login shows 登录失败 and sends nothing.
                            if (state == 0) {
                                UserFragment.getLogin(
                                        new LoginCallBack() {
                                            @Override
                                            public void onFailure(String errmsg) {
                                                MyToast.showToast(mContext, "登录失败");
                                            }

                                            @Override
                                            public void onSuccess(String msg) {
                                                userSubmitOrder();
                                            }
                                        },
                                        mContext);
                            } else {
                                userSubmitOrder();
                            }
                        }
                    }
                });
    }

    /**
     * Sets the field text. Only when str is empty does it schedule the soft keyboard to open 500
     * ms later on a Timer.
     */
    public void setText(String str) {
        mEditText.setText(str);
        if (Utils.isEmpty(str)) {
            // Show the soft keyboard once the dialog has had time to appear
            Timer timer = new Timer();
            timer.schedule(
                    new TimerTask() {
                        public void run() {
                            InputMethodManager inputManager =
                                    (InputMethodManager)
                                            mEditText
                                                    .getContext()
                                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.showSoftInput(mEditText, 0);
                        }
                    },
                    500);
        }
    }

    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        // The back key is consumed here without reaching super, so it cannot dismiss the dialog;
        // other keys are handled normally.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * The trimmed text is sent as orderId without any marker parsing, inside {token, obj:
     * {orderId}}.
     */
    public void userSubmitOrder() {
        String url = "https://m.app.example/Rebate/Servers!userSubmitOrder.action";
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> temp = new HashMap<>();
        temp.put("orderId", mEditText.getText().toString().trim());
        map.put("token", SPUtils.getString(mContext, "token"));
        map.put("obj", temp);
        String postdata = SerializeUtils.object2Json(map);

        // The field is read into postdata before this line, so dismissing here loses no input.
        // Results then appear only as toasts over whatever screen is underneath.
        dismiss();

        HttpUtils.inithttp_data(
                url,
                postdata,
                new HttpCallback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.post(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        // Transport failures land here with a fixed message; the
                                        // IOException itself is not shown.
                                        MyToast.showToast(mContext, "订单提交失败");
                                    }
                                });
                    }

                    @Override
                    public void onResponse(final int code, final String data) throws IOException {
                        Gson gson = new Gson();
                        // The branch is chosen on the callback's thread and each side posts its
                        // own Runnable. A non-zero code shows the server's data with double quotes
                        // removed and no prefix.
                        if (code == 0) {
                            handler.post(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            if (code == 0) {
                                                // The null check skips the refresh when UserFragment
                                                // holds no instance.
                                                if (UserFragment.getInstance() != null) {
                                                    UserFragment.getInstance().refreshDate();
                                                }

                                                MyToast.showToast(mContext, "订单提交成功");
                                                dismiss();

                                                ClipboardManager cmb =
                                                        (ClipboardManager)
                                                                mContext.getSystemService(
                                                                        Context.CLIPBOARD_SERVICE);
                                                // When a primary clip exists it is set again, and
                                                // then the clipboard text is set to null.
                                                if (cmb.getPrimaryClip() != null) {
                                                    cmb.setPrimaryClip(cmb.getPrimaryClip());
                                                }
                                                cmb.setText(null);
                                            }
                                        }
                                    });
                        } else {
                            handler.post(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            MyToast.showToast(mContext, data.replace("\"",""));
                                        }
                                    });
                        }
                    }
                });
    }
}
