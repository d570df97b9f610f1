/*
 * Lists the user's messages in a pull-to-refresh, load-more list whose heading comes from the
 * "title" intent extra. inithttp_data sends the current page number to the messages endpoint;
 * refresh resets page to 1 and load-more increments it before each call. The response is parsed
 * with fastjson inside the runnable posted through h. It replaces list_data on page 1 and is
 * appended on later pages, and the inner MyAdapter renders each entry's content and addtime. A
 * page with fewer than 10 entries turns load-more off, and a network failure steps a load-more
 * page back.
 */
package com.zaltalor.lelestreet.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.bean.responseModel;
import com.zaltalor.lelestreet.utils.AndroidUtils.SPUtils;
import com.zaltalor.lelestreet.utils.HttpUtils;
import com.zaltalor.lelestreet.utils.SerializeUtils;
import com.zaltalor.lelestreet.utils.TimeUtil;
import com.zaltalor.lelestreet.utils.Utils;
import com.zaltalor.lelestreet.view.Interface.HttpCallback;
import com.zaltalor.lelestreet.view.LoadMoreListView;
import com.zaltalor.lelestreet.view.MyToast;
import com.zaltalor.lelestreet.view.RefreshAndLoadMoreView;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.wbtech.ums.UmsAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Implements View.OnClickListener only for the back arrow handled in onClick.
 */
public class MessageActivity extends SwipeBackActivity implements View.OnClickListener {

    private FragmentActivity activity;
    private LoadMoreListView mLoadMoreListView;
    private RefreshAndLoadMoreView mRefreshAndLoadMoreView;
    /**
     * One-based page number shared by the refresh and load-more listeners and read by
     * inithttp_data when it builds the request.
     */
    private int page = 1;
    private MyAdapter myAdapter;
    /**
     * Replaced by reference on page 1 and appended to on later pages; MyAdapter reads this field
     * on every call, so it always sees the current list.
     */
    List<responseModel.messageBean> list_data = new ArrayList<>();

