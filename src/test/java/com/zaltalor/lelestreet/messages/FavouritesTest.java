/*
 * Robolectric tests for the favourites tab of MainActivity, run against the backend that
 * MessagesTestBase starts before each test. Each test signs in user 10001 and may post extra goods
 * collections the way the detail screen does. It then opens the main screen on the tab through
 * favourites(rows) and waits for the expected number of rows. It then clicks rows, buttons or
 * dialogs and checks the started Intent, the rows shown or the backend's stored collections.
 * favourites() must run before tab(), and before any use of main or controller, because it is what
 * assigns those fields.
 */
package com.zaltalor.lelestreet.messages;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.Ui;
import com.zaltalor.lelestreet.activity.GoodsDetailActivity;
import com.zaltalor.lelestreet.activity.MainActivity;
import com.zaltalor.lelestreet.bean.CollectRecyclerViewAdapter;
import com.zaltalor.lelestreet.bean.Shop_Goods_Detail;
import com.zaltalor.lelestreet.fragment.Collect_Fragment;
import com.zaltalor.lelestreet.utils.AndroidUtils.SPUtils;
import com.zaltalor.lelestreet.view.SwipeRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest extends MessagesTestBase {
    /**
     * Set by favourites(); tab() and the intent checks read it.
     */
    private MainActivity main;
    /**
     * Kept so a test can drive the lifecycle, as the paging test does with pause and resume.
     */
    private ActivityController<MainActivity> controller;

    /** The favourites tab of the main screen, once its first page is shown. */
    private View favourites(int rows) {
        // Started on its tab, as when the app returns to it (MainActivity.id).
        MainActivity.id = 3;
        // setup() takes the activity through create, start and resume before the waits below.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // tab() is null until Collect_Fragment is attached, and getView() is null until its view
        // is created, so both are checked before root is read.
        Ui.idleUntil(() -> tab() != null && tab().getView() != null, 10_000);
        View root = tab().getView();
        // Waits on the adapter type and the exact row count together. User 10001 starts with one
        // collection, so a test that posts one more passes rows = 2.
        Ui.idleUntil(() -> list(root).getAdapter() instanceof CollectRecyclerViewAdapter && count(list(root)) == rows, 10_000);
        return root;
    }

    private Fragment tab() {
        // Returns the first Collect_Fragment in the manager, or null while it is not yet added.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof Collect_Fragment) {
                return f;
            }
        }
        return null;
    }

    private static RecyclerView list(View root) {
        return ((SwipeRecyclerView) root.findViewById(R.id.swipeRecyclerView)).getRecyclerView();
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void goodsCollectedOnDetailShowsFirstAndOpensDetail() {
        Ui.signIn(backend, 10001);
        // A reply code of 0 means the backend accepted the collection.
        assertEquals(0, post("Users!Collection", obj("num_iid", "600003", "datatype", "1")));
        View root = favourites(2);
        // Row 0 is the item just collected, because the newest collection is listed first.
        click(row(list(root), 0).findViewById(R.id.ll_main));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());
        // num_iid 600003 in the "detail" extra proves that row 0 is the newly posted goods.
        assertEquals(600003L, (long) ((Shop_Goods_Detail) next.getSerializableExtra("detail")).getNum_iid());
        assertEquals("收藏夹", next.getStringExtra("from"));
    }

    @Test
    public void secondTabListsCollectedPosts() {
        Ui.signIn(backend, 10001);
        View root = favourites(1);
        click(root.findViewById(R.id.tabbtn2));
        // The headima check waits until row 0 has been rebound with the post layout, not just for
        // the count to settle.
        Ui.idleUntil(() -> list(root).getAdapter() instanceof CollectRecyclerViewAdapter
                && count(list(root)) == 1 && row(list(root), 0).findViewById(R.id.headima) != null, 10_000);
        assertEquals("新买的耳机", title(row(list(root), 0)));
    }

    @Test
    public void swipeDeleteRemovesTheRowAndTheCollection() {
        Ui.signIn(backend, 10001);
        post("Users!Collection", obj("num_iid", "600003", "datatype", "1"));
        View root = favourites(2);
        // Clicking the slide view deletes the row; the list drops from 2 rows to 1 and the backend
        // from 2 collections to 1.
        click(row(list(root), 0).findViewById(R.id.slide));
        Ui.idleUntil(() -> count(list(root)) == 1, 10_000);
        assertEquals(1, favouritesCount());
    }

    @Test
    public void editModeDeletesTheCheckedRowsAfterConfirming() {
        Ui.signIn(backend, 10001);
        post("Users!Collection", obj("num_iid", "600003", "datatype", "1"));
        View root = favourites(2);
        // With edit mode off and nothing checked, delete only shows a toast.
        click(root.findViewById(R.id.deletebtn));
        waitToast("请选择取消项！");

        click(root.findViewById(R.id.editbtn));
        assertEquals(View.VISIBLE, root.findViewById(R.id.bottombar).getVisibility());
        click(root.findViewById(R.id.select_all));
        click(root.findViewById(R.id.deletebtn));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        // Ends on either the empty picture or an empty backend list, whichever appears first; the
        // assert then checks the backend.
        Ui.idleUntil(() -> root.findViewById(R.id.isnull).getVisibility() == View.VISIBLE || favouritesCount() == 0, 10_000);
        assertEquals(0, favouritesCount());
    }

    @Test
    public void expiredSessionOnDeleteSignsOut() {
        Ui.signIn(backend, 10001);
        View root = favourites(1);
        // Replaces the stored token with one the backend does not know, so the delete request
        // comes back as an expired session.
        SPUtils.put(RuntimeEnvironment.getApplication(), "token", "expired");
        click(row(list(root), 0).findViewById(R.id.slide));
        // The app clears the stored token on that reply, leaving an empty string.
        Ui.idleUntil(() -> SPUtils.getString(RuntimeEnvironment.getApplication(), "token").isEmpty(), 10_000);
        // The row stays, because the delete did not go through.
        assertEquals(1, count(list(root)));
    }

    @Test
    public void returningAfterASecondPageShowsTheFirstPageOnce() {
        Ui.signIn(backend, 10001);
        // Ten posts plus the one existing collection make 11: a first page of 10, and a second
        // page holding the eleventh.
        for (String id : new String[]{"600002", "600003", "600004", "600005", "600006", "700001", "700002", "800001", "800002", "610001"}) {
            post("Users!Collection", obj("num_iid", id, "datatype", "1"));
        }
        View root = favourites(10);
        // Scrolling far past the end triggers the second page load.
        list(root).scrollBy(0, 100_000);
        Ui.idleUntil(() -> count(list(root)) == 11, 10_000);
        controller.pause().resume();
        // After resume only the first page (10 rows) is shown, not the 21 rows that would result
        // from appending it to the 11 already loaded.
        Ui.idleUntil(() -> count(list(root)) == 10, 10_000);
    }

    /** Goods collections of user 10001 as the favourites list reads them. */
    private int favouritesCount() {
        // Reads the backend's stored JSON for the user directly rather than going through the app.
        return backend.users.get(10001).getAsJsonArray("collections").size();
    }
}
