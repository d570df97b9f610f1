/*
 * Robolectric tests of the app's web-page screens, each run against a backend that setUp starts
 * and tearDown stops. A test builds RuleActivity, FullScrWebActivity, WebPopActivity or
 * ElmTipActivity with its extras. It then acts as the page would, calling the object registered on
 * the WebView as "AppInteface" or the WebViewClient's shouldOverrideUrlLoading. It checks the URL
 * loaded, the last JavaScript evaluated, dialogs, toasts and the intents started. App-host URLs
 * are expected to load from backend.base(), with path and query kept.
 */
package com.zaltalor.lelestreet.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.Ui;
import com.zaltalor.lelestreet.activity.ElmTipActivity;
import com.zaltalor.lelestreet.activity.FullScrWebActivity;
import com.zaltalor.lelestreet.activity.GoodsDetailActivity;
import com.zaltalor.lelestreet.activity.Login_Activity;
import com.zaltalor.lelestreet.activity.RuleActivity;
import com.zaltalor.lelestreet.activity.TenActivity;
import com.zaltalor.lelestreet.activity.WebPopActivity;
import com.zaltalor.lelestreet.bean.Shop_Goods_Detail;
import com.zaltalor.lelestreet.bean.responseModel;
import com.zaltalor.lelestreet.server.Backend;
import com.zaltalor.lelestreet.utils.AndroidUtils.SPUtils;
import com.zaltalor.lelestreet.view.Dialog.OpenGPSTipDialog;
import com.zaltalor.lelestreet.wxapi.WXEntryActivity;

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

