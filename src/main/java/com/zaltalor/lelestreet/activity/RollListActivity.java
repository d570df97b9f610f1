/*
 * Shows two paged lists on one screen: open giveaway rolls on the first tab and the user's own
 * roll entries on the second. Two sets of tab views, the plain ones and the head_ prefixed ones,
 * are kept in step and switch tabs through onClick. curIndex picks the tab and page holds the page
 * being loaded. Pull-to-refresh resets page to 1 and load-more adds one, then either inithttp_data
 * or getMyRollData sends a JSON request; each reply replaces its backing list on page 1 or appends
 * to it on later pages, then notifies the adapter for that tab. A scroll listener estimates the
 * list's scroll offset to show or hide the title bar and the toolbar.
 */
package com.zaltalor.lelestreet.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.bean.responseModel;
import com.zaltalor.lelestreet.fragment.UserFragment;
import com.zaltalor.lelestreet.utils.AndroidUtils.Logger;
import com.zaltalor.lelestreet.utils.AndroidUtils.SPUtils;
import com.zaltalor.lelestreet.utils.HttpUtils;
import com.zaltalor.lelestreet.utils.SerializeUtils;
import com.zaltalor.lelestreet.utils.TimeUtil;
import com.zaltalor.lelestreet.utils.Utils;
import com.zaltalor.lelestreet.view.Interface.HttpCallback;
import com.zaltalor.lelestreet.view.Interface.LoginCallBack;
import com.zaltalor.lelestreet.view.LoadMoreListView;
import com.zaltalor.lelestreet.view.MyToast;
import com.zaltalor.lelestreet.view.RefreshAndLoadMoreView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.wbtech.ums.UmsAgent;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class RollListActivity extends SwipeBackActivity implements OnClickListener {
    private FragmentActivity activity;
    private LoadMoreListView mLoadMoreListView;
    private RefreshAndLoadMoreView mRefreshAndLoadMoreView;
    private View headView;
    private int resultCode = 61;
    private MyAdapter myAdapter;
    private int page = 1;
    /**
     * Backing list for MyAdapter. It is replaced by the response list on page 1 and appended to on
     * later pages, so the adapter reads this field on every call rather than holding a copy.
     */
    List<responseModel.rollListBean> list_data = new ArrayList<>();
    /**
     * Backing list for MyRollAdapter, filled by getMyRollData with the same replace-or-append rule
     * as list_data.
     */
    List<responseModel.myRollListBean> mylist_data = new ArrayList<>();
    private View ll_title;
    private TextView tv_all, tv_my;
    private View toolbar, position, head_toolbar;
    private View ll_all, ll_all_xian, ll_my, ll_my_xian;
    private View head_ll_all, head_ll_all_xian, head_ll_my, head_ll_my_xian;
    private TextView head_tv_all, head_tv_my;
    /**
     * Created when the field is set up, so getMyRollData can attach it to the list even though
     * intView only creates MyAdapter.
     */
    private MyRollAdapter myRollAdapter = new MyRollAdapter();
    /**
     * Selected tab: 0 is the roll list served by inithttp_data and MyAdapter, and 1 is the user's
     * list served by getMyRollData and MyRollAdapter. Refresh, load-more and the tab clicks all
     * branch on it.
     */
    private int curIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.roll_list_activity);
        View v = findViewById(R.id.head_xian);
        Utils.makeStatusBarTransparent(RollListActivity.this, v);
        // Records an analytics event for opening this screen, with the stored nickname and the
        // CHANNEL metadata value as attributes.
        HashMap<String, Object> mobmap = new HashMap<>();
        mobmap.put("title", "RollListActivity");
        mobmap.put("type", "进入0元福利页面");
        mobmap.put("name", SPUtils.getString(RollListActivity.this, "nickeName"));
        mobmap.put("channel", Utils.getAppMetaData(RollListActivity.this, "CHANNEL"));
        MobclickAgent.onEventObject(RollListActivity.this, "RollListActivity", mobmap);

        // An optional "keycode" extra picks the first tab. "0" gives tab 0 and "1" gives tab 1; a
        // missing or other value leaves the default of 0.
        String keycode = getIntent().getStringExtra("keycode");
        if (!Utils.isEmpty(keycode)) {
            if (keycode.equals("0")) {
                curIndex = 0;
            } else if (keycode.equals("1")) {
                curIndex = 1;
            }
        }
        // findviewbyid must run before intView because intView sets the adapter on
        // mLoadMoreListView. Both must run before the first load, because its callbacks touch
        // these views.
        findviewbyid();
        intView();
        // Applies the same bold and underline state that onClick sets for the chosen tab, then
        // loads page 1 of that tab. Text colours are left as the layout defines them.
        if(curIndex==0){
            tv_all.setTypeface(Typeface.DEFAULT_BOLD);
            head_tv_all.setTypeface(Typeface.DEFAULT_BOLD);
            tv_my.setTypeface(Typeface.DEFAULT);
            head_tv_my.setTypeface(Typeface.DEFAULT);
            ll_all_xian.setVisibility(View.VISIBLE);
            head_ll_all_xian.setVisibility(View.VISIBLE);
            ll_my_xian.setVisibility(View.GONE);
            head_ll_my_xian.setVisibility(View.GONE);
            curIndex = 0;
            page = 1;
            inithttp_data();
        }else{
            tv_all.setTypeface(Typeface.DEFAULT);
            head_tv_all.setTypeface(Typeface.DEFAULT);
            tv_my.setTypeface(Typeface.DEFAULT_BOLD);
            head_tv_my.setTypeface(Typeface.DEFAULT_BOLD);
            ll_all_xian.setVisibility(View.GONE);
            head_ll_all_xian.setVisibility(View.GONE);
            ll_my_xian.setVisibility(View.VISIBLE);
            head_ll_my_xian.setVisibility(View.VISIBLE);
            curIndex = 1;
            page = 1;
            getMyRollData();
        }
    }

    private void findviewbyid() {
        mLoadMoreListView = findViewById(R.id.load_more_list);
        mRefreshAndLoadMoreView = findViewById(R.id.refresh_all);
        // The header is inflated without a parent and added to the list. Its winCount text is
        // refreshed from each roll-list response, and the scroll listener tracks its head_toolbar.
        headView = View.inflate(activity, R.layout.roll_list_head, null);
        mLoadMoreListView.addHeaderView(headView);
        head_toolbar = headView.findViewById(R.id.head_toolbar);
        toolbar = findViewById(R.id.toolbar);
        position = findViewById(R.id.position);
        // The footer hint text is looked up through the list view, which holds the load-more
        // footer, and is turned white.
        TextView more = (TextView) mLoadMoreListView.findViewById(R.id.footer_hint_textview);
        more.setTextColor(Color.parseColor("#ffffffff"));

        ll_all = findViewById(R.id.ll_all);
        tv_all = (TextView) findViewById(R.id.tv_all);
        ll_all_xian = findViewById(R.id.ll_all_xian);

        ll_my = findViewById(R.id.ll_my);
        tv_my = (TextView) findViewById(R.id.tv_my);
        ll_my_xian = findViewById(R.id.ll_my_xian);

        ll_all.setOnClickListener(this);
        ll_my.setOnClickListener(this);

        head_ll_all = findViewById(R.id.head_ll_all);
        head_tv_all = (TextView) findViewById(R.id.head_tv_all);
        head_ll_all_xian = findViewById(R.id.head_ll_all_xian);

        head_ll_my = findViewById(R.id.head_ll_my);
        head_tv_my = (TextView) findViewById(R.id.head_tv_my);
        head_ll_my_xian = findViewById(R.id.head_ll_my_xian);
        head_ll_all.setOnClickListener(this);
        head_ll_my.setOnClickListener(this);

        ll_title = findViewById(R.id.ll_title);

        ImageView iv_finish1 = (ImageView) findViewById(R.id.iv_finish1);
        iv_finish1.setOnClickListener(this);
        ImageView iv_finish = (ImageView) findViewById(R.id.iv_finish);
        iv_finish.setOnClickListener(this);

        Button rule_btn1 = (Button) findViewById(R.id.rule_btn1);
        rule_btn1.setOnClickListener(this);
        Button rule_btn = (Button) findViewById(R.id.rule_btn);
        rule_btn.setOnClickListener(this);

        // Pull-to-refresh always restarts at page 1 of whichever tab is active. Page 1 replies
        // replace the list instead of appending to it.
        mRefreshAndLoadMoreView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                if(curIndex==0) {
                    inithttp_data();
                }else{
                    getMyRollData();
                }
            }
        });
        // Load-more moves page forward before the request. The loaders' failure handlers move it
        // back, so a failed page is asked for again on the next load-more.
        mLoadMoreListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                page += 1;
                if(curIndex==0) {
                    inithttp_data();
                }else{
                    getMyRollData();
                }
            }
        });
        mLoadMoreListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Maps each item position to the height and top it had the last time it was the first
            // visible child. getScrollY adds these up to estimate how far the list has scrolled.
            private SparseArray recordSp = new SparseArray(0);
            private int mCurrentfirstVisibleItem = 0;
            private int preH = 0;
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {}

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Only the first visible child is measured on each call. Items skipped by a fast
                // fling are never recorded, and they add 0 to the estimate.
                mCurrentfirstVisibleItem = firstVisibleItem;
                View firstView = view.getChildAt(0);
                if (firstView != null) {
                    ItemRecod itemRecord = (ItemRecod) recordSp.get(firstVisibleItem);
                    if (itemRecord == null) {
                        itemRecord = new ItemRecod();
                    }
                    itemRecord.height = firstView.getHeight();
                    itemRecord.top = firstView.getTop();
                    recordSp.append(firstVisibleItem, itemRecord);
                    int h = getScrollY();//滚动距离
                    Logger.i("h:" + h);
                    // At the very top of the list (offset 0 or less) the title bar is hidden. Once
                    // the list has moved at all, it is shown.
                    if (h <= 0) {
                        ll_title.setVisibility(View.GONE);
                    } else {
                        ll_title.setVisibility(View.VISIBLE);
                        int[] l = new int[2];
                        head_toolbar.getLocationOnScreen(l);

                        int[] k = new int[2];
                        position.getLocationOnScreen(k);
                        // Compares the offset with the one from the previous call to find the
                        // direction. Scrolling down shows the toolbar once the header's toolbar
                        // has reached or passed the position marker on screen (its y is at or
                        // above the marker's). Scrolling back up hides it once the header toolbar
                        // is below the marker again. Using direction and screen position together
                        // stops the toolbar flickering at the crossing point.
                        if (h - preH > 0) {
                            if (l[1] <= k[1]) {
                                toolbar.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (l[1] > k[1]) {
                                toolbar.setVisibility(View.GONE);
                            }
                        }
                        Logger.i("position：" + k[1] + "        " + l[1]);

                    }
                    // Saves this offset so the next call can tell the scroll direction.
                    preH = h;
                }
            }

            // Adds the recorded heights of all items above the first visible one, then subtracts
            // that item's top, which is zero or negative while it is partly scrolled off. For
            // example, with items 0 and 1 recorded at 300 and 200 px and item 2 first visible at
            // top -50, the result is 300 + 200 + 50 = 550.
            private int getScrollY() {
                int height = 0;
                for (int i = 0; i < mCurrentfirstVisibleItem; i++) {
                    ItemRecod itemRecod = (ItemRecod) recordSp.get(i);
                    if (itemRecod != null) {
                        height += itemRecod.height;
                    }
                }
                ItemRecod itemRecod = (ItemRecod) recordSp.get(mCurrentfirstVisibleItem);
                if (itemRecod == null) {
                    itemRecod = new ItemRecod();
                }
                return height - itemRecod.top;
            }

            // Last measured height and top of one list child, both in pixels.
            class ItemRecod {
                int height = 0;
                int top = 0;
            }
        });
    }

    private void intView() {
        myAdapter = new MyAdapter();
        // Tab 0's adapter is attached here. The loaders set the adapter again on every page 1
        // reply, because switching tabs swaps which adapter the list shows.
        mLoadMoreListView.setAdapter(myAdapter);
        // Opening a roll is handled by the click listener that MyAdapter.getView sets on each row.
        // This item listener has no action beyond the isContinuity check.
        mLoadMoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!Utils.isContinuity()) {
                }
            }
        });
    }

    /**
     * Requests one page of the roll list (cmd "105"). The page number is sent as a string inside
     * "obj", next to the client type, the stored token and the app version.
     */
    private void inithttp_data() {
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> obj = new HashMap<>();
        String url = "https://m.app.example/Rebate/Rolls!GameEntrance.action";
        obj.put("cmd", "105");
        obj.put("page", "" + page);
        // Captures the page this request is for. The callbacks compare it with the live page field
        // to detect replies made stale by a refresh, a tab switch or a newer load-more.
        final int reqPage = page;
        map.put("obj", obj);
        map.put("clientType", "android");
        map.put("token", SPUtils.getString(activity, "token"));
        map.put("version", Utils.getVersion(activity));
        String json = SerializeUtils.object2Json(map);
        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        // Steps page back only if no newer request has changed it since. For
                        // example, if loading page 3 fails while page is still 3, page becomes 2,
                        // and the next load-more asks for 3 again. Page 1 is never stepped back.
                        if (reqPage == page && page > 1) {
                            page -= 1;
                        }
                        mRefreshAndLoadMoreView.setRefreshing(false);
                        mLoadMoreListView.onLoadComplete();
                    }
                });
            }

            @Override
            public void onResponse(int code, final String res) throws IOException {
                Gson gson = new Gson();
                if (code == 0) {
                    // The body is parsed on the callback's thread before posting, so only the
                    // finished object is handed to the Runnable that updates the views.
                    final responseModel.rollListObj data = gson.fromJson(res, responseModel.rollListObj.class);
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            Gson gson = new Gson();
                            // Drops a reply whose page no longer matches, for example a page 2
                            // reply that arrives after a refresh has reset page to 1, so old rows
                            // do not get appended to fresh data.
                            if (reqPage != page) {
                                return;
                            }
                            if (page == 1) {
                                list_data = data.gameList;
                            } else {
                                list_data.addAll(data.gameList);
                            }
                            // A reply with fewer than 10 rolls is taken as the last page. For
                            // example, 7 rolls turns load-more off, while exactly 10 keeps it on
                            // even if nothing follows.
                            if(data.gameList.size()<10){
                                mLoadMoreListView.setHaveMoreData(false);
                            }else{
                                mLoadMoreListView.setHaveMoreData(true);
                            }
                            TextView winCount = (TextView) headView.findViewById(R.id.winCount);
                            // Updates the header's count of users who have claimed a giveaway with
                            // the value from each reply.
                            winCount.setText("— 已有"+data.winCount+"人领取了0元福利 —");
                            if (page == 1) {
                                // On page 1 the adapter is attached again, so a list that was
                                // showing MyRollAdapter switches back to the roll rows.
                                mLoadMoreListView.setAdapter(myAdapter);
                            }
                            mLoadMoreListView.onLoadComplete();
                            mRefreshAndLoadMoreView.setRefreshing(false);
                            myAdapter.notifyDataSetChanged();
                        }
                    });
                } else {
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            // For a non-zero code the raw body is shown as a toast with its double
                            // quotes removed. The loading indicators are then stopped so the list
                            // can be refreshed again.
                            MyToast.showToast(activity, res.replace("\"",""));
                            mRefreshAndLoadMoreView.setRefreshing(false);
                            mLoadMoreListView.onLoadComplete();
                        }
                    });
                }
            }
        });
    }

    /**
     * Requests one page of the user's entries (cmd "110"), with the same envelope as inithttp_data
     * except that page is sent as a number rather than a string.
     */
    private void getMyRollData() {
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> obj = new HashMap<>();
        String url = "https://m.app.example/Rebate/Rolls!GameEntrance.action";
        obj.put("cmd", "110");
        obj.put("page", page);
        map.put("obj", obj);
        map.put("clientType", "android");
        map.put("token", SPUtils.getString(activity, "token"));
        map.put("version", Utils.getVersion(activity));
        String json = SerializeUtils.object2Json(map);
        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        // On failure, any page above 1 is stepped back so the same page is asked
                        // for again. This handler does not compare against the page the request
                        // was sent for.
                        if (page > 1) {
                            page -= 1;
                        }
                        mRefreshAndLoadMoreView.setRefreshing(false);
                        mLoadMoreListView.onLoadComplete();
                        MyToast.showToast(activity, "网络异常，请稍后重试");
                    }
                });
            }

            @Override
            public void onResponse(int code, final String res) throws IOException {
                Gson gson = new Gson();
                if (code == 0) {
                    // Replies are applied without a page check, so whichever reply arrives last
                    // decides the list contents.
                    final responseModel.myRollListObj data = gson.fromJson(res, responseModel.myRollListObj.class);
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            if (page == 1) {
                                mylist_data = data.list;
                            } else {
                                mylist_data.addAll(data.list);
                            }
                            // Load-more stays on while a page comes back non-empty. The end is
                            // found with one extra request: for example, pages 1 to 3 have rows,
                            // page 4 comes back empty and paging stops.
                            mLoadMoreListView.setHaveMoreData(!data.list.isEmpty());
                            if (page == 1) {
                                // Page 1 attaches MyRollAdapter, which is how switching to tab 1
                                // replaces the roll rows on screen.
                                mLoadMoreListView.setAdapter(myRollAdapter);
                            }
                            myRollAdapter.notifyDataSetChanged();
                            mLoadMoreListView.onLoadComplete();
                            mRefreshAndLoadMoreView.setRefreshing(false);
                        }
                    });
                } else {
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            MyToast.showToast(activity, res.replace("\"",""));
                            mRefreshAndLoadMoreView.setRefreshing(false);
                            mLoadMoreListView.onLoadComplete();
                        }
                    });
                }
            }
        });
    }

    /**
     * Joins the roll with the given id (cmd "107"). It is called from the join button in
     * MyAdapter, either directly or after a successful login.
     */
    private void JoinRoll(String rollid) {
        Map<String, Object> map = new HashMap<>();
        Map<String, String> obj = new HashMap<>();
        String url = "https://m.app.example/Rebate/Rolls!GameEntrance.action";
        obj.put("cmd", "107");
        obj.put("rollId", rollid);
        map.put("obj", obj);
        map.put("clientType", "android");
        map.put("token", SPUtils.getString(activity, "token"));
        map.put("version", Utils.getVersion(activity));
        String json = SerializeUtils.object2Json(map);
        Logger.i("json:" + json + ";url:" + url);
        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, final IOException e) {

            }

            @Override
            public void onResponse(int code, final String res) throws IOException {
                Gson gson = new Gson();
                if (code == 0) {
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            MyToast.showToast(activity, "参加成功");
                            // After a successful join the list is cleared and page 1 is reloaded,
                            // so the row's joined state and counts come from the server. Clearing
                            // first means the old rows are gone while the reload is in flight.
                            list_data.clear();
                            myAdapter.notifyDataSetChanged();
                            page = 1;
                            inithttp_data();
                        }
                    });
                } else {
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            // A non-zero code shows the server's message, quotes removed, and
                            // leaves the list as it is.
                            MyToast.showToast(activity, res.replace("\"",""));
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Every click is dropped when Utils.isContinuity() returns false; the same guard sits in
        // front of each row and button click in the adapters.
        if(!Utils.isContinuity()){
            return;
        }
        switch (v.getId()) {
            case R.id.iv_finish:
            case R.id.iv_finish1:
                finish();
                break;
            // Both rule buttons open RuleActivity with a fixed title and a relative page path in
            // the extras.
            case R.id.rule_btn1:
            case R.id.rule_btn: {
                Intent intent = new Intent(activity, RuleActivity.class);
                intent.putExtra("title", "福利规则");
                intent.putExtra("url", "about/fuliguize.html");
                activity.startActivity(intent);
            }
            break;
            case R.id.ll_all:
            case R.id.head_ll_all: {
                // Tapping the tab that is already selected returns early, so it does not reload or
                // reset paging.
                if(curIndex==0){
                    return;
                }
                // Each pair of tab views, plain and head_ prefixed, gets the same bold, colour and
                // underline state, so both tab bars show the same selection.
                tv_all.setTypeface(Typeface.DEFAULT_BOLD);
                tv_all.setTextColor(Color.RED);
                head_tv_all.setTextColor(Color.RED);
                head_tv_all.setTypeface(Typeface.DEFAULT_BOLD);
                tv_my.setTypeface(Typeface.DEFAULT);
                tv_my.setTextColor(Color.BLACK);
                head_tv_my.setTextColor(Color.BLACK);
                head_tv_my.setTypeface(Typeface.DEFAULT);
                ll_all_xian.setVisibility(View.VISIBLE);
                head_ll_all_xian.setVisibility(View.VISIBLE);
                ll_my_xian.setVisibility(View.GONE);
                head_ll_my_xian.setVisibility(View.GONE);
                // curIndex must change before inithttp_data runs, so that the refresh and
                // load-more listeners follow the new tab.
                curIndex = 0;

                page = 1;
                inithttp_data();
            }
            break;
            case R.id.ll_my:
            case R.id.head_ll_my: {
                if(curIndex==1){
                    return;
                }
                tv_all.setTypeface(Typeface.DEFAULT);
                tv_all.setTextColor(Color.BLACK);
                head_tv_all.setTextColor(Color.BLACK);
                head_tv_all.setTypeface(Typeface.DEFAULT);
                tv_my.setTextColor(Color.RED);
                head_tv_my.setTextColor(Color.RED);
                tv_my.setTypeface(Typeface.DEFAULT_BOLD);
                head_tv_my.setTypeface(Typeface.DEFAULT_BOLD);
                ll_all_xian.setVisibility(View.GONE);
                head_ll_all_xian.setVisibility(View.GONE);
                ll_my_xian.setVisibility(View.VISIBLE);
                head_ll_my_xian.setVisibility(View.VISIBLE);
                // Tab 1 mirrors the tab 0 branch: it resets paging and loads the user's entries,
                // and their page 1 reply then attaches MyRollAdapter.
                curIndex = 1;

                page = 1;
                getMyRollData();
            }
            break;
            default:
                break;
        }
    }

    /**
     * Renders list_data rows with a status badge, a join button, the roll's details and up to five
     * joined-user avatars in a nested grid.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list_data.size();
        }

        @Override
        public Object getItem(int i) {
            return list_data.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Rows are reused when the list hands back an existing view, so every branch below sets
         * the button and state views it relies on instead of trusting what the row held before.
         */
        public View getView(final int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = View.inflate(activity, R.layout.roll_list_item, null);
            }
            final responseModel.rollListBean item = list_data.get(position);

            ImageView statebg = view.findViewById(R.id.statebg);
            TextView state = view.findViewById(R.id.state);
            Button bottoninfo = view.findViewById(R.id.bottoninfo);
            // Status 0, 1 and 2 choose the badge text and the button style. Only an open (status
            // 1) roll that the user has not joined gets a join listener; states 0 and 2 remove the
            // listener.
            switch (item.status) {
                case 0:
                    state.setText("未开始");
                    bottoninfo.setOnClickListener(null);
                    bottoninfo.setBackgroundResource(R.drawable.gray_radus_bg);
                    statebg.setBackgroundResource(R.drawable.roll_state_bg);
                    break;
                case 1:
                    state.setText("进行中");
                    // The roll id is stored on the button, and the click reads it back from the
                    // view's tag, so the click uses whichever roll the reused row shows at that
                    // moment.
                    bottoninfo.setTag(item.rollId);
                    if(item.joined){
                        state.setText("已参加");
                        bottoninfo.setBackgroundResource(R.drawable.gray_radus_bg);
                        statebg.setBackgroundResource(R.drawable.roll_state_bg);
                    }else{
                        bottoninfo.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(!Utils.isContinuity()){
                                    return;
                                }
                                final String rollId = (String) v.getTag();
                                // A check result of 0 starts a login first, and the join only goes
                                // ahead from its success callback. Any other result joins right
                                // away.
                                if (UserFragment.checkLoginState(activity) == 0) {
                                    UserFragment.getLogin(new LoginCallBack() {
                                        @Override
                                        public void onSuccess(String status) {
                                            JoinRoll(rollId);
                                        }

                                        @Override
                                        public void onFailure(String status) {
                                            MyToast.showToast(activity, "登录失败");
                                        }
                                    }, activity);
                                } else {
                                    JoinRoll(rollId);
                                }
                            }
                        });
                        bottoninfo.setBackgroundResource(R.drawable.red_radus_bg);
                        statebg.setBackgroundResource(R.drawable.roll_state_bg);
                    }
                    break;
                case 2:
                    state.setText("已结束");
                    bottoninfo.setOnClickListener(null);
                    bottoninfo.setBackgroundResource(R.drawable.gray_radus_bg);
                    statebg.setBackgroundResource(R.drawable.roll_state_end_bg);
                    break;
            }

            String imgurl = item.iconUrl;
            // An icon URL with no "http" anywhere in it gets an "https:" prefix in front. A null
            // URL is passed to Glide unchanged, and the error drawable covers a failed load.
            if (imgurl!=null&&!imgurl.contains("http")) {
                imgurl = "https:" + imgurl;
            }
            ImageView image = view.findViewById(R.id.image);
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(15)).error(R.drawable.defaultbg);

            Glide.with(activity).load(imgurl).apply(options).into(image);
            TextView title = view.findViewById(R.id.title);
            title.setText(item.title);
            TextView totalnum = view.findViewById(R.id.totalnum);

            TextView totalvalue = view.findViewById(R.id.totalvalue);

            TextView datetime = view.findViewById(R.id.datetime);
            TextView joincount = view.findViewById(R.id.joincount);
            String totalValue = "" + item.totalValue;
            totalvalue.setText(totalValue);
            // startDate is passed to Date(long), which reads it as milliseconds since the epoch,
            // and is shown in local time as year-month-day hours:minutes:seconds.
            Date date = new Date(item.startDate);
            SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            datetime.setText(sd.format(date));
            joincount.setText("已有" + item.joinCount + "人参加");
            final GridView joinuser_list = view.findViewById(R.id.joinuser_list);
            final List<responseModel.rollUserinfo> userinfoList = item.joinUsers;
            // At most five joined users are shown, and the grid gets one column per user shown.
            int size = userinfoList.size()<=5?userinfoList.size():5;
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            float density = 1;
            // density is fixed at 1, so these sizes are raw pixels worked out from the screen
            // width. For example, at 1080 px wide with 5 users the grid is 5 × (180 + 20) = 1000
            // px and each column is 180 − 14 = 166 px.
            int gridviewWidth = (int)(size * (dm.widthPixels/6+20) * density);
            int itemWidth = (int)((dm.widthPixels/6) * density)-14;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            joinuser_list.setLayoutParams(params);
            joinuser_list.setColumnWidth(itemWidth);
            joinuser_list.setHorizontalSpacing(3);
            joinuser_list.setStretchMode(GridView.STRETCH_SPACING_UNIFORM);
            joinuser_list.setNumColumns(size);
            // Built fresh for every bound row over that row's joinUsers list. Its count uses the
            // same cap of five as the column count.
            BaseAdapter roll_adapter = new BaseAdapter() {
                @Override
                public int getCount() {
                    return userinfoList.size()<=5?userinfoList.size():5;
                }

                @Override
                public Object getItem(int position) {
                    return null;
                }

                @Override
                public long getItemId(int position) {
                    return 0;
                }

                @Override
                public View getView(int position, View view, ViewGroup viewGroup) {
                    if (view == null) {
                        view = View.inflate(activity, R.layout.roll_joinuser_item, null);
                        // The avatar and its background are sized square, a sixth of the decor
                        // view's width minus 14 px, only when the cell is first inflated. Reused
                        // cells keep the size they were first given.
                        int screenWidth = (activity).getWindow().getDecorView().getRootView().getWidth();
                        ImageView image = view.findViewById(R.id.image);
                        ImageView imagebg = view.findViewById(R.id.bgimage);
                        FrameLayout.LayoutParams imageparams = new FrameLayout.LayoutParams(screenWidth/6-14,screenWidth/6-14);
                        image.setLayoutParams(imageparams);
                        imagebg.setLayoutParams(imageparams);
                        view.setClickable(false);
                    }
                    ImageView image = view.findViewById(R.id.image);
                    RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(50)).error(R.drawable.defaultbg);
                    Glide.with(activity).load(userinfoList.get(position).headImg).apply(options).into(image);
                    TextView title = view.findViewById(R.id.text);
                    title.setText(userinfoList.get(position).userName);
                    return view;
                }
            };
            joinuser_list.setAdapter(roll_adapter);
            roll_adapter.notifyDataSetChanged();
            // The row stores its position so the row click can look up the rollId in list_data
            // when it is tapped and open RollDetailActivity with it.
            view.setTag(position);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!Utils.isContinuity()){
                        return;
                    }
                    int position = (int)v.getTag();
                    Intent intent = new Intent(activity, RollDetailActivity.class);
                    intent.putExtra("rollId", list_data.get(position).rollId);
                    activity.startActivity(intent);
                }
            });
            return view;
        }
    }

    /**
     * Renders mylist_data rows. Status 1 shows the order and shop buttons, and statuses 2 to 6
     * hide them and show a status label instead.
     */
    class MyRollAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mylist_data.size();
        }

        @Override
        public Object getItem(int i) {
            return mylist_data.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        public View getView(final int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = View.inflate(activity, R.layout.myroll_list_item, null);
            }
            final responseModel.myRollListBean item = mylist_data.get(position);
            ImageView imageView = view.findViewById(R.id.image);
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(15)).error(R.drawable.defaultbg);
            // The image URL is loaded as given, with no scheme prefix, unlike the roll icons in
            // MyAdapter.
            Glide.with(activity).load(item.imageUrl).apply(options).into(imageView);
            TextView goodstitle = view.findViewById(R.id.goodstitle);
            goodstitle.setText(""+item.title);

            TextView rolltitle = view.findViewById(R.id.rolltitle);
            rolltitle.setText("来源："+item.rollTitle);

            TextView valdate = view.findViewById(R.id.valdate);
            // expireTime is formatted with TimeUtil and shown as a deadline, together with the
            // surrounding label text.
            valdate.setText("有效期："+TimeUtil.getDateTimeFromMillisecon4(item.expireTime)+"前下单");

            TextView desc = view.findViewById(R.id.desc);
            desc.setText(item.describe);

            TextView state = view.findViewById(R.id.state);
            ImageView status_img = view.findViewById(R.id.status_img);

            View stateinfo = view.findViewById(R.id.stateinfo);
            TextView spec = view.findViewById(R.id.spec);
            spec.setText("套餐："+item.spec);

            View btninfo = view.findViewById(R.id.btninfo);

            // Status 1 is the only state with actions. It shows the button bar, hides the state
            // label and highlights the title and description in red.
            if(item.status==1){
                btninfo.setVisibility(View.VISIBLE);
                stateinfo.setVisibility(View.GONE);
                goodstitle.setTextColor(Color.RED);
                desc.setTextColor(Color.RED);
                desc.setBackgroundResource(R.drawable.red_border_bg);

                Button submitorderbtn = view.findViewById(R.id.submitorderbtn);
                submitorderbtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!Utils.isContinuity()){
                            return;
                        }
                        // Opens UploadOrderActivity with orderType 0 and this entry's rollId, read
                        // from mylist_data by the captured position.
                        Intent intent = new Intent(activity,UploadOrderActivity.class);
                        intent.putExtra("orderType",0);
                        intent.putExtra("rollId",mylist_data.get(position).rollId);
                        activity.startActivity(intent);
                    }
                });
                Button buybtn = view.findViewById(R.id.buybtn);
                buybtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!Utils.isContinuity()){
                            return;
                        }
                        String url = mylist_data.get(position).url;
                        // The stored url gets a "taobao:" scheme prefix. If the app with that
                        // package is not installed, a toast is shown and nothing opens; otherwise
                        // Utils.gotoShop is given the prefixed URL.
                        url = "taobao:"+url;
                        if(!Utils.isPkgInstalled(activity,"com.taobao.taobao")){
                            MyToast.showToast(activity,"请下载安装淘宝！");
                            return;
                        }
                        Utils.gotoShop(activity,url);
                    }
                });
            }else if(item.status==2){
                btninfo.setVisibility(View.GONE);
                stateinfo.setVisibility(View.VISIBLE);
                goodstitle.setTextColor(Color.GRAY);
                desc.setTextColor(Color.GRAY);
                desc.setBackgroundResource(R.drawable.red_border_bg);
                state.setText("待收货");
            }else if(item.status==3){
                btninfo.setVisibility(View.GONE);
                stateinfo.setVisibility(View.VISIBLE);
                goodstitle.setTextColor(Color.GRAY);
                desc.setTextColor(Color.GRAY);
                desc.setBackgroundResource(R.drawable.red_border_bg);
                state.setText("待返现");
            }else if(item.status==4){
                btninfo.setVisibility(View.GONE);
                stateinfo.setVisibility(View.VISIBLE);
                goodstitle.setTextColor(Color.GRAY);
                desc.setTextColor(Color.GRAY);
                desc.setBackgroundResource(R.drawable.red_border_bg);
                state.setText("已返现");
            }else if(item.status==5){
                btninfo.setVisibility(View.GONE);
                stateinfo.setVisibility(View.VISIBLE);
                goodstitle.setTextColor(Color.GRAY);
                desc.setTextColor(Color.GRAY);
                desc.setBackgroundResource(R.drawable.gray_radus_bolder);
                status_img.setBackgroundResource(R.drawable.myrollstate1);
                state.setText("已过期");
            }else if(item.status==6){
                btninfo.setVisibility(View.GONE);
                stateinfo.setVisibility(View.VISIBLE);
                goodstitle.setTextColor(Color.GRAY);
                desc.setTextColor(Color.GRAY);
                desc.setBackgroundResource(R.drawable.gray_radus_bolder);
                status_img.setBackgroundResource(R.drawable.myrollstate1);
                state.setText("已失效");
            }

            // Tapping any row, whatever its status, does what the buy button does: it opens the
            // entry's url in the shop app after the same install check.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!Utils.isContinuity()){
                        return;
                    }
                    String url = mylist_data.get(position).url;
                    url = "taobao:"+url;
                    if(!Utils.isPkgInstalled(activity,"com.taobao.taobao")){
                        MyToast.showToast(activity,"请下载安装淘宝！");
                        return;
                    }
                    Utils.gotoShop(activity,url);
                }
            });
            return view;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports resume and pause to UmsAgent so its analytics can track this screen's sessions.
        UmsAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmsAgent.onPause(this);
    }
}
