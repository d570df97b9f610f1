/*
 * Shows a tip dialog whose buttons are wired by the caller. setOnClickListener gives enterbtn and
 * sharebtn the same listener, and setTip fills the content text. The constructor attaches no
 * listeners, and the back key is swallowed so it never closes the dialog.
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

public class OldUserTipDialog extends Dialog {
    private Context mContext;

    public OldUserTipDialog(Context context) {
        super(context, R.style.MyDialog);
        mContext = context;
        setContentView(R.layout.oldusertipdlg);
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        Button enterbtn = findViewById(R.id.enterbtn);
        Button sharebtn = findViewById(R.id.sharebtn);
        // One listener serves both buttons, so it must check the clicked view's id to act
        // differently; neither button dismisses unless that listener does.
        sharebtn.setOnClickListener(onClickListener);
        enterbtn.setOnClickListener(onClickListener);
    }

    private void init() {}

    public void setTip(String str) {
        TextView tv = findViewById(R.id.content);
        tv.setText(str);
    }

    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        // Returning false without calling super means back never dismisses.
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
