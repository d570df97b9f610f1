/*
 * Login screen offering phone, WeChat and Taobao sign-in. The WeChat and Taobao buttons start only
 * after the consent image has been toggled on, and they hand off to UserFragment helpers. On
 * success the token goes to the static mLoginCallBack, which callers set before starting this
 * screen, and the screen closes. Phone login forwards the same callback to PhoneLoginActivity and
 * closes this screen, while two tappable spans in the consent text open RuleActivity with the user
 * agreement or the privacy policy page.
 */
package com.zaltalor.lelestreet.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.fragment.Main_ViewPager;
import com.zaltalor.lelestreet.fragment.UserFragment;
import com.zaltalor.lelestreet.utils.AndroidUtils.Logger;
import com.zaltalor.lelestreet.utils.Utils;
import com.zaltalor.lelestreet.view.Interface.LoginCallBack;
import com.zaltalor.lelestreet.view.MyToast;

/**
 * 登录界面
 */
public class Login_Activity extends SwipeBackActivity implements View.OnClickListener {
    private RelativeLayout rl_denglu;
    private EditText yonghuming, mima;

    private ImageView iv_finish;
    private View xian;
    ImageView selectbtn;
    /**
     * Created along with the activity on the main thread, so the login success callbacks post back
     * to that thread before calling mLoginCallBack and finishing.
     */
    private Handler handler = new Handler();
    private TextView privacy;
    /**
     * Consent flag toggled by selectbtn. It starts unchecked, so WeChat and Taobao login are
     * refused until the user taps it.
     */
    private boolean isSelect = false;
    private Login_Activity mContext;
    /**
     * Static so that another screen can set it before starting this one. It is read when a login
     * succeeds and is passed on to PhoneLoginActivity.
     */
    public static  LoginCallBack mLoginCallBack;
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        mContext = this;
        View xian = findViewById(R.id.head_xian);
        Utils.makeStatusBarTransparent(this,true, xian);
        findviewbyid();
    }

    private void findviewbyid() {


        rl_denglu = (RelativeLayout) findViewById(R.id.rl_denglu);
        xian = findViewById(R.id.head_xian);
        // The head strip under the transparent status bar is shown only on API 19 and above.
        if (Build.VERSION.SDK_INT >= 19) {
            xian.setVisibility(View.VISIBLE);
        } else {
            xian.setVisibility(View.GONE);
        }
        ImageView phloginbtn = (ImageView) findViewById(R.id.phloginbtn);
        RelativeLayout wxloginbtn = (RelativeLayout) findViewById(R.id.wxloginbtn);
        iv_finish = (ImageView) findViewById(R.id.iv_finish);

        yonghuming = (EditText) findViewById(R.id.et_yonghuming);
        privacy = (TextView) findViewById(R.id.tv_privacy);
        mima = (EditText) findViewById(R.id.et_mima);
        ImageView taobaobtn = (ImageView) findViewById(R.id.tv_taobao);
        // The Taobao button is hidden when Main_ViewPager.isShowTBLogin is false; a gone view
        // receives no clicks, so its listener then stays idle.
        if(!Main_ViewPager.isShowTBLogin){
            taobaobtn.setVisibility(View.GONE);
        }
        taobaobtn.setOnClickListener(this);
        phloginbtn.setOnClickListener(this);
        wxloginbtn.setOnClickListener(this);

        iv_finish.setOnClickListener(this);
        // The string is 17 characters long, and both spans index into it from the end, so changing
        // the text needs new offsets.
        String tips = "勾选即同意 用户协议 和 隐私政策";
        SpannableString spannableString = new SpannableString(tips);
        // This span runs from length-5 to length, index 12 to 17: the space before 隐私政策 and those
        // four characters. It opens the privacy policy.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(mContext, RuleActivity.class);
                intent.putExtra("title", "隐私政策");
                intent.putExtra("url", "about/yinsizhengce.html");
                mContext.startActivity(intent);

            }


            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Link text is drawn blue and without an underline.
                ds.setColor(Color.parseColor("#2b9cf8"));
                ds.setUnderlineText(false);
            }
        }, tips.length() - 5, tips.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // This span runs from length-11 to length-7, index 6 to 10, which covers exactly 用户协议. It
        // opens the user agreement.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(mContext, RuleActivity.class);
                intent.putExtra("title", "用户协议");
                intent.putExtra("url", "about/yonghuxieyi.html");
                mContext.startActivity(intent);

            }


            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#2b9cf8"));
                ds.setUnderlineText(false);
            }
        }, tips.length() - 11, tips.length() - 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what lets the ClickableSpans receive taps.
        privacy.setMovementMethod(LinkMovementMethod.getInstance());
        // A highlight colour of 0 is fully transparent, so a tapped span shows no background
        // flash.
        privacy.setHighlightColor(0);
        privacy.setText(spannableString);
        selectbtn = (ImageView) findViewById(R.id.selectbtn);
        selectbtn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_finish:
                finish();
                break;
            case R.id.selectbtn:
                // Flips the consent flag and swaps the button image between its checked and
                // unchecked drawables.
                isSelect = !isSelect;
                if (isSelect) {
                    selectbtn.setBackgroundResource(R.drawable.selectedbtn);
                } else {
                    selectbtn.setBackgroundResource(R.drawable.selectbtn);
                }
                break;
            case R.id.phloginbtn:
                Intent intent = new Intent(mContext, PhoneLoginActivity.class);
                // The callback is handed over before the start, and this screen finishes so that
                // Back does not return to it.
                PhoneLoginActivity.mLoginCallBack = mLoginCallBack;
                mContext.startActivity(intent);
                mContext.finish();
                break;
            case R.id.wxloginbtn:
                // Without consent, only a toast is shown and no login starts.
                if (!isSelect) {
                    MyToast.showToast(mContext, "请阅读协议说明并勾选同意");
                    return;
                }
                UserFragment.LoginByWeiXin(new LoginCallBack() {
                    @Override
                    public void onFailure(String err) {
                        MyToast.showToast(mContext, "登录失败！");
                    }

                    @Override
                    public void onSuccess(final String token) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The callback may be unset, in which case the screen just closes.
                                if(mLoginCallBack!=null){
                                    mLoginCallBack.onSuccess(token);
                                }
                                mContext.finish();
                            }
                        });
                    }
                },Login_Activity.this);
                break;
            case R.id.tv_taobao:
                if (!isSelect) {
                    MyToast.showToast(mContext, "请阅读协议说明并勾选同意");
                    return;
                }
                // Uses the same consent check and success path as WeChat, through the Taobao
                // helper.
                UserFragment.loginByTaobao(new LoginCallBack() {
                    @Override
                    public void onFailure(String err) {
                        MyToast.showToast(mContext, "登录失败！");
                    }

                    @Override
                    public void onSuccess(final String token) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(mLoginCallBack!=null){
                                    mLoginCallBack.onSuccess(token);
                                }
                                mContext.finish();
                            }
                        });
                    }
                },Login_Activity.this);
                break;


            default:
                Logger.i("switch default");
                break;
        }
    }

}
