/*
 * A modal tip whose layout holds a confirm button and a close button. Nothing is wired in the
 * constructor, so neither button does anything until setOnClickListener is called. Because back is
 * swallowed, the user cannot close the dialog until then. setBg and setBtnBg swap drawable
 * backgrounds.
 */
package com.zaltalor.lelestreet.view.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.zaltalor.lelestreet.R;

public class TipDialog extends Dialog {

    private Context mContext;
    public TipDialog(final Context context) {
        super(context, R.style.MyDialog);
        this.mContext = context;
        setContentView(R.layout.tipdialog);
    }

    /**
     * Both buttons get the same listener, which can tell them apart by view id and must dismiss
     * the dialog itself if it should close.
     */
    public void setOnClickListener(View.OnClickListener onClickListener){
        Button button = (Button)findViewById(R.id.enterbtn);
        button.setOnClickListener(onClickListener);
        Button closebtn = (Button)findViewById(R.id.closebtn);
        closebtn.setOnClickListener(onClickListener);
    }

    /**
     * This works before show() because the content view already exists from the constructor.
     */
    public void setBg(int resourceid){
        View view =findViewById(R.id.bg);
        view.setBackgroundResource(resourceid);
    }

    public void setBtnBg(int resourceid) {
        Button button = (Button)findViewById(R.id.enterbtn);
        button.setBackgroundResource(resourceid);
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
