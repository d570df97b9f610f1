package com.zaltalor.lelestreet.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.Ui;
import com.zaltalor.lelestreet.activity.ArticleActivity;
import com.zaltalor.lelestreet.activity.CarLifeActivity;
import com.zaltalor.lelestreet.activity.HuaTiDetailActivity;
import com.zaltalor.lelestreet.activity.MainActivity;
import com.zaltalor.lelestreet.activity.SonPinlunActivity;
import com.zaltalor.lelestreet.bean.DataInfo;
import com.zaltalor.lelestreet.bean.PingLunInfo;
import com.zaltalor.lelestreet.bean.responseModel;
import com.zaltalor.lelestreet.server.Backend;
import com.zaltalor.lelestreet.utils.AndroidUtils.SPUtils;
import com.zaltalor.lelestreet.view.SwipeRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** The community feeds and the post, comment and picture screens (issue 9). */
@RunWith(RobolectricTestRunner.class)
public class CommunityFeedTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Ui.startBackend();
    }

    @After
    public void tearDown() {
        Ui.stopBackend(backend);
    }

    /** A seeded post as the backend gives it to the feeds. */
    static DataInfo.ObjBean post(Backend b, int id) throws IOException {
        String body = new OkHttpClient().newCall(new Request.Builder().url(b.base() + "/Rebate/Articled!LoadById.action")
                .post(RequestBody.create(MediaType.parse("application/json"), "{\"obj\":{\"id\":" + id + "}}")).build())
                .execute().body().string();
        return new Gson().fromJson(body, responseModel.Article.class).obj;
    }

    static void signIn(Backend b, int uid) {
        Ui.signIn(b, uid);
        SPUtils.put(RuntimeEnvironment.getApplication(), "uid", "" + uid);
    }

    static void pastDoubleClickGuard() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static Activity communityTab() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioButton) MainActivity.mainRg.getChildAt(1)).setChecked(true);
        return a;
    }

    /** The list of the given page of a pager of feed pages. */
    private static RecyclerView feed(ViewPager pager, int page) {
        Ui.idleUntil(() -> pager.getChildCount() > page, 10_000);
        return ((SwipeRecyclerView) pager.getChildAt(page).findViewById(R.id.swipeRecyclerView)).getRecyclerView();
    }

    @Test
    public void showPageHasACategoryPerMenuEntryAndOpensAPost() {
        Activity a = communityTab();
        Ui.idleUntil(() -> a.findViewById(R.id.find_viewpager) != null, 10_000);
        ViewPager pager = a.findViewById(R.id.find_viewpager);
        Ui.idleUntil(() -> pager.getAdapter().getCount() == 4, 10_000);
        assertEquals("数码", pager.getAdapter().getPageTitle(1));

        // "推荐" (subType 1) holds the two published photo posts of that category.
        RecyclerView list = feed(pager, 0);
        Ui.idleUntil(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2, 10_000);
        pastDoubleClickGuard();
        list.getChildAt(0).findViewById(R.id.cv).performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(CarLifeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("新买的耳机", ((DataInfo.ObjBean) started.getSerializableExtra("ser")).getTitle());
    }

    @Test
    public void followPageAsksForSignIn() {
        Activity a = communityTab();
        Ui.idleUntil(() -> a.findViewById(R.id.tv_hi) != null
                && "您暂未登录".equals(((TextView) a.findViewById(R.id.tv_hi)).getText().toString()), 10_000);
    }

    @Test
    public void followPageShowsThePostsOfFollowedUsers() {
        signIn(backend, 10001);
        Activity a = communityTab();
        Ui.idleUntil(() -> a.findViewById(R.id.viewpager) != null, 10_000);
        ViewPager pager = a.findViewById(R.id.viewpager);
        pager.setCurrentItem(0);
        RecyclerView list = feed(pager, 0);
        // 10001 follows 10002, whose five published posts all have pictures.
        Ui.idleUntil(() -> list.getAdapter().getItemCount() == 5, 10_000);
    }

    @Test
    public void likeCountsAndUnlikeTakesItBack() throws Exception {
        signIn(backend, 10001);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarLifeActivity.class);
        intent.putExtra("ser", post(backend, 1));
        intent.putExtra("position", -1);
        CarLifeActivity a = Robolectric.buildActivity(CarLifeActivity.class, intent).setup().get();
        TextView likenum = a.findViewById(R.id.likenum);
        pastDoubleClickGuard();
        a.findViewById(R.id.likebtn).performClick();
        Ui.idleUntil(() -> likenum.getText().toString().equals("2"), 10_000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        a.findViewById(R.id.likebtn).performClick();
        Ui.idleUntil(() -> likenum.getText().toString().equals("1"), 10_000);
        assertEquals(1, post(backend, 1).getUpCount());
    }

    @Test
    public void commentPostedShowsInTheList() throws Exception {
        signIn(backend, 10001);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleActivity.class);
        intent.putExtra("ser", post(backend, 5));
        intent.putExtra("position", -1);
        ArticleActivity a = Robolectric.buildActivity(ArticleActivity.class, intent).setup().get();
        ListView list = a.findViewById(R.id.load_more_list);
        ((EditText) a.findViewById(R.id.tv_huitie2)).setText("写得好");
        pastDoubleClickGuard();
        a.findViewById(R.id.tv_publish).performClick();
        Ui.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount()
                && "写得好".equals(((PingLunInfo.ObjBean) list.getAdapter().getItem(list.getHeaderViewsCount())).getContent()), 10_000);
    }

    @Test
    public void repliesOfAMissingPostShowTheErrorInsteadOfThrowing() {
        PingLunInfo.ObjBean comment = new Gson().fromJson("{\"id\":1,\"did\":999,\"uid\":10001,\"content\":\"x\",\"nickname\":\"乐乐\",\"headImg\":\"\"}", PingLunInfo.ObjBean.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SonPinlunActivity.class);
        intent.putExtra("data", comment);
        SonPinlunActivity a = Robolectric.buildActivity(SonPinlunActivity.class, intent).setup().get();
        // The reply is code -1 with a message; a parse of it as a list would throw here.
        long end = System.currentTimeMillis() + 2000;
        Ui.idleUntil(() -> System.currentTimeMillis() > end, 10_000);
        assertFalse(a.isFinishing());
    }

    @Test
    public void picturesOpenAtTheTappedOne() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HuaTiDetailActivity.class);
        intent.putExtra("pic", "http://a/1.png,http://a/2.png,http://a/3.png");
        intent.putExtra("pos", 1);
        HuaTiDetailActivity a = Robolectric.buildActivity(HuaTiDetailActivity.class, intent).setup().get();
        assertEquals(1, ((ViewPager) a.findViewById(R.id.vp_pic)).getCurrentItem());
        assertEquals("2/3", ((TextView) a.findViewById(R.id.tv_num)).getText().toString());
    }
}
