/*
 * Robolectric tests of the draw list and draw detail screens, run against a backend that setUp
 * starts and tearDown stops for each test. Each test signs in first if it needs a user, then
 * builds the activity with its intent extras. It waits for the screen's background load to show,
 * then clicks views. Finally it checks the texts shown, the draw beans held by the list adapter,
 * toasts, and the next activity started. The helpers wrap the Robolectric calls that the tests
 * repeat.
 */
package com.zaltalor.lelestreet.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.Ui;
import com.zaltalor.lelestreet.activity.Login_Activity;
import com.zaltalor.lelestreet.activity.RollDetailActivity;
import com.zaltalor.lelestreet.activity.RollListActivity;
import com.zaltalor.lelestreet.activity.UploadOrderActivity;
import com.zaltalor.lelestreet.bean.responseModel;
import com.zaltalor.lelestreet.server.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RollsTest {
    /**
     * Started anew before each test and stopped after it; Ui.signIn also takes it to sign a user
     * in.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Ui.startBackend();
    }

    @After
    public void tearDown() {
        Ui.stopBackend(backend);
    }

    /**
     * Builds a RollListActivity through create, start and resume with the given keycode extra. The
     * tests pass "0" for all draws, "1" for the user's prizes and null for no extra.
     */
    private static RollListActivity list(String keycode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RollListActivity.class).putExtra("keycode", keycode);
        return Robolectric.buildActivity(RollListActivity.class, intent).setup().get();
    }

    /**
     * Reads the draw bean of data row i. When the ListView has header views, its adapter counts
     * them first, so i is shifted by getHeaderViewsCount(): with one header, row 0 is adapter
     * position 1.
     */
    private static responseModel.rollListBean draw(ListView list, int i) {
        return (responseModel.rollListBean) list.getAdapter().getItem(i + list.getHeaderViewsCount());
    }

    /**
     * Waits through Ui.idleUntil, with 10_000 as the limit, until the latest toast reads exactly
     * text. A matching toast that another toast has already replaced does not count.
     */
    private static void toast(String text) {
        Ui.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10_000);
    }

    /**
     * Moves the main looper's clock on by one second, running what was posted for that time. The
     * tests call it before every click.
     */
    private static void pause() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void allDrawsShowAndJoiningOneMarksItJoined() {
        // The sign-in comes before the activity is built, so its first load is already done as
        // user 10001.
        Ui.signIn(backend, 10001);
        RollListActivity a = list("0");
        ListView list = a.findViewById(R.id.load_more_list);
        // The list fills in the background; the test goes on only once it holds three rows.
        Ui.idleUntil(() -> Ui.rows(list) == 3, 10_000);
        assertEquals("— 已有1人领取了0元福利 —", ((TextView) a.findViewById(R.id.winCount)).getText().toString());
        // getView with a null convertView builds a fresh view of the first data row. The same view
        // is clicked again after the join.
        android.view.View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("进行中", ((TextView) row.findViewById(R.id.state)).getText().toString());
        assertEquals("已有1人参加", ((TextView) row.findViewById(R.id.joincount)).getText().toString());

        pause();
        row.findViewById(R.id.bottoninfo).performClick();
        toast("参加成功");
        // The join shows in the draw bean itself: joined turns true and joinCount goes from the 1
        // shown above to 2.
        Ui.idleUntil(() -> Ui.rows(list) == 3 && draw(list, 0).joined, 10_000);
        assertEquals(2, draw(list, 0).joinCount);

        pause();
        // Clicking the row body rather than its button opens the detail screen with the draw's
        // rollId.
        row.performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(RollDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("r1", detail.getStringExtra("rollId"));
    }

    @Test
    public void joiningSignedOutAsksToSignIn() {
        // With no user and a null keycode, three draws are still listed, but the join button
        // starts Login_Activity instead of joining.
        RollListActivity a = list(null);
        ListView list = a.findViewById(R.id.load_more_list);
        Ui.idleUntil(() -> Ui.rows(list) == 3, 10_000);
        pause();
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.bottoninfo).performClick();
        assertEquals(Login_Activity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myPrizesListWhatTheUserWonAndNeedSigningIn() {
        // Signed out, keycode "1" ends in the "请先登录" toast rather than a list.
        RollListActivity out = list("1");
        toast("请先登录");

        Ui.signIn(backend, 10001);
        RollListActivity a = list("1");
        ListView list = a.findViewById(R.id.load_more_list);
        // Signed in, the prizes list holds a single row, showing the goods won and the title of
        // the draw they came from.
        Ui.idleUntil(() -> Ui.rows(list) == 1, 10_000);
        android.view.View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("坚果礼盒", ((TextView) row.findViewById(R.id.goodstitle)).getText().toString());
        assertEquals("来源：零食大礼包0元领", ((TextView) row.findViewById(R.id.rolltitle)).getText().toString());
        pause();
        // The submit button opens UploadOrderActivity for the draw the prize came from, r2.
        row.findViewById(R.id.submitorderbtn).performClick();
        Intent order = shadowOf(a).getNextStartedActivity();
        assertEquals(UploadOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("r2", order.getStringExtra("rollId"));
    }

    private static RollDetailActivity detail(String rollId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RollDetailActivity.class).putExtra("rollId", rollId);
        return Robolectric.buildActivity(RollDetailActivity.class, intent).setup().get();
    }

    private static String text(RollDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void anEndedDrawShowsItsWinnersAndTakesOneLikeAUser() {
        Ui.signIn(backend, 10001);
        RollDetailActivity a = detail("r2");
        // The title text appearing marks the end of the detail's background load.
        Ui.idleUntil(() -> "零食大礼包0元领".equals(text(a, R.id.title)), 10_000);
        // r2 has ended: the join button reads "已结束" and the winners list is filled.
        assertEquals("已结束", text(a, R.id.joinbtn));
        assertEquals("1", text(a, R.id.rollgoodsnum));
        assertEquals("1", text(a, R.id.unrollnum));
        ListView lucky = a.findViewById(R.id.load_more_list);
        // The winners list is read at position 0 with no header offset, unlike the draw list.
        android.view.View row = lucky.getAdapter().getView(0, null, lucky);
        assertEquals("乐乐", ((TextView) row.findViewById(R.id.nickname)).getText().toString());

        pause();
        a.findViewById(R.id.like).performClick();
        // One like raises the count to 31; a second like is refused with the "您已点过赞" toast instead
        // of being counted again.
        Ui.idleUntil(() -> "31".equals(text(a, R.id.likenum)), 10_000);
        pause();
        a.findViewById(R.id.like).performClick();
        toast("您已点过赞");
    }

    @Test
    public void joiningARunningDrawFromItsDetailShowsItJoined() {
        Ui.signIn(backend, 10001);
        RollDetailActivity a = detail("r1");
        Ui.idleUntil(() -> "夏日清凉0元领".equals(text(a, R.id.title)), 10_000);
        assertEquals("立即参加", text(a, R.id.joinbtn));
        pause();
        a.findViewById(R.id.joinbtn).performClick();
        Ui.idleUntil(() -> "已参加".equals(text(a, R.id.joinbtn)), 10_000);

        // A roll id the backend does not know, r9, ends in the "活动不存在" toast.
        RollDetailActivity missing = detail("r9");
        toast("活动不存在");
    }

    @Test
    public void theDetailReloadedAfterJoiningKeepsOnePageAndDotPerPage() {
        Ui.signIn(backend, 10001);
        RollDetailActivity a = detail("r1");
        Ui.idleUntil(() -> "夏日清凉0元领".equals(text(a, R.id.title)), 10_000);
        pause();
        a.findViewById(R.id.joinbtn).performClick();
        Ui.idleUntil(() -> "已参加".equals(text(a, R.id.joinbtn)), 10_000);
        // After the join, the detail reloads. Each pager still has one page and each dot row one
        // dot, so the reload replaces the earlier pages and dots rather than adding to them.
        assertEquals(1, ((ViewPager) a.findViewById(R.id.viewpager)).getAdapter().getCount());
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.points)).getChildCount());
        assertEquals(1, ((ViewPager) a.findViewById(R.id.userviewpager)).getAdapter().getCount());
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.userpoints)).getChildCount());
    }
}
