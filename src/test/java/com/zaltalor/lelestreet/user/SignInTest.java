/*
 * Robolectric tests of three flows: signing in with a phone code, signing in with WeChat and then
 * binding a phone, and binding a phone for a user who is already signed in. Each test runs against
 * the backend started by UserTestBase. Login_Activity.mLoginCallBack is set to the base class's
 * callback before the login screen is built. The token handed to the caller therefore lands in
 * told, where it can be compared with the token saved in shared preferences. A screen opened by a
 * click is taken from the shadow's next started intent and built from that same intent.
 */
package com.zaltalor.lelestreet.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.Ui;
import com.zaltalor.lelestreet.activity.Login_Activity;
import com.zaltalor.lelestreet.activity.PhoneLoginActivity;
import com.zaltalor.lelestreet.activity.SetPhonenum_Activity;
import com.zaltalor.lelestreet.fragment.UserFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends UserTestBase {

    /**
     * The static callback has to be in place before setup, or the login flow would report to
     * whatever callback an earlier test left behind. Building PhoneLoginActivity from the captured
     * intent keeps any extras the login screen passed along.
     */
    private PhoneLoginActivity phoneScreen() {
        Login_Activity.mLoginCallBack = callback;
        Login_Activity login = Robolectric.buildActivity(Login_Activity.class).setup().get();
        click(login, R.id.phloginbtn);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(PhoneLoginActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(PhoneLoginActivity.class, next).setup().get();
    }

    @Test
    public void phoneAndCodeSignInAndTellTheCaller() {
        PhoneLoginActivity phone = phoneScreen();
        type(phone, R.id.et_phone, "13800000002");
        click(phone, R.id.tv_getcode);
        // A code must be requested and acknowledged before it is typed. 0002 is the code this
        // backend accepts for this number.
        waitToast("验证码已发送");
        type(phone, R.id.et_code, "0002");
        click(phone, R.id.tv_login);
        // The screen finishing is the signal that sign-in succeeded.
        Ui.idleUntil(phone::isFinishing, 10_000);

        // The caller must receive exactly the token that was saved. Nickname and uid are saved
        // alongside it.
        assertEquals(sp("token"), told);
        assertEquals(1, UserFragment.checkLoginState(phone));
        assertEquals("小街", sp("nickeName"));
        assertEquals("10002", sp("tuid"));
    }

    @Test
    public void wrongOrUnsentCodeIsRefused() {
        PhoneLoginActivity phone = phoneScreen();
        type(phone, R.id.et_phone, "13800000002");
        // Typing the right code without first asking for one is still refused.
        type(phone, R.id.et_code, "0002");
        click(phone, R.id.tv_login);
        waitToast("登录失败:验证码错误");

        click(phone, R.id.tv_getcode);
        waitToast("验证码已发送");
        type(phone, R.id.et_code, "1234");
        click(phone, R.id.tv_login);
        waitToast("登录失败:验证码错误");
        // After both failures no token has been saved.
        assertEquals("", sp("token"));

        type(phone, R.id.et_phone, "123");
        // A three-digit number is rejected at the send step, before any code is involved.
        click(phone, R.id.tv_getcode);
        waitToast("手机号格式错误");
    }

    @Test
    public void newWeChatUserBindsAPhoneToFinishSigningIn() {
        Login_Activity.mLoginCallBack = callback;
        Login_Activity login = Robolectric.buildActivity(Login_Activity.class).setup().get();
        click(login, R.id.wxloginbtn);
        // The first tap, with the agreement box unticked, only toasts. selectbtn ticks the box.
        waitToast("请阅读协议说明并勾选同意");
        click(login, R.id.selectbtn);
        click(login, R.id.wxloginbtn);
        // The WeChat reply is asynchronous, so the test waits for a started activity. For a new
        // WeChat user this is the binding screen, and no token is saved yet.
        Ui.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null, 10_000);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(SetPhonenum_Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("", sp("token"));

        SetPhonenum_Activity bind = Robolectric.buildActivity(SetPhonenum_Activity.class, next).setup().get();
        type(bind, R.id.et_phone, "13900000009");
        click(bind, R.id.tv_getcode);
        waitToast("验证码已发送");
        type(bind, R.id.et_code, "0009");
        click(bind, R.id.tv_submit);
        Ui.idleUntil(bind::isFinishing, 10_000);

        assertEquals(sp("token"), told);
        int uid = Integer.parseInt(sp("tuid"));
        // The new backend user holds the WeChat union id together with the bound phone.
        assertEquals("test-union-id", backend.users.get(uid).get("wid").getAsString());
        assertEquals("13900000009", backend.users.get(uid).get("phone").getAsString());
    }

    @Test
    public void signedInUserBindsAPhoneOnlyIfNobodyHasIt() {
        Ui.signIn(backend, 10002);
        SetPhonenum_Activity bind = Robolectric.buildActivity(SetPhonenum_Activity.class).setup().get();
        type(bind, R.id.et_phone, "13800000001");
        click(bind, R.id.tv_getcode);
        waitToast("验证码已发送");
        type(bind, R.id.et_code, "0001");
        click(bind, R.id.tv_submit);
        // 13800000001 already belongs to another user, so binding it is refused and the screen
        // stays open for a second number.
        waitToast("绑定失败:该手机号已被绑定");

        type(bind, R.id.et_phone, "13700000005");
        click(bind, R.id.tv_getcode);
        waitToast("验证码已发送");
        type(bind, R.id.et_code, "0005");
        click(bind, R.id.tv_submit);
        Ui.idleUntil(bind::isFinishing, 10_000);
        // A successful binding finishes with result code 100 and the phone as an extra, and the
        // backend record now holds that phone.
        assertEquals(100, shadowOf(bind).getResultCode());
        assertEquals("13700000005", shadowOf(bind).getResultIntent().getStringExtra("phone"));
        assertTrue(backend.users.get(10002).get("phone").getAsString().equals("13700000005"));
    }
}
