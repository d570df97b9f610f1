/*
 * Robolectric tests for the message centre (MessagesMainActivity) and the per-category lists
 * (SystemMessageActivity, MessageActivity), run against the shared test backend. centre() opens
 * the category list and waits for at least four rows. messages() opens one category's list with
 * title, subType and subType2 extras and waits for real items beyond the load-more footer. Several
 * tests open a list first and then reopen the centre to check that the unread badges changed, so
 * their order of steps matters.
 */
package com.zaltalor.lelestreet.messages;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.Ui;
import com.zaltalor.lelestreet.activity.MessageActivity;
import com.zaltalor.lelestreet.activity.MessagesMainActivity;
import com.zaltalor.lelestreet.activity.SystemMessageActivity;
import com.zaltalor.lelestreet.view.SwipeRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends MessagesTestBase {

    /**
     * Both the category screen and the tests use the RecyclerView held inside the
     * SwipeRecyclerView.
     */
    private static RecyclerView categories(Activity a) {
        return ((SwipeRecyclerView) a.findViewById(R.id.swipeRecyclerView)).getRecyclerView();
    }

    private MessagesMainActivity centre() {
        MessagesMainActivity a = Robolectric.buildActivity(MessagesMainActivity.class).setup().get();
        // Four rows: system, repay, withdrawal and promotion.
        Ui.idleUntil(() -> count(categories(a)) >= 4, 10_000);
        return a;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static ListView messages(String title, int subType, int subType2) {
        // subType picks the category and subType2 picks a sub-entry within it; 0 is passed when no
        // sub-entry applies.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SystemMessageActivity.class)
                .putExtra("title", title).putExtra("subType", subType).putExtra("subType2", subType2);
        Activity a = Robolectric.buildActivity(SystemMessageActivity.class, intent).setup().get();
        ListView list = a.findViewById(R.id.load_more_list);
        // The adapter counts the footer views too, so it only holds messages once its count is
        // greater than the footer count.
        Ui.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getFooterViewsCount(), 10_000);
        return list;
    }

    @Test
    public void centreShowsMessageCategoriesWithUnreadAndOpensOne() {
        Ui.signIn(backend, 10001);
        MessagesMainActivity a = centre();
        RecyclerView list = categories(a);
        // Only the type-3 categories: system (with its two sub-entries), repay, withdrawal, promotion.
        View system = row(list, 0);
        assertEquals("系统消息", text(system, R.id.title));
        LinearLayout sub = system.findViewById(R.id.submenu);
        // The system row lists its two sub-entries inside submenu.
        assertEquals(2, sub.getChildCount());
        assertEquals("红包消息", text(sub.getChildAt(1), R.id.subtitle));
        View repay = row(list, 1);
        assertEquals("返利消息", text(repay, R.id.title));
        // The row's summary joins that category's messages with CRLF.
        assertEquals("订单已退款，返利取消\r\n订单已付款，预估返利2.45元", text(repay, R.id.msg));
        // Repay messages are unread for this user, so the dot is shown.
        assertEquals(View.VISIBLE, repay.findViewById(R.id.v_noread).getVisibility());

        click(repay);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SystemMessageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("返利消息", next.getStringExtra("title"));
        // 0 is the default for the extra, so a missing subType would fail the check.
        assertEquals(2, next.getIntExtra("subType", 0));
    }

    @Test
    public void categoryListShowsItsMessagesAndReadingClearsTheBadge() {
        Ui.signIn(backend, 10001);
        ListView list = messages("提现消息", 3, 0);
        // Footer views are subtracted to get the message count; the withdrawal category (subType
        // 3) holds 2 messages.
        assertEquals(2, list.getAdapter().getCount() - list.getFooterViewsCount());
        assertEquals("提现5.00元审核中", text(list.getAdapter().getView(0, null, list), R.id.title));

        View withdraw = row(categories(centre()), 2);
        assertEquals("提现消息", text(withdraw, R.id.title));
        // Opening the withdrawal list marked its messages read, so the reopened centre hides that
        // row's dot.
        assertEquals(View.GONE, withdraw.findViewById(R.id.v_noread).getVisibility());
    }

    @Test
    public void subEntryListsOnlyItsOwnMessages() {
        Ui.signIn(backend, 10001);
        // Opens the sub-entry at submenu index 1 (subType 1, subType2 2), which holds a single
        // message.
        ListView list = messages("红包消息", 1, 2);
        assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());
        assertEquals("你获得一个5元红包，7天内有效", text(list.getAdapter().getView(0, null, list), R.id.title));

        View sub = ((LinearLayout) row(categories(centre()), 0).findViewById(R.id.submenu)).getChildAt(0);
        assertEquals(View.VISIBLE, sub.findViewById(R.id.subbignoread).getVisibility());
        // Reading that sub-entry leaves the other sub-entry (index 0) with its unread count of 2.
        assertEquals("2", text(sub, R.id.subbignoread));
    }

    @Test
    public void clearMarksEveryMessageRead() {
        Ui.signIn(backend, 10001);
        MessagesMainActivity a = centre();
        click(a.findViewById(R.id.clearbtn));
        waitToast("消息已清除成功");
        // Waiting on row 1 alone is enough; once it has refreshed, row 3 is checked directly.
        Ui.idleUntil(() -> row(categories(a), 1).findViewById(R.id.v_noread).getVisibility() == View.GONE, 10_000);
        assertEquals(View.GONE, row(categories(a), 3).findViewById(R.id.v_noread).getVisibility());
    }

    @Test
    public void signedOutCentreAsksForSignInAndLoadsNothing() {
        // Without signIn there is no token, so the screen shows the sign-in prompt and no loading
        // view.
        MessagesMainActivity a = Robolectric.buildActivity(MessagesMainActivity.class).setup().get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.nologin).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.loading).getVisibility());
    }

    @Test
    public void plainMessageListPagesTheUsersMessages() {
        Ui.signIn(backend, 10001);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class).putExtra("title", "我的消息");
        Activity a = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
        ListView list = a.findViewById(R.id.load_more_list);
        Ui.idleUntil(() -> list.getAdapter().getCount() > list.getFooterViewsCount(), 10_000);
        // User 10001 has three messages in the plain list.
        assertEquals(3, list.getAdapter().getCount() - list.getFooterViewsCount());
        assertEquals("小街赞了你的晒单", text(list.getAdapter().getView(0, null, list), R.id.title));
    }
}
