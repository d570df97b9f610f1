/*
 * Drives the home screen under Robolectric against a local backend that is started before each
 * test and stopped after it, and also covers the category screen. The home screen parts tested are
 * the feed, menu grid, banner, notice flipper, unread badge and tabs. Each test builds an activity
 * on the main looper, waits on view state with Ui.idleUntil, taps views through click, and reads
 * the next started intent to check which screen a tap opens and what extras it carries.
 * MainActivity holds static state (id, mainRg, msgTag) that lives across tests in one run, so
 * setUp puts id back to the first tab.
 */
package com.zaltalor.lelestreet.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.Ui;
import com.zaltalor.lelestreet.activity.GoodsDetailActivity;
import com.zaltalor.lelestreet.activity.GoodsShareActivity;
import com.zaltalor.lelestreet.activity.Login_Activity;
import com.zaltalor.lelestreet.activity.MainActivity;
import com.zaltalor.lelestreet.activity.RuleActivity;
import com.zaltalor.lelestreet.activity.SecKillActivity;
import com.zaltalor.lelestreet.activity.SubCategoryActivity;
import com.zaltalor.lelestreet.bean.Shop_Goods_Detail;
import com.zaltalor.lelestreet.fragment.Main_ViewPager;
import com.zaltalor.lelestreet.fragment.Collect_Fragment;
import com.zaltalor.lelestreet.server.Backend;
import com.zaltalor.lelestreet.utils.AndroidUtils.SPUtils;
import com.zaltalor.lelestreet.utils.HttpUtils;
import com.zaltalor.lelestreet.view.LoadMoreListView;
import com.zaltalor.lelestreet.view.SwipeRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * The backend the app talks to in a test; tests that sign in a user or stop the network hand
     * it to Ui helpers or call it directly.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Ui.startBackend();
        // The field is static, so its value from an earlier test would otherwise carry over; 0
        // starts each test on the first tab.
        MainActivity.id = 0;
    }

    @After
    public void tearDown() {
        Ui.stopBackend(backend);
    }

    /**
     * Runs create, start and resume and makes the window visible, so views get measured and their
     * listeners can fire.
     */
    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().visible().get();
    }

    private static void click(View v) {
        // Moves the main looper clock one second forward before the tap, so delayed work posted
        // earlier runs first; the idle after the tap runs whatever the click posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the next started intent off the queue and returns its target class name, or null when
     * nothing was started; because it consumes the intent, a later call sees only later starts.
     */
    private static String next(Activity a) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void feedPagesOnAndARowOpensTheGoods() {
        MainActivity a = start();
        SwipeRecyclerView feed = a.findViewById(R.id.swipeRecyclerView);
        RecyclerView list = feed.getRecyclerView();
        // The header row and a full first page of 10.
        Ui.idleUntil(() -> list.getAdapter().getItemCount() == 11, 10_000);
        // Scrolling far past the end asks for the next page; the count then goes from 11 to 13, so
        // the second page brings 2 rows.
        list.scrollBy(0, 100_000);
        Ui.idleUntil(() -> list.getAdapter().getItemCount() == 13, 10_000);

        // A 5000 px tall layout gives row 1 a view holder; an unlaid list returns null from
        // findViewHolderForAdapterPosition.
        list.layout(0, 0, 1080, 5000);
        // Position 1 is the first goods row, because position 0 is the header.
        click(list.findViewHolderForAdapterPosition(1).itemView);
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("心选精品", intent.getStringExtra("from"));
    }

    @Test
    public void aFeedGoodsDetailShowsItsCouponDateAndShares() {
        Ui.signIn(backend, 10001);
        // The sign-in and this preference are both set before start, so the screens built
        // afterwards read them on creation.
        SPUtils.put(RuntimeEnvironment.getApplication(), "istid", "true");
        MainActivity a = start();
        RecyclerView list = ((SwipeRecyclerView) a.findViewById(R.id.swipeRecyclerView)).getRecyclerView();
        Ui.idleUntil(() -> list.getAdapter().getItemCount() == 11, 10_000);
        list.layout(0, 0, 1080, 5000);
        click(list.findViewHolderForAdapterPosition(1).itemView);
        // Robolectric records the start without launching anything, so the detail screen is built
        // from that intent here.
        Activity detail = Robolectric.buildActivity(GoodsDetailActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals("2030-12-31 23:59:59前有效", ((TextView) detail.findViewById(R.id.coupon_date)).getText().toString());
        click(detail.findViewById(R.id.share));
        // Peek leaves the intent in the queue, so the get below still returns it.
        Ui.idleUntil(() -> shadowOf(detail).peekNextStartedActivity() != null, 10_000);
        Activity share = Robolectric.buildActivity(GoodsShareActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        // Only the start of the reward text is compared, so the digits after ¥1. are not fixed.
        assertTrue(((TextView) share.findViewById(R.id.rebatetip)).getText().toString().startsWith("您的奖励预计为: ¥1."));
    }

    @Test
    public void menuGridOpensScreensAndAsksSignInForGatedOnes() {
        MainActivity a = start();
        // The grid exists only once the menu reply has arrived, so the wait checks that it is
        // present and that it holds all 10 entries.
        Ui.idleUntil(() -> a.findViewById(R.id.mainmenu) != null
                && ((ViewGroup) a.findViewById(R.id.mainmenu)).getChildCount() == 10, 10_000);
        ViewGroup grid = a.findViewById(R.id.mainmenu);
        // Entry 0 opens the seckill list even when no user is signed in.
        click(grid.getChildAt(0));
        assertEquals(SecKillActivity.class.getName(), next(a));
        // 新人福利 needs sign-in.
        click(grid.getChildAt(5));
        assertEquals(Login_Activity.class.getName(), next(a));
    }

    @Test
    public void promotionBannerOpensTheActivityPageOnceSignedIn() {
        Ui.signIn(backend, 10001);
        MainActivity a = start();
        Ui.idleUntil(() -> a.findViewById(R.id.imgviewpager) != null, 10_000); // the list's header row
        // The first child of the imgviewpager container is the banner pager, and the banner pages
        // are its children.
        ViewGroup pager = (ViewGroup) ((ViewGroup) a.findViewById(R.id.imgviewpager)).getChildAt(0);
        // At least two pages must be present before index 1 can be tapped.
        Ui.idleUntil(() -> pager.getChildCount() > 1, 10_000);
        click(pager.getChildAt(1));
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(RuleActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("推广活动", intent.getStringExtra("title"));
        // The get above already took the banner's start, so a null here means the tap started one
        // activity only.
        assertEquals(null, next(a));
        // The type 4 banner with ishover shows the floating entry.
        assertEquals(View.VISIBLE, a.findViewById(R.id.floatinfo).getVisibility());
    }

    @Test
    public void noticesShowSignedInAndClosedOnesStayHidden() {
        Ui.signIn(backend, 10001);
        MainActivity a = start();
        ViewFlipper flipper = a.findViewById(R.id.viewflipper);
        // The signed-in user gets 3 notices, and the login bar is hidden while they show.
        Ui.idleUntil(() -> flipper.getChildCount() == 3, 10_000);
        assertEquals(View.GONE, a.findViewById(R.id.login).getVisibility());

        // Tapping a notice opens a dialog whose msg view holds the full text; the confirm button
        // closes it again.
        click(flipper.getChildAt(1));
        TextView msg = ShadowDialog.getLatestDialog().findViewById(R.id.msg);
        assertTrue(msg.getText().toString().startsWith("系统维护通知"));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();

        // Closing a notice stores its id in the "deleteids" preference.
        click(flipper.getChildAt(0).findViewById(R.id.closeinfo));
        assertEquals("1", SPUtils.getString(a, "deleteids"));

        // Shown again without notice 1; closing notice 3 (third in the reply, second shown).
        MainActivity again = start();
        ViewFlipper flipper2 = again.findViewById(R.id.viewflipper);
        // The closed notice is filtered out, so 2 of the 3 notices remain.
        Ui.idleUntil(() -> flipper2.getChildCount() == 2, 10_000);
        click(flipper2.getChildAt(1).findViewById(R.id.closeinfo));
        // a late notice reply of the first screen refills the (static) flipper without the closed ones
        Ui.idleUntil(() -> flipper2.getChildCount() == 1, 10_000);
        // Only the first six characters are compared.
        assertEquals("系统维护通知", ((TextView) flipper2.getChildAt(0).findViewById(R.id.shortmsg)).getText().toString().substring(0, 6));
        // Closed ids are joined with ";" in the order they were closed.
        assertEquals("1;3", SPUtils.getString(a, "deleteids"));
    }

    @Test
    public void signedOutShowsTheLoginBarAndAStaleTokenIsTold() {
        MainActivity a = start();
        assertEquals(View.VISIBLE, a.findViewById(R.id.login).getVisibility());
        // When no user is signed in, the login bar replaces the notice flipper.
        assertEquals(View.GONE, a.findViewById(R.id.viewflipper).getVisibility());

        // A token the backend rejects, with a second start, leads to the 请先登录 toast.
        SPUtils.put(RuntimeEnvironment.getApplication(), "token", "expired");
        start();
        Ui.idleUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()), 10_000);
    }

    @Test
    public void unreadBadgeFollowsTheMessageCentre() {
        Ui.signIn(backend, 10001);
        MainActivity a = start();
        TextView newsign = a.findViewById(R.id.newsign);
        Ui.idleUntil(() -> newsign.getVisibility() == View.VISIBLE, 10_000);
        // The badge text is parsed as an integer and must be a positive count.
        assertTrue(Integer.parseInt(newsign.getText().toString()) > 0);
        // msgTag is static, so it is read without the activity.
        assertEquals(View.VISIBLE, MainActivity.msgTag.getVisibility());

        // With the token cleared, a direct reload of the unread count makes both the badge and the
        // tag go away.
        SPUtils.put(a, "token", "");
        HttpUtils.loadNoReadNum(a);
        Ui.idleUntil(() -> newsign.getVisibility() == View.GONE, 10_000);
        assertEquals(View.GONE, MainActivity.msgTag.getVisibility());
    }

    @Test
    public void tabsSwitchRetapScrollsAndIdBringsHomeBack() {
        // The controller is kept so the same activity can later be paused, stopped and restarted.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
        MainActivity a = controller.get();
        Fragment home = tab(a, Main_ViewPager.class);
        SwipeRecyclerView feed = a.findViewById(R.id.swipeRecyclerView);
        // The feed must hold more than its header before the tab switch.
        Ui.idleUntil(() -> feed.getRecyclerView().getAdapter().getItemCount() > 1, 10_000);
        // Tapping child 3 of the static tab group sets id to 3, shows the collect fragment and
        // hides the home one.
        click(MainActivity.mainRg.getChildAt(3));
        assertEquals(3, MainActivity.id);
        assertTrue(home.isHidden());
        assertFalse(tab(a, Collect_Fragment.class).isHidden());

        // MenberActivity, on top, checks child 0 and sets id 0 before going home.
        controller.pause().stop();
        ((RadioButton) MainActivity.mainRg.getChildAt(0)).setChecked(true);
        MainActivity.id = 0;
        // On restart and resume the activity reads id 0 and shows home again.
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(home.isHidden());
        assertTrue(tab(a, Collect_Fragment.class).isHidden());
        // Refreshing is switched off first, so the assertion below passes only if tapping the
        // already-selected home tab started a refresh.
        feed.getSwipeRefreshLayout().setRefreshing(false);
        click(MainActivity.mainRg.getChildAt(0));
        assertTrue(feed.getSwipeRefreshLayout().isRefreshing());
    }

    @Test
    public void categoryShowsItsGoodsAndSortsByPrice() {
        // SubCategoryActivity reads the category from the "id" and "name" extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubCategoryActivity.class)
                .putExtra("id", 1).putExtra("name", "女装");
        SubCategoryActivity a = Robolectric.buildActivity(SubCategoryActivity.class, intent).setup().visible().get();
        ViewPager pager = a.findViewById(R.id.viewpager);
        Ui.idleUntil(() -> pager.getChildCount() > 0, 10_000);
        assertEquals("全部", pager.getAdapter().getPageTitle(0));
        LoadMoreListView list = pager.getChildAt(0).findViewById(R.id.load_more_list);
        // Footer views are subtracted, so 6 counts goods rows only.
        Ui.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getFooterViewsCount() == 6, 10_000);

        // Cheapest first, then dearest first.
        click(pager.getChildAt(0).findViewById(R.id.ll_price));
        // The sorted reply arrives later, so the test waits for row 0 instead of reading it at
        // once.
        Ui.idleUntil(() -> "面膜".equals(title(list, 0)), 10_000);
        click(pager.getChildAt(0).findViewById(R.id.ll_price));
        Ui.idleUntil(() -> "跑鞋".equals(title(list, 0)), 10_000);
    }

    @Test
    public void categoryWithoutNetworkSaysSoAndStillShowsTheWholeCategory() {
        // With the backend stopped before the screen is built, every request the screen makes
        // fails.
        backend.stop();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubCategoryActivity.class)
                .putExtra("id", 1).putExtra("name", "女装");
        SubCategoryActivity a = Robolectric.buildActivity(SubCategoryActivity.class, intent).setup().visible().get();
        ViewPager pager = a.findViewById(R.id.viewpager);
        Ui.idleUntil(() -> {
            // Each check moves the clock 200 ms forward, so delayed work can run while the test
            // waits for the adapter.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return pager.getAdapter() != null;
        }, 10_000);
        // Runs any remaining posted work so the failure toast has been shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("网络连接失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        // Even when the request fails, the pager still gets its 全部 page.
        assertEquals("全部", pager.getAdapter().getPageTitle(0));
    }

    @Test
    public void categoryGoodsOpenTheDetailWithTheCategoryAsSource() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubCategoryActivity.class)
                .putExtra("id", 1).putExtra("name", "女装");
        SubCategoryActivity a = Robolectric.buildActivity(SubCategoryActivity.class, intent).setup().visible().get();
        ViewPager pager = a.findViewById(R.id.viewpager);
        Ui.idleUntil(() -> pager.getChildCount() > 0, 10_000);
        LoadMoreListView list = pager.getChildAt(0).findViewById(R.id.load_more_list);
        Ui.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getFooterViewsCount() == 6, 10_000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The click passes row 0's view and item id, the same as a tap on that row.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        Intent detail = shadowOf(a).getNextStartedActivity();
        // The source extra is built from "子类目：" followed by the category id.
        assertEquals("子类目：1", detail.getStringExtra("from"));
    }

    /** Two characters of row i's goods title, from the middle. */
    private static String title(LoadMoreListView list, int i) {
        String title = ((Shop_Goods_Detail) list.getAdapter().getItem(i)).getTitle();
        // Titles containing 跑鞋 or 面膜 come back as just that word and any other title comes back
        // whole, so the sort waits can compare one keyword.
        return title.contains("跑鞋") ? "跑鞋" : title.contains("面膜") ? "面膜" : title;
    }

    /**
     * Returns the first fragment of the given class in the support fragment manager, and fails the
     * test with an AssertionError naming the class if there is none.
     */
    private static Fragment tab(MainActivity a, Class<?> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }
}
