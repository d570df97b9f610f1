/*
 * Shows a piece of text with three buttons that each open Search_Activity with that text in the
 * "text" extra, then close the dialog. The text button sends no datatype extra, while the two icon
 * buttons send datatype 2 and 3. The back key and touches outside do not close the dialog; the
 * close button and the search choices dismiss it.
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
import android.widget.TextView;

import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.activity.Search_Activity;

public class InputInvideSearchDialog extends Dialog {

    private Context mContext = null;
    TextView mEditText = null;
    /**
     * Stays null until setText is called, so a search started earlier carries a null text extra.
     */
    String content=null;


    public InputInvideSearchDialog(Context context) {
        super(context, R.style.MyDialog);
        mContext = context;
        setContentView(R.layout.inputinvidesearchdialog);
        setCanceledOnTouchOutside(false);
        mEditText = findViewById(R.id.codeedit);
        Button button = (Button) findViewById(R.id.closebtn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        TextView taobaobtn = findViewById(R.id.taobaobtn);
        taobaobtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, Search_Activity.class);
                intent.putExtra("text",content);
                mContext.startActivity(intent);
                dismiss();
            }
        });
        ImageView jdicon = findViewById(R.id.jdicon);
        jdicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, Search_Activity.class);
                intent.putExtra("text",content);
                intent.putExtra("datatype",2);
                mContext.startActivity(intent);
                dismiss();
            }
        });
        ImageView pddicon = findViewById(R.id.pddicon);
        pddicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, Search_Activity.class);
                intent.putExtra("text",content);
                intent.putExtra("datatype",3);
                mContext.startActivity(intent);
                dismiss();
            }
        });
    }
    /**
     * Updates both the shown text and the value passed to the search screen, so it should be
     * called before the user picks a button.
     */
    public void setText(String str){
        mEditText.setText(str);
        content = str;
    }

    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        // Back is reported as unhandled and never reaches Dialog, so it cannot close this dialog.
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
