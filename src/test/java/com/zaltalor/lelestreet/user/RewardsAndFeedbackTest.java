package com.zaltalor.lelestreet.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.LinearLayout;
import android.widget.ListView;

import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.Ui;
import com.zaltalor.lelestreet.activity.CreditSystemActivity;
import com.zaltalor.lelestreet.activity.Fankui;
import com.zaltalor.lelestreet.activity.MainActivity;
import com.zaltalor.lelestreet.activity.MenberActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RewardsAndFeedbackTest extends UserTestBase {

    private CreditSystemActivity credit() {
        CreditSystemActivity credit = Robolectric.buildActivity(CreditSystemActivity.class).setup().get();
        Ui.idleUntil(() -> text(credit, R.id.level).startsWith("LV"), 10_000);
        return credit;
    }

    @Test
    public void signingInForTodayCountsOnce() {
        Ui.signIn(backend, 10001);
        CreditSystemActivity credit = credit();
        assertEquals("0", text(credit, R.id.jinbinum));
        click(credit, R.id.signbtn);
        waitToast("签到成功，+10金币");
        Ui.idleUntil(() -> "10".equals(text(credit, R.id.jinbinum)), 10_000);
        assertEquals("已签到", text(credit, R.id.signbtn));
        assertFalse(credit.findViewById(R.id.signbtn).isEnabled());

        CreditSystemActivity again = credit();
        click(again, R.id.signbtn);
        waitToast("今日已签到");
        assertEquals(10, backend.users.get(10001).get("coin").getAsInt());
        // a streak of one day is not yet the reward's seven
        System.out.println("DBG en " + again.findViewById(R.id.continuitySign).isEnabled() + " " + text(again, R.id.continuitySign));
        again.findViewById(R.id.continuitySign).setEnabled(true);
        click(again, R.id.continuitySign);
        try { waitToast("未完成"); } catch (Throwable t) { System.out.println("DBG " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " " + org.robolectric.shadows.ShadowToast.shownToastCount()); throw t; }
        ListView tasks = again.findViewById(R.id.listview);
        Ui.idleUntil(() -> tasks.getAdapter().getCount() == 3, 10_000);
    }

    @Test
    public void signInScreenNeedsASignedInUser() {
        CreditSystemActivity credit = Robolectric.buildActivity(CreditSystemActivity.class).setup().get();
        waitToast("请先登录");
        assertEquals("", text(credit, R.id.jinbinum));
    }

    @Test
    public void memberTasksCountInvitedFriends() {
        // 10002 has invited nobody yet (the wallet's seed gives 10001 two friends)
        backend.users.get(10001).addProperty("recommendUid", "10002");
        Ui.signIn(backend, 10002);
        MenberActivity member = Robolectric.buildActivity(MenberActivity.class).setup().get();
        LinearLayout tasks = member.findViewById(R.id.tasklist);
        Ui.idleUntil(() -> tasks.getChildCount() == 3, 10_000);
        assertEquals("1/3", text(member, R.id.progress));
    }

    @Test
    public void feedbackSentShowsWithItsReplyAndOlderPagesLoad() {
        Ui.signIn(backend, 10001);
        MainActivity.isFirstStart = true;
        Fankui chat = Robolectric.buildActivity(Fankui.class).setup().get();
        ListView lv = chat.findViewById(R.id.lv);
        // the first open after the app's start brings the question list
        Ui.idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1, 10_000);
        assertFalse(MainActivity.isFirstStart);
        for (int i = 0; i < 6; i++) {
            type(chat, R.id.tv_huitie, "问题" + i);
            click(chat, R.id.bt_fabiao);
            final int rows = 3 + 2 * i;
            Ui.idleUntil(() -> lv.getAdapter().getCount() == rows, 10_000);
        }
        assertEquals("", text(chat, R.id.tv_huitie));

        // reopened: the latest ten rows, then the three before them on pulling down
        Fankui reopened = Robolectric.buildActivity(Fankui.class).setup().get();
        ListView lv2 = reopened.findViewById(R.id.lv);
        Ui.idleUntil(() -> lv2.getAdapter() != null && lv2.getAdapter().getCount() == 10, 10_000);
        reopened.onRefresh();
        Ui.idleUntil(() -> lv2.getAdapter().getCount() == 13, 10_000);
        chat.finish();
        reopened.finish();
    }
}
