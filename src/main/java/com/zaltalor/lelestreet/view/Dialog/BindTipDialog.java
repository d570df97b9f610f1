/*
 * Shows a prompt asking the user to log in, with two buttons. The login button checks the Alibaba
 * Baichuan session: if one exists it calls UserFragment.login, otherwise it calls
 * UserFragment.loginByTaobao. In both cases a toast reports the outcome, and the dialog closes
 * only on success. The other button opens a Taobao URL through Utils.gotoShop and then closes the
 * dialog. Back key presses are not passed on to the base Dialog.
 */
package com.zaltalor.lelestreet.view.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.fragment.UserFragment;
import com.zaltalor.lelestreet.utils.Utils;
import com.zaltalor.lelestreet.view.Interface.LoginCallBack;
import com.zaltalor.lelestreet.view.MyToast;

public class BindTipDialog extends Dialog {
    /**
     * Used for the toasts and for the Activity cast on the change button, and passed to
     * UserFragment.login.
     */
    private Context mContext;
    public BindTipDialog(Context context) {
        super(context, R.style.MyDialog);
        mContext = context;
        setContentView(R.layout.bindtipdialog);

        TextView login = (TextView)  findViewById(R.id.loginbtn);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlibcLogin alibcLogin = AlibcLogin.getInstance();
                // The current Baichuan session picks the route: an existing session goes to
                // UserFragment.login, and no session goes to loginByTaobao.
                if(alibcLogin.isLogin()) {
                    UserFragment.login(new LoginCallBack() {
                        @Override
                        public void onSuccess(String token) {
                            MyToast.showToast(mContext, "登录成功");
                            // The dialog is dismissed only on success; on failure it stays open so
                            // the user can press the button again.
                            dismiss();
                        }
                        @Override
                        public void onFailure(String err) {
                            MyToast.showToast(mContext, "登录失败");
                        }
                    }, mContext);
                } else {
                    UserFragment.loginByTaobao(new LoginCallBack() {
                        @Override
                        public void onSuccess(String token) {
                            MyToast.showToast(mContext, "登录成功");
                            dismiss();
                        }
                        @Override
                        public void onFailure(String err) {
                            MyToast.showToast(mContext, "登录失败");
                        }
                    }, context);
                }
            }
        });

        TextView changebtn = (TextView) findViewById(R.id.changebtn);
        changebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mContext must be an Activity here, or this cast throws ClassCastException when
                // the button is clicked.
                Utils.gotoShop((Activity) mContext, "taobao://www.taobao.com");
                dismiss();
            }
        });
    }
    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        // The back key is swallowed so it cannot close the dialog.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return false;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void show() {
        super.show();
    }
}
