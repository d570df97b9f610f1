/*
 * A modal message with a confirm button and a close button that dismisses from the start.
 * setCopyBtn restyles the close button as a red-bordered copy button and reveals a second close
 * button, while the first button keeps its dismiss handler. The caller supplies the confirm
 * button's behaviour and text. The back key is swallowed.
 */
package com.zaltalor.lelestreet.view.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zaltalor.lelestreet.R;

public class UseShipDialog extends Dialog {

    private Context mContext;
    public UseShipDialog(final Context context) {
        super(context, R.style.MyDialog);
        this.mContext = context;
        setContentView(R.layout.useshipdialog);
        TextView close = findViewById(R.id.closebtn);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setCopyBtn(){
        TextView closebtn = (TextView) findViewById(R.id.closebtn);
        closebtn.setBackgroundResource(R.drawable.red_border_bg);
        closebtn.setText("复制口令");
        closebtn.setTextColor(Color.RED);
        TextView closebtn1 = (TextView) findViewById(R.id.closebtn1);
        // The second close button takes over the plain close role once the first one carries the
        // copy text.
        closebtn1.setVisibility(View.VISIBLE);
        closebtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Confirm has no handler until this is called, so without it a confirm click does nothing.
     */
    public void setOnConfirmClickListener(View.OnClickListener onConfirmClickListener){
        TextView cofirm =(TextView) findViewById(R.id.confirmbtn);
        cofirm.setOnClickListener(onConfirmClickListener);
    }

    public void setOnConfirmText(String confirmtext){
        TextView cofirm =(TextView) findViewById(R.id.confirmbtn);
        cofirm.setText(confirmtext);
    }

    public void setTip(String tip){
        TextView textView = (TextView) findViewById(R.id.tip);
        // Start alignment is forced each time the text is set, overriding whatever alignment the
        // layout gives the tip view.
        textView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        textView.setText(tip);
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
