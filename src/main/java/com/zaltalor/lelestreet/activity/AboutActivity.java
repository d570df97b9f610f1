/*
 * Shows the About screen with the app's installed version name and buttons for the privacy policy,
 * user agreement and closing. Both document buttons open RuleActivity, passing a title and a
 * relative page path as extras. Clicks pass through Utils.isContinuity first, so a rejected repeat
 * click does nothing.
 */
package com.zaltalor.lelestreet.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.utils.Utils;

/**
 * Function : 显示关于界面
 */
public class AboutActivity extends Activity implements View.OnClickListener {
    private final String TAG = "test";
    private Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;

        setContentView(R.layout.aboutdialog);
        //设置标题栏透明
        View xian = findViewById(R.id.head_xian);
        // The head_xian view is passed along to the status bar helper together with the
        // transparency flag.
        Utils.makeStatusBarTransparent(this, true, xian);
        View secinfo = findViewById(R.id.secinfo);
        secinfo.setOnClickListener(this);
        View userinfo = findViewById(R.id.userinfo);
        userinfo.setOnClickListener(this);

        View finish = findViewById(R.id.iv_finish);
        finish.setOnClickListener(this);

        TextView version = (TextView) findViewById(R.id.version);
        PackageManager packageManager = getPackageManager();
        try {
            // Flag 0 asks for the basic package info only, which is enough for versionName.
            PackageInfo packInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
            version.setText("当前版本：" + packInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onClick(View v) {
        //防止按钮连续点击
        if (!Utils.isContinuity()) return;
        switch (v.getId()) {
            case R.id.iv_finish:
                finish();
                break;

            case R.id.secinfo:
                // RuleActivity receives the page title under "title" and a path relative to an
                // "about" folder under "url".
                Intent intent2 = new Intent(mContext, RuleActivity.class);
                intent2.putExtra("title", "隐私政策");
                intent2.putExtra("url", "about/yinsizhengce.html");
                mContext.startActivity(intent2);
                break;
            case R.id.userinfo:
                Intent intent4 = new Intent(mContext, RuleActivity.class);
                intent4.putExtra("title", "用户协议");
                intent4.putExtra("url", "about/yonghuxieyi.html");
                mContext.startActivity(intent4);
                break;

            default:
                break;
        }

    }

}
