/*
 * Tests the seckill and welfare lists: time slots and their items, opening an item's detail, a new
 * user's one-time welfare purchase, a sold-out item and an empty schedule. Each test runs an
 * activity under Robolectric against a local backend, with a user signed in or a route replaced
 * where needed, and waits on adapter counts, dialogs or toasts. The welfare item a user has taken
 * is recorded on that user's record in the backend, and one test reads it from there.
 */
package com.zaltalor.lelestreet.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.Ui;
import com.zaltalor.lelestreet.activity.GoodsDetailActivity;
import com.zaltalor.lelestreet.activity.SecKillActivity;
import com.zaltalor.lelestreet.activity.WelfareListActivity;
import com.zaltalor.lelestreet.bean.Shop_Goods_Detail_Simple;
import com.zaltalor.lelestreet.server.Backend;
import com.zaltalor.lelestreet.utils.AndroidUtils.SPUtils;
import com.zaltalor.lelestreet.view.Dialog.BoughtTipDialog;
import com.zaltalor.lelestreet.view.Dialog.GotDialog;
import com.zaltalor.lelestreet.view.Dialog.OldUserTipDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class SecKillWelfareTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Ui.startBackend();
    }

    @After
    public void tearDown() {
        Ui.stopBackend(backend);
    }

    @Test
    public void seckillShowsTheSlotsAndEachSlotsItems() {
        SecKillActivity a = Robolectric.buildActivity(SecKillActivity.class).setup().get();
        GridView slots = a.findViewById(R.id.seckillmenu);
        ListView list = a.findViewById(R.id.load_more_list);
        // The first slot is shown by default, with 2 items; getView with a null convertView builds
        // a fresh row so totalnum can be read.
        Ui.idleUntil(() -> slots.getAdapter().getCount() == 3 && Ui.rows(list) == 2, 10_000);
        assertEquals("仅限：40件", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.totalnum)).getText().toString());

        // Choosing slot 1 reloads the list with that slot's single item.
        shadowOf(slots).performItemClick(1);
        Ui.idleUntil(() -> Ui.rows(list) == 1, 10_000);
        assertEquals("纸巾整箱秒杀", ((Shop_Goods_Detail_Simple) list.getAdapter().getItem(0)).getTitle());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(list).performItemClick(0);
        // The detail is started for a result, so it is read from the for-result queue.
        Intent next = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("秒杀", next.getStringExtra("from"));
    }

    /**
     * Waits until the 3 welfare rows are there and returns the list.
     */
    private static ListView welfare(WelfareListActivity a) {
        ListView list = a.findViewById(R.id.load_more_list);
        Ui.idleUntil(() -> Ui.rows(list) == 3, 10_000);
        return list;
    }

    @Test
    public void aNewUserTakesOneWelfareItemBuysItOnceAndThenGetsTheOldUserTip() {
        Ui.signIn(backend, 10001);
        SPUtils.put(RuntimeEnvironment.getApplication(), "istid", "true");
        WelfareListActivity a = Robolectric.buildActivity(WelfareListActivity.class).setup().get();
        ListView list = welfare(a);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Builds row 1's view and taps its buy button; the click works without the row being
        // attached to the list.
        list.getAdapter().getView(1, null, list).findViewById(R.id.buybtn).performClick();
        Ui.idleUntil(() -> shadowOf(a).peekNextStartedActivityForResult() != null, 10_000);
        Intent next = shadowOf(a).getNextStartedActivityForResult().intent;
        assertTrue(next.getBooleanExtra("isWelfare", false));
        assertEquals("新人专享水杯", ((Shop_Goods_Detail_Simple) next.getSerializableExtra("detail")).getTitle());
        // Taking the item stores its num_iid as welfareNumIid on the user record.
        assertEquals(810001L, backend.users.get(10001).get("welfareNumIid").getAsLong());

        // The item taken is bought once from its detail; a second buy is refused.
        Activity first = Robolectric.buildActivity(GoodsDetailActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        first.findViewById(R.id.seckillbuy).performClick();
        Ui.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof GotDialog, 10_000);
        // A second detail screen built from the same intent tries to buy again, and the backend
        // now answers with the bought tip.
        Activity again = Robolectric.buildActivity(GoodsDetailActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        again.findViewById(R.id.seckillbuy).performClick();
        Ui.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof BoughtTipDialog, 10_000);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After the purchase, the buy button on another row gives the old-user tip instead.
        list.getAdapter().getView(3, null, list).findViewById(R.id.buybtn).performClick();
        Ui.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof OldUserTipDialog, 10_000);
    }

    @Test
    public void aSoldOutWelfareItemAnswersItsMessage() {
        Ui.signIn(backend, 10002);
        WelfareListActivity a = Robolectric.buildActivity(WelfareListActivity.class).setup().get();
        ListView list = welfare(a);
        // For user 10002, row 2 is sold out, so the tap ends in the 已抢光 toast.
        list.getAdapter().getView(2, null, list).findViewById(R.id.buybtn).performClick();
        Ui.idleUntil(() -> "已抢光".equals(ShadowToast.getTextOfLatestToast()), 10_000);
    }

    @Test
    public void seckillWithNoSlotsScheduledStaysOpen() {
        AtomicBoolean asked = new AtomicBoolean();
        // Replaces the slot route with one that returns an empty list and records that it was
        // called.
        backend.route("Servers!getSeckillTime", req -> {
            asked.set(true);
            return Collections.emptyList();
        });
        SecKillActivity a = Robolectric.buildActivity(SecKillActivity.class).setup().get();
        Ui.idleUntil(asked::get, 10_000);
        // One more real second of idling gives the screen time to react to the empty reply before
        // the checks.
        long until = System.currentTimeMillis() + 1000;
        Ui.idleUntil(() -> System.currentTimeMillis() > until, 5_000);
        assertEquals(0, ((GridView) a.findViewById(R.id.seckillmenu)).getAdapter().getCount());
        // With no slots, the grid stays empty and the screen stays open.
        assertFalse(a.isFinishing());
    }
}
