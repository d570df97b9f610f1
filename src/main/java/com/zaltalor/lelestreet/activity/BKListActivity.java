/*
 * Shows a paged list of goods from the getChoosyData endpoint with category "3", with
 * pull-to-refresh and load-more at the bottom. The shared field page drives every request: refresh
 * resets it to 1, load-more raises it, and a failed or rejected request lowers it again so the
 * next attempt asks for the same page. inithttp_data builds the JSON body and sends it through
 * HttpUtils. On success it replaces list_data (page 1) or appends to it, then pushes the list into
 * the adapter. Tapping a row opens GoodsDetailActivity with that item, and the header buttons
 * close the screen or open search.
 */
package com.zaltalor.lelestreet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.bean.MyAdapter;
import com.zaltalor.lelestreet.bean.Shop_Goods_Detail;
import com.zaltalor.lelestreet.bean.responseModel;
import com.zaltalor.lelestreet.utils.AndroidUtils.SPUtils;
import com.zaltalor.lelestreet.utils.HttpUtils;
import com.zaltalor.lelestreet.utils.SerializeUtils;
import com.zaltalor.lelestreet.utils.Utils;
import com.zaltalor.lelestreet.view.LoadMoreListView;
import com.zaltalor.lelestreet.view.RefreshAndLoadMoreView;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.umeng.analytics.MobclickAgent;
import com.wbtech.ums.UmsAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class BKListActivity extends SwipeBackActivity implements
        View.OnClickListener {

    private FragmentActivity activity;
    private LoadMoreListView mLoadMoreListView;
    private RefreshAndLoadMoreView mRefreshAndLoadMoreView;
    private MyAdapter myAdapter;
    private int resultCode = 61;

    private int page = 1;

    /**
     * Backing list for both the adapter and row taps. A page-1 response replaces the reference
     * rather than clearing the list, so the adapter is handed the current list through updateList
     * after every load.
     */
    List<Shop_Goods_Detail> list_data = new ArrayList<Shop_Goods_Detail>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;
        setContentView(R.layout.bk_list_activity);

        View xian = findViewById(R.id.head_xian);
        Utils.makeStatusBarTransparent(BKListActivity.this, true, xian);

        // Analytics event sent once per creation, tagged with the stored nickname and the app's
        // CHANNEL meta-data value.
        HashMap<String, Object> mobmap = new HashMap<String, Object>();
        mobmap.put("title", "BKListActivity");
        mobmap.put("type", "进入爆款列表");//事件类型
        mobmap.put("name", SPUtils.getString(BKListActivity.this, "nickeName"));
        mobmap.put("channel", Utils.getAppMetaData(BKListActivity.this, "CHANNEL"));
        MobclickAgent.onEventObject(BKListActivity.this, "BKListActivity", mobmap);

        // The views must be bound before intView attaches the adapter to mLoadMoreListView. Both
        // must run before the first request, whose callbacks touch those views.
        findviewbyid();
        intView();

        inithttp_data();
    }

    private void findviewbyid() {

        mLoadMoreListView = (LoadMoreListView) findViewById(R.id.load_more_list);
        mRefreshAndLoadMoreView = (RefreshAndLoadMoreView) findViewById(R.id.refresh_all);
        ImageView iv_finish = (ImageView) findViewById(R.id.iv_finish);
        iv_finish.setOnClickListener(this);

        ImageView searchbtn = (ImageView) findViewById(R.id.searchbtn);
        searchbtn.setOnClickListener(this);

        mRefreshAndLoadMoreView.setLoadMoreListView(mLoadMoreListView);
        mLoadMoreListView.setRefreshAndLoadMoreView(mRefreshAndLoadMoreView);
        mRefreshAndLoadMoreView
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // A refresh always restarts at page 1, which makes the success path
                        // replace list_data instead of appending.
                        page = 1;
                        inithttp_data();

                    }
                });
        mLoadMoreListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // page is raised before the request. If that request fails or is rejected, the
                // callback lowers it again: 3 goes back to 2, so the next scroll asks for 3 once
                // more.
                page++;
                inithttp_data();
            }
        });

    }

    private void intView() {
        myAdapter = new MyAdapter(list_data, activity);
        mLoadMoreListView.setAdapter(myAdapter);
        mLoadMoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {


                // Utils.isContinuity gates taps; when it returns false the tap opens nothing.
                if (!Utils.isContinuity()) {
                    return;
                }

                Intent intent = new Intent(activity, GoodsDetailActivity.class);
                // The Shop_Goods_Detail at position i of list_data is passed as the "detail"
                // extra, and "from" names the list it came from.
                intent.putExtra("detail", list_data.get(i));
                intent.putExtra("from", "暴款推荐");
                activity.startActivity(intent);

            }
        });
    }


    /**
     * 网络请求
     */
    private void inithttp_data() {


        // Request body, serialized by SerializeUtils:
        // {"obj":{"cid":"3","page":page},"clientType":"android","token":…,"version":…}. cid is
        // sent as the string "3", and the token is the value stored under "token".
        String url = "https://m.shop.example/Rebate/Serverd!getChoosyData.action";
        Map<String, Object> map = new HashMap<String, Object>();
        Map<String, Object> obj = new HashMap<String, Object>();
        obj.put("cid", "3");
        obj.put("page", page);
        map.put("obj", obj);
        map.put("clientType", "android");
        map.put("token", SPUtils.getString(activity, "token"));
        map.put("version", Utils.getVersion(activity));
        String json = SerializeUtils.object2Json(map);

        HttpUtils.inithttp_no_data(url, json, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure both indicators are stopped and a raised page is stepped
                // back. Page 1 stays at 1, so a refresh is never turned into page 0.
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshAndLoadMoreView.setRefreshing(false);
                        mLoadMoreListView.onLoadComplete();
                        if (page > 1) {
                            page--;
                        }
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read into a string once; an OkHttp response body can only be
                // consumed a single time.
                final String res = response.body().string();

                Gson gson = new Gson();
                responseModel.goodsListModel parsed;
                // A body that Gson cannot parse becomes null and so takes the same path as a
                // nonzero code.
                try {
                    parsed = gson.fromJson(res, responseModel.goodsListModel.class);
                } catch (JsonParseException e) {
                    parsed = null;
                }
                final responseModel.goodsListModel data = parsed;

                // Only code 0 touches the list. Any other code stops the indicators, keeps the
                // current items and steps back a raised page number.
                if (data != null && data.getCode() == 0) {

                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            Gson gson = new Gson();
                            // Page 1 swaps in the server's list and later pages append, so 10
                            // items on page 1 plus 10 from page 2 give 20 rows.
                            if (page == 1) {
                                list_data = data.getObj().list;

                            } else {
                                list_data.addAll(data.getObj().list);
                            }

                            // A page shorter than 10 items is taken as the last one: 7 items turns
                            // load-more off, while exactly 10 leaves it on. A final page of
                            // exactly 10 therefore costs one more request that returns fewer.
                            if (data.getObj().list.size() < 10) {
                                mLoadMoreListView.setHaveMoreData(false); // 没有更多数据
                            } else {
                                mLoadMoreListView.setHaveMoreData(true);
                            }
                            // Both indicators are stopped before the adapter is refreshed, on
                            // every successful response.
                            mLoadMoreListView.onLoadComplete();
                            mRefreshAndLoadMoreView.setRefreshing(false);
                            myAdapter.updateList(list_data);
                            myAdapter.notifyDataSetChanged();

                        }
                    });
                } else {

                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            mLoadMoreListView.onLoadComplete();
                            mRefreshAndLoadMoreView.setRefreshing(false);
                            if (page > 1) {
                                page--;
                            }
                        }
                    });

                }


            }
        });
    }

    @Override
    public void onClick(View view) {
        // Same tap gate as the rows; a rejected tap neither closes the screen nor opens search.
        if (!Utils.isContinuity()) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_finish:
                finish();
                break;
            case R.id.searchbtn:
                Intent intent = new Intent(activity, Search_Activity.class);
                activity.startActivity(intent);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume and pause are reported in pairs to UmsAgent.
        UmsAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmsAgent.onPause(this);
    }
}
