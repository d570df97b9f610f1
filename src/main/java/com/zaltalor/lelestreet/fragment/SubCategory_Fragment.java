/*
 * Shows one category's goods as a paged, sortable list and opens a goods detail screen when an
 * item is tapped. Arguments from newInstance pick the category id and which of two server
 * endpoints is used. onCreateView builds the view once, logs an analytics event, wires refresh and
 * load-more, and sends the first request. Every request is rebuilt by inithttp_data from the
 * shared fields curIndex, isPriceUp and page, so the sort tabs, pull-to-refresh, load-more and
 * retry button all change those fields first and then call it. Responses are parsed in the network
 * callback and posted back through Handlers to update the list, footer and loading views.
 */
package com.zaltalor.lelestreet.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.activity.GoodsDetailActivity;
import com.zaltalor.lelestreet.activity.MainActivity;
import com.zaltalor.lelestreet.bean.MyAdapter;
import com.zaltalor.lelestreet.bean.Shop_Goods_Detail;
import com.zaltalor.lelestreet.bean.responseModel;
import com.zaltalor.lelestreet.utils.AndroidUtils.SPUtils;
import com.zaltalor.lelestreet.utils.HttpUtils;
import com.zaltalor.lelestreet.utils.SerializeUtils;
import com.zaltalor.lelestreet.utils.Utils;
import com.zaltalor.lelestreet.view.LoadMoreListView;
import com.zaltalor.lelestreet.view.RefreshAndLoadMoreView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class SubCategory_Fragment extends Fragment implements View.OnClickListener {
    /**
     * Used by the success path; h below is used by the failure and error-code paths. Both are
     * created with the fragment, so posted work runs on that thread's looper rather than inside
     * the network callback.
     */
    Handler handler = new Handler();
    private LoadMoreListView mLoadMoreListView;
    private RefreshAndLoadMoreView mRefreshAndLoadMoreView;
    private View loading;
    private MyAdapter myAdapter;
    private Activity activity;
    private View oncemore;
    private View rootView;
    private TextView tv_comp;
    private TextView tv_coupon;
    private TextView tv_volume;
    private TextView tv_price;
    /**
     * Read only while curIndex is 2: true sends sort priceLow, false sends priceUp.
     */
    private boolean isPriceUp = true;
    private View ll_price;
    private ImageView pricetag1;
    private ImageView pricetag2;
    /**
     * Selected tab: 1 sends sort volume, 2 sends a price sort, 3 sends hascoupon, and 0 (the
     * ll_comp tab) sends no sort or filter key.
     */
    private int curIndex = 0;
    /**
     * 1-based page sent to the server; reset to 1 whenever the list must be replaced rather than
     * extended.
     */
    private int page = 1;
    private int id = 1;
    private boolean isMix = false;
    private String menuType = "";
    private boolean hascoupon = false;
    private String sort = "";
    /**
     * Incremented for each request; a success reply is applied only if its captured number still
     * matches, so a slow reply for an older tab or page cannot overwrite a newer one.
     */
    private int requestSeq = 0;

    /**
     * Backing list shared with the adapter and read by the item click listener; on page 1 it is
     * replaced by the parsed list, on later pages extended.
     */
    List<Shop_Goods_Detail> list_data = new ArrayList<Shop_Goods_Detail>();
    Handler h = new Handler();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is built only once per fragment instance; later calls return the cached
        // rootView without refetching, so the list and the selected tab are kept.
        if (rootView == null) {
            activity = getActivity() == null ? new MainActivity() : getActivity();
            rootView = inflater.inflate(R.layout.sub_fragement, container, false);
            // These reads assume the arguments Bundle exists, as newInstance sets it.
            menuType = getArguments().getString("menuType");// 得到传递过时数据
            id = getArguments().getInt("id");// 得到传递过时数据
            isMix = getArguments().getBoolean("isMix");// 得到传递过时数据
            HashMap<String, Object> mobmap = new HashMap<>();
            mobmap.put("title", "SubCategory_Fragment");
            mobmap.put("type", "进入子类目Fragment");
            mobmap.put("menuType", menuType);
            mobmap.put("id", "" + id);
            mobmap.put("name", SPUtils.getString(activity, "nickeName"));
            mobmap.put("channel", Utils.getAppMetaData(activity, "CHANNEL"));
            MobclickAgent.onEventObject(activity, "子类目Fragment页面", mobmap);
            // Order matters: findviewbyid fills the view fields that initData and inithttp_data
            // touch, and intView creates myAdapter, which the posted success runnable calls, so it
            // must exist before that runnable runs.
            findviewbyid();
            initData();
            inithttp_data();
            intView();
        }
        return rootView;
    }

    // 通过Bundle来新建Fragment
    public static SubCategory_Fragment newInstance(String typeName, int id, boolean isMix) {
        SubCategory_Fragment newFragment = new SubCategory_Fragment();
        Bundle bundle = new Bundle();
        bundle.putString("menuType", typeName);// 传入数据值
        bundle.putInt("id", id);// 传入数据值
        bundle.putBoolean("isMix", isMix);// 传入数据值
        newFragment.setArguments(bundle);// 设置传递过去的数据
        return newFragment;
    }

    /**
     * Looks up the views, starts the animated loading GIF, and routes all tab and retry clicks to
     * onClick.
     */
    private void findviewbyid() {
        mLoadMoreListView = rootView.findViewById(R.id.load_more_list);
        mRefreshAndLoadMoreView = rootView.findViewById(R.id.refresh_all);
        loading = rootView.findViewById(R.id.loading);
        ImageView loadingimg = rootView.findViewById(R.id.loadingimg);
        Glide.with(activity).asGif().load(R.drawable.loadingani).into(loadingimg);
        oncemore = rootView.findViewById(R.id.oncemore);
        oncemore.setOnClickListener(this);
        tv_comp = rootView.findViewById(R.id.ll_comp);
        tv_volume = rootView.findViewById(R.id.ll_volume);
        tv_price = rootView.findViewById(R.id.tv_price);
        tv_coupon = rootView.findViewById(R.id.ll_coupon);
        ll_price = rootView.findViewById(R.id.ll_price);
        pricetag1 = rootView.findViewById(R.id.pricetag1);
        pricetag2 = rootView.findViewById(R.id.pricetag2);
        tv_comp.setOnClickListener(this);
        tv_volume.setOnClickListener(this);
        tv_coupon.setOnClickListener(this);
        ll_price.setOnClickListener(this);
    }

    private void intView() {
        myAdapter = new MyAdapter(list_data, activity);
        mLoadMoreListView.setAdapter(myAdapter);
        // position indexes list_data directly; the field is kept in step with the adapter by
        // updateList after each successful load.
        mLoadMoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!Utils.isContinuity()) {
                    return;
                }
                Intent intent = new Intent(activity,
                        GoodsDetailActivity.class);
                // The item travels as an Intent extra, so Shop_Goods_Detail must be Serializable
                // or Parcelable.
                intent.putExtra("detail", list_data.get(position));
                // SubCategory_Fragment.this.id is needed because the listener's own id parameter
                // shadows the field.
                intent.putExtra("from", "子类目：" + SubCategory_Fragment.this.id);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Builds the JSON body from the current page, id and tab state, sends it, and applies the
     * result. Callers set page and curIndex before calling.
     */
    private void inithttp_data() {
        Map<String, Object> map = new HashMap<String, Object>();
        Map<String, Object> obj = new HashMap<String, Object>();
        String url = "";
        // isMix picks between the two endpoints; the body is the same for both.
        if (isMix) {
            url = "https://m.lelestreet.com/Rebate/Serverd!getAppMenuDataById.action";
        } else {
            url = "https://m.lelestreet.com/Rebate/Serverd!LoadGoodsDataById.action";
        }
        obj.put("page", page);
        obj.put("id", id);
        obj.put("dsr", "45000");
        // Example: curIndex 2 with isPriceUp false puts sort priceUp; curIndex 0 adds neither sort
        // nor hascoupon.
        switch (curIndex) {
            case 1:
                obj.put("sort", "volume");
                break;
            case 2:
                if (isPriceUp) {
                    obj.put("sort", "priceLow");
                } else {
                    obj.put("sort", "priceUp");
                }
                break;
            case 3:
                obj.put("hascoupon", "true");
                break;
        }
        // The query sits under obj, alongside client type, the stored login token and the app
        // version.
        map.put("obj", obj);
        map.put("clientType", "android");
        map.put("token", SPUtils.getString(activity,
                "token"));
        map.put("version", Utils.getVersion(activity));

        final String js = SerializeUtils.object2Json(map);
        // Captures this request's number for the stale check in the success runnable.
        final int seq = ++requestSeq;
        HttpUtils.inithttp_no_data(url, js, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failure stops both spinners, hides the loading view and shows the retry
                // view; page is left as is, and the load-more listener reads the retry view's
                // visibility so it does not advance again.
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshAndLoadMoreView.setRefreshing(false);
                        mLoadMoreListView.onLoadComplete();
                        oncemore.setVisibility(View.VISIBLE);
                        loading.setVisibility(View.GONE);
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String res = response.body().string();
                Gson gson = new Gson();
                responseModel.goodsListModel parsed;
                // Malformed JSON becomes null, and Gson also returns null for an empty body, so
                // both take the failure path.
                try {
                    parsed = gson.fromJson(res, responseModel.goodsListModel.class);
                } catch (JsonParseException e) {
                    parsed = null;
                }
                if (parsed == null) {
                    onFailure(call, new IOException("Invalid response"));
                    return;
                }
                final responseModel.goodsListModel data = parsed;
                // Only code 0 counts as success; any other code takes the branch below.
                if (data.getCode() == 0) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Drops a superseded reply: tap volume (request 4) then price (request
                            // 5), and if the volume reply arrives last it is ignored.
                            if (seq != requestSeq) {
                                return;
                            }
                            loading.setVisibility(View.GONE);
                            oncemore.setVisibility(View.GONE);
                            // Page 1 replaces the list with the parsed one, so a refresh or tab
                            // change discards old items; later pages append.
                            if (page == 1) {
                                list_data = data.getObj().list;
                            } else {
                                list_data.addAll(data.getObj().list);
                            }
                            // Fewer than 10 items marks the last page: a reply of 7 items turns
                            // load-more off, a reply of 10 keeps it on.
                            if (data.getObj().list.size() < 10) {
                                mLoadMoreListView.setHaveMoreData(false); // 不显示更多
                            } else {
                                mLoadMoreListView.setHaveMoreData(true); // 显示更多
                            }
                            mLoadMoreListView.onLoadComplete();
                            mRefreshAndLoadMoreView.setRefreshing(false);
                            // Hands the adapter the current reference before notifying, since
                            // list_data may now be a different object.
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
                            // Undoes the load-more increment so the same page is asked for next
                            // time: a rejected page 3 becomes 2, and the next load-more asks for 3
                            // again. Page 1 is never lowered.
                            if (page > 1) page--;
                        }
                    });
                }

            }
        });
    }

    private void initData() {
        // Links the swipe container and the list to each other for refresh and load-more handling.
        mRefreshAndLoadMoreView.setLoadMoreListView(mLoadMoreListView);
        mLoadMoreListView.setRefreshAndLoadMoreView(mRefreshAndLoadMoreView);
        mRefreshAndLoadMoreView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh always restarts from page 1 with the current tab.
                page = 1;
                inithttp_data();
            }
        });
        mLoadMoreListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page number advances before the request is sent. After a failed request
                // the same page is asked for again.
                if (oncemore.getVisibility() != View.VISIBLE) page++;
                inithttp_data();
            }
        });
    }

    /**
     * A tap on the tab already selected does nothing, except for price. Each tab change resets
     * page to 1 so the reply replaces the list.
     */
    @Override
    public void onClick(View v) {
        if (!Utils.isContinuity()) {
            return;
        }
        switch (v.getId()) {
            case R.id.ll_comp:
                if (curIndex != 0) {
                    tv_comp.setTextColor(Color.RED);
                    tv_volume.setTextColor(getResources().getColor(R.color.black_color));
                    tv_price.setTextColor(getResources().getColor(R.color.black_color));
                    tv_coupon.setTextColor(getResources().getColor(R.color.black_color));
                    pricetag1.setBackgroundResource(R.drawable.uptag_gray);
                    pricetag2.setBackgroundResource(R.drawable.downtag_grey);
                    curIndex = 0;
                    page = 1;
                    inithttp_data();
                }
                break;
            case R.id.ll_volume:
                if (curIndex != 1) {
                    tv_comp.setTextColor(getResources().getColor(R.color.black_color));
                    tv_volume.setTextColor(Color.RED);
                    tv_price.setTextColor(getResources().getColor(R.color.black_color));
                    tv_coupon.setTextColor(getResources().getColor(R.color.black_color));
                    pricetag1.setBackgroundResource(R.drawable.uptag_gray);
                    pricetag2.setBackgroundResource(R.drawable.downtag_grey);
                    curIndex = 1;
                    page = 1;
                    inithttp_data();
                }
                break;
            // First tap selects price with the direction last used; each further tap flips
            // isPriceUp. Both cases reload page 1.
            case R.id.tv_price:
            case R.id.ll_price:
                if (curIndex != 2) {
                    tv_comp.setTextColor(getResources().getColor(R.color.black_color));
                    tv_volume.setTextColor(getResources().getColor(R.color.black_color));
                    tv_price.setTextColor(Color.RED);
                    tv_coupon.setTextColor(getResources().getColor(R.color.black_color));
                    if (isPriceUp) {
                        pricetag1.setBackgroundResource(R.drawable.uptag);
                        pricetag2.setBackgroundResource(R.drawable.downtag_grey);
                    } else {
                        pricetag1.setBackgroundResource(R.drawable.uptag_gray);
                        pricetag2.setBackgroundResource(R.drawable.downtag);
                    }
                    curIndex = 2;
                } else {
                    // Example: price selected with isPriceUp true; another tap makes it false,
                    // swaps the arrow images and sends priceUp.
                    isPriceUp = !isPriceUp;
                    if (isPriceUp) {
                        pricetag1.setBackgroundResource(R.drawable.uptag);
                        pricetag2.setBackgroundResource(R.drawable.downtag_grey);
                    } else {
                        pricetag1.setBackgroundResource(R.drawable.uptag_gray);
                        pricetag2.setBackgroundResource(R.drawable.downtag);
                    }
                }
                page = 1;
                inithttp_data();
                break;
            case R.id.ll_coupon:
                if (curIndex != 3) {
                    tv_comp.setTextColor(getResources().getColor(R.color.black_color));
                    tv_volume.setTextColor(getResources().getColor(R.color.black_color));
                    tv_price.setTextColor(getResources().getColor(R.color.black_color));
                    tv_coupon.setTextColor(Color.RED);
                    pricetag1.setBackgroundResource(R.drawable.uptag_gray);
                    pricetag2.setBackgroundResource(R.drawable.downtag_grey);
                    curIndex = 3;
                    page = 1;
                    inithttp_data();
                }
                break;
            // Retry shows the loading view and resends the current page and tab unchanged.
            case R.id.oncemore:
                loading.setVisibility(View.VISIBLE);
                inithttp_data();
                break;
        }
    }

    /**
     * Smoothly scrolls the list back to its first item.
     */
    public void scoll() {
        mLoadMoreListView.smoothScrollToPositionFromTop(0, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page timing is reported under the name Category_Fragment and paired with onPageEnd in
        // onPause.
        MobclickAgent.onPageStart("Category_Fragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Category_Fragment");
    }

    /**
     * Static methods with empty bodies; they record nothing and are separate from the
     * MobclickAgent calls above.
     */
    public static void onPageStart(String viewName) {}

    public static void onPageEnd(String viewName) {}
}
