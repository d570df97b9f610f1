/*
 * Shows the fixed gotdialog layout in the MyDialog style, with no buttons wired up here, and
 * swallows the back key so the back key cannot close it.
 */
package com.zaltalor.lelestreet.view.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.KeyEvent;

import com.zaltalor.lelestreet.R;

public class GotDialog extends Dialog {

    private Context mContext = null;

    public GotDialog(Context context) {
        super(context, R.style.MyDialog);
        mContext = context;
        setContentView(R.layout.gotdialog);
    }

    private void init() {

    }
    /**
     * Back is reported as unhandled before Dialog sees it; every other key goes through normally.
     */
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
