/*
 * Robolectric tests for account features: signing in by phone from the "me" tab, the address book,
 * signing out, invite codes, and linking an outside account through an authorisation web page.
 * Each test drives one screen and rebuilds every activity it starts from the Intent the shadow
 * recorded, because Robolectric does not launch them. It then checks the screen text, toasts,
 * dialogs, stored preferences through sp(), and the backend's users and tokens. authorise() sets
 * AouthActivity's static fields before building it and plays the page's redirect back through the
 * WebViewClient. The test then reads the outcome from told.
 */
package com.zaltalor.lelestreet.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.Ui;
import com.zaltalor.lelestreet.activity.AddAddressActivity;
import com.zaltalor.lelestreet.activity.AddressActivity;
import com.zaltalor.lelestreet.activity.AouthActivity;
import com.zaltalor.lelestreet.activity.GeRen_Activity;
import com.zaltalor.lelestreet.activity.Login_Activity;
import com.zaltalor.lelestreet.activity.MainActivity;
import com.zaltalor.lelestreet.activity.PhoneLoginActivity;
import com.zaltalor.lelestreet.fragment.UserFragment;
import com.zaltalor.lelestreet.view.Dialog.BindTipDialog;
import com.zaltalor.lelestreet.view.Dialog.InputInvideCodeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends UserTestBase {

    /**
     * Hosts UserFragment in a plain FragmentActivity. commitNow() makes the fragment's views
     * available as soon as this returns.
     */
    private FragmentActivity meTab() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Uses the platform content view as the container, so no app layout is needed.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new UserFragment()).commitNow();
        return host;
    }

    @Test
    public void signInFromTheMeTabShowsTheUserAndTheMenu() {
        FragmentActivity host = meTab();
        click(host, R.id.bt_denglu);
        Intent login = shadowOf(host).getNextStartedActivity();
        assertEquals(Login_Activity.class.getName(), login.getComponent().getClassName());
        // The login screen is built from the exact Intent the me tab started, so its extras are
        // kept.
        Login_Activity loginScreen = Robolectric.buildActivity(Login_Activity.class, login).setup().get();
        click(loginScreen, R.id.phloginbtn);
        PhoneLoginActivity phone = Robolectric.buildActivity(PhoneLoginActivity.class,
                shadowOf(loginScreen).getNextStartedActivity()).setup().get();
        type(phone, R.id.et_phone, "13800000001");
        // The code must be requested, and the toast confirmed, before it is entered.
        click(phone, R.id.tv_getcode);
        waitToast("验证码已发送");
        type(phone, R.id.et_code, "0001");
        click(phone, R.id.tv_login);

        // The host's fragment refreshes after login without being rebuilt; the nickname and cash
        // come from user 10001's backend record.
        Ui.idleUntil(() -> "乐乐".equals(text(host, R.id.nickname)), 10_000);
        Ui.idleUntil(() -> "38".equals(text(host, R.id.totalCash)), 10_000);
        // The share code is "M" followed by the user id.
        assertEquals("M10001", text(host, R.id.sharecode));
        ListView tools = host.findViewById(R.id.toolsList);
        // no 我的邀请人 for a user with no recommender
        Ui.idleUntil(() -> tools.getAdapter().getCount() == 11, 10_000);
        // row 7 is the address book (type 13)
        tools.getAdapter().getView(7, null, tools).performClick();
        // The address book row starts AddressActivity.
        assertEquals(AddressActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Adds one address through the editor screen and hands the result back to the list, so the
     * list reloads as it would after a real return.
     */
    private void addAddress(AddressActivity list, String contact, boolean isDefault) {
        click(list, R.id.addbtn);
        // The editor is started for a result, so it is read from getNextStartedActivityForResult.
        Intent next = shadowOf(list).getNextStartedActivityForResult().intent;
        AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class, next).setup().get();
        assertEquals("添加地址", text(add, R.id.title));
        type(add, R.id.et_contact, contact);
        type(add, R.id.et_phone, "13800000001");
        type(add, R.id.et_province, "浙江");
        type(add, R.id.et_city, "杭州");
        type(add, R.id.et_area, "西湖区");
        type(add, R.id.et_address, "文三路1号");
        ((android.widget.CheckBox) add.findViewById(R.id.cb_default)).setChecked(isDefault);
        click(add, R.id.tv_save);
        Ui.idleUntil(add::isFinishing, 10_000);
        // Result code 1 is what the list expects after a save.
        assertEquals(1, shadowOf(add).getResultCode());
        // Delivers that result to the list, which then reloads its rows.
        shadowOf(list).receiveResult(next, 1, null);
    }

    @Test
    public void addressesAreAddedEditedMadeDefaultAndDeleted() {
        Ui.signIn(backend, 10001);
        AddressActivity list = Robolectric.buildActivity(AddressActivity.class).setup().get();
        LinearLayout rows = list.findViewById(R.id.addresslist);
        addAddress(list, "张三", true);
        Ui.idleUntil(() -> rows.getChildCount() == 1, 10_000);
        // The list row joins province, city, area and street with single spaces.
        assertEquals("浙江 杭州 西湖区 文三路1号", ((TextView) rows.getChildAt(0).findViewById(R.id.address)).getText().toString());
        addAddress(list, "李四", false);
        Ui.idleUntil(() -> rows.getChildCount() == 2, 10_000);

        // the second becomes the default, which the first then is not
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // The wait above lets this click pass the double-click guard; this click bypasses the
        // click() helper.
        rows.getChildAt(1).findViewById(R.id.defaulttxt).performClick();
        waitToast("设置成功");
        // Red marks the default address, grey marks the other one.
        Ui.idleUntil(() -> ((TextView) rows.getChildAt(1).findViewById(R.id.defaulttxt)).getCurrentTextColor() == Color.RED, 10_000);
        assertEquals(Color.GRAY, ((TextView) rows.getChildAt(0).findViewById(R.id.defaulttxt)).getCurrentTextColor());

        // editing opens the editor with the address
        rows.getChildAt(0).findViewById(R.id.editbtn).performClick();
        // The editor is started with the chosen address, and its title switches to the edit
        // wording.
        Intent edit = shadowOf(list).getNextStartedActivityForResult().intent;
        AddAddressActivity editor = Robolectric.buildActivity(AddAddressActivity.class, edit).setup().get();
        assertEquals("修改地址", text(editor, R.id.title));
        assertEquals("张三", text(editor, R.id.et_contact));

        // Deleting the first address (张三) leaves only 李四.
        rows.getChildAt(0).findViewById(R.id.deletebtn).performClick();
        Ui.idleUntil(() -> rows.getChildCount() == 1, 10_000);
        assertEquals("李四", ((TextView) rows.getChildAt(0).findViewById(R.id.contact)).getText().toString());
    }

    @Test
    public void logOutEndsTheSession() {
        Ui.signIn(backend, 10001);
        // The token is saved first so the test can check afterwards that the backend dropped it.
        String token = sp("token");
        GeRen_Activity geren = Robolectric.buildActivity(GeRen_Activity.class).setup().get();
        click(geren, R.id.bt_tuichu_denglu);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        Ui.idleUntil(geren::isFinishing, 10_000);
        // Sign-out clears the stored token to an empty string and nulls the cached wallet.
        assertEquals("", sp("token"));
        assertFalse(backend.tokens.containsKey(token));
        assertEquals(null, UserFragment.userWallet);
    }

    @Test
    public void inviteCodeIsTakenOnceAndNeverOnesOwn() {
        Ui.signIn(backend, 10002);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The dialog is built directly on a plain host; null is passed as its second argument.
        InputInvideCodeDialog dialog = new InputInvideCodeDialog(host, null);
        dialog.show();
        ((TextView) dialog.findViewById(R.id.codeedit)).setText("M10002");
        dialog.findViewById(R.id.submitbtn).performClick();
        // M10002 is user 10002's own code, so it is refused.
        waitToast("邀请码提交失败:不能填写自己的邀请码");
        ((TextView) dialog.findViewById(R.id.codeedit)).setText("M10001");
        dialog.findViewById(R.id.submitbtn).performClick();
        waitToast("邀请码提交成功");
        // The accepted code is stored on the backend record as recommendCode.
        assertEquals("M10001", backend.users.get(10002).get("recommendCode").getAsString());

        InputInvideCodeDialog again = new InputInvideCodeDialog(host, null);
        again.show();
        ((TextView) again.findViewById(R.id.codeedit)).setText("M10001");
        again.findViewById(R.id.submitbtn).performClick();
        // A second submit is refused because a code is already set.
        waitToast("邀请码提交失败:已填写过邀请码");

        // the menu now offers 我的邀请人 (row 8) in place of 填邀请码, and it names the inviter's code
        FragmentActivity me = meTab();
        ListView tools = me.findViewById(R.id.toolsList);
        // Waits until the menu has 11 rows and the fragment has loaded its codes, so row 8 is the
        // inviter entry.
        Ui.idleUntil(() -> tools.getAdapter().getCount() == 11 && UserFragment.mycodes != null, 10_000);
        tools.getAdapter().getView(8, null, tools).performClick();
        assertEquals("邀请码：M10001", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tip1)).getText().toString());
    }

    /** Starts the authorisation and answers the Taobao page's redirect with a code. */
    private AouthActivity authorise() {
        // as UserFragment.loginByTaobao starts it, over the app's main screen
        MainActivity.activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // These static fields are what the activity reads its callback, mode and context from, so
        // they are set before it is built.
        AouthActivity.mLoginCallBack = callback;
        AouthActivity.isShowChange = true;
        AouthActivity.mContext = MainActivity.activity;
        AouthActivity aouth = Robolectric.buildActivity(AouthActivity.class, new Intent().putExtra("isRelation", 0)).setup().get();
        WebView web = aouth.findViewById(R.id.webview);
        Ui.idleUntil(() -> shadowOf(web).getLastLoadedUrl() != null, 10_000);
        // The redirect must echo the state parameter from the page the activity loaded, or the
        // activity would not treat it as its own.
        String state = Uri.parse(shadowOf(web).getLastLoadedUrl()).getQueryParameter("state");
        // Returning true shows the activity took over the redirect with code c1 instead of letting
        // the page load it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.shop.example/?code=c1&state=" + state));
        // told is set when the callback fires, on success or on failure.
        Ui.idleUntil(() -> told != null, 10_000);
        return aouth;
    }

    @Test
    public void taobaoAuthorisationLinksTheAccount() {
        // Removing user 10001's link frees the outside account, so it can be linked to user 10002.
        backend.users.get(10001).remove("tid");
        Ui.signIn(backend, 10002);
        AouthActivity aouth = authorise();
        // On success the callback receives the session token, and the activity finishes.
        assertEquals(sp("token"), told);
        assertEquals("true", sp("istid"));
        assertEquals("test-open-id", backend.users.get(10002).get("tid").getAsString());
        assertTrue(aouth.isFinishing());
    }

    @Test
    public void taobaoAccountOfAnotherUserShowsTheBindTip() {
        Ui.signIn(backend, 10002);
        // User 10001 still holds the outside account here, so linking it to 10002 fails.
        authorise();
        assertEquals("fail:该淘宝账号已绑定其他账号", told);
        Ui.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof BindTipDialog, 10_000);
        // The failed link leaves user 10002 without a tid.
        assertFalse(backend.users.get(10002).has("tid"));
    }
}
