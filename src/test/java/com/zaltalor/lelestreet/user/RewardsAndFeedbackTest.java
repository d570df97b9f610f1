/*
 * Robolectric tests of the daily sign-in and credit screen, the member task page and the feedback
 * chat, each run against the backend that UserTestBase starts before every test. Most tests sign a
 * seeded user in with Ui.signIn, then build the activity. They then poll with Ui.idleUntil,
 * because the backend's replies reach the views only after setup has returned. Clicks go through
 * the base class's click, which idles the main looper and clears recorded toasts, so each
 * waitToast can only match a toast raised after that click.
 */
package com.zaltalor.lelestreet.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class RewardsAndFeedbackTest extends UserTestBase {

    /**
     * Waits until the level label starts with "LV", which the tests use as the sign that the
     * screen has loaded. Callers can then read the coin count and the sign button without racing
     * the reply.
     */
    private CreditSystemActivity credit() {
        CreditSystemActivity credit = Robolectric.buildActivity(CreditSystemActivity.class).setup().get();
        Ui.idleUntil(() -> text(credit, R.id.level).startsWith("LV"), 10_000);
        return credit;
    }

    @Test
    public void signingInForTodayCountsOnce() {
        Ui.signIn(backend, 10001);
        CreditSystemActivity credit = credit();
        // The seeded user starts this test with zero coins, so the 10 read later comes only from
        // this sign-in.
        assertEquals("0", text(credit, R.id.jinbinum));
        click(credit, R.id.signbtn);
        waitToast("签到成功，+10金币");
        // The coin count changes only once the reply has been handled, so the test polls for "10"
        // instead of asserting right after the toast.
        Ui.idleUntil(() -> "10".equals(text(credit, R.id.jinbinum)), 10_000);
        assertEquals("已签到", text(credit, R.id.signbtn));
        assertFalse(credit.findViewById(R.id.signbtn).isEnabled());

        // reopened, today stays signed
        CreditSystemActivity again = credit();
        // A second, freshly built credit screen must show the signed state, the disabled button
        // and the 10 coins, so the state comes from the backend and not from the first activity's
        // views.
        assertEquals("已签到", text(again, R.id.signbtn));
        assertFalse(again.findViewById(R.id.signbtn).isEnabled());
        assertEquals("10", text(again, R.id.jinbinum));
        // a streak of one day is not yet the reward's seven
        assertEquals("未完成", text(again, R.id.continuitySign));
        assertFalse(again.findViewById(R.id.continuitySign).isEnabled());
        ListView tasks = again.findViewById(R.id.listview);
        // The task list fills asynchronously, so the test waits until its adapter holds three
        // rows.
        Ui.idleUntil(() -> tasks.getAdapter().getCount() == 3, 10_000);
    }

    @Test
    public void signInScreenNeedsASignedInUser() {
        // No Ui.signIn here, so the screen opens without a signed-in user. It must toast and leave
        // the coin field empty.
        CreditSystemActivity credit = Robolectric.buildActivity(CreditSystemActivity.class).setup().get();
        waitToast("请先登录");
        assertEquals("", text(credit, R.id.jinbinum));
    }

    @Test
    public void memberTasksCountInvitedFriends() {
        // 10002 has invited nobody yet (the wallet's seed gives 10001 two friends)
        backend.users.get(10001).addProperty("recommendUid", "10002");
        // Because 10001 now names 10002 as its recommender, 10002's member page counts one invited
        // friend, shown as "1/3".
        Ui.signIn(backend, 10002);
        MenberActivity member = Robolectric.buildActivity(MenberActivity.class).setup().get();
        LinearLayout tasks = member.findViewById(R.id.tasklist);
        // Waits for the three task rows first, so the progress text is read only after the reply
        // has been applied.
        Ui.idleUntil(() -> tasks.getChildCount() == 3, 10_000);
        assertEquals("1/3", text(member, R.id.progress));
    }

    @Test
    public void memberPageClosedBeforeItsReplyBuildsNothing() {
        Ui.signIn(backend, 10001);
        // The reply is held until the page has been closed.
        CountDownLatch hold = new CountDownLatch(1);
        AtomicInteger answered = new AtomicInteger();
        // Ui.holdRoute keeps the getUserVip reply waiting on the latch and counts replies sent in
        // answered.
        Ui.holdRoute(backend, "Servers!getUserVip", hold, answered);
        ActivityController<MenberActivity> controller = Robolectric.buildActivity(MenberActivity.class).setup();
        // The page is paused, stopped and destroyed before the latch is released, so the reply
        // arrives for an activity that is already gone.
        controller.pause().stop().destroy();
        hold.countDown();
        // answered reaching 1 shows that the reply was sent. The main looper is then run for one
        // more second so that the posted callback gets its chance to run.
        Ui.idleUntil(() -> answered.get() == 1, 10_000);
        // The posted reply runs within this second; it may not build rows or load the head picture.
        long end = System.currentTimeMillis() + 1000;
        Ui.idleUntil(() -> System.currentTimeMillis() > end, 10_000);
        // Zero rows in tasklist after that second shows that the late callback built nothing on
        // the destroyed page.
        assertEquals(0, ((LinearLayout) controller.get().findViewById(R.id.tasklist)).getChildCount());
    }

    @Test
    public void feedbackSentShowsWithItsReplyAndOlderPagesLoad() {
        Ui.signIn(backend, 10001);
        // Marks this open as the first since the app started. The flag being false afterwards
        // shows that the chat screen cleared it once it had loaded the question list.
        MainActivity.isFirstStart = true;
        Fankui chat = Robolectric.buildActivity(Fankui.class).setup().get();
        ListView lv = chat.findViewById(R.id.lv);
        // the first open after the app's start brings the question list
        Ui.idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1, 10_000);
        assertFalse(MainActivity.isFirstStart);
        // a question tapped brings its answer
        LinearLayout questions = lv.getAdapter().getView(0, null, lv).findViewById(R.id.questionlist);
        // Tapping the second question (index 1) adds its answer as a second row, taking the count
        // from 1 to 2.
        questions.getChildAt(1).performClick();
        Ui.idleUntil(() -> lv.getAdapter().getCount() == 2, 10_000);
        assertEquals("每月25日结算上月确认收货的订单",
                ((TextView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.textView)).getText().toString());
        for (int i = 0; i < 5; i++) {
            type(chat, R.id.tv_huitie, "问题" + i);
            click(chat, R.id.bt_fabiao);
            // Each message sent adds two rows, the message and its reply. Starting from 2 rows, i
            // = 0 expects 4 and i = 4 expects 12.
            final int rows = 4 + 2 * i;
            Ui.idleUntil(() -> lv.getAdapter().getCount() == rows, 10_000);
        }
        // The input field must be empty after sending.
        assertEquals("", text(chat, R.id.tv_huitie));

        // reopened: the latest ten rows, then the three before them on pulling down
        Fankui reopened = Robolectric.buildActivity(Fankui.class).setup().get();
        ListView lv2 = reopened.findViewById(R.id.lv);
        // The reopened chat first shows ten rows. onRefresh, standing in for a pull-down, must
        // then add three older rows, for 13.
        Ui.idleUntil(() -> lv2.getAdapter() != null && lv2.getAdapter().getCount() == 10, 10_000);
        reopened.onRefresh();
        Ui.idleUntil(() -> lv2.getAdapter().getCount() == 13, 10_000);
        chat.finish();
        reopened.finish();
    }

    @Test
    public void pullingDownStopsTheSpinnerWithNoRowsOrOnlyTheUsersOwnMessage() {
        Ui.signIn(backend, 10001);
        MainActivity.isFirstStart = false;
        Fankui chat = Robolectric.buildActivity(Fankui.class).setup().get();
        ListView lv = chat.findViewById(R.id.lv);
        SwipeRefreshLayout refresh = chat.findViewById(R.id.SwipeRefreshLayout);
        // The spinner is turned on by hand. With no rows at all, onRefresh must turn it off at
        // once, since the assertion below runs without idling the looper.
        refresh.setRefreshing(true);
        chat.onRefresh();
        assertFalse(refresh.isRefreshing());
        type(chat, R.id.tv_huitie, "你好");
        click(chat, R.id.bt_fabiao);
        // Once the sent message has added its two rows, pulling down must again end with the
        // spinner off, this time after the reply.
        Ui.idleUntil(() -> lv.getAdapter().getCount() == 2, 10_000);
        refresh.setRefreshing(true);
        chat.onRefresh();
        Ui.idleUntil(() -> !refresh.isRefreshing(), 10_000);
        chat.finish();
    }
}
