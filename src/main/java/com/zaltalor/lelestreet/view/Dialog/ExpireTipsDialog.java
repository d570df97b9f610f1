/*
 * Shows a modal tip with a go button and a close button that share one caller-supplied listener.
 * The back key is blocked, so the dialog closes only through code in that listener.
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

public class ExpireTipsDialog extends Dialog {

    private Context mContext;

    public ExpireTipsDialog(Context context) {
        super(context,R.style.MyDialog);
        mContext=context;
        setContentView(R.layout.expiretipdlg);
    }

    /**
     * Both buttons get the same listener, so it must check the clicked view's id (gobtn or
     * closebtn) to tell them apart. Neither button dismisses the dialog unless the listener does.
     */
    public void setOnClickListener(View.OnClickListener listener){
        Button confirmbtn=findViewById(R.id.gobtn);
        Button cancelbtn=findViewById(R.id.closebtn);
        cancelbtn.setOnClickListener(listener);
        confirmbtn.setOnClickListener(listener);
    }
    /**
     * Replaces the text of the content view and can be called again to change the shown tip.
     */
    public void setTip(String tip){
        TextView content=findViewById(R.id.content);
        content.setText(tip);
    }


    private void init(){

    }

    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {//屏蔽返回键
            return false;
        }
        return super.dispatchKeyEvent(event);
    }


    @Override
    public void show() {
        super.show();
    }
}
