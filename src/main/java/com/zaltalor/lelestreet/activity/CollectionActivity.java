/*
 * Shows the user's collected goods in a pull-to-refresh list that loads further pages on demand,
 * and opens GoodsDetailActivity for a tapped item. Both gestures go through inithttp_data, which
 * sends the current page number: refresh first resets page to 1, and load-more first increments
 * it. The posted response handler replaces list_data for page 1 and appends for later pages,
 * passes the list to the adapter and ends both loading indicators. A failure rolls page back, so
 * the next load-more asks for the same page again.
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

public class CollectionActivity extends SwipeBackActivity implements View.OnClickListener {

    private FragmentActivity activity;
    private LoadMoreListView mLoadMoreListView;
    private RefreshAndLoadMoreView mRefreshAndLoadMoreView;
    private MyAdapter myAdapter;
    private int resultCode = 61;
    /**
     * 1-based page of the latest request; it is changed before the request is sent and rolled back
     * if that request fails.
     */
    private int page = 1;
    /**
     * Shared by the adapter and the item click handler; a page-1 response replaces this reference
     * with the server's list, so the adapter is given the list again through updateList after
     * every load.
     */
    List<Shop_Goods_Detail> list_data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.collection_activity);
        View xian = findViewById(R.id.head_xian);
        Utils.makeStatusBarTransparent(this, true, xian);
        //成功进入页面进行的统计
        HashMap<String, Object> mobmap = new HashMap<>();
        mobmap.put("title","CollectionActivity");
        mobmap.put("type","进入我的商品收藏页面");
        mobmap.put("name", SPUtils.getString(this, "nickeName"));
        mobmap.put("channel", Utils.getAppMetaData(this, "CHANNEL"));
        MobclickAgent.onEventObject(this,"CollectionActivity",mobmap);


        findviewbyid();
        intView();
        inithttp_data();
    }

    private void findviewbyid() {
        mLoadMoreListView = (LoadMoreListView) findViewById(R.id.load_more_list);
        mRefreshAndLoadMoreView = (RefreshAndLoadMoreView) findViewById(R.id.refresh_all);
        ImageView iv_finish = (ImageView) findViewById(R.id.iv_finish);
        iv_finish.setOnClickListener(this);
    }

    private void intView() {
        mRefreshAndLoadMoreView.setLoadMoreListView(mLoadMoreListView);
        mLoadMoreListView.setRefreshAndLoadMoreView(mRefreshAndLoadMoreView);
        mRefreshAndLoadMoreView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                inithttp_data();
            }
        });
        mLoadMoreListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Incremented before the request is sent; if the request fails, the response
                // handler decrements it again.
                page = page + 1;
                inithttp_data();
            }
        });
        myAdapter = new MyAdapter(list_data, activity);
        mLoadMoreListView.setAdapter(myAdapter);
        mLoadMoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!Utils.isContinuity()) {
                    return;
                }
                Intent intent = new Intent(activity, GoodsDetailActivity.class);
                // position indexes list_data directly, so this list must keep the same order as
                // the one last passed to the adapter.
                intent.putExtra("detail", list_data.get(position));
                intent.putExtra("from","收藏夹");
                activity.startActivity(intent);

            }
        });
    }


    private void inithttp_data() {
        /////此处先网络访问，然后再载入
        Map<String, Object> map = new HashMap<>();
        Map<String, String> obj = new HashMap<>();
        String url = "https://m.rebate-shop.example/Rebate/Serverd!LoadCollection.action";
        // The page number is sent as a string inside obj.
        obj.put("page", "" + page);
        map.put("obj", obj);
        map.put("clientType", "android");
        map.put("token", SPUtils.getString(activity, "token"));
        map.put("version", Utils.getVersion(activity));

        String json = SerializeUtils.object2Json(map);

        // This call takes okhttp's own Callback, so the body is read and parsed here and the
        // result code is checked on the parsed model.
        HttpUtils.inithttp_no_data(url, json, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        // Example: a failed request for page 3 resets page to 2, so the next
                        // load-more asks for page 3 again; page never goes below 1.
                        if (page > 1) {
                            page = page - 1;
                        }
                        mRefreshAndLoadMoreView.setRefreshing(false);
                        mLoadMoreListView.onLoadComplete();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the callback before anything is posted; string() consumes
                // the response body, so it can be read only once.
                final String res = response.body().string();
                Gson gson = new Gson();
                responseModel.goodsListModel parsed;
                try {
                    parsed = gson.fromJson(res, responseModel.goodsListModel.class);
                } catch (JsonParseException e) {
                    parsed = null;
                }
                final responseModel.goodsListModel data = parsed;
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        if (data != null && data.getCode() == 0) {
                            if (page == 1) {
                                list_data = data.getObj().list;
                            } else {
                                list_data.addAll(data.getObj().list);
                            }
                            // A page of fewer than 10 items marks the end: 7 items turn load-more
                            // off, while exactly 10 leave it on, even if the next page turns out
                            // to be empty.
                            if (data.getObj().list.size() < 10) {
                                mLoadMoreListView.setHaveMoreData(false);
                            } else {
                                mLoadMoreListView.setHaveMoreData(true);
                            }

                            // An empty result hides the whole refresh and list view, so
                            // pull-to-refresh is unavailable until the view is shown again.
                            if(list_data.size() == 0){
                                mRefreshAndLoadMoreView.setVisibility(View.GONE);
                            }else {
                                mRefreshAndLoadMoreView.setVisibility(View.VISIBLE);
                            }

                            myAdapter.updateList(list_data);
                            mLoadMoreListView.onLoadComplete();
                            mRefreshAndLoadMoreView.setRefreshing(false);
                            myAdapter.notifyDataSetChanged();
                        } else {
                            if (page > 1) {
                                page = page - 1;
                            }
                            mLoadMoreListView.onLoadComplete();
                            mRefreshAndLoadMoreView.setRefreshing(false);
                        }
                    }
                });

            }
        });
    }


    @Override
    public void onClick(View v) {
        if (!Utils.isContinuity()) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_finish:
                finish();
                break;
            case R.id.detail:
                Intent intent = new Intent(activity, IncomeDetailActivity.class);
                activity.startActivity(intent);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with UmsAgent.onPause below, so the analytics agent sees each time this screen
        // enters and leaves the foreground.
        UmsAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmsAgent.onPause(this);
    }
}
