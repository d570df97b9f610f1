/*
 * Tests the search screens by starting Search_Activity or its subtype SearchBrandActivity against
 * a local backend. The cases are a keyword search from intent extras, suggestions while typing,
 * refusal of an empty keyword, the tip for no match, and brand search. start adds the text and
 * datatype extras only when they are given, and the tests count result rows without the list
 * footer.
 */
package com.zaltalor.lelestreet.lists;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.Ui;
import com.zaltalor.lelestreet.activity.GoodsDetailActivity;
import com.zaltalor.lelestreet.activity.SearchBrandActivity;
import com.zaltalor.lelestreet.activity.Search_Activity;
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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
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
     * A null argument leaves that extra out altogether, the same as a screen that opens search
     * with no extras.
     */
    private static Search_Activity start(Class<? extends Search_Activity> type, String text, Integer datatype) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        if (text != null) {
            intent.putExtra("text", text);
        }
        if (datatype != null) {
            intent.putExtra("datatype", datatype);
        }
        // The activity is built for the given type, so the brand subtype can use the same helper.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static LoadMoreListView results(Search_Activity a) {
        return a.findViewById(R.id.load_more_list);
    }

    private static String title(LoadMoreListView list, int i) {
        return ((Shop_Goods_Detail) list.getAdapter().getItem(i)).getTitle();
    }

    @Test
    public void dialogSearchFindsGoodsOfItsPlatformAndRowOpensDetail() {
        // InputInvideSearchDialog's JD button: text plus datatype 2.
        Search_Activity a = start(Search_Activity.class, "蓝牙", 2);
        LoadMoreListView list = results(a);
        // A count above 1 means the list holds at least one goods row besides the footer.
        Ui.idleUntil(() -> list.getAdapter().getCount() > 1, 10_000);
        assertEquals("蓝牙", ((EditText) a.findViewById(R.id.searchedit)).getText().toString());
        // 蓝牙音箱便携 is a Taobao item: only the JD one is found.
        assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());
        // Row 0 is the JD item.
        assertEquals("无线蓝牙耳机", title(list, 0));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The clock was moved forward first, so the row tap is not held back by earlier delayed
        // work.
        shadowOf(list).performItemClick(0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());
        // The detail extra carries the row's Shop_Goods_Detail as a serializable object.
        assertEquals("无线蓝牙耳机", ((Shop_Goods_Detail) next.getSerializableExtra("detail")).getTitle());
        assertEquals("搜索", next.getStringExtra("from"));

        // The detail screen shows the row's goods as the list sent them: a JD item's share reward.
        GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, next).setup().get();
        assertEquals("2.5", ((TextView) detail.findViewById(R.id.share_text2)).getText().toString());
    }

    @Test
    public void typingShowsSuggestionsAndTappingOneSearchesIt() {
        // The home search box opens the screen without extras: Taobao and Tmall goods.
        Search_Activity a = start(Search_Activity.class, null, null);
        ((EditText) a.findViewById(R.id.searchedit)).setText("蓝牙");
        ListView tips = a.findViewById(R.id.tiplist);
        // The suggestion list shows up after typing, and for this text it holds one entry.
        Ui.idleUntil(() -> tips.getVisibility() == View.VISIBLE, 10_000);
        assertEquals(1, tips.getAdapter().getCount());
        assertEquals("蓝牙音箱便携", tips.getAdapter().getItem(0));

        // Tapping a suggestion searches for it and hides the suggestion list.
        shadowOf(tips).performItemClick(0);
        LoadMoreListView list = results(a);
        Ui.idleUntil(() -> list.getAdapter().getCount() > 1, 10_000);
        assertEquals(View.GONE, tips.getVisibility());
        assertEquals("蓝牙音箱便携", title(list, 0));
    }

    @Test
    public void emptyKeywordIsRefusedAndNoMatchShowsTheEmptyTip() {
        Search_Activity a = start(Search_Activity.class, null, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Searching with an empty box shows a toast instead of running a search.
        a.findViewById(R.id.searchbtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

        ((EditText) a.findViewById(R.id.searchedit)).setText("不存在的商品");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        a.findViewById(R.id.searchbtn).performClick();
        // When nothing matches, the isnull tip shows and the list holds only its footer.
        Ui.idleUntil(() -> a.findViewById(R.id.isnull).getVisibility() == View.VISIBLE, 10_000);
        assertEquals(0, results(a).getAdapter().getCount() - results(a).getFooterViewsCount());
    }

    @Test
    public void brandSearchFindsTheGoodsOfBrandsByName() {
        // TLJDeductActivity's button opens it without extras.
        Search_Activity a = start(SearchBrandActivity.class, null, null);
        ((EditText) a.findViewById(R.id.searchedit)).setText("乐乐");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        a.findViewById(R.id.searchbtn).performClick();
        LoadMoreListView list = results(a);
        Ui.idleUntil(() -> list.getAdapter().getCount() > 1, 10_000);
        // Brand search returns 3 goods, and the loop checks that each of them is from brand 101.
        assertEquals(3, list.getAdapter().getCount() - list.getFooterViewsCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(Long.valueOf(101), ((Shop_Goods_Detail) list.getAdapter().getItem(i)).getBrandValueId());
        }
    }
}
