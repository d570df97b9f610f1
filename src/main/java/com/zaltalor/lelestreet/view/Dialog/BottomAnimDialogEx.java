/*
 * Builds a bottom sheet from the bottom_anim_dialog_ex layout, puts the three given strings into
 * views item1, item2 and item3, and sends each tap on them to BottonAnimDialogListener. The window
 * is pinned to the bottom edge at full width.
 */
package com.zaltalor.lelestreet.view.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.zaltalor.lelestreet.R;

/**
 * A sheet that slides up from the bottom with three rows: a message and two choices. Each row
 * tells the listener that it was tapped; closing is left to the listener.
 */
public class BottomAnimDialogEx extends Dialog implements View.OnClickListener {

    /**
     * Without a listener, taps do nothing and the dialog stays open.
     */
    private BottonAnimDialogListener mListener;

    public interface BottonAnimDialogListener {
        void onItem1Listener();

        void onItem2Listener();

        void onItem3Listener();
    }

    public BottomAnimDialogEx(Context context, String item1, String item2, String item3) {
        super(context, R.style.BottomAnimDialogStyle);
        setContentView(R.layout.bottom_anim_dialog_ex);
        int[] ids = {R.id.item1, R.id.item2, R.id.item3};
        String[] texts = {item1, item2, item3};
        for (int i = 0; i < ids.length; i++) {
            // The layout must contain all three ids as TextViews, or the cast or setText call
            // fails.
            TextView item = (TextView) findViewById(ids[i]);
            item.setText(texts[i]);
            item.setOnClickListener(this);
        }
        // Gravity and width are set on the window after the content, so the sheet spans the screen
        // width and sits on the bottom edge.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setClickListener(BottonAnimDialogListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mListener == null) {
            return;
        }
        if (v.getId() == R.id.item1) {
            mListener.onItem1Listener();
        } else if (v.getId() == R.id.item2) {
            mListener.onItem2Listener();
        } else {
            mListener.onItem3Listener();
        }
    }
}
