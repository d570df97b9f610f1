/*
 * A modal notice with a close button and a tappable background image. Tapping the image opens
 * RuleActivity, passing a title and a relative page path as extras, and leaves this dialog
 * showing. The back key is ignored, so the close button is the only way to dismiss it.
 */
package com.zaltalor.lelestreet.view.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.activity.RuleActivity;

public class TLJNotEnoughDialog extends Dialog {

    private Context mContext;

    public TLJNotEnoughDialog(final Context context) {
        super(context, R.style.MyDialog);
        this.mContext = context;
        setContentView(R.layout.tljnotenoughtip);
        Button button = (Button)findViewById(R.id.closebtn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ImageView bg = (ImageView) findViewById(R.id.bg);
        bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,RuleActivity.class);
                // The extras go under the keys title and url, and the url value is a relative
                // path, not a full address.
                intent.putExtra("title","抵扣规则");
                intent.putExtra("url","about/tlj.html");
                // No dismiss follows, so the dialog is still showing when the user comes back from
                // the rules page.
                mContext.startActivity(intent);
            }
        });

    }

    private void init() {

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
