/*
 * A full-width sheet anchored to the bottom of the screen, offering three publishing choices and a
 * cancel entry. The constructor inflates the layout, pins the window to the bottom edge with no
 * decor padding, and routes all four buttons to one shared listener. That listener switches on the
 * clicked view's id. Each publishing choice starts its activity from the constructor's context and
 * then dismisses the sheet, while the cancel entry only dismisses it.
 */
package com.zaltalor.lelestreet.view.Dialog;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.activity.BaoLiaoSubmitActivity;
import com.zaltalor.lelestreet.activity.PublishActivity;
import com.zaltalor.lelestreet.activity.VideoPublishActivity;
import com.wbtech.ums.UmsAgent;

public class PublishBottomDialog extends Dialog {
    private final Context mContext;
    /**
     * One listener object serves all four buttons. A new button must be wired below and given its
     * own case in the switch, or its clicks fall through and do nothing.
     */
    private clickListener mListener = new clickListener();

    public PublishBottomDialog(Context context) {
        super(context, R.style.BottomAnimDialogStyle);
        this.mContext = context;

        initView();
    }

    private void initView() {
        // The layout is inflated with a null parent, so the root's own layout params are dropped.
        // The window attributes set below decide the width and height instead.
        View view = LayoutInflater.from(mContext).inflate(R.layout.publish_bottom_dialog, null);
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM);
            // Clearing the decor padding lets the content reach the screen edges, so that
            // MATCH_PARENT really spans the full width.
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = ActionBar.LayoutParams.MATCH_PARENT;
            lp.height = ActionBar.LayoutParams.WRAP_CONTENT;
            // Edits to the attributes object only take effect once they are written back to the
            // window here.
            dialogWindow.setAttributes(lp);
        }
        View baskingBtn = view.findViewById(R.id.basking);
        View shopskillBtn = view.findViewById(R.id.shopskill);
        View videoBtn = view.findViewById(R.id.video);
        View tv_finish = view.findViewById(R.id.tv_finish);
        baskingBtn.setOnClickListener(mListener);
        shopskillBtn.setOnClickListener(mListener);
        videoBtn.setOnClickListener(mListener);
        tv_finish.setOnClickListener(mListener);

        // The listeners are attached before the view becomes the content, so every button is live
        // as soon as the dialog shows.
        setContentView(view);
    }

    private class clickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            switch (viewId) {
                // The first two choices post a tag through UmsAgent before navigating, while the
                // video choice posts none.
                case R.id.basking:
                    UmsAgent.postTags(mContext, "发布晒物");
                    // The outer Intent copy-constructs the inner explicit intent, so the result
                    // still targets the same activity.
                    Intent intent = new Intent(new Intent(mContext,PublishActivity.class));
                    mContext.startActivity(intent);
                    dismiss();
                    break;
                case R.id.shopskill:
                    UmsAgent.postTags(mContext, "发布爆料");
                    intent = new Intent(new Intent(mContext,BaoLiaoSubmitActivity.class));
                    mContext.startActivity(intent);
                    dismiss();
                    break;
                case R.id.video:
                    intent = new Intent(new Intent(mContext,VideoPublishActivity.class));
                    mContext.startActivity(intent);
                    dismiss();
                    break;
                case R.id.tv_finish:
                    dismiss();
                    break;
            }
        }
    }
}
