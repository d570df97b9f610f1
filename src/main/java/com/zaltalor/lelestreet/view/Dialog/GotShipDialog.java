/*
 * Shows the gotshipdialog layout with a tip text and a close control whose behaviour the caller
 * supplies; the back key is swallowed so it cannot close the dialog.
 */
package com.zaltalor.lelestreet.view.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zaltalor.lelestreet.R;

public class GotShipDialog extends Dialog {


    private Context mContext = null;


    public GotShipDialog(Context context) {
        super(context, R.style.MyDialog);
        mContext = context;
        setContentView(R.layout.gotshipdialog);

    }

    /**
     * The dialog sets no listener of its own, so the caller's listener must dismiss it if closing
     * is wanted; the view exists once the constructor has set the layout.
     */
    public void setOnclickListener(View.OnClickListener onclickListener){
        TextView close = (TextView) findViewById(R.id.closebtn);
        close.setOnClickListener(onclickListener);
    }
    public void setTip(String str){
        TextView shipinfo = (TextView) findViewById(R.id.tip);
        shipinfo.setText(str);
    }
    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            return false;
        }else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void show() {

        super.show();
    }

}