    private String mTitle;
    private int mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.message_activity);
        View xian = findViewById(R.id.head_xian);
        Utils.makeStatusBarTransparent(this, true, xian);
        HashMap<String, Object> mobmap = new HashMap<String, Object>();
        mobmap.put("title", "MessageActivity");
        mobmap.put("type", "进入我的消息页面");
        mobmap.put("name", SPUtils.getString(this, "nickeName"));
        mobmap.put("channel", Utils.getAppMetaData(this, "CHANNEL"));

        MobclickAgent.onEventObject(this, "MessageActivity", mobmap);

        // The extras are read before findviewbyid because that method sets the heading from
        // mTitle.
        mTitle = getIntent().getStringExtra("title");
        mType = getIntent().getIntExtra("type",0);
        findviewbyid();
        // Listeners and the adapter are set up before the first request, since the response
        // runnable calls myAdapter.notifyDataSetChanged.
        intView();
        inithttp_data();
    }

    private void findviewbyid() {
        mLoadMoreListView = (LoadMoreListView) findViewById(R.id.load_more_list);
        mRefreshAndLoadMoreView = (RefreshAndLoadMoreView) findViewById(R.id.refresh_all);
        ImageView iv_finish = (ImageView) findViewById(R.id.iv_finish);
        iv_finish.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(mTitle);
    }

    private void intView() {
        mRefreshAndLoadMoreView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh always restarts from the first page, so the response replaces
                // list_data instead of appending to it.
                page = 1;
                inithttp_data();
            }
        });
        // The refresh view and the list are linked in both directions before any load can start.
        mRefreshAndLoadMoreView.setLoadMoreListView(mLoadMoreListView);
        mLoadMoreListView.setRefreshAndLoadMoreView(mRefreshAndLoadMoreView);
        mLoadMoreListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is advanced before the request; onFailure steps it back so the same
                // page is asked for on the next attempt.
                page++;
                inithttp_data();
            }
        });


        //数据适配器
        myAdapter = new MyAdapter();
        mLoadMoreListView.setAdapter(myAdapter);
        mLoadMoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!Utils.isContinuity()) {
                    return; ////判断是否重复点击
                }

            }
        });
    }

    /**
     * Inner class so it can read the outer list_data field directly.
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
            // Recycled rows are reused as they are, and title and date are looked up again on each
            // call.
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.message_item, null);
            }

            responseModel.messageBean item = list_data.get(position);
            TextView title = (TextView) convertView.findViewById(R.id.title);
            title.setText(item.content);
            TextView date = (TextView) convertView.findViewById(R.id.date);
            // addtime is passed to TimeUtil.getDateTimeFromMillisecon4, which formats it as the
            // row's date text.
            date.setText(TimeUtil.getDateTimeFromMillisecon4(item.addtime));
            return convertView;
        }


    }


    private void inithttp_data() {
        Map<String, Object> map = new HashMap<>();
        // The request body has the form {"obj": {"page": n}, "clientType": "android", "token":
        // stored token, "version": app version}.
        Map<String, Object> obj = new HashMap<>();
        String url = "https://m.mall.example/Rebate/Users!UserNewsSearchItem.action";
        obj.put("page", page);
        map.put("obj", obj);
        map.put("clientType", "android");
        map.put("token", SPUtils.getString(activity, "token"));
        map.put("version", Utils.getVersion(activity));
        String json = SerializeUtils.object2Json(map);
        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        // A failure clears the refresh and load-more indicators and steps a
                        // load-more page back. The current list stays as it is.
                        if (page > 1) {
                            page--;
                        }
                        mRefreshAndLoadMoreView.setRefreshing(false);
                        mLoadMoreListView.onLoadComplete();
                    }
                });
            }

            @Override
            public void onResponse(final int code, final String res) throws IOException {

                Gson gson = new Gson();
                if (code == 0) {
                    try {
                        h.post(new Runnable() {
                            @Override
                            public void run() {
                                // A body that fastjson cannot parse only clears the indicators;
                                // list_data and page are left unchanged.
                                List<responseModel.messageBean> data;
                                try {
                                    data = JSON.parseArray(
                                            res, responseModel.messageBean.class);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    mLoadMoreListView.onLoadComplete();
                                    mRefreshAndLoadMoreView.setRefreshing(false);
                                    return;
                                }
                                // Page 1 swaps in the new list; later pages are appended to the
                                // list already shown.
                                if (page == 1) {
                                    list_data = data;
                                } else {
                                    list_data.addAll(data);
                                }
                                // A short page is taken as the last one: 7 entries on page 3 turn
                                // load-more off, while exactly 10 leave it on, so the next load
                                // may come back empty.
                                if (data.size() < 10) {
                                    mLoadMoreListView.setHaveMoreData(false);
                                } else {
                                    mLoadMoreListView.setHaveMoreData(true);
                                }
                                // The whole refresh view is hidden while nothing is loaded and
                                // shown again once a response brings entries.
                                if (list_data.size() == 0) {
                                    mRefreshAndLoadMoreView
                                            .setVisibility(View.GONE);
                                } else {
                                    mRefreshAndLoadMoreView
                                            .setVisibility(View.VISIBLE);
                                }
                                // 设置加载完成
                                mLoadMoreListView.onLoadComplete();
                                // 设置刷新完成
                                mRefreshAndLoadMoreView.setRefreshing(false);
                                // Called after list_data is replaced or extended, so the list
                                // redraws from the updated data.
                                myAdapter.notifyDataSetChanged();

                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // A non-zero code shows the body without its double quotes and clears both
                    // indicators; unlike onFailure, page keeps its incremented value here.
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            MyToast.showToast(activity, res.replace("\"", ""));
                            mLoadMoreListView.onLoadComplete();
                            mRefreshAndLoadMoreView.setRefreshing(false);
                        }
                    });

                }
            }
        });
    }

    @Override
    public void onClick(View v) {

        // Only the back arrow is handled; it closes the activity.
        switch (v.getId()) {
            case R.id.iv_finish:
                finish();
                break;

        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        //统计时长
        UmsAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        //统计时长
        UmsAgent.onPause(this);
    }
}
