/*
 * A loading dialog showing an animated drawable, loaded through Glide, above a text line. Its
 * views are created in onCreate, which runs on the first show() and not in the constructor. So
 * setContent stores the text in contentString and only pushes it to the view once the view exists.
 * show() reapplies the stored text after super.show(). The back key is swallowed.
 */
package com.zaltalor.lelestreet.view.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltalor.lelestreet.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class WaitDialog extends Dialog {

    private ImageView icon;
    private TextView content;
    private Context mContext;
    /**
     * This default text is shown when setContent is never called.
     */
    private String contentString = "loading...";
    public WaitDialog(final Context context) {
        super(context,R.style.MyDialog);
        this.mContext = context;

    }

    private void initWidget(){
        icon = (ImageView)findViewById(R.id.dialog_wait_icon);
        content = (TextView)findViewById(R.id.dialog_wait_content);
    }
    private void init(){
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        // The decoded resource is cached on disk, so later shows skip decoding the animation
        // again.
        Glide.with(mContext).load(R.drawable.loadingani).apply(options).into(icon);
    }

    public void setContent(String content){
        this.contentString = content;
        // The view is null before the first show(), because onCreate has not run yet; the text is
        // kept in contentString for later.
        if(this.content != null) {
            this.content.setText(content);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_wait);
        initWidget();
        init();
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
        // After super.show(), onCreate has run and content is set, so any text given before the
        // first show is applied here.
        content.setText(contentString);
    }


}
