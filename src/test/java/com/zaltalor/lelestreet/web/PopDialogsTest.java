/*
 * Robolectric tests of the pop-up dialogs, shown over a bare Activity that setUp builds, with a
 * fresh backend started for each test. Each dialog is constructed directly on that activity,
 * shown, and its buttons clicked. next() waits for the activity that a click starts and then reads
 * its intent. Toasts are matched by polling the latest toast, because some dialog actions answer
 * only after a backend reply.
 */
package com.zaltalor.lelestreet.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.Ui;
import com.zaltalor.lelestreet.activity.GoodsDetailActivity;
import com.zaltalor.lelestreet.activity.RuleActivity;
import com.zaltalor.lelestreet.bean.responseModel;
import com.zaltalor.lelestreet.server.Backend;
import com.zaltalor.lelestreet.view.Dialog.CommonPopDialog;
import com.zaltalor.lelestreet.view.Dialog.FriendsZhuLiDialog;
import com.zaltalor.lelestreet.view.Dialog.InputInvideZhuliCodeDialog;
import com.zaltalor.lelestreet.view.Dialog.NewUserTipDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PopDialogsTest {
    private Backend backend;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        backend = Ui.startBackend();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        Ui.stopBackend(backend);
    }

    private Intent next() {
        // Some starts happen only after a backend reply, so the test polls with peek first.
        // getNextStartedActivity then consumes the intent, so the next call sees the following
        // start.
        Ui.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 10_000);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void toast(String text) {
        Ui.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10_000);
    }

    /**
     * Only type and meterialid vary between calls. The fixed click_url is what a type-0 tap passes
     * on as the url extra.
     */
    private CommonPopDialog pop(int type, String meterialid) {
        responseModel.popuInfoObj obj = new responseModel.popuInfoObj();
        obj.type = type;
        obj.meterialid = meterialid;
        obj.title = "活动";
        obj.click_url = "about/active.html";
        obj.hw_ratio = 1.2f;
        CommonPopDialog dialog = new CommonPopDialog(activity);
        dialog.setObj(obj);
        dialog.show();
        return dialog;
    }

    @Test
    public void aTapOnThePopUpImageOpensWhatItsTypeNames() {
        // Type 0 opens RuleActivity with the pop-up's click_url. Type 18, with a material id,
        // opens GoodsDetailActivity marked as coming from the goods pop-up.
        pop(0, null).findViewById(R.id.bg).performClick();
        Intent rule = next();
        assertEquals(RuleActivity.class.getName(), rule.getComponent().getClassName());
        assertEquals("about/active.html", rule.getStringExtra("url"));

        pop(18, "600001").findViewById(R.id.bg).performClick();
        Intent goods = next();
        assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("商品推广弹出框", goods.getStringExtra("from"));
    }

    @Test
    public void aFriendsAssistCodeCountsOncePerFriendAndNeverForOneself() {
        Ui.signIn(backend, 10001);
        InputInvideZhuliCodeDialog input = new InputInvideZhuliCodeDialog(activity);
        input.show();
        // Submitting an empty field only prompts for a code.
        input.findViewById(R.id.submitbtn).performClick();
        toast("请输入助力码！");
        ((EditText) input.findViewById(R.id.codeedit)).setText(" M10002 ");
        // The code is entered with spaces around it and is still accepted for friend 10002.
        input.findViewById(R.id.submitbtn).performClick();
        toast("助力成功");
        // Submitting the same friend's code a second time is refused as a repeat.
        input.findViewById(R.id.submitbtn).performClick();
        toast("助力失败:您已为该好友助力过");

        responseModel.zhuLiObj mine = new responseModel().new zhuLiObj();
        mine.shareCode = "M10001";
        mine.type = 0;
        // The dialog is built with the signed-in user's own code, M10001, and must refuse to count
        // it.
        FriendsZhuLiDialog own = new FriendsZhuLiDialog(activity, mine);
        own.show();
        own.findViewById(R.id.submitbtn).performClick();
        toast("助力失败:不能为自己助力");
    }

    @Test
    public void theNewUserTipOpensTheGuide() {
        NewUserTipDialog tip = new NewUserTipDialog(activity);
        tip.show();
        // No sign-in is needed. The enter button opens the guide screen, passing its title and
        // page address as extras.
        tip.findViewById(R.id.enterbtn).performClick();
        Intent guide = next();
        assertEquals("新手指导", guide.getStringExtra("title"));
        assertEquals("https://m.app.example/appResource/guide/index.html", guide.getStringExtra("url"));
    }
}
