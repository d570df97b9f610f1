/*
 * Shows a purchase tip dialog whose pay, submit and close buttons all share one listener from the
 * caller, and whose date text is set through setTip. The constructor wires no click handlers, so
 * the buttons do nothing until setOnClickListener is called. The back key is not passed on to the
 * base dialog.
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

public class BoughtTipDialog extends Dialog {
    private Context mContext;
    private Button mBuyBtn;
    public BoughtTipDialog(Context context) {
        super(context, R.style.MyDialog);
        mContext = context;
        setContentView(R.layout.boughttip);
        mBuyBtn = (Button) findViewById(R.id.paybtn);
    }

    /**
     * One listener serves all three buttons, so a caller that needs different actions must tell
     * them apart by the clicked view's id.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        mBuyBtn.setOnClickListener(listener);
        Button submitbtn = (Button) findViewById(R.id.submitbtn);
        submitbtn.setOnClickListener(listener);
        Button closebtn = (Button) findViewById(R.id.closebtn);
        closebtn.setOnClickListener(listener);
    }

    public void setTip(String tip) {
        TextView tv = (TextView) findViewById(R.id.dateinfo);
        tv.setText(tip);
    }

    private void init() {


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
