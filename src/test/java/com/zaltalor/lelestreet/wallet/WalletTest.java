/*
 * Robolectric tests of the wallet screens: order upload, profit and settlement pages, order lists,
 * withdrawal, income history and the invite page. Each test starts the backend and signs in user
 * 10001, whose seeded wallet, orders, submissions and fans all the expected numbers depend on.
 * Several tests edit backend.users JSON directly before building a screen, to shape what the
 * backend will return. Others read the stored wallet afterwards through wallet(). The helpers
 * repeat UserTestBase's click and toast steps because this class does not extend it.
 */
package com.zaltalor.lelestreet.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.Ui;
import com.zaltalor.lelestreet.activity.IncomeDetailActivity;
import com.zaltalor.lelestreet.activity.MypurseActivity;
import com.zaltalor.lelestreet.activity.OrderDetailActivity;
import com.zaltalor.lelestreet.activity.ProfitActivity;
import com.zaltalor.lelestreet.activity.ProfitDetailActivity;
import com.zaltalor.lelestreet.activity.PromotionAwardActivity;
import com.zaltalor.lelestreet.activity.UploadOrderActivity;
import com.zaltalor.lelestreet.activity.WithDrawActivity;
import com.zaltalor.lelestreet.bean.responseModel;
import com.zaltalor.lelestreet.fragment.UserFragment;
import com.zaltalor.lelestreet.server.Backend;
import com.zaltalor.lelestreet.utils.AndroidUtils.SPUtils;
import com.zaltalor.lelestreet.view.Dialog.OrderSubmitDialog;
import com.zaltalor.lelestreet.view.LoadMoreListView;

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
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    /**
     * This order id passes the upload check. Uploading it credits 2.45, raising comingCash from
     * 8.0 to 10.45.
     */
    private static final String FEED_ORDER = "1900000000000101";
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Ui.startBackend();
        Ui.signIn(backend, 10001);
    }

    @After
    public void tearDown() {
        // orderTabsFilterByStatus sets this static. Clearing it here keeps that wallet from
        // reaching screens built in later tests.
        UserFragment.userWallet = null;
        Ui.stopBackend(backend);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        // Searches the whole window's decor view, so it finds any view in the activity's window.
        return text(a.getWindow().getDecorView(), id);
    }

    private static void click(Activity a, int id) {
        // The one-second idle and the toast reset let toast() match only a toast raised by this
        // click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowToast.reset();
        a.findViewById(id).performClick();
    }

    private static void toast(String text) {
        Ui.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10_000);
    }

    private double wallet(String key) {
        // Reads user 10001's wallet field straight from the backend's JSON, so a check sees the
        // stored balance and not the screen.
        return backend.users.get(10001).getAsJsonObject("wallet").get(key).getAsDouble();
    }

    /** Submits the order number on the upload screen and waits for the reply. */
    private UploadOrderActivity upload(String orderId) {
        UploadOrderActivity a = Robolectric.buildActivity(UploadOrderActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.tv_content)).setText(orderId);
        click(a, R.id.uploadbtn);
        return a;
    }

    @Test
    public void submittedOrderShowsInTheHistoryAndItsRebateInTodaysEarnings() {
        UploadOrderActivity a = upload(FEED_ORDER);
        toast("上传成功");
        // Waits until the submit dialog is showing, then idles a second before tapping its close
        // button.
        Ui.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof OrderSubmitDialog && ShadowDialog.getLatestDialog().isShowing(), 10_000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowDialog.getLatestDialog().findViewById(R.id.closebtn).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.historyinfo).getVisibility());
        ListView history = a.findViewById(R.id.load_more_list);
        Ui.idleUntil(() -> Ui.rows(history) == 1, 10_000);
        View row = history.getAdapter().getView(0, null, history);
        assertEquals(FEED_ORDER, text(row, R.id.orderid));
        assertEquals("已入账", text(row, R.id.state));
        // The 8.0 seeded comingCash plus the order's 2.45 rebate gives 10.45.
        assertEquals(10.45, wallet("comingCash"), 1e-9);

        ProfitActivity profit = Robolectric.buildActivity(ProfitActivity.class).setup().get();
        // The total profit text is read once it reaches "12.5", after the reply has arrived.
        Ui.idleUntil(() -> "12.5".equals(text(profit, R.id.shouyiNum)), 10_000);
        ViewPager pager = profit.findViewById(R.id.viewpager);
        // The first page of the pager must exist and hold four platform rows before today's
        // figures are read.
        Ui.idleUntil(() -> pager.getChildCount() > 0 && ((ViewGroup) pager.getChildAt(0).findViewById(R.id.platforms)).getChildCount() == 4, 10_000);
        View today = pager.getChildAt(0);
        assertEquals("1", text(today, R.id.ordernum));
        assertEquals("2.45", text(today, R.id.jxcash));
        View taobao = ((ViewGroup) today.findViewById(R.id.platforms)).getChildAt(0);
        assertEquals("淘宝收益", text(taobao, R.id.name));
        // Tapping the first platform row (Taobao) opens the detail screen with datatype 1, the
        // same value the settlement test passes.
        taobao.performClick();
        Intent next = shadowOf(profit).getNextStartedActivity();
        assertEquals(ProfitDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("datatype", 0));
    }

    @Test
    public void uploadRefusesAnEmptyNumberAndAnOrderSubmittedBefore() {
        // A number made only of spaces gets the same prompt as an empty one.
        UploadOrderActivity a = upload("  ");
        toast("亲~ 请输入正确的订单号");
        upload("1900000000000001");
        toast("该订单已提交过");
        // comingCash still equals the seeded 8.0, so neither refused upload touched the wallet.
        assertEquals(8.0, wallet("comingCash"), 1e-9);
    }

    @Test
    public void orderTabsFilterByStatus() {
        // MypurseActivity reads UserFragment.userWallet, so a wallet with shipNum 2 and vipLevel 1
        // is set before the screen is built.
        UserFragment.userWallet = new responseModel.userWalletObj();
        UserFragment.userWallet.shipNum = 2;
        UserFragment.userWallet.vipLevel = 1;
        MypurseActivity a = Robolectric.buildActivity(MypurseActivity.class).setup().get();
        ListView list = a.findViewById(R.id.load_more_list);
        // The default tab lists 5 orders. The comingCash tab narrows this to 2 and the lostCash
        // tab to 1.
        Ui.idleUntil(() -> Ui.rows(list) == 5, 10_000);
        click(a, R.id.ll_comingCash);
        Ui.idleUntil(() -> Ui.rows(list) == 2, 10_000);
        // Skips the list's header views, so the first data row is the one read.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("拼多多 抽纸24包", text(row, R.id.title));
        assertEquals("待结算", text(row, R.id.state));
        assertEquals("订单类型：拼多多订单", text(row, R.id.tv_fanxian));
        click(a, R.id.ll_lostCash);
        Ui.idleUntil(() -> Ui.rows(list) == 1, 10_000);
    }

    @Test
    public void ordersOfOnePlatformAndPeriod() {
        JsonObject order = backend.users.get(10001).getAsJsonArray("orders").get(3).getAsJsonObject();
        // Setting the fourth seeded order's payTime to now puts it in the period that datetype 1
        // selects. With datatype 2, the list then holds only that order.
        order.addProperty("payTime", System.currentTimeMillis());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class);
        intent.putExtra("datatype", 2);
        intent.putExtra("datetype", 1);
        OrderDetailActivity a = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        ListView list = a.findViewById(R.id.load_more_list);
        Ui.idleUntil(() -> Ui.rows(list) == 1, 10_000);
        assertEquals("京东 无线蓝牙耳机", text(list.getAdapter().getView(0, null, list), R.id.title));
    }

    @Test
    public void withdrawalLowersTheBalanceAndShowsInTheWithdrawalHistory() {
        responseModel.userWalletObj wallet = new responseModel.userWalletObj();
        wallet.takeCash = 12.5;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WithDrawActivity.class);
        // The wallet passed in the intent supplies the displayed balance of 12.5. The backend's
        // stored takeCash is also 12.5, so withdrawing 5 leaves 7.5.
        intent.putExtra("userWalletInfo", wallet);
        WithDrawActivity a = Robolectric.buildActivity(WithDrawActivity.class, intent).setup().get();
        assertEquals("可提现金额 ¥12.5", text(a, R.id.takecash));
        ((EditText) a.findViewById(R.id.et_cash)).setText("5");
        ((EditText) a.findViewById(R.id.et_account)).setText("13800000001");
        ((EditText) a.findViewById(R.id.et_realName)).setText("乐乐");
        click(a, R.id.submitbtn);
        // The screen finishing marks the withdrawal as accepted.
        Ui.idleUntil(a::isFinishing, 10_000);
        assertEquals(7.5, wallet("takeCash"), 1e-9);

        IncomeDetailActivity detail = Robolectric.buildActivity(IncomeDetailActivity.class).setup().get();
        ListView list = detail.findViewById(R.id.load_more_list);
        Ui.idleUntil(() -> Ui.rows(list) == 2, 10_000);
        click(detail, R.id.ll_withdraw);
        // The test waits on the first item's type rather than the row count, since the count alone
        // would not show that the tab had switched to withdrawals.
        Ui.idleUntil(() -> list.getAdapter().getItem(0) instanceof responseModel.withDrawDetailBean, 10_000);
        View row = list.getAdapter().getView(0, null, list);
        // The withdrawn 5 is shown with one decimal place and is still pending review.
        assertEquals("5.0元", text(row, R.id.cash));
        assertEquals("审核中", text(row, R.id.state));
        assertEquals("13800000001", text(row, R.id.account));
    }

    @Test
    public void withdrawalOverTheBalanceOrSignedOutIsRefused() {
        // Built without a wallet extra, so 100 is checked against the balance the screen gets on
        // its own. It is refused and the screen stays open.
        WithDrawActivity a = Robolectric.buildActivity(WithDrawActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_cash)).setText("100");
        ((EditText) a.findViewById(R.id.et_account)).setText("13800000001");
        ((EditText) a.findViewById(R.id.et_realName)).setText("乐乐");
        click(a, R.id.submitbtn);
        toast("提现金额超过可提现余额");
        assertFalse(a.isFinishing());
        // With the token cleared, a valid amount is refused as signed out. The stored 12.5 remains
        // unchanged after both attempts.
        SPUtils.put(a, "token", "");
        ((EditText) a.findViewById(R.id.et_cash)).setText("5");
        click(a, R.id.submitbtn);
        toast("请先登录");
        assertEquals(12.5, wallet("takeCash"), 1e-9);
    }

    @Test
    public void incomeTabsShowRebatesThenPromotionIncome() {
        IncomeDetailActivity a = Robolectric.buildActivity(IncomeDetailActivity.class).setup().get();
        ListView list = a.findViewById(R.id.load_more_list);
        Ui.idleUntil(() -> Ui.rows(list) == 2, 10_000);
        assertEquals("订单返利", text(list.getAdapter().getView(0, null, list), R.id.title));
        click(a, R.id.ll_promotoin);
        // The tests wait on the first row's title, not on the row count, because the promotion tab
        // may hold as many rows as the rebate tab.
        Ui.idleUntil(() -> "推广收益".equals(text(list.getAdapter().getView(0, null, list), R.id.title)), 10_000);
        assertEquals("2.0元", text(list.getAdapter().getView(0, null, list), R.id.cash));
    }

    @Test
    public void incomeOfASignedOutUserStaysEmpty() {
        SPUtils.put(RuntimeEnvironment.getApplication(), "token", "");
        IncomeDetailActivity a = Robolectric.buildActivity(IncomeDetailActivity.class).setup().get();
        // There is no reply to wait for here, so the test idles a fixed two seconds and then
        // expects an empty list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, Ui.rows(a.findViewById(R.id.load_more_list)));
    }

    @Test
    public void settlementOfOnePlatformByPeriod() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfitDetailActivity.class);
        intent.putExtra("datatype", 1);
        // datatype 1 selects Taobao, which shows in the title before anything loads.
        ProfitDetailActivity a = Robolectric.buildActivity(ProfitDetailActivity.class, intent).setup().get();
        assertEquals("淘宝收益", text(a, R.id.title));
        ViewGroup periods = a.findViewById(R.id.platforms);
        // The four period rows arrive with the reply. Today's row comes first, and the totals
        // count 2 orders worth ¥25.
        Ui.idleUntil(() -> periods.getChildCount() == 4, 10_000);
        // Two settled Taobao orders; the cancelled one does not count.
        assertEquals("2", text(a, R.id.ordernum));
        assertEquals("¥25", text(a, R.id.jxcash));
        assertEquals("今日", text(periods.getChildAt(0), R.id.name));
    }

    @Test
    public void inviteScreenCountsFansAndListsThem() {
        PromotionAwardActivity a = Robolectric.buildActivity(PromotionAwardActivity.class).setup().get();
        // The test waits on both totals, since they fill asynchronously, before reading the
        // smaller counts.
        Ui.idleUntil(() -> "3".equals(text(a, R.id.tv_allNum)) && "3".equals(text(a, R.id.tv_totalNum)), 10_000);
        assertEquals("2", text(a, R.id.tv_arrivingNum));
        assertEquals("1", text(a, R.id.tv_arrivedNum));
        assertEquals("2", text(a, R.id.tv_noBindNum));
        ViewPager pager = a.findViewById(R.id.viewpager);
        Ui.idleUntil(() -> pager.getChildCount() > 0, 10_000);
        List<String> names = new ArrayList<>();
        Ui.idleUntil(() -> {
            // texts appends to the list, so it is cleared on each poll. Otherwise repeated polls
            // would pile up names and could wrongly report them as found.
            names.clear();
            return !texts(pager.getChildAt(0), R.id.nickname, names).isEmpty();
        }, 10_000);
        // The newest invitation comes first.
        assertEquals("大壮", names.get(0));
    }

    @Test
    public void uploadHistoryPagesOnOnceItFillsAPage() {
        // Nine orders submitted earlier: the history's first page is short.
        for (int i = 1; i <= 9; i++) {
            JsonObject submit = new JsonObject();
            submit.addProperty("orderid", "290000000000000" + i);
            // Each submission gets its own id and a later addtime, giving nine rows in a fixed
            // order.
            submit.addProperty("addtime", 1_600_000_000_000L + i);
            submit.addProperty("status", "未找到订单");
            submit.addProperty("repayStatus", "未入账");
            backend.users.get(10001).getAsJsonArray("submits").add(submit);
        }
        UploadOrderActivity a = Robolectric.buildActivity(UploadOrderActivity.class).setup().get();
        LoadMoreListView history = a.findViewById(R.id.load_more_list);
        Ui.idleUntil(() -> Ui.rows(history) == 9, 10_000);
        for (String orderId : new String[]{"2900000000000010", "2900000000000011"}) {
            ((EditText) a.findViewById(R.id.tv_content)).setText(orderId);
            click(a, R.id.uploadbtn);
            // After each upload the history holds ten rows with the newest on top. The second
            // upload keeps it at ten, so the first page is full, and an eleventh row can only come
            // from loading more.
            Ui.idleUntil(() -> Ui.rows(history) == 10 && orderId.equals(text(history.getAdapter().getView(0, null, history), R.id.orderid)), 10_000);
        }
        // Reports the whole list as visible from position 0, which places its end on screen and
        // makes the list load the next page.
        history.onScroll(history, 0, history.getCount(), history.getCount());
        Ui.idleUntil(() -> Ui.rows(history) == 11, 10_000);
    }

    /** The texts of the views with this id under the view, in tree order. */
    private static List<String> texts(View view, int id, List<String> found) {
        // Checks the view itself before its children, so the results come out in depth-first tree
        // order. The cast assumes that every view with this id is a TextView.
        if (view.getId() == id) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
        return found;
    }
}
