/*
 * Collects a share code from the user and submits it to the friendAssist endpoint. The submit
 * button rejects blank input. When UserFragment.checkLoginState returns 0 it logs in first, and
 * then it calls recommendUser. recommendUser pulls the code out of pasted text, posts it with the
 * stored token and reports the outcome in a toast. Network callbacks pass their UI work to the
 * handler field, so toasts and dismissal run on the thread that built the dialog. On success the
 * dialog closes and the clipboard text is set to null; the back key and outside taps do not close
 * it.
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

public class InputInvideZhuliCodeDialog extends Dialog {
    private Context mContext;
    EditText mEditText;
    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the dialog; the HTTP callbacks post through it to reach views and toasts.
     */
    Handler handler = new Handler();

    public InputInvideZhuliCodeDialog(Context context) {
        super(context, R.style.MyDialog);
        mContext = context;
        setContentView(R.layout.inputinvidezhulicodedialog);
        setCanceledOnTouchOutside(false);
        mEditText = findViewById(R.id.codeedit);
        Button closebtn = findViewById(R.id.closebtn);
        closebtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        InputInvideZhuliCodeDialog.this.dismiss();
                    }
                });

        Button submitbtn = findViewById(R.id.submitbtn);
        submitbtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Input that is only whitespace counts as empty and is rejected with a
                        // toast before any login or network work starts.
                        if (mEditText.getText().toString().trim().equals("")) {
                            MyToast.showToast(mContext, "请输入助力码！");
                        } else {
                            int state = UserFragment.checkLoginState(mContext);
                            // A state of 0 runs the login first, and recommendUser is called only
                            // from onSuccess, so a failed login sends nothing; any other state
                            // submits at once.
                            if (state == 0) {
                                UserFragment.getLogin(
                                        new LoginCallBack() {
                                            @Override
                                            public void onFailure(String errmsg) {
                                                MyToast.showToast(mContext, "登录失败");
                                            }

                                            @Override
                                            public void onSuccess(String msg) {
                                                recommendUser();
                                            }
                                        },
                                        mContext);
                            } else {
                                recommendUser();
                            }
                        }
                    }
                });
    }

    /**
     * Fills the field with str. When str is empty it schedules the soft keyboard to open on a
     * Timer 500 ms later, so the user can type a code.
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
        // Returning false without calling super drops the back key, so it never reaches the
        // dialog's default handling and does not dismiss it; every other key goes through super.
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
     * Normalises the entered text and builds the body {token, obj: {shareCode}} through
     * SerializeUtils.object2Json. It posts that body with HttpUtils.inithttp_data, and each
     * callback forwards its UI work to handler.
     */
    public void recommendUser() {
        String code = mEditText.getText().toString().trim();
        // Only input of 11 or more characters is scanned for markers; shorter input is sent
        // exactly as trimmed, even if it contains arrows.
        if (code.length() >= 11) {
            // Extract the share code from pasted text wrapped in arrow markers
            if (code.contains("→X") && code.indexOf("←", code.indexOf("→X")) >= 0) {
                code = code.substring(code.indexOf("→X"), code.indexOf("←", code.indexOf("→X")));
                code=code.replace("→","").replace("←","");
            }
        }
        String url = "https://m.app.example/Rebate/Servers!friendAssist.action";
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> temp = new HashMap<>();
        temp.put("shareCode", code);
        // The token is read from SPUtils under key "token" each time a request is built, not
        // cached in the dialog.
        map.put("token", SPUtils.getString(mContext, "token"));
        map.put("obj", temp);
        String postdata = SerializeUtils.object2Json(map);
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
                                        MyToast.showToast(mContext, "助力码提交失败");
                                    }
                                });
                    }

                    @Override
                    public void onResponse(int code, String data) throws IOException {
                        try {
                            Gson gson = new Gson();
                            handler.post(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            if (code == 0) {
                                                MyToast.showToast(mContext, "助力成功");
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
                                            }else{
                                                MyToast.showToast(mContext, "助力失败:"+data.replace("\"",""));
                                            }
                                        }
                                    });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
