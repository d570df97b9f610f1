/*
 * Robolectric tests for HistoryActivity, the footprints list, run against the shared test backend.
 * User 10001 has three goods footprints on different days. The list interleaves date-header rows
 * (no ll_main) with item rows, so tests find rows by position, by the presence of ll_main or by
 * title. Tests open rows and check the started Intent, delete one item or all items and compare
 * with the backend's footmarks array, and check that user 10002 sees the empty picture.
 */
package com.zaltalor.lelestreet.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.Ui;
import com.zaltalor.lelestreet.activity.BaoLiaoDetailActivity;
import com.zaltalor.lelestreet.activity.GoodsDetailActivity;
import com.zaltalor.lelestreet.activity.HistoryActivity;
import com.zaltalor.lelestreet.bean.DataInfo;
import com.zaltalor.lelestreet.bean.HistoryRecyclerViewAdapter;
import com.zaltalor.lelestreet.bean.Shop_Goods_Detail;
import com.zaltalor.lelestreet.view.SwipeRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FootprintsTest extends MessagesTestBase {
    /**
     * Assigned by history() or directly by a test; used for the started-intent checks and to find
     * buttons.
     */
    private HistoryActivity history;

    private RecyclerView history(int rows) {
        history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        RecyclerView list = ((SwipeRecyclerView) history.findViewById(R.id.swipeRecyclerView)).getRecyclerView();
        // Waits for at least rows rows, not an exact count, because headers add rows beyond the
        // item count.
        Ui.idleUntil(() -> list.getAdapter() instanceof HistoryRecyclerViewAdapter && count(list) >= rows, 10_000);
        return list;
    }

    private static String text(View row, int id) {
        TextView text = row.findViewById(id);
        // Header rows have no title view, so they read as "" instead of failing.
        return text == null ? "" : text.getText().toString();
    }

    @Test
    public void footprintsAreGroupedByDayAndARowOpensItsGoods() {
        Ui.signIn(backend, 10001);
        RecyclerView list = history(5);
        // Today's header, the goods just viewed, then the older days' headers and rows.
        assertEquals("今天", text(row(list, 0), R.id.date));
        int headers = 0;
        for (int i = 0; i < count(list); i++) {
            // A row without ll_main is a date header.
            headers += row(list, i).findViewById(R.id.ll_main) == null ? 1 : 0;
        }
        // An older day reads 12-16, with no stray dash; a day of another year keeps its year.
        assertTrue(text(row(list, 2), R.id.date).matches("(\\d{4}-)?\\d\\d-\\d\\d"));
        assertTrue(headers >= 2);
        // The three footprints plus their headers must account for every row; for example, 3
        // headers give 6 rows.
        assertEquals(3 + headers, count(list));

        // Row 1 is the first item under today's header, goods 600001.
        click(row(list, 1).findViewById(R.id.ll_main));
        Intent next = shadowOf(history).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(600001L, (long) ((Shop_Goods_Detail) next.getSerializableExtra("detail")).getNum_iid());
    }

    @Test
    public void goodsViewedOnDetailShowsFirstAndAPostRowOpensThePost() {
        Ui.signIn(backend, 10001);
        // Adds a fourth footprint for goods 600003, so history(6) waits for the extra row.
        assertEquals(0, post("Users!Footmark", obj("num_iid", "600003", "datatype", "1")));
        RecyclerView list = history(6);
        assertEquals("每日坚果混合装750g", text(row(list, 1), R.id.title));
        int post = 0;
        // Post rows may sit under any day's header, so the row is found by its title rather than
        // by position.
        while (!"好价纸巾 24包".equals(text(row(list, post), R.id.title))) {
            post++;
        }
        click(row(list, post).findViewById(R.id.ll_main));
        Intent next = shadowOf(history).getNextStartedActivity();
        assertEquals(BaoLiaoDetailActivity.class.getName(), next.getComponent().getClassName());
        // The post's id travels in the "ser" extra as a DataInfo.ObjBean.
        assertEquals(4L, (long) ((DataInfo.ObjBean) next.getSerializableExtra("ser")).getId());
    }

    @Test
    public void swipeDeleteRemovesOneFootprint() {
        Ui.signIn(backend, 10001);
        RecyclerView list = history(5);
        int before = count(list);
        // Row 1 is the only item under today's header, so deleting it also removes that header.
        click(row(list, 1).findViewById(R.id.slide));
        Ui.idleUntil(() -> backend.users.get(10001).getAsJsonArray("footmarks").size() == 2, 10_000);
        // The list shrinks by two: the item row and its now-empty date header.
        Ui.idleUntil(() -> count(list) == before - 2, 10_000);
    }

    @Test
    public void clearAllEmptiesTheHistoryAfterConfirming() {
        Ui.signIn(backend, 10001);
        history(5);
        click(history.findViewById(R.id.editbtn));
        // The clear button is clicked only after edit mode is turned on with editbtn.
        click(history.findViewById(R.id.cleanbtn));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        Ui.idleUntil(() -> history.findViewById(R.id.isnull).getVisibility() == View.VISIBLE, 10_000);
        assertEquals(0, backend.users.get(10001).getAsJsonArray("footmarks").size());
    }

    @Test
    public void noFootprintsShowsTheEmptyPicture() {
        // User 10002 has no footprints, so the empty picture is shown instead of a list.
        Ui.signIn(backend, 10002);
        history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        Ui.idleUntil(() -> history.findViewById(R.id.isnull).getVisibility() == View.VISIBLE, 10_000);
    }
}
