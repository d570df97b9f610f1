/*
 * Shows a single message with one confirm button. setMsg writes the text into the msg view, the
 * confirm button dismisses, and the back key is swallowed so it does not close the dialog.
 */
package com.zaltalor.lelestreet.view.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zaltalor.lelestreet.R;

public class MsgDialog extends Dialog {
    private Context mContext;

    public MsgDialog(Context context) {
        super(context, R.style.MyDialog);
        mContext = context;
        setContentView(R.layout.msgdialog);

        TextView btn = findViewById(R.id.confirm_button);
        btn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MsgDialog.this.dismiss();
                    }
                });
    }

    /**
     * The view exists from the constructor onward, so this works before or after show.
     */
    public void setMsg(String msg) {
        TextView tv = findViewById(R.id.msg);
        tv.setText(msg);
    }

    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        // Returning false here keeps the back key from reaching super, so it does not dismiss.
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
