/*
 * Lists the goods of one brand from the searchBrandGoodsDetail endpoint, sorted by volume, with
 * pull-to-refresh and load-more. The brand id, an optional category id and the title come from the
 * launching Intent, and the brand name becomes the header text. The field page is shared by the
 * refresh and load-more listeners and the request: refresh sets it to 1, load-more raises it, and
 * a network failure lowers it again. Successful replies replace list_data on page 1 and append to
 * it on later pages before the adapter is refreshed. Tapping a row opens GoodsDetailActivity with
 * that item.
 */
package com.zaltalor.lelestreet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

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

public class BrandActivity extends SwipeBackActivity implements
        View.OnClickListener {

    private FragmentActivity activity;
    private LoadMoreListView mLoadMoreListView;
    private RefreshAndLoadMoreView mRefreshAndLoadMoreView;
    private MyAdapter myAdapter;
    private int resultCode = 61;

    private int page = 1;
    /**
     * Category from the "cid" extra. A value of 0, the default when the extra is absent, means the
     * request carries no cid at all.
     */
    private int cid;
    /**
     * Brand id from the "brandId" extra, defaulting to 0 when absent; it is sent unchanged in
     * every request.
     */
    private long brandId;
    private String brandName;

    List<Shop_Goods_Detail> list_data = new ArrayList<Shop_Goods_Detail>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;
        setContentView(R.layout.brand_activity);

        View xian = findViewById(R.id.head_xian);
        Utils.makeStatusBarTransparent(BrandActivity.this, true, xian);
        // The extras are read before findviewbyid because that method puts brandName into the
        // title.
        cid = getIntent().getIntExtra("cid", 0);
        brandId = getIntent().getLongExtra("brandId", 0);
        brandName = getIntent().getStringExtra("brandName");

        // Analytics event on creation, carrying the stored nickname and the app's CHANNEL
        // meta-data.
        HashMap<String, Object> mobmap = new HashMap<String, Object>();
        mobmap.put("title", "BrandActivity");
        mobmap.put("type", "进入品牌列表");//事件类型
        mobmap.put("name", SPUtils.getString(BrandActivity.this, "nickeName"));
        mobmap.put("channel", Utils.getAppMetaData(BrandActivity.this, "CHANNEL"));
        MobclickAgent.onEventObject(BrandActivity.this, "BrandActivity", mobmap);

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

        // Shows the brand name passed by the caller, which onCreate read from the Intent before
        // this ran.
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(brandName);

        mRefreshAndLoadMoreView.setLoadMoreListView(mLoadMoreListView);
        mLoadMoreListView.setRefreshAndLoadMoreView(mRefreshAndLoadMoreView);
        mRefreshAndLoadMoreView
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Refresh restarts at page 1, which makes the next success replace
                        // list_data rather than append to it.
                        page = 1;
                        inithttp_data();
                    }
                });
        mLoadMoreListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // Raised before the request; the failure callback lowers it again when it is above
                // 1. A failed page 4 leaves page at 3, so the next scroll retries 4.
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

                if (!Utils.isContinuity()) {
                    return;
                }

                // The tapped position indexes list_data, the list last handed to the adapter.
                // "from" labels the source list for the detail screen.
                Intent intent = new Intent(activity, GoodsDetailActivity.class);
                intent.putExtra("detail", list_data.get(i));
                intent.putExtra("from", "品牌特卖");
                activity.startActivity(intent);

            }
        });
    }


    /**
     * 网络请求
     */
    private void inithttp_data() {

        String url = "https://m.shop.example/Rebate/Serverd!searchBrandGoodsDetail.action";
        Map<String, Object> map = new HashMap<String, Object>();
        Map<String, Object> obj = new HashMap<String, Object>();
        // Body: {"obj":{"cid":cid when
        // nonzero,"page":page,"sort":"volume","brandId":brandId},"clientType":"android","token":…,"version":…}.
        // Unlike cid, brandId is sent even when it is 0.
        if (cid != 0) {

            obj.put("cid", cid);

        }
        obj.put("page", page);
        obj.put("sort", "volume");
        obj.put("brandId", brandId);
        map.put("obj", obj);
        map.put("clientType", "android");
        map.put("token", SPUtils.getString(activity, "token"));
        map.put("version", Utils.getVersion(activity));
        String json = SerializeUtils.object2Json(map);

        HttpUtils.inithttp_no_data(url, json, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure a raised page is stepped back before the indicators stop;
                // page 1 is never lowered to 0.
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        if (page > 1) {
                            page--;
                        }
                        mRefreshAndLoadMoreView.setRefreshing(false);
                        mLoadMoreListView.onLoadComplete();
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read into a string once, then parsed as goodsListModelEx. Its obj is
                // itself the list of goods rather than a wrapper holding one.
                final String res = response.body().string();

                Gson gson = new Gson();
                responseModel.goodsListModelEx parsed;
                try {
                    // Malformed JSON is turned into null, so it falls into the same branch as a
                    // nonzero code.
                    parsed = gson.fromJson(res, responseModel.goodsListModelEx.class);
                } catch (JsonParseException e) {
                    parsed = null;
                }
                final responseModel.goodsListModelEx data = parsed;

                // A nonzero code or an unreadable body leaves the current list untouched and only
                // stops the indicators.
                if (data != null && data.code == 0) {

                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            Gson gson = new Gson();
                            // Page 1 takes the server's list as the new list_data and later pages
                            // append, so two full pages of 10 give 20 rows.
                            if (page == 1) {
                                list_data = data.obj;

                            } else {
                                list_data.addAll(data.obj);
                            }

                            // Fewer than 10 items marks the end: 6 items turns load-more off,
                            // while 10 keeps it on.
                            if (data.obj.size() < 10) {
                                mLoadMoreListView.setHaveMoreData(false); // 没有更多数据
                            } else {
                                mLoadMoreListView.setHaveMoreData(true);
                            }
                            mLoadMoreListView.onLoadComplete();
                            mRefreshAndLoadMoreView.setRefreshing(false);
                            // The adapter is given the current list reference because a page-1
                            // reply replaced list_data with a different object.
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
                        }
                    });

                }

            }
        });
    }

    @Override
    public void onClick(View view) {
        // Clicks pass the same Utils.isContinuity gate as row taps before closing the screen or
        // opening search.
        if (!Utils.isContinuity()) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_finish:
                finish();
                break;
            case R.id.searchbtn:
                Intent intent = new Intent(activity, Search_Activity.class);
                startActivity(intent);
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
