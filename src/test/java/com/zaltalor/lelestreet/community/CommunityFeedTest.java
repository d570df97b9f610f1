/*
 * Robolectric tests that drive the community feeds, post screens, comment sheets and picture
 * viewer against a local Backend that setUp starts afresh for each test. Screens are built through
 * open(), which records them so tearDown can close them, or through tab(), which hosts a fragment
 * in a bare activity. Network answers come back on other threads and the clock is paused, so every
 * check goes through waitFor, which keeps idling the main looper and moving the clock on until the
 * condition holds. post() reads a seeded post straight from the backend with the stored token,
 * both to hand it to a screen as its "ser" extra and to check the server's state after a click.
 * Tests that need a particular answer swap a route's handler with backend.route before or after
 * the screen opens.
 */
package com.zaltalor.lelestreet.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.Ui;
import com.zaltalor.lelestreet.activity.ArticleActivity;
import com.zaltalor.lelestreet.activity.BaoLiaoDetailActivity;
import com.zaltalor.lelestreet.activity.CarLifeActivity;
import com.zaltalor.lelestreet.activity.HuaTiDetailActivity;
import com.zaltalor.lelestreet.activity.SonPinlunActivity;
import com.zaltalor.lelestreet.bean.DataInfo;
import com.zaltalor.lelestreet.bean.PingLunInfo;
import com.zaltalor.lelestreet.bean.responseModel;
import com.zaltalor.lelestreet.fragment.CarLifeGZ_Fragment;
import com.zaltalor.lelestreet.fragment.Community_ViewPager;
import com.zaltalor.lelestreet.fragment.FaQian_ViewPager;
import com.zaltalor.lelestreet.view.videoPlayView.Page2Activity;
import com.zaltalor.lelestreet.utils.Utils;
import com.zaltalor.lelestreet.server.Backend;
import com.zaltalor.lelestreet.utils.AndroidUtils.SPUtils;
import com.zaltalor.lelestreet.view.LoadMoreListView;
import com.zaltalor.lelestreet.view.SwipeRecyclerView;
import com.zaltalor.lelestreet.view.Dialog.BottomAnimDialogEx;

import org.robolectric.android.controller.ActivityController;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** The community feeds and the post, comment and picture screens. */
@RunWith(RobolectricTestRunner.class)
public class CommunityFeedTest {
    /**
     * Replaced in each setUp; tests read its base address, override its routes and sign users in
     * through it.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        // Ui.startBackend also resets the app's static click, toast and tab fields and sets the
        // backend address property, so it has to run before any screen is built.
        backend = Ui.startBackend();
        // SPUtils keeps its preferences across tests.
        for (String key : new String[]{"token", "uid", "uploadinfo"}) {
            // Each key is overwritten with an empty value, so a token or uid that an earlier
            // test's signIn stored is not seen by this test; tests that need a user call signIn
            // after this.
            SPUtils.put(RuntimeEnvironment.getApplication(), key, "");
        }
        // The follow feed's rows are static: they outlive a test's app.
        CarLifeGZ_Fragment.list_data.clear();
    }

    /**
     * Controllers in the order they were set up; only screens started through open() land here, so
     * screens from tab() or Robolectric.buildActivity are not closed by tearDown.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Starts a screen; tearDown closes it, so that its window's listeners do not outlive the test. */
    private <T extends Activity> T open(Class<T> c, Intent... intent) {
        // Only the first intent is used, and with none the activity is built with a null intent;
        // setup() takes it through create, start and resume until it is visible.
        ActivityController<T> controller = Robolectric.buildActivity(c, intent.length > 0 ? intent[0] : null).setup();
        opened.add(controller);
        return controller.get();
    }

    @After
    public void tearDown() {
        // Each screen is paused, stopped and destroyed in that order, walking its lifecycle back
        // down from setup().
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        // The backend is stopped only after the screens are closed, and stopBackend clears the
        // address property before it shuts the server down.
        Ui.stopBackend(backend);
    }

