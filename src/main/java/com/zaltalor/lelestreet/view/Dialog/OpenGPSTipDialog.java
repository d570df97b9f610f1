/*
 * Shows a tip dialog whose text comes from setTip and whose two buttons are wired by initBtn. The
 * constructor attaches no listeners. The back key is swallowed, so only the caller's listener can
 * dismiss the dialog.
 */
package com.zaltalor.lelestreet.view.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zaltalor.lelestreet.R;

public class OpenGPSTipDialog extends Dialog {
    private Context mContext;

    public OpenGPSTipDialog(Context context) {
        super(context, R.style.MyDialog);
        mContext = context;
        setContentView(R.layout.opengpstipdialog);
    }

    private void init() {}

    public void setTip(String str) {
        TextView tv = findViewById(R.id.tip);
        tv.setText(str);
    }

    /**
     * Close and confirm share one listener, which must check the view id to tell them apart;
     * neither closes the dialog unless that listener calls dismiss.
     */
    public void initBtn(View.OnClickListener onClickListener) {
        TextView closebtn = findViewById(R.id.closebtn);
        closebtn.setOnClickListener(onClickListener);
        TextView confirmbtn = findViewById(R.id.confirmbtn);
        confirmbtn.setOnClickListener(onClickListener);
    }

    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        // The back key never reaches super here, so it cannot close the dialog.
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
