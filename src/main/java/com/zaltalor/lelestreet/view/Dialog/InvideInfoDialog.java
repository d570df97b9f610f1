/*
 * Shows the recommender's name, avatar and code taken from UserDataInfo.ObjBean, and links to a
 * promotion page. InitView fills the views once the constructor has set the layout. The submit
 * button opens RuleActivity with a title and a URL carrying the stored token, then dismisses. The
 * close button dismisses, and neither the back key nor outside taps close it.
 */
package com.zaltalor.lelestreet.view.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.activity.RuleActivity;
import com.zaltalor.lelestreet.bean.UserDataInfo;
import com.zaltalor.lelestreet.utils.AndroidUtils.SPUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

public class InvideInfoDialog extends Dialog {
    private Context mContext;
    Handler handler = new Handler();

    public InvideInfoDialog(Context context) {
        super(context, R.style.MyDialog);
        mContext = context;
        setContentView(R.layout.invideinfodialog);
        setCanceledOnTouchOutside(false);
        Button closebtn = findViewById(R.id.closebtn);
        closebtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        InvideInfoDialog.this.dismiss();
                    }
                });

        Button submitbtn = findViewById(R.id.submitbtn);
        submitbtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(mContext, RuleActivity.class);
                        i.putExtra("title", "推广活动");
                        // The token from SPUtils is appended as-is to the query string; no URL
                        // encoding is applied here.
                        String url =
                                "https://m.app.example/appResource/active?token=" + SPUtils.getString(mContext, "token");

                        i.putExtra("url", url);
                        mContext.startActivity(i);
                        dismiss();
                    }
                });
    }

    /**
     * info must not be null, since its getters are called directly. Each call looks the views up
     * again, so it can be repeated to show new data.
     */
    public void InitView(UserDataInfo.ObjBean info) {
        TextView nickname = findViewById(R.id.nickname);
        nickname.setText(info.getRecommendName());
        ImageView headimg = findViewById(R.id.headimg);
        RequestOptions rqs =
                RequestOptions.bitmapTransform(new RoundedCorners(50)).error(R.drawable.defaultbg);
        Glide.with(mContext).load(info.getRecommendHead()).apply(rqs).into(headimg);
        TextView tv = findViewById(R.id.tip1);
        tv.setText("邀请码：" + info.getRecommendCode());
    }

    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        // Swallows the back key so it never reaches super and cannot close the dialog.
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
