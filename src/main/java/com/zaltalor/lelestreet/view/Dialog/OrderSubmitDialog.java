/*
 * Shows a tip dialog whose text comes from setTip and whose two controls are wired by the caller
 * through setOnClickListener. The constructor attaches no listeners, and the back key is
 * swallowed, so closing is left to that listener.
 */
package com.zaltalor.lelestreet.view.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zaltalor.lelestreet.R;

public class OrderSubmitDialog extends Dialog {
    private Context mContext;

    public OrderSubmitDialog(Context context) {
        super(context, R.style.MyDialog);
        mContext = context;
        setContentView(R.layout.ordersubmitdialog);
    }

    public void setTip(String str) {
        TextView tv = findViewById(R.id.tip);
        tv.setText(str);
    }

    /**
     * closebtn is a Button and continuebtn a TextView, and both get the same listener, so it must
     * branch on the view id; neither dismisses the dialog unless the listener does.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        Button button = findViewById(R.id.closebtn);
        button.setOnClickListener(onClickListener);
        TextView tv = findViewById(R.id.continuebtn);
        tv.setOnClickListener(onClickListener);
    }

    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        // The back key is dropped before reaching super, so it never dismisses.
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
