/*
 * Shows a tip dialog with two buttons. Enter opens RuleActivity on a guide page titled 新手指导 and
 * dismisses, and close only dismisses. The back key is swallowed. setRequestCode stores a value in
 * mRequestCode, which starts at 111.
 */
package com.zaltalor.lelestreet.view.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.activity.RuleActivity;

public class NewUserTipDialog extends Dialog {
    private Context mContext;
    private int mRequestCode = 111;

    public NewUserTipDialog(Context context) {
        super(context, R.style.MyDialog);
        mContext = context;
        setContentView(R.layout.newusertipdialog);

        Button enterbtn = findViewById(R.id.enterbtn);
        enterbtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(mContext, RuleActivity.class);
                        i.putExtra("title", "新手指导");
                        String url =
                                "https://m.app.example/Rebate".replace("Rebate", "") + "appResource/guide/index.html";
                        i.putExtra("url", url);
                        mContext.startActivity(i);
                        dismiss();
                    }
                });

        Button closebutton = findViewById(R.id.closebtn);
        closebutton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
    }

    public void setRequestCode(int code) {
        mRequestCode = code;
    }

    public void setTip(String str) {}

    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        // The back key stops here and never reaches super, so it cannot close the dialog.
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
