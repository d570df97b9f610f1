/*
 * Checks the goods list screens (hot list, brands, collections, coupons, ten-yuan and material
 * library) by building each activity under Robolectric against a local backend and waiting until
 * its list holds the expected number of rows. Rows are counted with Ui.rows, and page finds the
 * list inside the current page of a screen's ViewPager. The last test holds the page menu request
 * on a latch while a dropped and restored connection is simulated, then checks that two menu
 * replies still leave one set of ten-yuan pages.
 */
package com.zaltalor.lelestreet.lists;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.Ui;
import com.zaltalor.lelestreet.activity.BKListActivity;
import com.zaltalor.lelestreet.activity.BrandActivity;
import com.zaltalor.lelestreet.activity.BrandListActivity;
import com.zaltalor.lelestreet.activity.CollectionActivity;
import com.zaltalor.lelestreet.activity.CouponActivity;
import com.zaltalor.lelestreet.activity.MeterialActivity;
import com.zaltalor.lelestreet.activity.Search_Activity;
import com.zaltalor.lelestreet.activity.TenActivity;
import com.zaltalor.lelestreet.bean.Shop_Goods_Detail;
import com.zaltalor.lelestreet.server.Backend;
import com.zaltalor.lelestreet.view.LoadMoreListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class GoodsListsTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Ui.startBackend();
    }

    @After
    public void tearDown() {
        Ui.stopBackend(backend);
    }

    /** The goods list of the pager's current page. */
    private static LoadMoreListView page(Activity a) {
        // Waits until the pager holds a page view, then takes the child at the current item's
        // index.
        ViewPager pager = a.findViewById(R.id.viewpager);
        Ui.idleUntil(() -> pager.getChildCount() > 0, 10_000);
        return pager.getChildAt(pager.getCurrentItem()).findViewById(R.id.load_more_list);
    }

    @Test
    public void hotListPagesOnAndStopsAfterAShortPage() {
        BKListActivity a = Robolectric.buildActivity(BKListActivity.class).setup().get();
        LoadMoreListView list = a.findViewById(R.id.load_more_list);
        Ui.idleUntil(() -> Ui.rows(list) == 10, 10_000);
        // Reporting the last item as visible asks for the next page; the list goes from 10 to 12,
        // a short page of 2.
        list.onScroll(list, 0, list.getCount(), list.getCount());
        Ui.idleUntil(() -> Ui.rows(list) == 12, 10_000);
        // Most sold first.
        assertEquals("辣条小零食", ((Shop_Goods_Detail) list.getAdapter().getItem(0)).getTitle());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        a.findViewById(R.id.searchbtn).performClick();
        assertEquals(Search_Activity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void brandTabsListBrandsAndABrandOpensItsGoods() {
        BrandListActivity a = Robolectric.buildActivity(BrandListActivity.class).setup().get();
        ViewPager pager = a.findViewById(R.id.viewpager);
        Ui.idleUntil(() -> pager.getAdapter() != null, 10_000);
        // 5 brand tabs, with 精选 first.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals("精选", pager.getAdapter().getPageTitle(0));
        LoadMoreListView brands = page(a);
        Ui.idleUntil(() -> Ui.rows(brands) == 4, 10_000);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrandActivity.class);
        // brandId is put as a Long and cid as an int.
        intent.putExtra("brandId", Long.valueOf(101));
        intent.putExtra("cid", 2);
        intent.putExtra("brandName", "乐乐食品");
        BrandActivity brand = Robolectric.buildActivity(BrandActivity.class, intent).setup().get();
        assertEquals("乐乐食品", ((TextView) brand.findViewById(R.id.title)).getText().toString());
        LoadMoreListView goods = brand.findViewById(R.id.load_more_list);
        // Brand 101 has 3 goods.
        Ui.idleUntil(() -> Ui.rows(goods) == 3, 10_000);
        assertEquals("手撕面包早餐", ((Shop_Goods_Detail) goods.getAdapter().getItem(0)).getTitle());
    }

    @Test
    public void collectionListShowsTheSignedInUsersCollectedGoodsNewestFirst() {
        JsonArray collections = new JsonArray();
        // Two collection records with num_iid are stored on user 10001 in the backend before
        // sign-in, so the list request finds them.
        for (String id : new String[]{"610002", "610009"}) {
            JsonObject mark = new JsonObject();
            mark.addProperty("num_iid", id);
            collections.add(mark);
        }
        backend.users.get(10001).add("collections", collections);
        Ui.signIn(backend, 10001);
        CollectionActivity a = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        LoadMoreListView list = a.findViewById(R.id.load_more_list);
        Ui.idleUntil(() -> Ui.rows(list) == 2, 10_000);
        // Row 0's title checks the order of the two collected goods.
        assertEquals("无线蓝牙耳机", ((Shop_Goods_Detail) list.getAdapter().getItem(0)).getTitle());
    }

    @Test
    public void collectionListOfASignedOutUserStaysEmpty() throws Exception {
        CollectionActivity a = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        // Advances the clock 2 s, sleeps 500 ms of real time so any background request can end,
        // then runs what it posted before the list is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, Ui.rows(a.findViewById(R.id.load_more_list)));
    }

    @Test
    public void couponTabsListTheGoodsOfTheirMaterialType() {
        CouponActivity a = Robolectric.buildActivity(CouponActivity.class).setup().get();
        LoadMoreListView list = page(a);
        // Type 2: materials 202, 204 and 208, five goods.
        Ui.idleUntil(() -> Ui.rows(list) == 5, 10_000);
    }

    @Test
    public void tenYuanTabsComeFromThePageMenuAndListCheapGoods() {
        TenActivity a = Robolectric.buildActivity(TenActivity.class).setup().get();
        ViewPager pager = a.findViewById(R.id.viewpager);
        Ui.idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4, 10_000);
        assertEquals("全部", pager.getAdapter().getPageTitle(0));
        LoadMoreListView list = page(a);
        Ui.idleUntil(() -> Ui.rows(list) == 5, 10_000);
        for (int i = 0; i < 5; i++) {
            // Rows sit after the header views, so the index is shifted by the header count; each
            // final price must be 10 or less.
            Double price = ((Shop_Goods_Detail) list.getAdapter().getItem(i + list.getHeaderViewsCount())).getFinalPrice();
            assertEquals(true, price <= 10);
        }
    }

    @Test
    public void materialLibraryOpenedFromTheWebWithAStringTypeShowsItsTabs() {
        // RuleActivity, FullScrWebActivity, WebPopActivity and CommonPopDialog put a String.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MeterialActivity.class);
        // The type is put as a String, so the screen has to accept that form as well as an int.
        intent.putExtra("material_type", "2");
        MeterialActivity a = Robolectric.buildActivity(MeterialActivity.class, intent).setup().get();
        // The menu bar becomes visible once the material menu has loaded.
        Ui.idleUntil(() -> a.findViewById(R.id.menuinfo).getVisibility() == View.VISIBLE, 10_000);
        assertEquals("大额券", ((TextView) a.findViewById(R.id.coupon_1)).getText().toString());
        assertEquals("居家大额券", ((TextView) a.findViewById(R.id.coupon_3)).getText().toString());
        // The 14th coupon tab is hidden, so this type has fewer menu entries than that.
        assertEquals(View.GONE, a.findViewById(R.id.coupon_14).getVisibility());
        LoadMoreListView list = page(a);
        Ui.idleUntil(() -> Ui.rows(list) == 1, 10_000);
    }

    @Test
    public void tenYuanPagesAreBuiltOnceWhenAReconnectRefetchesThePendingMenu() {
        // The first menu request is held until the connection has dropped and come back, so the
        // reconnect sends a second one while the first is still pending.
        CountDownLatch hold = new CountDownLatch(1);
        // Counts the menu replies that went out; the wait below needs 2.
        AtomicInteger answered = new AtomicInteger();
        Ui.holdRoute(backend, "Servers!getPageMenuBrand", hold, answered);
        TenActivity a = Robolectric.buildActivity(TenActivity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Each current network and its info are saved so they can be put back after clearing.
        Map<Network, NetworkInfo> networks = new HashMap<>();
        for (Network n : cm.getAllNetworks()) {
            networks.put(n, cm.getNetworkInfo(n));
        }
        // Clearing all networks and sending CONNECTIVITY_ACTION is the drop; adding them back and
        // sending it again is the reconnect.
        shadowOf(cm).clearAllNetworks();
        a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        networks.forEach(shadowOf(cm)::addNetwork);
        a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // The latch is released only after the reconnect, so both requests are pending at once.
        hold.countDown();

        ViewPager pager = a.findViewById(R.id.viewpager);
        Ui.idleUntil(() -> answered.get() == 2 && pager.getAdapter() != null, 10_000);
        // After both replies, one more real second of idling gives a late second build time to
        // happen before the page count is read.
        long end = System.currentTimeMillis() + 1000;
        Ui.idleUntil(() -> System.currentTimeMillis() > end, 10_000);
        assertEquals(4, pager.getAdapter().getCount());
        // The tab strip is the first child of categorys, and its text children are the tab titles
        // in order.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) a.findViewById(R.id.categorys)).getChildAt(0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            titles.add(((TextView) tabs.getChildAt(i)).getText().toString());
        }
        assertEquals(Arrays.asList("全部", "美食", "数码", "居家"), titles);
    }
}
