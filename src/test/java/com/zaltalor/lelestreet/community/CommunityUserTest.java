/*
 * Robolectric tests that drive the user page, the follow and fans lists, deal-link submission,
 * publishing and the drafts tab against a local backend. The backend is started before each test
 * and stopped after it. Three stored preference keys are blanked before each test, so no sign-in
 * or draft carries over from an earlier test. Tests sign in with the shared helper from
 * CommunityFeedTest and call pastDoubleClickGuard before each click. Asynchronous replies are
 * awaited with waitFor, which polls a condition. Saved drafts are checked by parsing the
 * "uploadinfo" preference as a JSON list in drafts().
 */
package com.zaltalor.lelestreet.community;

import static com.zaltalor.lelestreet.community.CommunityFeedTest.pastDoubleClickGuard;
import static com.zaltalor.lelestreet.community.CommunityFeedTest.signIn;
import static com.zaltalor.lelestreet.community.CommunityFeedTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.Ui;
import com.zaltalor.lelestreet.activity.BaoLiaoSubmitActivity;
import com.zaltalor.lelestreet.activity.GuanZhu_Activity;
import com.zaltalor.lelestreet.activity.Login_Activity;
import com.zaltalor.lelestreet.activity.Other_Activity;
import com.zaltalor.lelestreet.activity.Other_GuanZhu_Activity;
import com.zaltalor.lelestreet.activity.PublishActivity;
import com.zaltalor.lelestreet.activity.PublishBaoLiaoActivity;
import com.zaltalor.lelestreet.activity.Self_fabiao;
import com.zaltalor.lelestreet.bean.Shop_Goods_Detail;
import com.zaltalor.lelestreet.bean.UploadInfo;
import com.zaltalor.lelestreet.server.Backend;
import com.zaltalor.lelestreet.utils.AndroidUtils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** User pages, follows and fans, publishing and drafts. */
@RunWith(RobolectricTestRunner.class)
public class CommunityUserTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Ui.startBackend();
        // SPUtils keeps its preferences across tests.
        for (String key : new String[]{"token", "uid", "uploadinfo"}) {
            // Keys are set to an empty string rather than removed, because
            // draftWithoutTitleIsNotSaved asserts that "uploadinfo" still reads exactly "".
            SPUtils.put(RuntimeEnvironment.getApplication(), key, "");
        }
    }

    @After
    public void tearDown() {
        Ui.stopBackend(backend);
    }

    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static List<UploadInfo.ObjBean> drafts() {
        String saved = SPUtils.getString(RuntimeEnvironment.getApplication(), "uploadinfo");
        // Gson parses the stored string as a list of draft beans; for the empty string left by
        // setUp it yields null, so call this only after a draft has been saved.
        return new Gson().fromJson(saved, new TypeToken<List<UploadInfo.ObjBean>>() {
        }.getType());
    }

    /** The follow button of the first row. */
    private static TextView button(ListView list) {
        // Row 0 is built fresh from the adapter with no recycled view, so each call reflects the
        // adapter's current data for that row rather than a laid-out child that may be stale.
        return list.getAdapter().getView(0, null, list).findViewById(R.id.tv_guanzhu);
    }

    /** Runs the main looper for a while, for replies that change nothing that a test could wait on. */
    private static void settle() {
        // The deadline is wall-clock time, so the wait lasts about two seconds however far the
        // looper's own clock moves.
        long end = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void userPageShowsTheUserAndPostsAndUnfollows() {
        signIn(backend, 10001);
        // The user id is passed as an int extra and differs from the signed-in 10001, so the page
        // shows another user.
        Other_Activity a = Robolectric.buildActivity(Other_Activity.class, intent(Other_Activity.class).putExtra("uid", 10002)).setup().get();
        RecyclerView list = a.findViewById(R.id.rv_list);
        // The header and the five published posts of 10002.
        waitFor(() -> list.getAdapter().getItemCount() == 6 && text(a, R.id.btn_guanzhu).equals("已关注"));
        assertEquals("小街", text(a, R.id.tv_nickname));

        pastDoubleClickGuard();
        a.findViewById(R.id.btn_guanzhu).performClick();
        // The label only changes after the backend replies, so the test polls instead of asserting
        // straight after the click.
        waitFor(() -> text(a, R.id.btn_guanzhu).equals("+ 关注"));
    }

    @Test
    public void followNeedsSignIn() {
        // No signIn here, and setUp blanked the token, so the follow click must route to login.
        Other_Activity a = Robolectric.buildActivity(Other_Activity.class, intent(Other_Activity.class).putExtra("uid", 10002)).setup().get();
        pastDoubleClickGuard();
        a.findViewById(R.id.btn_guanzhu).performClick();
        // Asserted without waiting, so the login screen must be started synchronously inside the
        // click handler.
        assertEquals(Login_Activity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fansPageListsTheGivenUsersFans() {
        signIn(backend, 10001);
        // This screen reads the user id from a static field, not the intent, so it must be set
        // before the activity is built; the value stays set for later code in the same process.
        Other_GuanZhu_Activity.uid = 10002;
        Other_GuanZhu_Activity a = Robolectric.buildActivity(Other_GuanZhu_Activity.class).setup().get();
        // Both the list view and its adapter may still be missing right after setup, so each is
        // checked before the list is used.
        waitFor(() -> a.findViewById(R.id.load_more_list) != null
                && ((ListView) a.findViewById(R.id.load_more_list)).getAdapter() != null);
        ListView list = a.findViewById(R.id.load_more_list);
        assertEquals("乐乐", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_nickname)).getText().toString());
    }

    @Test
    public void followListUnfollowsFromItsRow() {
        signIn(backend, 10001);
        GuanZhu_Activity a = Robolectric.buildActivity(GuanZhu_Activity.class).setup().get();
        ListView list = a.findViewById(R.id.load_more_list);
        // The adapter count includes footer views, so a count above the footer count means at
        // least one real row has loaded.
        waitFor(() -> list.getAdapter().getCount() > list.getFooterViewsCount());
        assertEquals("已关注", button(list).getText().toString());
        pastDoubleClickGuard();
        button(list).performClick();
        waitFor(() -> button(list).getText().toString().equals("+ 关注"));
    }

    @Test
    public void dealLinkOpensTheDealEditorWithTheGoods() {
        signIn(backend, 10001);
        BaoLiaoSubmitActivity a = Robolectric.buildActivity(BaoLiaoSubmitActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.goods_url)).setText("https://item.taobao.com/item.htm?id=600006");
        pastDoubleClickGuard();
        a.findViewById(R.id.btn_submit).performClick();
        // peek leaves the start queued so that getNextStartedActivity below can take it; the
        // lookup is asynchronous, which is why the test polls.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(PublishBaoLiaoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("抽纸 24包", ((Shop_Goods_Detail) started.getSerializableExtra("detail")).getTitle());

        // The captured intent is reused, so the editor receives the same "detail" extra the submit
        // screen put in it.
        PublishBaoLiaoActivity editor = Robolectric.buildActivity(PublishBaoLiaoActivity.class, started).setup().get();
        pastDoubleClickGuard();
        editor.findViewById(R.id.tv_save).performClick();
        // drafts() parses the preference again on each call; the saved draft records type 5 and
        // the id taken from the link.
        assertEquals(5, drafts().get(0).getType());
        assertEquals("600006", drafts().get(0).getNum_iid());
    }

    @Test
    public void unknownLinkFindsNoGoods() {
        BaoLiaoSubmitActivity a = Robolectric.buildActivity(BaoLiaoSubmitActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.goods_url)).setText("随便一段话");
        pastDoubleClickGuard();
        a.findViewById(R.id.btn_submit).performClick();
        // Nothing observable changes for a link with no goods, so the test lets the looper run for
        // a fixed time, then checks that no screen was started.
        settle();
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void photoPostIsKeptAsADraftAndReopensFromTheDrafts() {
        // Not signed in: drafts are stored locally in preferences, so saving needs no backend
        // session.
        PublishActivity a = Robolectric.buildActivity(PublishActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_title)).setText("周末晒单");
        pastDoubleClickGuard();
        a.findViewById(R.id.tv_save).performClick();
        // A save with a title finishes the editor, unlike the untitled case in
        // draftWithoutTitleIsNotSaved.
        assertTrue(a.isFinishing());
        assertEquals("周末晒单", drafts().get(0).getTitle());

        Self_fabiao mine = Robolectric.buildActivity(Self_fabiao.class).setup().get();
        ((ViewPager) mine.findViewById(R.id.viewpager)).setCurrentItem(3);
        waitFor(() -> mine.findViewById(R.id.lv_list) != null && ((ListView) mine.findViewById(R.id.lv_list)).getCount() == 1);
        ListView list = mine.findViewById(R.id.lv_list);
        pastDoubleClickGuard();
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The click starts the editor synchronously, with the draft passed as the "objBean" extra.
        Intent started = shadowOf(mine).getNextStartedActivity();
        assertEquals(PublishActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("周末晒单", ((UploadInfo.ObjBean) started.getSerializableExtra("objBean")).getTitle());
    }

    @Test
    public void draftWithoutTitleIsNotSaved() {
        PublishActivity a = Robolectric.buildActivity(PublishActivity.class).setup().get();
        pastDoubleClickGuard();
        a.findViewById(R.id.tv_save).performClick();
        assertFalse(a.isFinishing());
        assertEquals("", SPUtils.getString(a, "uploadinfo"));
    }

    @Test
    public void myPostsAreSortedByReviewState() {
        signIn(backend, 10001);
        Self_fabiao a = Robolectric.buildActivity(Self_fabiao.class).setup().get();
        ViewPager pager = a.findViewById(R.id.viewpager);
        // Pages 0 and 1 each hold one post of user 10001, split by review state; the expected text
        // is the first row's content on each page.
        String[] expected = {"周末的早餐", "审核中的晒单"};
        for (int page = 0; page < expected.length; page++) {
            pager.setCurrentItem(page);
            final int p = page;
            // The pager creates page views lazily, so the test waits until a child exists for page
            // p before looking inside it.
            waitFor(() -> pager.getChildCount() > p);
            RecyclerView list = pager.getChildAt(p).findViewById(R.id.rv_list);
            waitFor(() -> list.getChildCount() == 1);
            assertEquals(expected[p], ((TextView) list.getChildAt(0).findViewById(R.id.content)).getText().toString());
        }
    }

    @Test
    public void myPostsNeedSignIn() {
        // A token is stored that the backend will not accept; loading page 1 makes a request whose
        // reply leads the app to clear the token, which is the end state awaited below.
        SPUtils.put(RuntimeEnvironment.getApplication(), "token", "stale");
        Self_fabiao a = Robolectric.buildActivity(Self_fabiao.class).setup().get();
        ((ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(1);
        waitFor(() -> SPUtils.getString(a, "token").isEmpty());
    }

    @Test
    public void aDraftConfirmedTwiceForDeletionLeavesTheOtherDraft() {
        // Each draft is saved from its own editor instance, so two drafts end up in the stored
        // list.
        for (String title : new String[]{"周末晒单", "早餐晒单"}) {
            PublishActivity a = Robolectric.buildActivity(PublishActivity.class).setup().get();
            ((EditText) a.findViewById(R.id.et_title)).setText(title);
            pastDoubleClickGuard();
            a.findViewById(R.id.tv_save).performClick();
        }
        Self_fabiao mine = Robolectric.buildActivity(Self_fabiao.class).setup().get();
        ((ViewPager) mine.findViewById(R.id.viewpager)).setCurrentItem(3);
        waitFor(() -> mine.findViewById(R.id.lv_list) != null && ((ListView) mine.findViewById(R.id.lv_list)).getCount() == 2);
        ListView list = mine.findViewById(R.id.lv_list);
        // The first row's title is read before any deletion, because row contents change once the
        // list is updated.
        String deleted = ((TextView) list.getChildAt(0).findViewById(R.id.shuoshuo)).getText().toString();
        // Two taps on the same row's delete button open two dialogs, and both are confirmed.
        list.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        list.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        // ShadowDialog.getShownDialogs returns every dialog shown so far in this test, so both
        // confirm buttons are clicked.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.findViewById(R.id.confirm_button).performClick();
        }
        settle();
        // Two confirmations on the same row remove only one draft, and the draft left is the other
        // one.
        assertEquals(1, drafts().size());
        assertFalse(deleted.equals(drafts().get(0).getTitle()));
    }
}
