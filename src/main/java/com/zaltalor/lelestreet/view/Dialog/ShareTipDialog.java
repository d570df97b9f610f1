/*
 * A modal tip with share, copy and close buttons whose back key is swallowed, so the buttons are
 * the only way out. The share button first checks that a given app package is installed. If it is
 * not, the button shows a toast and the dialog stays open. Callers may replace that handler
 * through setOnClickListen. The copy button shows a confirmation toast and dismisses.
 */
package com.zaltalor.lelestreet.view.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.utils.Utils;
import com.zaltalor.lelestreet.view.MyToast;

public class ShareTipDialog extends Dialog {

    private Context mContext;
    private int mRequestCode = 111;
    public ShareTipDialog(final Context context) {
        super(context, R.style.MyDialog);
        this.mContext = context;
        setContentView(R.layout.sharetipdialog);
        Button share = (Button) findViewById(R.id.share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returning here leaves the dialog open, so after reading the toast the user can
                // still close it with another button.
                if(!Utils.isPkgInstalled(mContext,"com.tencent.mm")) {
                    MyToast.showToast(mContext, "请下载安装微信应用！");
                    return;
                }
                dismiss();
            }
        });
        Button copybtn = (Button) findViewById(R.id.copybtn);
        copybtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This handler writes nothing to the clipboard itself; it only shows the toast and
                // closes.
                MyToast.showToast(mContext,"口令已复制!");
                dismiss();
            }
        });

        Button button = (Button)findViewById(R.id.closebtn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }


    /**
     * This replaces the built-in share handler entirely, including its install check and its
     * dismiss, because a view holds only one click listener.
     */
    public void setOnClickListen(View.OnClickListener listen){
        Button share = (Button) findViewById(R.id.share);
        share.setOnClickListener(listen);
    }
    public void setRequestCode(int code){
        this.mRequestCode = code;
    }

    public void setTip(String tip){
    }

    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        // Back-key events skip the Dialog's own key handling, so back never cancels or dismisses
        // this dialog.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return false;
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void show() {
        super.show();
    }
}
