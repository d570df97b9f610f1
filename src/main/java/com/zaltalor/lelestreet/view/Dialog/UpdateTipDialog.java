/*
 * A modal update prompt with a message line and confirm and close buttons. initBtn decides whether
 * the close button is visible and gives both buttons the same listener. Nothing here dismisses the
 * dialog on its own, and back is swallowed, so closing is left to that listener.
 */
package com.zaltalor.lelestreet.view.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zaltalor.lelestreet.R;

public class UpdateTipDialog extends Dialog {

    private Context mContext;
    public UpdateTipDialog(final Context context) {
        super(context, R.style.MyDialog);
        this.mContext = context;
        setContentView(R.layout.updatetipdialog);
    }

    public void setTip(String tip){
        TextView textView = (TextView) findViewById(R.id.tip);
        textView.setText(tip);
    }

    public void initBtn(boolean isshow,View.OnClickListener listener){
        TextView textView = (TextView) findViewById(R.id.closebtn);
        // With isshow false the close button is GONE, leaving confirm as the only exit; the
        // listener is attached to it either way.
        if(isshow){
            textView.setVisibility(View.VISIBLE);
        }else{
            textView.setVisibility(View.GONE);
        }
        textView.setOnClickListener(listener);

        TextView textView1 = (TextView) findViewById(R.id.confirmbtn);
        // The shared listener can tell the two buttons apart by v.getId().
        textView1.setOnClickListener(listener);
    }
    private void init() {


    }

    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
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
