/*
 * Lists, page by page, the users that a given user follows, and lets the viewer follow or unfollow
 * each one. The fields page, list_data and myAdapter are shared by three paths. Pull-to-refresh
 * resets page to 1, load-more increments it, and the response handler clears the list only for
 * page-1 replies and rolls page back when a later page fails. Tapping a row, avatar or nickname
 * opens Other_Activity. The row button calls inithttp_guanzhu, which flips that row's collected
 * flag on success and redraws the list.
 */
package com.zaltalor.lelestreet.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.bean.FanSiInfo;
import com.zaltalor.lelestreet.utils.AndroidUtils.SPUtils;
import com.zaltalor.lelestreet.utils.HttpUtils;
import com.zaltalor.lelestreet.utils.SerializeUtils;
import com.zaltalor.lelestreet.utils.Utils;
import com.zaltalor.lelestreet.view.Interface.HttpCallback;
import com.zaltalor.lelestreet.view.LoadMoreListView;
import com.zaltalor.lelestreet.view.MyToast;
import com.zaltalor.lelestreet.view.RefreshAndLoadMoreView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * The users a user follows (extra "uid"; without it, the signed-in user's). A row opens that
 * user's page; its button follows or unfollows.
 */
public class GuanZhu_Activity extends SwipeBackActivity implements View.OnClickListener {
    private Activity activity;
    /**
     * This value is 0 when the extra is missing. It is sent unchanged in every list request and
     * compared as text with the stored "uid" to choose the title.
     */
    private int uid;
    /**
     * The 1-based page of the most recent request. It is stepped back after a failed load-more so
     * that a retry asks for the same page again.
     */
    private int page = 1;
    private List<FanSiInfo.ObjBean> list_data = new ArrayList<>();
    private MyAdapter myAdapter;
    private LoadMoreListView mLoadMoreListView;
    private RefreshAndLoadMoreView mRefreshAndLoadMoreView;
    private TextView tv_hi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guanzhu_activity);
        activity = this;
        uid = getIntent().getIntExtra("uid", 0);
        Utils.makeStatusBarTransparent(this, true, findViewById(R.id.head_xian));
        findViewById(R.id.iv_finish).setOnClickListener(this);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        // The title reads "我的关注" when uid is 0 or matches the stored uid as decimal text (42
        // matches "42"). Otherwise it reads "TA的关注".
        tv_title.setText(uid == 0 || ("" + uid).equals(SPUtils.getString(this, "uid")) ? "我的关注" : "TA的关注");
        tv_hi = (TextView) findViewById(R.id.tv_hi);
        mLoadMoreListView = (LoadMoreListView) findViewById(R.id.load_more_list);
        mRefreshAndLoadMoreView = (RefreshAndLoadMoreView) findViewById(R.id.refresh_and_load_more);
        mRefreshAndLoadMoreView.setLoadMoreListView(mLoadMoreListView);
        mLoadMoreListView.setRefreshAndLoadMoreView(mRefreshAndLoadMoreView);
        mRefreshAndLoadMoreView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh starts again at page 1, and the page-1 reply then replaces list_data
                // instead of appending to it.
                page = 1;
                inithttp_data();
            }
        });
        mLoadMoreListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Incremented before the request so that inithttp_data sends the new page and
                // records it as reqPage.
                page++;
                inithttp_data();
            }
        });
        myAdapter = new MyAdapter();
        mLoadMoreListView.setAdapter(myAdapter);
        mLoadMoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions at or beyond list_data.size() are ignored, so only real data rows open
                // a profile.
                if (position < list_data.size()) {
                    Intent intent = new Intent(activity, Other_Activity.class);
                    intent.putExtra("uid", list_data.get(position).getFromId());
                    startActivity(intent);
                }
            }
        });
        inithttp_data();
    }

    private void inithttp_data() {
        String url = "https://m.shop.example/Rebate/Users!LoadFollowUser.action";
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> map_obj = new HashMap<>();
        map_obj.put("page", page);
        map_obj.put("uid", uid);
        map.put("token", SPUtils.getString(this, "token"));
        map.put("version", Utils.getVersion(this));
        map.put("obj", map_obj);
        // Records which page this request asked for, because page can change before the reply
        // arrives.
        final int reqPage = page;
        HttpUtils.inithttp_data(url, SerializeUtils.object2Json(map), new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshAndLoadMoreView.setRefreshing(false);
                        mLoadMoreListView.onLoadComplete();
                        // Page is stepped back only if no later request has moved it. For example,
                        // load-more sets page to 3 and the request fails while page is still 3, so
                        // page becomes 2 and the next load-more asks for 3 again. A failed page-1
                        // request leaves page at 1.
                        if (reqPage > 1 && page == reqPage) {
                            page--;
                        }
                        MyToast.showToast(activity, "连接服务器失败");
                    }
                });
            }

            @Override
            public void onResponse(final int code, final String res) throws IOException {
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshAndLoadMoreView.setRefreshing(false);
                        mLoadMoreListView.onLoadComplete();
                        if (code != 0) {
                            if (reqPage > 1 && page == reqPage) {
                                page--;
                            }
                            SPUtils.responseCode(activity, code);
                            return;
                        }
                        // The reply body is a JSON array of rows, and a null result is treated as
                        // no rows.
                        List<FanSiInfo.ObjBean> list = JSON.parseArray(res, FanSiInfo.ObjBean.class);
                        // Only a page-1 reply replaces the data. Replies for later pages are
                        // appended in the order they arrive.
                        if (reqPage == 1) {
                            list_data.clear();
                        }
                        if (list != null) {
                            list_data.addAll(list);
                        }
                        // Fewer than 10 rows is treated as the last page, so 7 rows switches
                        // load-more off. Exactly 10 rows keeps it on, so one more request may come
                        // back empty.
                        mLoadMoreListView.setHaveMoreData(list != null && list.size() >= 10);
                        // The empty-state hint depends on the whole list, not just on this reply.
                        tv_hi.setVisibility(list_data.size() == 0 ? View.VISIBLE : View.GONE);
                        myAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /**
     * FollowUser or UnFollowUser for the row at position.
     */
    private void inithttp_guanzhu(final String type, final int position) {
        // type becomes part of the URL path, and onClick passes only "FollowUser" or
        // "UnFollowUser".
        String url = "https://m.shop.example/Rebate/Users!" + type + ".action";
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> map_obj = new HashMap<>();
        // The user id is read from the row at call time, and the same position is used again in
        // the reply to find the row to update.
        map_obj.put("uid", list_data.get(position).getFromId());
        map.put("token", SPUtils.getString(this, "token"));
        map.put("version", Utils.getVersion(this));
        map.put("obj", map_obj);
        HttpUtils.inithttp_data(url, SerializeUtils.object2Json(map), new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(activity, "连接服务器失败");
                    }
                });
            }

            @Override
            public void onResponse(final int code, final String res) throws IOException {
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 0) {
                            // A successful call sets collected to true for FollowUser and false
                            // for UnFollowUser. The redraw then changes the button text, colour
                            // and background.
                            list_data.get(position).setCollected(type.equals("FollowUser"));
                            myAdapter.notifyDataSetChanged();
                        } else if (code == 4) {
                            SPUtils.put(activity, "token", "");
                            MyToast.showToast(activity, "请先登录");
                        } else {
                            SPUtils.responseCode(activity, code);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Back is handled before the repeated-click check, so that check never blocks closing the
        // screen.
        if (v.getId() == R.id.iv_finish) {
            finish();
            return;
        }
        if (!Utils.isContinuity()) {
            return;
        }
        // The avatar stores its position under the R.id.iv_head key, while the nickname and the
        // button use the default tag, as set in getView. Any id other than tv_guanzhu opens the
        // user's page.
        int position = v.getId() == R.id.iv_head ? (int) v.getTag(R.id.iv_head) : (int) v.getTag();
        if (v.getId() == R.id.tv_guanzhu) {
            // The action follows the row's current state: a row already followed is unfollowed,
            // and any other row is followed.
            inithttp_guanzhu(list_data.get(position).isCollected() ? "UnFollowUser" : "FollowUser", position);
        } else {
            Intent intent = new Intent(this, Other_Activity.class);
            intent.putExtra("uid", list_data.get(position).getFromId());
            startActivity(intent);
        }
    }

    /**
     * Binds fensi_item rows. Each call to getView rebinds the view and tags it with its current
     * position, because recycled views otherwise keep the tag of an earlier row.
     */
    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list_data.size();
        }

        @Override
        public Object getItem(int position) {
            return list_data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A view is inflated only when there is no recycled view to reuse.
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.fensi_item, null);
            }
            FanSiInfo.ObjBean item = list_data.get(position);
            ImageView iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
            TextView tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
            TextView tv_guanzhu = (TextView) convertView.findViewById(R.id.tv_guanzhu);
            String head = item.getHeadImg();
            // A value of exactly 32 characters gets the download path put in front of it. Any
            // other value, including null, goes to Glide unchanged, and a failed load shows
            // defaultimg.
            if (head != null && head.length() == 32) {
                head = "https://file.shop.example/data/download/" + head;
            }
            Glide.with(activity).load(head).apply(new RequestOptions().centerCrop().error(R.mipmap.defaultimg)).into(iv_head);
            tv_nickname.setText(item.getNickname());
            // The signed-in user's own row hides the button. INVISIBLE keeps its space, so the row
            // layout stays aligned.
            if ((item.getFromId() + "").equals(SPUtils.getString(activity, "uid"))) {
                tv_guanzhu.setVisibility(View.INVISIBLE);
            } else {
                tv_guanzhu.setVisibility(View.VISIBLE);
                tv_guanzhu.setText(item.isCollected() ? "已关注" : "+ 关注");
                tv_guanzhu.setTextColor(Color.parseColor(item.isCollected() ? "#d9d9d9" : "#ffffff"));
                tv_guanzhu.setBackgroundResource(item.isCollected() ? R.drawable.custom_hui : R.drawable.custom_lv);
            }
            // The avatar uses a keyed tag, and onClick reads each tag back by the same key.
            iv_head.setTag(R.id.iv_head, position);
            tv_nickname.setTag(position);
            tv_guanzhu.setTag(position);
            iv_head.setOnClickListener(GuanZhu_Activity.this);
            tv_nickname.setOnClickListener(GuanZhu_Activity.this);
            tv_guanzhu.setOnClickListener(GuanZhu_Activity.this);
            return convertView;
        }
    }
}
