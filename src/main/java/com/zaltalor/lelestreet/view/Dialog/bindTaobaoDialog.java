/*
 * A modal message dialog with one or two message lines and one or two action buttons. The
 * two-message constructor makes msg2 and btn2 visible, while the one-message constructor leaves
 * them as the layout sets them. Title, button text and listeners are set afterwards. The close
 * button appears only when setCloseBtnListener is called. Back is swallowed, so the supplied
 * listeners must dismiss the dialog.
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

public class bindTaobaoDialog extends Dialog {

    private Context mContext;

    public bindTaobaoDialog(final Context context,String msg) {
        super(context, R.style.MyDialog);
        this.mContext = context;

        setContentView(R.layout.bindtaobaodialog);
        TextView tv = (TextView)findViewById(R.id.msg);
        tv.setText(msg);
    }

    public bindTaobaoDialog(final Context context,String msg,String msg2) {
        super(context, R.style.MyDialog);
        this.mContext = context;

        setContentView(R.layout.bindtaobaodialog);
        TextView tv = (TextView)findViewById(R.id.msg);
        TextView tv2 = (TextView)findViewById(R.id.msg2);
        tv2.setVisibility(View.VISIBLE);
        TextView btn2 = (TextView) findViewById(R.id.btn2);
        btn2.setVisibility(View.VISIBLE);
        tv.setText(msg);
        tv2.setText(msg2);
    }
    /**
     * This String overload is picked over Dialog.setTitle(CharSequence) for String arguments. It
     * writes into the layout's title view, not the window title.
     */
    public void setTitle(String title){
        TextView tv = (TextView) findViewById(R.id.title);
        tv.setText(title);

    }

    public void setBtnName(String name) {
        TextView btn = findViewById(R.id.btn);
        btn.setText(name);
    }

    public void setOnClickListener(View.OnClickListener onClickListener){
        TextView btn = findViewById(R.id.btn);
        btn.setOnClickListener(onClickListener);
    }
    /**
     * btn2 is made visible only by the two-message constructor, so with the other constructor this
     * listener may sit on a view the layout hides.
     */
    public void setOnClickListener2(View.OnClickListener onClickListener){
        TextView btn = findViewById(R.id.btn2);
        btn.setOnClickListener(onClickListener);
    }

    public void setCloseBtnListener(View.OnClickListener onClickListener){
        Button btn = findViewById(R.id.closebtn);
        // The close button is revealed here, so it appears only for callers that also supply its
        // handler.
        btn.setVisibility(View.VISIBLE);
        btn.setOnClickListener(onClickListener);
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