    /** A seeded post as the backend gives it to the feeds (to the signed-in user). */
    static DataInfo.ObjBean post(Backend b, int id) throws IOException {
        // Runs synchronously on the test thread, with a JSON body of the stored token and {"id":
        // id}; when no one is signed in the token is the empty value from setUp, so the flags
        // describe a signed-out reader.
        String body = new OkHttpClient().newCall(new Request.Builder().url(b.base() + "/Rebate/Articled!LoadById.action")
                .post(RequestBody.create(MediaType.parse("application/json"), "{\"token\":\""
                        + SPUtils.getString(RuntimeEnvironment.getApplication(), "token") + "\",\"obj\":{\"id\":" + id + "}}")).build())
                .execute().body().string();
        // Only the obj part of the reply is returned; its flags (collected, liked, followed) and
        // counts are whatever the backend holds at the moment of the call.
        return new Gson().fromJson(body, responseModel.Article.class).obj;
    }

    static void signIn(Backend b, int uid) {
        // Ui.signIn stores the token and "tuid"; this method also stores "uid", the key that setUp
        // blanks for the next test.
        Ui.signIn(b, uid);
        SPUtils.put(RuntimeEnvironment.getApplication(), "uid", "" + uid);
    }

    /** Past the app's double-click guard, whose last click may stand from an earlier test's clock. */
    static void pastDoubleClickGuard() {
        try {
            // Same reset that Ui.resetAppStatics makes, repeated here because a test clicks
            // several times and each click records a new last click time.
            Field last = Utils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, -1);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Moving the paused clock one second on also runs any posts due within that second, so a
        // click made right after this sees the clock past the stored time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Waits for the condition, letting the app's delayed posts run as the clock moves on. */
    static void waitFor(BooleanSupplier condition) {
        // Each round of Ui.idleUntil first idles the looper and then this supplier moves the clock
        // 100 ms before checking, so a post delayed by 300 ms runs by the third check; the 10 000
        // ms limit counts wall time, not this clock.
        Ui.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        }, 10_000);
    }

    /** A tab as MainActivity shows it. */
    private static Activity tab(Fragment fragment) {
        // The host activity is not recorded in opened; commitNow adds the fragment at once, so its
        // views exist by the time this returns.
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return a;
    }

    private static Activity communityTab() {
        // The tv_hi view is the follow page's hint; its presence is the sign that the pager's
        // pages have been built.
        Activity a = tab(new Community_ViewPager());
        waitFor(() -> a.findViewById(R.id.tv_hi) != null);
        return a;
    }

    /** The titles of the post cards shown, top to bottom (a list's footer has none). */
    static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        // Only the cards attached to the list are read, not the adapter's whole data; a child
        // without a tv view, such as the footer, is skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tv);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    /** The list of a feed page. */
    private static RecyclerView feed(View page) {
        // The page has to hold a SwipeRecyclerView; the cards live in its inner RecyclerView.
        return ((SwipeRecyclerView) page.findViewById(R.id.swipeRecyclerView)).getRecyclerView();
    }

    @Test
    public void showPageHasACategoryPerMenuEntryAndOpensAPost() {
        Activity a = communityTab();
        ViewPager pager = a.findViewById(R.id.find_viewpager);
        // Both parts matter: the adapter gets its four category titles from a reply, and a page
        // view has to be attached before getChildAt(0) can be read.
        waitFor(() -> pager.getAdapter().getCount() == 4 && pager.getChildCount() > 0);
        assertEquals("数码", pager.getAdapter().getPageTitle(1));

        // "推荐" (subType 1) holds the two published photo posts of that category.
        RecyclerView list = feed(pager.getChildAt(0));
        // The titles have to match exactly and in order, so an extra or doubled card fails the
        // wait.
        waitFor(() -> titles(list).equals(Arrays.asList("新买的耳机", "周末的早餐")));
        pastDoubleClickGuard();
        // The click goes to the card view of the first row, the newer of the two posts.
        list.getChildAt(0).findViewById(R.id.cv).performClick();
        // getNextStartedActivity takes the recorded intent off the queue, so a second call would
        // not see it again.
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(CarLifeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("新买的耳机", ((DataInfo.ObjBean) started.getSerializableExtra("ser")).getTitle());
    }

    @Test
    public void followPageIsEmptyWhenSignedOut() {
        Activity a = communityTab();
        // The follow page is reached as the parent view of its tv_hi hint.
        RecyclerView list = feed((View) a.findViewById(R.id.tv_hi).getParent());
        long end = System.currentTimeMillis() + 2000;
        // Waiting for nothing to happen has no event to watch, so this lets two seconds of wall
        // time pass with the looper running before checking that no card arrived.
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(0, titles(list).size());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_hi).getVisibility());
    }

    @Test
    public void followPageShowsThePostsOfFollowedUsers() {
        // Signing in before the tab is built makes its first feed request carry 10001's token.
        signIn(backend, 10001);
        Activity a = communityTab();
        RecyclerView list = feed((View) a.findViewById(R.id.tv_hi).getParent());
        // 10001 follows 10002, whose published posts all have pictures; newest first.
        waitFor(() -> titles(list).size() >= 3);
        // At least three cards have to appear; only the first three are compared, so later cards
        // may follow.
        assertEquals(Arrays.asList("新买的耳机", "开箱视频", "好价纸巾 24包"), titles(list).subList(0, 3));
    }

    @Test
    public void likeCountsAndUnlikeTakesItBack() throws Exception {
        signIn(backend, 10001);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarLifeActivity.class);
        // Fetched after signIn, so the post's like flag and count are 10001's view of it.
        intent.putExtra("ser", post(backend, 1));
        intent.putExtra("position", -1);
        CarLifeActivity a = open(CarLifeActivity.class, intent);
        TextView likenum = a.findViewById(R.id.likenum);
        // The two clicks follow each other quickly, so the guard is cleared before each of them.
        pastDoubleClickGuard();
        a.findViewById(R.id.likebtn).performClick();
        waitFor(() -> likenum.getText().toString().equals("2"));
        pastDoubleClickGuard();
        a.findViewById(R.id.likebtn).performClick();
        waitFor(() -> likenum.getText().toString().equals("1"));
        // The server's count back at 1 shows that the unlike request reached the backend and did
        // not just change the label.
        assertEquals(1, post(backend, 1).getUpCount());
    }

    @Test
    public void commentPostedShowsInTheList() throws Exception {
        signIn(backend, 10001);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleActivity.class);
        intent.putExtra("ser", post(backend, 5));
        intent.putExtra("position", -1);
        ArticleActivity a = open(ArticleActivity.class, intent);
        ListView list = a.findViewById(R.id.load_more_list);
        ((EditText) a.findViewById(R.id.tv_huitie2)).setText("写得好");
        pastDoubleClickGuard();
        a.findViewById(R.id.tv_publish).performClick();
        // The first data row sits at index getHeaderViewsCount(); getView with a null convertView
        // builds a fresh row whose tv_content holds the comment text.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount()
                && "写得好".equals(((TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list)
                .findViewById(R.id.tv_content)).getText().toString()));
    }

    @Test
    public void articleCollectedShowsTheServersTip() throws Exception {
        signIn(backend, 10001);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleActivity.class);
        intent.putExtra("ser", post(backend, 5));
        intent.putExtra("position", -1);
        ArticleActivity a = open(ArticleActivity.class, intent);
        pastDoubleClickGuard();
        a.findViewById(R.id.iv_shoucang).performClick();
        // The toast text is the one in the backend's reply, and ShadowToast keeps the latest toast
        // shown.
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // Read back from the server, to show the collect request was made and not only the tip
        // shown.
        assertTrue(post(backend, 5).isCollected());
    }

    @Test
    public void postBodiesLoadFromTheFileServer() throws Exception {
        // No one is signed in for this test, so the body requests carry the empty token.
        Intent article = new Intent(RuntimeEnvironment.getApplication(), ArticleActivity.class);
        article.putExtra("ser", post(backend, 5));
        article.putExtra("position", -1);
        ArticleActivity a = open(ArticleActivity.class, article);
        // the article's sections as JSON: headings, text, a picture and a goods card
        waitFor(() -> ((ViewGroup) a.findViewById(R.id.ll_content)).getChildCount() >= 14);
        Intent photo = new Intent(RuntimeEnvironment.getApplication(), CarLifeActivity.class);
        photo.putExtra("ser", post(backend, 1));
        photo.putExtra("position", -1);
        CarLifeActivity c = open(CarLifeActivity.class, photo);
        // the photo post's HTML, shown as plain text without its title
        waitFor(() -> ((TextView) c.findViewById(R.id.tv_html)).getText().toString().contains("音质不错"));
        String text = ((TextView) c.findViewById(R.id.tv_html)).getText().toString();
        // Both the post's title and any markup must be missing from the shown text.
        assertFalse(text.contains("新买的耳机") || text.contains("<"));
    }

    @Test
    public void repliesOfAMissingPostShowTheErrorInsteadOfThrowing() {
        // The comment points at post 999, and the reply loader for a post the backend lacks
        // answers with an error instead of a list.
        PingLunInfo.ObjBean comment = new Gson().fromJson("{\"id\":1,\"did\":999,\"uid\":10001,\"content\":\"x\",\"nickname\":\"乐乐\",\"headImg\":\"\"}", PingLunInfo.ObjBean.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SonPinlunActivity.class);
        intent.putExtra("data", comment);
        SonPinlunActivity a = open(SonPinlunActivity.class, intent);
        // The reply is code -1 with a message; a parse of it as a list would throw here.
        long end = System.currentTimeMillis() + 2000;
        // Two seconds of wall time let the error reply arrive and be handled before the screen is
        // checked.
        waitFor(() -> System.currentTimeMillis() > end);
        // A screen that crashed or closed itself on the reply would be finishing here.
        assertFalse(a.isFinishing());
    }

    @Test
    public void shareTabShowsThePromoCopyAndTheChoiceGoods() {
        Activity a = tab(new FaQian_ViewPager());
        // The text view is looked up again inside the condition because it exists only after the
        // tab's views are built.
        waitFor(() -> a.findViewById(R.id.text) != null
                && "好价纸巾，券后19.9元".equals(((TextView) a.findViewById(R.id.text)).getText().toString()));
        ListView goods = a.findViewById(R.id.load_more_list);
        // At least one goods row beyond the header and footer views has to arrive.
        waitFor(() -> goods.getAdapter().getCount() > goods.getHeaderViewsCount() + goods.getFooterViewsCount());
    }

    @Test
    public void shareTabChoiceFeedWithNoListShowsTheEmptyPicture() {
        // The server answers success without a list.
        backend.route("Serverd!getHdkEditorData", req -> null);
        Activity a = tab(new FaQian_ViewPager());
        // Only the choice page (JXDP_Fragment) has the empty picture.
        waitFor(() -> a.findViewById(R.id.isnull) != null && a.findViewById(R.id.isnull).getVisibility() == View.VISIBLE);
    }

    /** The deal post, opened as the feed opens it, for a signed-in user. */
    private BaoLiaoDetailActivity dealPost() throws IOException {
        // The deal post is opened with the "from" extra set as the feed sets it, and through
        // open() so tearDown closes it.
        signIn(backend, 10001);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaoLiaoDetailActivity.class);
        intent.putExtra("ser", post(backend, 4));
        intent.putExtra("from", "爆料列表");
        return open(BaoLiaoDetailActivity.class, intent);
    }

    @Test
    public void dealPostIsCollected() throws Exception {
        BaoLiaoDetailActivity a = dealPost();
        pastDoubleClickGuard();
        a.findViewById(R.id.collectionbtn).performClick();
        // The server is polled until it reports the post collected; the IOException is wrapped
        // because a BooleanSupplier cannot throw a checked exception.
        waitFor(() -> {
            try {
                return post(backend, 4).isCollected();
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void dealPostCommentSheetTakesAComment() throws Exception {
        BaoLiaoDetailActivity a = dealPost();
        // The comment button shows a sheet dialog, which ShadowDialog.getLatestDialog returns as
        // the last dialog shown.
        a.findViewById(R.id.commentbtn).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.tv_huitie2)).setText("值得买");
        pastDoubleClickGuard();
        sheet.findViewById(R.id.tv_publish).performClick();
        ListView list = sheet.findViewById(R.id.load_more_list);
        // Unlike ArticleActivity's list, row 0 is read as the first comment here, so this list is
        // expected to have no header views.
        waitFor(() -> list.getAdapter().getCount() > list.getFooterViewsCount()
                && "值得买".equals(((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.tv_content)).getText().toString()));
    }

    /** The bridge the deal post's page calls. */
    private static BaoLiaoDetailActivity.JavaScriptInterface dealBridge(BaoLiaoDetailActivity a) {
        // The shadow WebView keeps each object added with addJavascriptInterface under its name,
        // spelled here exactly as the screen registers it.
        return (BaoLiaoDetailActivity.JavaScriptInterface) shadowOf((WebView) a.findViewById(R.id.contentWebView))
                .getJavascriptInterface("AppInteface");
    }

    @Test
    public void dealPageWeChatIdIsCopiedAndShownFromTheBridgesThread() throws Exception {
        BaoLiaoDetailActivity a = dealPost();
        // The page calls the bridge on a thread of its own, as WebView does.
        AtomicReference<Throwable> thrown = new AtomicReference<>();
        // Anything the bridge throws on this thread would not fail the test by itself, so it is
        // caught and kept for the assertion below.
        Thread js = new Thread(() -> {
            try {
                dealBridge(a).showWeiXin("lele_wx");
            } catch (Throwable t) {
                thrown.set(t);
            }
        });
        js.start();
        // join makes sure the bridge call has returned; the idle that follows runs whatever it
        // posted to the main looper.
        js.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(thrown.get());
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof BottomAnimDialogEx && sheet.isShowing());
        ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard has to hold the id that the page passed in.
        assertEquals("lele_wx", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void dealPostBuyOpensThePddLinkOfTheReply() throws Exception {
        BaoLiaoDetailActivity a = dealPost();
        // The route is swapped after the screen has opened and before the buy click, so only the
        // buy request gets this answer of type 3 with a target address.
        backend.route("Articles!getGoodsArticleUrl", req -> {
            Map<String, Object> obj = new LinkedHashMap<>();
            obj.put("targetType", 3);
            obj.put("targetUrl", "https://mobile.pdd.example/goods.html?goods_id=7");
            obj.put("shareTips2", "好价");
            return obj;
        });
        a.findViewById(R.id.buybtn).performClick();
        // peek waits without taking the intent; getNextStartedActivity then takes it for the
        // checks.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The started intent is a plain view action on exactly the address from the reply.
        assertEquals("https://mobile.pdd.example/goods.html?goods_id=7", started.getDataString());
    }

    @Test
    public void dealPostCommentSheetReopenedLoadsPageTwoNext() throws Exception {
        List<Integer> pages = new CopyOnWriteArrayList<>();
        // Each request records its page number and gets 15 comments whose ids are page * 100 + i,
        // so page 1 gives 101 to 115 and page 2 gives 201 to 215 and the two pages never share an
        // id.
        backend.route("Articles!LoadCommentEx", req -> {
            int page = req.body.getAsJsonObject("page").get("page").getAsInt();
            pages.add(page);
            List<JsonObject> list = new ArrayList<>();
            for (int i = 1; i <= 15; i++) {
                JsonObject c = new JsonObject();
                c.addProperty("id", page * 100 + i);
                c.addProperty("did", 4);
                c.addProperty("uid", 10001);
                c.addProperty("content", "评论" + i);
                c.addProperty("nickname", "乐乐");
                c.addProperty("headImg", "");
                list.add(c);
            }
            return list;
        });
        BaoLiaoDetailActivity a = dealPost();
        // The sheet is opened twice; each opening has to start again at page 1, so the requests
        // expected overall are 1, 2, 1, 2.
        for (int open = 0; open < 2; open++) {
            a.findViewById(R.id.commentbtn).performClick();
            Dialog sheet = ShadowDialog.getLatestDialog();
            LoadMoreListView list = sheet.findViewById(R.id.load_more_list);
            // Ui.rows leaves out header and footer views, so 15 means exactly the first page.
            waitFor(() -> Ui.rows(list) == 15);
            // scrolled to the end: the next page
            list.onScroll(list, 0, list.getCount(), list.getCount());
            waitFor(() -> Ui.rows(list) == 30);
            // Closing the sheet is the step that has to let the next opening start from page 1.
            sheet.findViewById(R.id.close).performClick();
        }
        assertEquals(Arrays.asList(1, 2, 1, 2), pages);
    }

    @Test
    public void dealPageReplyLinkWithTheCommentsFailingToLoadKeepsThePost() throws Exception {
        BaoLiaoDetailActivity a = dealPost();
        AtomicInteger asked = new AtomicInteger();
        // Every comment load now fails with code -1 and a message, and each request is counted.
        backend.route("Articles!LoadCommentEx", req -> {
            asked.incrementAndGet();
            throw new Backend.ApiError(-1, "服务繁忙");
        });
        // a comment's reply link on the page, before the comment sheet was ever opened
        dealBridge(a).jsSonComment("1");
        // First the request has to reach the backend, then a second more lets the error reply be
        // handled before the check.
        waitFor(() -> asked.get() == 1);
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
        assertFalse(a.isFinishing());
    }

    @Test
    public void videoFeedLikesThePlayingVideo() throws Exception {
        signIn(backend, 10001);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Page2Activity.class);
        intent.putExtra("ser", post(backend, 2));
        intent.putExtra("position", -1);
        // Built directly, not through open(), so this screen is not closed in tearDown.
        Page2Activity a = Robolectric.buildActivity(Page2Activity.class, intent).setup().get();
        RecyclerView list = ((SwipeRecyclerView) a.findViewById(R.id.rv_page2)).getRecyclerView();
        waitFor(() -> list.getChildCount() > 0);
        pastDoubleClickGuard();
        // The like button of the first row, the video playing when the feed opens.
        list.getChildAt(0).findViewById(R.id.likeBtn).performClick();
        waitFor(() -> {
            try {
                return post(backend, 2).isUped();
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void videoFeedPulledWithNothingNewerEndsTheListAndCanBePulledAgain() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Page2Activity.class);
        intent.putExtra("ser", post(backend, 2));
        intent.putExtra("position", -1);
        Page2Activity a = Robolectric.buildActivity(Page2Activity.class, intent).setup().get();
        SwipeRecyclerView feed = a.findViewById(R.id.rv_page2);
        waitFor(() -> feed.getRecyclerView().getChildCount() > 0);
        // the only video is the newest post, so each pull brings no rows
        for (int pull = 0; pull < 2; pull++) {
            // Each pull starts a refresh, and the wait lasts until the swipe layout stops
            // refreshing, so the second pull starts only after the first has ended.
            feed.setRefreshing(true);
            waitFor(() -> !feed.getSwipeRefreshLayout().isRefreshing());
        }
        TextView end = feed.findViewById(R.id.footer_hint_textview);
        assertEquals("-- 已经到底了 --", end.getText().toString());
        // After two pulls the adapter still holds one item, so an empty pull added nothing and the
        // end hint stays shown.
        assertEquals(1, feed.getRecyclerView().getAdapter().getItemCount());
    }

    @Test
    public void picturesOpenAtTheTappedOne() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HuaTiDetailActivity.class);
        // Three comma-separated addresses with position 1, so the pager opens on the second
        // picture and the counter reads position plus one over three, 2/3.
        intent.putExtra("pic", "http://a/1.png,http://a/2.png,http://a/3.png");
        intent.putExtra("pos", 1);
        HuaTiDetailActivity a = open(HuaTiDetailActivity.class, intent);
        assertEquals(1, ((ViewPager) a.findViewById(R.id.vp_pic)).getCurrentItem());
        assertEquals("2/3", ((TextView) a.findViewById(R.id.tv_num)).getText().toString());
    }

    @Test
    public void videoArticleShowsItsWholeTextAndShares() throws Exception {
        // Only the local copy's content changes; the backend's post stays as it is.
        DataInfo.ObjBean video = post(backend, 2);
        video.setContent("h2,开箱,做工不错");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleActivity.class);
        intent.putExtra("ser", video);
        intent.putExtra("position", -1);
        ArticleActivity a = open(ArticleActivity.class, intent);
        ViewGroup content = a.findViewById(R.id.ll_content);
        // With content "h2,开箱,做工不错", the last child shows the text after the first comma, commas
        // inside it kept.
        assertEquals("开箱,做工不错", ((TextView) content.getChildAt(content.getChildCount() - 1)).getText().toString());
        pastDoubleClickGuard();
        a.findViewById(R.id.iv_share).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        // The share dialog has to be showing and hold the share_wx option.
        assertTrue(share != null && share.isShowing() && share.findViewById(R.id.share_wx) != null);
    }

    @Test
    public void followButtonFollowsTheServersStateOverTheListsOne() throws Exception {
        signIn(backend, 10001);
        // Fetched while signed in, so the flag read here is the server's.
        DataInfo.ObjBean article = post(backend, 5);
        // the list the article was opened from was loaded before the author was followed
        article.setFollowed(false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleActivity.class);
        intent.putExtra("ser", article);
        intent.putExtra("position", -1);
        ArticleActivity a = open(ArticleActivity.class, intent);
        TextView follow = a.findViewById(R.id.btn_guanzhu);
        waitFor(() -> follow.getText().toString().equals("已关注"));
        pastDoubleClickGuard();
        follow.performClick();
        waitFor(() -> follow.getText().toString().equals("关注"));
        // The server's flag has to be cleared too, so the click sent an unfollow rather than a
        // follow.
        assertFalse(post(backend, 5).isFollowed());
    }

    @Test
    public void followPageEmptiesWhenARefreshFindsNoPosts() throws Exception {
        signIn(backend, 10001);
        Activity a = communityTab();
        View page = (View) a.findViewById(R.id.tv_hi).getParent();
        RecyclerView list = feed(page);
        waitFor(() -> titles(list).size() >= 3);
        // 10001 stops following 10002, the only user it followed.
        new OkHttpClient().newCall(new Request.Builder().url(backend.base() + "/Rebate/Users!UnFollowUser.action")
                .post(RequestBody.create(MediaType.parse("application/json"), "{\"token\":\""
                        + SPUtils.getString(RuntimeEnvironment.getApplication(), "token") + "\",\"obj\":{\"uid\":10002}}")).build())
                .execute().close();
        ((SwipeRecyclerView) page.findViewById(R.id.swipeRecyclerView)).setRefreshing(true);
        // After the refresh the earlier cards have to be gone, not kept beside an empty page.
        waitFor(() -> titles(list).isEmpty());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_hi).getVisibility());
    }

    @Test
    public void showPageRefreshWithNothingNewKeepsLoadingMore() {
        Activity a = communityTab();
        ViewPager pager = a.findViewById(R.id.find_viewpager);
        // Waits for the four category titles and an attached page view before reading the first
        // page.
        waitFor(() -> pager.getAdapter().getCount() == 4 && pager.getChildCount() > 0);
        SwipeRecyclerView feed = pager.getChildAt(0).findViewById(R.id.swipeRecyclerView);
        waitFor(() -> titles(feed.getRecyclerView()).equals(Arrays.asList("新买的耳机", "周末的早餐")));
        // A pull to refresh: page 1 holds only the posts already shown.
        feed.setRefreshing(true);
        // The refresh has ended once the swipe layout stops spinning.
        waitFor(() -> !feed.getSwipeRefreshLayout().isRefreshing());
        TextView hint = feed.findViewById(R.id.footer_hint_textview);
        // A refresh that brought nothing new must not mark the feed as having no more data, or
        // loading more would stop.
        assertFalse(hint.getVisibility() == View.VISIBLE && "暂无更多数据".equals(hint.getText().toString()));
        // The same two cards in the same order, so the refresh neither doubled nor dropped them.
        assertEquals(Arrays.asList("新买的耳机", "周末的早餐"), titles(feed.getRecyclerView()));
    }
}