@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {
    /**
     * Its base() is the host that the pages are expected to load from.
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
     * Takes extras as key/value pairs, so ("title", "规则", "url", "about/rule.html") puts two
     * string extras. An odd count throws ArrayIndexOutOfBoundsException on extras[i + 1].
     */
    private static <T extends Activity> T start(Class<T> type, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The URL last passed to the screen's WebView, as recorded by its shadow.
     */
    private static String loaded(Activity a) {
        return shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    /**
     * Fetches the object the activity registered under the name "AppInteface" and casts it, so a
     * test can call its methods directly, as the page's script would.
     */
    private static RuleActivity.JavaScriptInterface bridge(RuleActivity a) {
        return (RuleActivity.JavaScriptInterface) shadowOf((WebView) a.findViewById(R.id.webview)).getJavascriptInterface("AppInteface");
    }

    /**
     * peekNextStartedActivity leaves the start queued while waiting; getNextStartedActivity then
     * takes it off. Each call to next therefore sees the following start, which the multi-step
     * tests rely on.
     */
    private static Intent next(Activity a) {
        Ui.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null, 10_000);
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * The last script handed to the WebView, such as a callback into the page.
     */
    private static String js(Activity a) {
        return shadowOf((WebView) a.findViewById(R.id.webview)).getLastEvaluatedJavascript();
    }

    @Test
    public void ruleLoadsARelativePageFromTheAppsHostAndAnAbsoluteOneAsGiven() {
        RuleActivity a = start(RuleActivity.class, "title", "规则", "url", "about/rule.html");
        // A relative url is joined to backend.base() with a slash.
        assertEquals(backend.base() + "/about/rule.html", loaded(a));
        assertEquals("规则", ((TextView) a.findViewById(R.id.title)).getText().toString());
        // The rule button is hidden for this page.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.rule).getVisibility());

        RuleActivity b = start(RuleActivity.class, "title", "活动", "url", "https://m.shop.example/appResource/active/index.html?x=1");
        // An absolute app URL keeps its path and query, "/appResource/active/index.html?x=1", but
        // is loaded from backend.base(). For this page the rule button opens the promotion rules
        // page.
        assertEquals(backend.base() + "/appResource/active/index.html?x=1", loaded(b));
        b.findViewById(R.id.rule).performClick();
        Intent rule = next(b);
        assertEquals("推广说明", rule.getStringExtra("title"));
        assertEquals("about/tuiGuangHuoDongGuiZe.html", rule.getStringExtra("url"));
    }

    @Test
    public void goGoodsDetailOpensTheGoodsTheServerFinds() {
        RuleActivity a = start(RuleActivity.class, "title", "活动", "url", "about/rule.html");
        // An id the server knows opens GoodsDetailActivity with the serialized goods detail and
        // "H5页面" as its origin; "999" ends in the "商品不存在" toast instead.
        bridge(a).goGoodsDetail("600001");
        Intent detail = next(a);
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("H5页面", detail.getStringExtra("from"));
        assertEquals("纯棉宽松短袖T恤女夏季新款", ((Shop_Goods_Detail) detail.getSerializableExtra("detail")).getTitle());

        bridge(a).goGoodsDetail("999");
        Ui.idleUntil(() -> "商品不存在".equals(ShadowToast.getTextOfLatestToast()), 10_000);
    }

    @Test
    public void aShareLinkSharesTheUsersTextAndGotoShareSharesThePages() {
        Ui.signIn(backend, 10001);
        RuleActivity a = start(RuleActivity.class, "title", "邀请", "url", "about/invite.html");
        WebView web = a.findViewById(R.id.webview);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://share"));
        Ui.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10_000);
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.share_copytext).getVisibility());

        ShadowDialog.getLatestDialog().dismiss();
        // Sharing the page's own title, text and links shows the dialog without the copy-text
        // part.
        bridge(a).gotoShare("标题", "文案", "https://wx.example/p", "https://h5.example/p", "https://img.example/a.png");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.share_copytext).getVisibility());
        // Calling the static share callback, as a finished share would, and then running the main
        // looper makes the page run showShare().
        WXEntryActivity.mShareCallback.success();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:showShare()", js(a));
    }

    @Test
    public void toLoginAsksToSignInAndHandsTheTokenToThePage() {
        RuleActivity a = start(RuleActivity.class, "title", "活动", "url", "about/rule.html");
        bridge(a).toLogin();
        assertEquals(Login_Activity.class.getName(), next(a).getComponent().getClassName());
        Ui.signIn(backend, 10001);
        // The user is signed in before the login callback fires, so the token read back from
        // SPUtils is the one the page receives, followed by an empty second argument.
        Login_Activity.mLoginCallBack.onSuccess("");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:getLoginInfo('" + SPUtils.getString(a, "token") + "','')", js(a));
    }

    @Test
    public void goClickHandleOpensTheScreenOfEachType() {
        Ui.signIn(backend, 10001);
        RuleActivity a = start(RuleActivity.class, "title", "活动", "url", "about/rule.html");
        // Type 4 opens another RuleActivity whose url gains token, an empty istid and statusH=24.
        // Type 17 opens TenActivity, and type 2 passes its link on unchanged.
        bridge(a).goClickHandle(4, "about/task.html", "任务", "");
        Intent page = next(a);
        assertEquals(RuleActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("about/task.html?token=" + SPUtils.getString(a, "token") + "&istid=&statusH=24", page.getStringExtra("url"));
        bridge(a).goClickHandle(17, "", "", "");
        assertEquals(TenActivity.class.getName(), next(a).getComponent().getClassName());
        bridge(a).goClickHandle(2, "https://h5.ele.example/hb", "", "");
        assertEquals("https://h5.ele.example/hb", next(a).getStringExtra("url"));
        // toNewPage opens FullScrWebActivity, which is then built from that very intent.
        bridge(a).toNewPage("https://m.shopping-portal.example/appResource/cut/index.html");
        Intent full = next(a);
        assertEquals(FullScrWebActivity.class.getName(), full.getComponent().getClassName());

        FullScrWebActivity f = Robolectric.buildActivity(FullScrWebActivity.class, full).setup().get();
        // The full-screen page is loaded from the backend with the same token query that type 4
        // adds.
        assertEquals(backend.base() + "/appResource/cut/index.html?token=" + SPUtils.getString(a, "token") + "&istid=&statusH=24", loaded(f));
    }

    @Test
    public void gotoHttpHandlePostsForThePageAndHandsItTheReply() {
        Ui.signIn(backend, 10001);
        RuleActivity a = start(RuleActivity.class, "title", "活动", "url", "about/rule.html");
        bridge(a).gotoHttpHandle("https://m.shopping-portal.example/Rebate/Servers!getUserShareMsg.action", "done", "p");
        Ui.idleUntil(() -> js(a) != null, 10_000);
        // The reply to a post for the page's own host reaches done('0', ...), with the JSON in
        // double quotes here, unlike the full-screen test below.
        assertTrue(js(a), js(a).startsWith("javascript:done('0',\"{") && js(a).contains("乐乐街购物省钱"));
        // Another host gets no token: the server answers "not signed in".
        bridge(a).gotoHttpHandle("https://other.example/Rebate/Servers!getUserShareMsg.action", "done", "p");
        Ui.idleUntil(() -> js(a).startsWith("javascript:done('4'"), 10_000);
    }

    @Test
    public void aLinkToAnotherSiteOpensOutsideTheAppAndOneOnThePagesSiteStays() {
        RuleActivity a = start(RuleActivity.class, "title", "活动", "url", "about/rule.html");
        WebView web = a.findViewById(R.id.webview);
        // A link to another site is taken over (true) and opened with ACTION_VIEW, while the
        // WebView keeps the page it had.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://news.example/today.html"));
        Intent open = next(a);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://news.example/today.html", open.getDataString());
        assertEquals(backend.base() + "/about/rule.html", loaded(a));

        // A link on the backend's own host is also taken over, but is loaded into the same
        // WebView.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, backend.base() + "/about/task.html"));
        assertEquals(backend.base() + "/about/task.html", loaded(a));
    }

    @Test
    public void webPopLoadsItsPageAndOpensWhatItsPopUpNames() {
        // The pop-up bean carries type 0 with the title and page that goClickHandle(0) is expected
        // to open.
        responseModel.popuInfoObj obj = new responseModel.popuInfoObj();
        obj.type = 0;
        obj.title = "新人福利";
        obj.url = "about/newuser.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebPopActivity.class)
                .putExtra("url", "appResource/pop/index.html").putExtra("obj", obj);
        WebPopActivity a = Robolectric.buildActivity(WebPopActivity.class, intent).setup().get();
        // WebPopActivity joins its relative url to backend.base() as RuleActivity does.
        assertEquals(backend.base() + "/appResource/pop/index.html", loaded(a));
        WebPopActivity.JavaScriptInterface js = (WebPopActivity.JavaScriptInterface)
                shadowOf((WebView) a.findViewById(R.id.webview)).getJavascriptInterface("AppInteface");
        js.goClickHandle(0);
        Intent page = next(a);
        assertEquals(RuleActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("新人福利", page.getStringExtra("title"));
        assertEquals("about/newuser.html", page.getStringExtra("url"));
    }

    @Test
    public void elmOpensTheOfferOrAsksForLocationFirst() {
        ElmTipActivity a = start(ElmTipActivity.class, "url", "https://h5.ele.example/hb");
        // Each click comes after one second of main-looper time, as in the draw tests.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        a.findViewById(R.id.gobtn).performClick();
        // Signed out, the go button starts Login_Activity.
        assertEquals(Login_Activity.class.getName(), next(a).getComponent().getClassName());

        Ui.signIn(backend, 10001);
        // With a user, istid set and GPS off, the go button shows OpenGPSTipDialog. Closing that
        // dialog leads to the "请下载安装淘宝！" toast.
        SPUtils.put(a, "istid", "true");
        LocationManager lm = (LocationManager) a.getSystemService(Activity.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        a.findViewById(R.id.gobtn).performClick();
        OpenGPSTipDialog tip = (OpenGPSTipDialog) ShadowDialog.getLatestDialog();
        assertNotNull(tip);
        tip.findViewById(R.id.closebtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请下载安装淘宝！", ShadowToast.getTextOfLatestToast());

        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // With GPS on, the same button opens the offer link with ACTION_VIEW.
        a.findViewById(R.id.gobtn).performClick();
        Intent open = next(a);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://h5.ele.example/hb", open.getDataString());
    }

    @Test
    public void fullScreenGotoHttpHandleSendsTheTokenOnlyToThePagesHost() {
        Ui.signIn(backend, 10001);
        FullScrWebActivity a = start(FullScrWebActivity.class, "url", "https://m.shop.example/appResource/cut/tljdeduct/index.html");
        FullScrWebActivity.JavaScriptInterface bridge = (FullScrWebActivity.JavaScriptInterface)
                shadowOf((WebView) a.findViewById(R.id.webview)).getJavascriptInterface("AppInteface");
        // The page's host is m.shop.example, so a post there carries the token and the reply
        // reaches done('0','{...}') with single quotes. A post to other.example goes without it
        // and gets code '4'.
        bridge.gotoHttpHandle("https://m.shop.example/Rebate/Servers!getUserShareMsg.action", "done", "p");
        Ui.idleUntil(() -> js(a) != null, 10_000);
        assertTrue(js(a), js(a).startsWith("javascript:done('0','{") && js(a).contains("乐乐街购物省钱"));
        bridge.gotoHttpHandle("https://other.example/Rebate/Servers!getUserShareMsg.action", "done", "p");
        Ui.idleUntil(() -> js(a).startsWith("javascript:done('4'"), 10_000);
    }

    @Test
    public void fullScreenCallUrlOpensTheLinkAsABrowsableOne() {
        FullScrWebActivity a = start(FullScrWebActivity.class, "url", "https://m.shop.example/appResource/cut/tljdeduct/index.html");
        FullScrWebActivity.JavaScriptInterface bridge = (FullScrWebActivity.JavaScriptInterface)
                shadowOf((WebView) a.findViewById(R.id.webview)).getJavascriptInterface("AppInteface");
        // callUrl opens the link with ACTION_VIEW.
        bridge.callUrl("https://news.example/today.html");
        Intent open = next(a);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://news.example/today.html", open.getDataString());
        // Only what a web link may open is started, not any app screen that takes the URI.
        assertTrue(open.hasCategory(Intent.CATEGORY_BROWSABLE));
    }
}
