/*
 * A modal tip with settable text, a confirm button handled by the caller, and a close button that
 * just dismisses. The close button is wired only when setOnClickListener is called. Back is
 * swallowed, so that call is what lets the user get out.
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

public class TljDialog extends Dialog {

    private Context mContext;
    public TljDialog(final Context context) {
        super(context, R.style.MyDialog);
        this.mContext = context;
        setContentView(R.layout.tljdialog);
    }

    public void setOnClickListener(View.OnClickListener onClickListener){
        Button button = (Button)findViewById(R.id.enterbtn);
        // The caller's listener receives only confirm clicks. The dialog stays open after a
        // confirm click unless that listener dismisses it.
        button.setOnClickListener(onClickListener);
        Button closebtn = (Button)findViewById(R.id.closebtn);
        closebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * This can be called before show() because the views exist from the constructor.
     */
    public void setTip(String txt){
        TextView textView = (TextView) findViewById(R.id.tip);
        textView.setText(txt);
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
