package com.zaltalor.lelestreet.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.fragment.Other_Fensi_Fragment;
import com.zaltalor.lelestreet.utils.AndroidUtils.SPUtils;
import com.zaltalor.lelestreet.utils.Utils;

/**
 * A user's fans: hosts Other_Fensi_Fragment, which reads the user from the static uid.
 */
public class Other_GuanZhu_Activity extends SwipeBackActivity {
    /**
     * The user whose fans are shown; set by the caller before starting this screen.
     */
    public static int uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.other_guanzhu_activity);
        Utils.makeStatusBarTransparent(this, true, findViewById(R.id.head_xian));
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(("" + uid).equals(SPUtils.getString(this, "uid")) ? "我的粉丝" : "TA的粉丝");
        findViewById(R.id.iv_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.fl_content, new Other_Fensi_Fragment()).commit();
        }
    }
}
