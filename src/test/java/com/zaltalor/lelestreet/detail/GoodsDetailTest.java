/*
 * Robolectric tests of the goods detail screen and the screens and dialogs it opens (reviews,
 * image preview, share, rules, history sheet), run against a local backend started per test.
 * goods(id) pulls an item from the backend's goods.json and converts it to the bean the lists
 * pass, and detail(id) opens the screen with it in the "detail" extra. signIn also sets the
 * "istid" preference, and install registers package names with the shadow package manager so the
 * app finds the shopping apps. click advances the main looper one second before each click.
 * nextStarted and dialogOf poll for up to ten seconds. user and collected read the backend's own
 * records to check effects on the server side.
 */
package com.zaltalor.lelestreet.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.Ui;
import com.zaltalor.lelestreet.activity.CommentActivity;
import com.zaltalor.lelestreet.activity.GoodsDetailActivity;
import com.zaltalor.lelestreet.activity.GoodsShareActivity;
import com.zaltalor.lelestreet.activity.ImagePreviewActivity;
import com.zaltalor.lelestreet.activity.Login_Activity;
import com.zaltalor.lelestreet.activity.MainActivity;
import com.zaltalor.lelestreet.activity.RuleActivity;
import com.zaltalor.lelestreet.bean.Shop_Goods_Detail;
import com.zaltalor.lelestreet.bean.Shop_Goods_Detail_Simple;
import com.zaltalor.lelestreet.bean.responseModel;
import com.zaltalor.lelestreet.fragment.Main_ViewPager;
import com.zaltalor.lelestreet.server.Backend;
import com.zaltalor.lelestreet.utils.AndroidUtils.SPUtils;
import com.zaltalor.lelestreet.view.Dialog.BoughtTipDialog;
import com.zaltalor.lelestreet.view.Dialog.GotDialog;
import com.zaltalor.lelestreet.view.Dialog.ShowGoodsDialog;
import com.zaltalor.lelestreet.view.Dialog.TLJNotEnoughDialog;
import com.zaltalor.lelestreet.view.Dialog.TljDialog;
import com.zaltalor.lelestreet.view.TagListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GoodsDetailTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Ui.startBackend();
    }

    @After
    public void tearDown() {
        Ui.stopBackend(backend);
    }

    /** A seeded goods item, as the lists hand it over in the "detail" extra. */
    private Shop_Goods_Detail_Simple goods(long id) {
        // Linear search of the seeded goods array by num_iid compared as a long; an unknown id
        // throws, so a mistyped id fails the test at once instead of opening an empty screen.
        for (JsonElement e : backend.data("goods.json").getAsJsonObject().getAsJsonArray("goods")) {
            if (e.getAsJsonObject().get("num_iid").getAsLong() == id) {
                // Gson converts the raw JSON object into the same simple bean the lists hand over,
                // so the screen sees realistic extras.
                return new Gson().fromJson(e, Shop_Goods_Detail_Simple.class);
            }
        }
        throw new IllegalArgumentException("no goods " + id);
    }

    private Activity open(Class<? extends Activity> cls, Intent intent) {
        // setClass sets the component on the caller's intent, keeping its extras; setup drives the
        // activity through create, start and resume before it is returned.
        intent.setClass(RuntimeEnvironment.getApplication(), cls);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private Activity detail(long id) {
        return open(GoodsDetailActivity.class, new Intent().putExtra("detail", goods(id)).putExtra("from", "测试"));
    }

    private void signIn(int uid, boolean taobaoBound) {
        Ui.signIn(backend, uid);
        // "istid" is stored as "true" or "" depending on taobaoBound; the share test relies on the
        // unbound value to get the authorisation dialog.
        SPUtils.put(RuntimeEnvironment.getApplication(), "istid", taobaoBound ? "true" : "");
    }

    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // The shadow package manager then reports this package as installed to the app's lookups.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private void click(Activity activity, int id) {
        // Advancing the main looper's clock by a second before each click lets pending and delayed
        // work run first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(id).performClick();
    }

    private Intent nextStarted(Activity activity) {
        Ui.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 10_000);
        // peek in the poll does not consume the start; get removes it, so a later call sees only
        // the next start.
        return shadowOf(activity).getNextStartedActivity();
    }

    private Dialog dialogOf(Class<? extends Dialog> cls) {
        // The poll succeeds only when the latest dialog is of the requested type and still
        // showing, so an older dialog of another type does not end the wait.
        Ui.idleUntil(() -> cls.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing(), 10_000);
        return ShadowDialog.getLatestDialog();
    }

    private JsonObject user(int uid) {
        // The backend keeps one JSON record per uid; collections, tlj_amount and coin asserted
        // below are read from it.
        return backend.users.get(uid);
    }

    private boolean collected(int uid, String numIid) {
        // A user record with no "collections" array counts as having collected nothing.
        if (!user(uid).has("collections")) {
            return false;
        }
        for (JsonElement e : user(uid).getAsJsonArray("collections")) {
            if (e.getAsJsonObject().get("num_iid").getAsString().equals(numIid)) {
                return true;
            }
        }
        return false;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheItemWithRecommendationsAndReviews() {
        Activity activity = detail(600001);
        // Price and coupon come from the extra and are asserted at once; recommendations, reviews
        // and detail images arrive later, so each is polled.
        assertEquals("49", text(activity, R.id.price));
        assertEquals("10.0", text(activity, R.id.coupon_amount));
        GridView recommend = activity.findViewById(R.id.goods_list);
        Ui.idleUntil(() -> recommend.getAdapter().getCount() == 1, 10_000);
        LinearLayout comments = activity.findViewById(R.id.commentlist);
        Ui.idleUntil(() -> comments.getChildCount() > 0, 10_000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_rateinfo).getVisibility());
        ListView detailImages = activity.findViewById(R.id.load_more_list); // Taobao's detail description
        // rows counts only the wrapped adapter, leaving out header and footer views; the detail
        // description is expected to yield two rows.
        Ui.idleUntil(() -> rows(detailImages) == 2, 10_000);
    }

    private static int collectIcon(Activity activity) {
        // getCreatedFromResId returns the drawable resource the background was inflated from,
        // which tells the collected icon from the plain one.
        return shadowOf(activity.findViewById(R.id.collectionbtn_img).getBackground()).getCreatedFromResId();
    }

    @Test
    public void collectedStateComesBackThenUncollectsAndCollectsAndSignedOutAsksForLogin() {
        signIn(10001, true);
        Activity activity = detail(600001); // seeded as collected
        Ui.idleUntil(() -> collectIcon(activity) == R.drawable.ic_collected_svg, 10_000);
        click(activity, R.id.collectionbtn);
        Ui.idleUntil(() -> collectIcon(activity) == R.drawable.ic_collect_svg, 10_000);
        // Checked on the backend, so the click must have reached the server, not just swapped the
        // icon.
        assertFalse(collected(10001, "600001"));
        click(activity, R.id.collectionbtn);
        Ui.idleUntil(() -> collectIcon(activity) == R.drawable.ic_collected_svg, 10_000);
        assertTrue(collected(10001, "600001"));

        // Blanking the token signs the user out for the next screen opened.
        SPUtils.put(RuntimeEnvironment.getApplication(), "token", "");
        Activity signedOut = detail(600002);
        click(signedOut, R.id.collectionbtn);
        assertEquals(Login_Activity.class.getName(), nextStarted(signedOut).getComponent().getClassName());
    }

    @Test
    public void buysOnTaobaoOnceInstalledJdAndPdd() {
        signIn(10001, true);
        Activity without = detail(600001);
        click(without, R.id.buybtn);
        Ui.idleUntil(() -> "请下载安装淘宝！".equals(ShadowToast.getTextOfLatestToast()), 10_000);
        // With no shopping app installed, the buy click shows a toast and starts nothing.
        assertEquals(null, shadowOf(without).getNextStartedActivity());

        install("com.taobao.taobao");
        install("com.jingdong.app.mall");
        install("com.valdanor.pinduoduo");
        Activity taobao = detail(600001);
        click(taobao, R.id.buybtn);
        // Once the apps are installed, each item opens a URL built from its own id; item 600001
        // uses the itemId link below.
        assertEquals("https://uland.taobao.com/coupon/edetail?itemId=600001", nextStarted(taobao).getDataString());

        Activity jd = detail(700001);
        click(jd, R.id.buybtn);
        // The item 700001 link carries the signed-in user's id.
        assertEquals("https://coupon.jd.com/700001?uid=10001", nextStarted(jd).getDataString());

        Activity pdd = detail(800001);
        click(pdd, R.id.buybtn);
        // Item 800001's start is recorded on the application rather than on the activity, so the
        // application's shadow is polled.
        Ui.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10_000);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString().endsWith("uid=10001"));
    }

    @Test
    public void subsidyBuyOpensTheTradeUntilSubsidiesRunOut() {
        signIn(10001, true);
        install("com.taobao.taobao");
        Activity first = detail(600003);
        assertEquals("补贴购买", text(first, R.id.seckillbuy));
        click(first, R.id.seckillbuy);
        // The first subsidised buy starts a trade whose URL ends with an amount of 5.0.
        assertTrue(nextStarted(first).getDataString().endsWith("tlj=5.0"));
        click(first, R.id.seckillbuy);
        // The second start is consumed here so that, after the third click, only a dialog is left
        // to check.
        nextStarted(first);
        click(first, R.id.seckillbuy);
        // The third click on the same screen shows TljDialog instead of starting a trade.
        Dialog dialog = dialogOf(TljDialog.class);
        assertEquals("直接购买返3元", ((TextView) dialog.findViewById(R.id.tip)).getText().toString());
    }

    @Test
    public void deductBuySpendsGiftMoneyAndShowsNotEnough() {
        signIn(10001, true);
        install("com.taobao.taobao");
        Activity activity = detail(600004);
        assertEquals("抵扣购买", text(activity, R.id.seckillbuy));
        click(activity, R.id.seckillbuy);
        assertTrue(nextStarted(activity).getDataString().endsWith("tlj=3.0"));
        // The backend balance after one 3.0 deduction; the next click then needs more than is
        // left.
        assertEquals(2.0, user(10001).get("tlj_amount").getAsDouble(), 0.001);
        click(activity, R.id.seckillbuy); // 2.0 left, 3.0 needed
        dialogOf(TLJNotEnoughDialog.class);
    }

    @Test
    public void seckillRushBuyOnceThenBoughtTip() {
        signIn(10001, true);
        install("com.taobao.taobao");
        responseModel.secSkillMenuBean slot = new responseModel.secSkillMenuBean();
        // A slot with hour 10 and onDoing true, passed as the "secSkillMenuBean" extra.
        slot.hour = 10;
        slot.onDoing = true;
        Activity activity = open(GoodsDetailActivity.class, new Intent()
                .putExtra("detail", goods(600005)).putExtra("secSkillMenuBean", slot).putExtra("from", "秒杀"));
        click(activity, R.id.seckillbuy);
        // GotDialog appears, and the trade start for item 600005 is checked after it.
        dialogOf(GotDialog.class);
        assertTrue(nextStarted(activity).getDataString().contains("id=600005"));
        // A second screen for the same item, opened after one purchase, shows BoughtTipDialog
        // instead.
        Activity again = open(GoodsDetailActivity.class, new Intent()
                .putExtra("detail", goods(600005)).putExtra("secSkillMenuBean", slot));
        click(again, R.id.seckillbuy);
        dialogOf(BoughtTipDialog.class);
    }

    @Test
    public void shareAsksAnUnboundUserForTaobaoAuthorisationElseOpensTheShareScreenWithTheCode() {
        signIn(10002, false);
        Activity unbound = detail(600001);
        click(unbound, R.id.share);
        // User 10002 is stored as unbound, so share shows some dialog and starts no screen.
        Ui.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10_000);
        assertEquals(null, shadowOf(unbound).getNextStartedActivity());

        signIn(10001, true);
        Activity activity = detail(600001);
        click(activity, R.id.share);
        Intent share = nextStarted(activity);
        assertEquals(GoodsShareActivity.class.getName(), share.getComponent().getClassName());
        // For a bound user the share screen gets a "tkl" extra that starts with "￥".
        assertTrue(share.getStringExtra("tkl").startsWith("￥"));
        Activity screen = open(GoodsShareActivity.class, share);
        assertEquals("您的奖励预计为: ¥1.5", text(screen, R.id.rebatetip));
        // The copy button puts the same "tkl" text on the clipboard, checked through the system
        // clipboard service.
        click(screen, R.id.copy_kouli);
        ClipboardManager clip = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(share.getStringExtra("tkl"), clip.getPrimaryClip().getItemAt(0).getText().toString());
        click(screen, R.id.menu_1);
        // menu_1 hands the share to the system chooser with ACTION_SEND.
        assertEquals(Intent.ACTION_SEND, shadowOf(screen).getNextStartedActivity().getAction());
    }

    @Test
    public void jdShareShowsTheShareSheetThatCopiesTheLink() {
        signIn(10001, true);
        Activity activity = detail(700001);
        click(activity, R.id.share);
        // The wait ends only once a dialog containing the copy-link option exists, so the share
        // sheet is the latest dialog.
        Ui.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.share_copylink) != null, 10_000);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The copy-text option is hidden for this item; only the link is offered.
        assertEquals(View.GONE, sheet.findViewById(R.id.share_copytext).getVisibility());
        sheet.findViewById(R.id.share_copylink).performClick();
        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://coupon.jd.com/700001?uid=10001", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void reviewsFilterByTagAndPhotosOpenThePreview() {
        Activity activity = detail(600001);
        Ui.idleUntil(() -> ((LinearLayout) activity.findViewById(R.id.commentlist)).getChildCount() > 0, 10_000);
        click(activity, R.id.rateinfo);
        Intent intent = nextStarted(activity);
        assertEquals(CommentActivity.class.getName(), intent.getComponent().getClassName());
        // The captured intent is reused so the reviews screen gets whatever extras the detail
        // screen passed.
        Activity comments = open(CommentActivity.class, intent);
        ListView list = comments.findViewById(R.id.load_more_list);
        // Three reviews load in all; after the five tags appear, picking the tag at index 1
        // narrows the list to two.
        Ui.idleUntil(() -> rows(list) == 3, 10_000);
        TagListView tags = comments.findViewById(R.id.comment_type);
        Ui.idleUntil(() -> tags.getChildCount() == 5, 10_000);
        // Same one-second advance as click(), which this tag view does not go through.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tags.getChildAt(1).performClick(); // 质量很好(2)
        Ui.idleUntil(() -> rows(list) == 2, 10_000);
    }

    private static int rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    @Test
    public void previewShowsThePictureGivenAndSwipes() {
        Activity preview = open(ImagePreviewActivity.class, new Intent()
                .putExtra("pic", backend.base() + "/img/a.png," + backend.base() + "/img/b.png," + backend.base() + "/img/c.png")
                .putExtra("pos", 1));
        assertEquals("2/3", text(preview, R.id.preview_index));
        ((ViewPager) preview.findViewById(R.id.preview_pager)).setCurrentItem(2);
        assertEquals("3/3", text(preview, R.id.preview_index));
    }

    @Test
    public void recentlyViewedSheetListsTheViewedGoodsNewestFirst() {
        // The first item is opened only so it enters the viewed history; the sheet on the second
        // screen then lists both, the newer one first.
        detail(600001);
        Activity activity = detail(700001);
        click(activity, R.id.history);
        Ui.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).getAdapter().getCount() == 2, 10_000);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        assertEquals(700001L, (long) ((com.zaltalor.lelestreet.bean.Shop_Goods_Detail) list.getAdapter().getItem(0)).getNum_iid());
    }

    @Test
    public void browsingAfterReconnectEarnsCoinsOncePerDay() {
        signIn(10001, true);
        // A static field, so it is set here; otherwise its value would carry over from code run
        // earlier in the process.
        MainActivity.dur = 0.0;
        Activity activity = detail(600005); // an item with no recommendations, as after a failed load
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is dropped and the broadcast delivered, then a connected Wi-Fi network is
        // added and the broadcast sent again.
        shadowOf(cm).clearAllNetworks(); // the network drops, then comes back
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(cm).addNetwork(ShadowNetwork.newInstance(1), ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Ui.idleUntil(() -> activity.findViewById(R.id.jishi_rl).getVisibility() == View.VISIBLE, 10_000);
        // Once the timer view shows, eleven simulated seconds pass before the item id is recorded
        // and the coins credited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        Ui.idleUntil(() -> SPUtils.getString(activity, "ReadGoodsID").contains("600005"), 10_000);
        assertEquals(5, user(10001).get("coin").getAsInt());
        // The backend credits 5 coins and the label shows them with two leading spaces.
        assertEquals("  +5", text(activity, R.id.jinbinum));
    }

    @Test
    public void ruleAndUpgradeLinks() {
        signIn(10001, true);
        Activity activity = detail(700001);
        click(activity, R.id.rule);
        Intent rule = nextStarted(activity);
        assertEquals(RuleActivity.class.getName(), rule.getComponent().getClassName());
        assertEquals("about/fanliguize.html", rule.getStringExtra("url"));
        click(activity, R.id.updatebtn);
        assertNotNull(nextStarted(activity).getComponent());
        // The upgrade button starts a screen while the detail screen stays open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void goodsCardShowsAndClosesWithItsButton() {
        Activity activity = detail(600001);
        ShowGoodsDialog card = new ShowGoodsDialog(activity);
        // The simple bean is turned into the full detail type by a JSON round trip, since the card
        // takes the richer class.
        card.setGoodsDetail(new Gson().fromJson(new Gson().toJson(goods(600001)), Shop_Goods_Detail.class));
        card.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(card.isShowing());
        card.findViewById(R.id.closebtn).performClick();
        assertFalse(card.isShowing());
    }

    @Test
    public void aJdItemWithoutRelationPriceRebateOrCouponEndOpens() {
        // A static flag shared with the app; it stays true for later code in the same process.
        Main_ViewPager.isShare = true;
        JsonObject jd = new Gson().toJsonTree(goods(700001)).getAsJsonObject();
        // These fields are removed from the JSON tree, so the extra has none of them; the screen
        // still opens, shows a 20.0 coupon and hides the rebate.
        jd.remove("relationPrice");
        jd.remove("currRepayPrice");
        jd.remove("coupon_end_time");
        Activity activity = open(GoodsDetailActivity.class, new Intent()
                .putExtra("detail", new Gson().fromJson(jd, Shop_Goods_Detail_Simple.class)).putExtra("from", "测试"));
        assertEquals("20.0", text(activity, R.id.coupon_amount));
        assertEquals(View.GONE, activity.findViewById(R.id.rebate).getVisibility());
        assertEquals("分享", text(activity, R.id.share_text1));
    }
}
