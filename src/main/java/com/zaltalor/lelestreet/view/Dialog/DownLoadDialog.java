/*
 * Shows a modal download progress dialog that the caller updates by calling setProgress with byte
 * counts. The back key is blocked, so the caller must dismiss it.
 */
package com.zaltalor.lelestreet.view.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltalor.lelestreet.R;

public class DownLoadDialog extends Dialog {

    private Context mContext;

    public DownLoadDialog(Context context) {
        super(context,R.style.MyDialog);
        mContext=context;
        setContentView(R.layout.downloaddialog);
    }

    /**
     * Both arguments are byte counts. For example, 5242880 of 20971520 shows "5M/20M" and "25%";
     * integer division rounds the megabyte values down.
     */
    public void setProgress(int progress,int all){
        ProgressBar pb=(ProgressBar)findViewById(R.id.progressbar);
        pb.setProgress(progress);
        pb.setMax(all);
        TextView progresstv=(TextView) findViewById(R.id.progress);
        progresstv.setText(progress/1024/1024+"M/"+all/1024/1024+"M");


        TextView percent=(TextView) findViewById(R.id.percent);
        percent.setText((int)(1.0*progress/all*100)+"%");
    }

    private void init(){

    }

    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        // Returning false before the superclass runs stops the back key from cancelling the
        // dialog.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {//屏蔽返回键
            return false;
        }
        return super.dispatchKeyEvent(event);
    }


    @Override
    public void show() {
        super.show();
    }
}
