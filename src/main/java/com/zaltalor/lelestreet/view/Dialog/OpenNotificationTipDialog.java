/*
 * Shows a tip dialog whose message comes from setTip and whose close and confirm buttons both get
 * the caller's listener through initBtn. The constructor attaches no listeners, and the back key
 * is swallowed, so only that listener can dismiss it.
 */
package com.zaltalor.lelestreet.view.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zaltalor.lelestreet.R;

public class OpenNotificationTipDialog extends Dialog {
    private Context mContext;

    public OpenNotificationTipDialog(Context context) {
        super(context, R.style.MyDialog);
        mContext = context;
        setContentView(R.layout.opennotificationdialog);
    }

    private void init() {}

    public void setTip(String str) {
        TextView tv = findViewById(R.id.tip);
        tv.setText(str);
    }

    /**
     * A single listener handles both buttons, so it has to branch on the view id; neither button
     * dismisses unless that listener calls dismiss.
     */
    public void initBtn(View.OnClickListener onClickListener) {
        TextView closebtn = findViewById(R.id.closebtn);
        closebtn.setOnClickListener(onClickListener);
        TextView confirmbtn = findViewById(R.id.confirmbtn);
        confirmbtn.setOnClickListener(onClickListener);
    }

    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        // Returning false skips super, so back does not dismiss.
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
