/*
 * Builds a dialog from the sweet_alert_dialog layout and fills its title, message, image and two
 * buttons through chained setters. Both buttons go to one onClick, which passes the dialog to the
 * matching listener or, when that listener is null, dismisses it.
 */
package com.zaltalor.lelestreet.view.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltalor.lelestreet.R;

/**
 * A question or tip with a confirm button and, after showCancelButton(true), a cancel button. The
 * setters return the dialog so that they chain. A button without its listener just closes the
 * dialog; one with a listener leaves closing to it. CUSTOM_IMAGE_TYPE shows the image given to
 * setCustomImage above the title.
 */
public class SweetAlertDialog extends Dialog implements View.OnClickListener {

    /**
     * The only alert type that lets setCustomImage show an image.
     */
    public static final int CUSTOM_IMAGE_TYPE = 4;

    /**
     * Fixed at construction and read only by setCustomImage.
     */
    private final int mAlertType;
    private final ImageView mCustomImage;
    private final TextView mTitleText;
    private final TextView mContentText;
    private final Button mConfirmButton;
    private final Button mCancelButton;
    private OnSweetClickListener mConfirmClickListener;
    private OnSweetClickListener mCancelClickListener;

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    public SweetAlertDialog(Context context, int alertType) {
        super(context, R.style.MyDialog);
        mAlertType = alertType;
        setContentView(R.layout.sweet_alert_dialog);
        mCustomImage = (ImageView) findViewById(R.id.custom_image);
        mTitleText = (TextView) findViewById(R.id.title_text);
        mContentText = (TextView) findViewById(R.id.content_text);
        mConfirmButton = (Button) findViewById(R.id.confirm_button);
        mCancelButton = (Button) findViewById(R.id.cancel_button);
        mConfirmButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);
    }

    public SweetAlertDialog setTitleText(String text) {
        mTitleText.setText(text);
        // Only null hides the view; an empty string still shows an empty line.
        mTitleText.setVisibility(text == null ? View.GONE : View.VISIBLE);
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        mContentText.setText(text);
        mContentText.setVisibility(text == null ? View.GONE : View.VISIBLE);
        return this;
    }

    public SweetAlertDialog setCustomImage(int resourceId) {
        // For any other type, or for resource 0, the image is hidden: a dialog of type 4 given
        // resource 0 shows no image.
        if (mAlertType == CUSTOM_IMAGE_TYPE && resourceId != 0) {
            mCustomImage.setImageResource(resourceId);
            mCustomImage.setVisibility(View.VISIBLE);
        } else {
            mCustomImage.setVisibility(View.GONE);
        }
        return this;
    }

    public SweetAlertDialog showCancelButton(boolean show) {
        mCancelButton.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        mConfirmButton.setText(text);
        return this;
    }

    public SweetAlertDialog setCancelText(String text) {
        mCancelButton.setText(text);
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        mConfirmClickListener = listener;
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        mCancelClickListener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        // Any view other than the confirm button counts as cancel; only the two buttons use this
        // listener.
        OnSweetClickListener listener = v == mConfirmButton ? mConfirmClickListener : mCancelClickListener;
        if (listener != null) {
            // A listener that wants the dialog closed must dismiss it itself.
            listener.onClick(this);
        } else {
            dismiss();
        }
    }
}
