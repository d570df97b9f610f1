/*
 * Shows one product category as a paged, sortable list of goods, topped by a grid of
 * sub-categories that each open their own screen. onCreateView builds the views once and then
 * sends two requests. The sub-category request attaches the header to the list on its first
 * success, and the goods request loads the current page. The sort tabs exist twice, once in the
 * header and once in a floating bar that the scroll listener shows after the header's bar scrolls
 * up past 109 dp; onClick keeps both copies in step and restarts from page 1. Responses are
 * applied through Handler posts, and a connectivity receiver refetches whichever list is still
 * empty.
 */
package com.zaltalor.lelestreet.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zaltalor.lelestreet.BroadcastReceiver.NetWorkStateReceiver;
import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.activity.GoodsDetailActivity;
import com.zaltalor.lelestreet.activity.MainActivity;
import com.zaltalor.lelestreet.activity.SubCategoryActivity;
import com.zaltalor.lelestreet.bean.GetAppMenuByPid;
import com.zaltalor.lelestreet.bean.RecyclerViewAdapter;
import com.zaltalor.lelestreet.bean.Shop_Goods_Detail;
import com.zaltalor.lelestreet.bean.responseModel;
import com.zaltalor.lelestreet.utils.AndroidUtils.Logger;
import com.zaltalor.lelestreet.utils.AndroidUtils.SPUtils;
import com.zaltalor.lelestreet.utils.HttpUtils;
import com.zaltalor.lelestreet.utils.SerializeUtils;
import com.zaltalor.lelestreet.utils.Utils;
import com.zaltalor.lelestreet.view.CustomGridView;
import com.zaltalor.lelestreet.view.Interface.HttpCallback;
import com.zaltalor.lelestreet.view.Interface.MyOnItemClickListener;
import com.zaltalor.lelestreet.view.Interface.NetWorkListener;
import com.zaltalor.lelestreet.view.Interface.RefreshInterface;
import com.zaltalor.lelestreet.view.MyToast;
import com.zaltalor.lelestreet.view.SwipeRecyclerView;
import com.bartoszlipinski.recyclerviewheader.RecyclerViewHeader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class Category_Fragment extends Fragment implements View.OnClickListener {

    private Activity activity;
    private View rootView;
    /**
     * Wrapper that exposes the inner RecyclerView, its SwipeRefreshLayout and the load-more
     * footer; every goods page is shown here.
     */
    private SwipeRecyclerView recyclerView;
    /**
     * Sort tabs inside the scrolling header; the *_1 fields below are their twins in the floating
     * bar, and onClick styles both sets together.
     */
    private TextView tv_comp, tv_volume, tv_coupon, tv_price;
    private TextView  tv_comp_1, tv_volume_1, tv_coupon_1, tv_price_1;
    private ImageView pricetag1, pricetag2;
    private ImageView pricetag1_1, pricetag2_1;
    private CustomGridView mGridView;
    private View loading, oncemore;
    /**
     * Renders the wrapped entries in list, not list_data directly.
     */
    private RecyclerViewAdapter adapter;
    private LinearLayout ll_filters;
    private View ll_price;
    private View ll_price_1;
    /**
     * Floating copy of the filter bar, taken from rootView; ll_filters is the header copy with the
     * same id, looked up in headView.
     */
    private LinearLayout ll_filtersMain;

    /**
     * Holds the sub-category grid and the header filter bar. It is attached to the list only after
     * the sub-category menu first loads.
     */
    private RecyclerViewHeader headView;                                //头部
    NetWorkStateReceiver netWorkStateReceiver;

    /**
     * handler and uiHandler are both created with no Looper argument, so they post to the thread
     * that constructs the fragment; HTTP callbacks use them to reach the UI.
     */
    Handler handler = new Handler();

    private List<GetAppMenuByPid.ObjBean> subCategoryList = new ArrayList<>();  //子类目

    /**
     * Active sort tab: 0 default, 1 volume, 2 price, 3 coupon-only. inithttp_data turns it into
     * request keys.
     */
    private int curIndex = 0;              //当前点击index

    /**
     * Only read while curIndex is 2; true sends sort "priceLow", false sends "priceUp".
     */
    private boolean isPriceUp = true;      // 价格标签是否上升

    /**
     * 1-based page number. Every filter change resets it to 1, and load-more raises it by one
     * before the request.
     */
    private int page = 1;
    /**
     * Category id from the arguments. It is sent as "id" for goods and as "pid" for the
     * sub-category menu.
     */
    private int id = 1;
    private String menuType = "";

    /**
     * Goods accumulated across pages. On page 1 it is replaced by the response list; later pages
     * append to it.
     */
    List<Shop_Goods_Detail> list_data = new ArrayList<>();
    /**
     * Adapter rows rebuilt from list_data after each successful response, one row per goods item,
     * so adapter positions match list_data indices.
     */
    List<responseModel.DataListBean> list = new ArrayList<>();

    /**
     * Set once the header has been attached, so later sub-category reloads do not attach it a
     * second time.
     */
    private boolean isTouch = false;

    int ll_filtersMainY = 0;

    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            Logger.i("滚动距离", dy);

            int[] viewLocation = new int[2];
            // Gets the header bar's position on screen. Its Y value falls as the header scrolls up
            // with the list.
            ll_filters.getLocationInWindow(viewLocation);
            int viewX = viewLocation[0];
            int viewY = viewLocation[1];
            Logger.i("滚动距离高度", viewY + "   " + Utils.dpToPx(109, getResources()));

            // 109 dp is converted to pixels for the current density. While the header bar sits
            // lower than that, the floating bar is hidden; once it reaches the threshold or goes
            // above it, the floating bar takes its place. Before the header is attached,
            // ll_filters is not in the window, so the reported Y depends on the detached view.
            if (viewY > Utils.dpToPx(109, getResources())) {
                ll_filtersMain.setVisibility(View.GONE);
            } else {
                ll_filtersMain.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is built only once per fragment instance, and a later call returns the cached
        // rootView. Without this check a re-created page would re-inflate, register a second
        // receiver and fetch again.
        if (rootView == null) {
            activity = getActivity() == null ? new MainActivity() : getActivity();
            rootView = inflater.inflate(R.layout.viewpagercyc_fragement, container, false);
            // Reads the arguments with no null check, so the fragment must be created through
            // newInstance.
            menuType = getArguments().getString("menuType");
            id = getArguments().getInt("id");

            HashMap<String, Object> mobmap = new HashMap<>();
            mobmap.put("title", "Category_Fragment");
            mobmap.put("type", "进入类目Fragment");
            mobmap.put("menuType", menuType);
            mobmap.put("id", id + "");
            mobmap.put("name", SPUtils.getString(activity, "nickeName"));
            mobmap.put("channel", Utils.getAppMetaData(activity, "CHANNEL"));
            MobclickAgent.onEventObject(activity, "类目Fragment页面", mobmap);

            // The order matters. findviewbyid sets recyclerView and loading, initData needs
            // recyclerView and creates headView and mGridView, intView needs mGridView, and both
            // requests touch views made by the earlier steps.
            findviewbyid();
            initData();
            intView();
            getSubCategoryData();
            inithttp_data(null);

            // The receiver is registered here with the activity and unregistered in onDestroy, so
            // the two calls pair up once per fragment instance.
            if (netWorkStateReceiver == null) {
                netWorkStateReceiver = new NetWorkStateReceiver();
            }
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            activity.registerReceiver(netWorkStateReceiver, filter);
            netWorkStateReceiver.setNetWorkListener(new NetWorkListener() {

                @Override
                public void isConn() {
                    Logger.i("网络连接", "首页Viewpager刷新");
                    if (subCategoryList.size() == 0) {
                        getSubCategoryData();
                    }

                    if (list_data.size() == 0) {
                        inithttp_data(null);
                    }
                }
            });
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Pairs with the registerReceiver call in onCreateView. It uses the same activity
        // reference that was used to register.
        activity.unregisterReceiver(netWorkStateReceiver);
        System.out.println("注销");
        super.onDestroy();
    }

    /**
     * Packs the category type and id into the arguments bundle that onCreateView reads back.
     */
    public static Category_Fragment newInstance(String type, int id) {
        Category_Fragment newFragment = new Category_Fragment();
        Bundle bundle = new Bundle();
        bundle.putString("menuType", type);
        bundle.putInt("id", id);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    private void findviewbyid() {
        recyclerView = (SwipeRecyclerView) rootView.findViewById(R.id.swipeRecyclerView);
        loading = rootView.findViewById(R.id.loading);
        ImageView loadingimg = (ImageView) rootView.findViewById(R.id.loadingimg);
        // Plays the animated loading drawable. It stays visible until the first goods response or
        // failure hides it.
        Glide.with(activity)
                .asGif()
                .load(R.drawable.loadingani)
                .into(loadingimg);
        oncemore = rootView.findViewById(R.id.oncemore);
        oncemore.setOnClickListener(this);

        // This is the rootView copy of ll_filters, the floating bar. The header copy is fetched
        // from headView in initData.
        ll_filtersMain = (LinearLayout) rootView.findViewById(R.id.ll_filters);
    }

    private void initData() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.getRecyclerView().setLayoutManager(linearLayoutManager);

        // The header is inflated on its own here. getSubCategoryData attaches it to the inner
        // RecyclerView later.
        headView = RecyclerViewHeader.fromXml(activity, R.layout.category_head);
        mGridView = (CustomGridView) headView.findViewById(R.id.subcategory);
        mGridView.setVisibility(View.VISIBLE);
        tv_comp = (TextView) headView.findViewById(R.id.ll_comp);
        tv_volume = (TextView) headView.findViewById(R.id.ll_volume);
        tv_price = (TextView) headView.findViewById(R.id.tv_price);
        tv_coupon = (TextView) headView.findViewById(R.id.ll_coupon);

        ll_price = headView.findViewById(R.id.ll_price);
        pricetag1 = (ImageView) headView.findViewById(R.id.pricetag1);
        pricetag2 = (ImageView) headView.findViewById(R.id.pricetag2);

        // The floating bar's views come from rootView, while the matching views above come from
        // headView.
        tv_comp_1 = (TextView) rootView.findViewById(R.id.ll_comp_1);
        tv_volume_1 = (TextView) rootView.findViewById(R.id.ll_volume_1);
        tv_price_1 = (TextView) rootView.findViewById(R.id.tv_price_1);
        tv_coupon_1 = (TextView) rootView.findViewById(R.id.ll_coupon_1);

        ll_price_1 = rootView.findViewById(R.id.ll_price_1);
        pricetag1_1 = (ImageView) rootView.findViewById(R.id.pricetag1_1);
        pricetag2_1 = (ImageView) rootView.findViewById(R.id.pricetag2_1);

        ll_filters = (LinearLayout) headView.findViewById(R.id.ll_filters);

        tv_comp.setOnClickListener(this);
        tv_volume.setOnClickListener(this);
        tv_coupon.setOnClickListener(this);
        ll_price.setOnClickListener(this);

        tv_comp_1.setOnClickListener(this);
        tv_volume_1.setOnClickListener(this);
        tv_coupon_1.setOnClickListener(this);
        // All eight tabs route to onClick, which maps each header id and its *_1 twin to the same
        // case.
        ll_price_1.setOnClickListener(this);

        //添加滚动监听，控制悬浮筛选栏的显示
        recyclerView.getRecyclerView().addOnScrollListener(onScrollListener);

        recyclerView.getSwipeRefreshLayout().setColorSchemeColors(
                getResources().getColor(R.color.refresh_color_1),
                getResources().getColor(R.color.refresh_color_1),
                getResources().getColor(R.color.refresh_color_1),
                getResources().getColor(R.color.refresh_color_1));
        recyclerView.getRecyclerView().setAnimation(null);
        // Pull-to-refresh is switched off here, and refreshes come from setRefresh instead.
        // Load-more is enabled or disabled later, after each response.
        recyclerView.setRefreshEnable(false);
        // The adapter receives list itself, and updateListData is later given the same rebuilt
        // list.
        adapter = new RecyclerViewAdapter(null, list, activity);
        recyclerView.setAdapter(adapter);

        //设置刷新和加载监听
        recyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // Resets to the first page after a 500 ms delay before reloading.
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        inithttp_data(null);
                    }
                }, 500);
            }

            @Override
            public void onLoadMore() {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The page is raised before the request, and the response guard compares
                        // against this new value.
                        page = page + 1;
                        inithttp_data(null);
                    }
                });

            }
        });

        //设置点击商品事件
        adapter.setOnItemClickListener(new MyOnItemClickListener() {
            @Override
            public void onClick(int position) {
                // Does nothing when Utils.isContinuity() returns false.
                if (!Utils.isContinuity()) {
                    return;
                }
                Intent intent = new Intent(activity, GoodsDetailActivity.class);
                // The position indexes list_data directly. This works because list holds exactly
                // one row per list_data entry, in the same order.
                intent.putExtra("detail", list_data.get(position));
                intent.putExtra("from", "类目：" + menuType);
                activity.startActivity(intent);
            }
        });
    }

    private void intView() {
        // The grid shares subCategoryList with the adapter, which stays empty until
        // getSubCategoryData fills it.
        mGridView.setAdapter(category_adapter);
    }

    /**
     * Entry point for an outer refresh control. It reloads page 1 and calls refresh.isfinish()
     * when the request fails or returns.
     */
    public void setRefresh(RefreshInterface refresh) {
        page = 1;
        inithttp_data(refresh);
    }

    //获取类目商品数据
    private void inithttp_data(final RefreshInterface refresh) {

        String url = "https://m.shop.example/Rebate/Servers!getAppMenuDataById.action";
        // The body is a map with the query under "obj" plus clientType, token and version.
        // SerializeUtils turns it into JSON.
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> obj = new HashMap<>();
        obj.put("page", page);
        obj.put("id", id);
        obj.put("dsr", "45000");
        //筛选条件
        switch (curIndex) {
            case 0:
                //默认
                break;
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
        map.put("obj", obj);
        map.put("clientType", "android");
        map.put("token", SPUtils.getString(activity, "token"));
        map.put("version", Utils.getVersion(activity));

        String json = SerializeUtils.object2Json(map);
        // Keeps the page this request was sent for, so a late response can be recognised after
        // page has moved on.
        final int reqPage = page;
        HttpUtils.inithttp_data(url, json, new HttpCallback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure, the list loading state and any outer refresh are ended,
                // and the retry view is shown in place of the spinner.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.complete();
                        if (refresh != null) {
                            refresh.isfinish();
                        }
                        oncemore.setVisibility(View.VISIBLE);
                        loading.setVisibility(View.GONE);
                    }
                });

            }

            @Override
            public void onResponse(int code, String res) throws IOException {
                Gson gson = new Gson();
                // Parsed on the callback thread before posting, and only when code is 0; otherwise
                // data stays null and the else branch below uses the raw response text.
                final responseModel.goodsListObj data = code == 0 ? gson.fromJson(res, responseModel.goodsListObj.class) : null;

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (refresh != null) {
                            refresh.isfinish();
                        }
                        loading.setVisibility(View.GONE);
                        oncemore.setVisibility(View.GONE);

                        if (code == 0) {
                            recyclerView.complete();
                            // The response is dropped if page has changed since the request was
                            // sent. For example, page 2 is in flight when a sort tab resets page
                            // to 1: the page-2 reply arrives with reqPage 2 ≠ 1 and is ignored.
                            // Only the page number is compared. complete() has already run above,
                            // so the loading state still ends.
                            if (reqPage != page) {
                                return;
                            }
                            // This is the size before merging, so it is where the new rows begin.
                            // For example, with 10 items held and 10 more arriving, start is 10
                            // and notifyItemRangeInserted(10, 10) is called.
                            int start = list_data.size();
                            //判断是否刷新
                            if (page == 1) {
                                // Page 1 takes over the response's list object itself, which later
                                // pages then extend in place.
                                list_data = data.list;
                            } else {
                                list_data.addAll(data.list);
                            }

                            // list_data 已包含全部商品，重建列表以免重复
                            list.clear();
                            for (Shop_Goods_Detail detail:list_data){
                                responseModel.DataListBean dataListBean = new responseModel.DataListBean();
                                // Each goods item is wrapped as a type-1 row for
                                // RecyclerViewAdapter.
                                dataListBean.type = 1;
                                dataListBean.goods = detail;
                                list.add(dataListBean);
                            }

                            adapter.updateListData(list);
                            // Fewer than 10 items ends paging. For example, a reply of 7 items
                            // turns load-more off and shows the no-more footer. Exactly 10 items
                            // keeps load-more on, even if nothing follows.
                            if (data.list.size() < 10) {
                                recyclerView.setLoadMoreEnable(false);
                                recyclerView.onNoMore("暂无更多数据");
                            } else {
                                recyclerView.setLoadMoreEnable(true);
                                //判断刷新或加载更多
                                if (page == 1) {
                                    // Notify calls happen only in this full-page branch: a full
                                    // reset for page 1, or an insert of just the new range for
                                    // later pages.
                                    adapter.notifyDataSetChanged();
                                } else {
                                    adapter.notifyItemRangeInserted(start, list_data.size() - start);
                                }
                            }
                        } else {
                            recyclerView.complete();
                            // A non-zero code shows the response body as a toast with its double
                            // quotes removed.
                            MyToast.showToast(activity, res.replace("\"", ""));
                        }
                    }
                });
            }
        });
    }


    Handler uiHandler = new Handler();

    //获取子类目数据
    private void getSubCategoryData() {

        // Requests the child menu of this category, with the category id sent as "pid".
        String url = "https://m.shop.example/Rebate/Servers!getAppMenuByPid.action";
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> obj = new HashMap<>();
        obj.put("pid", id);

        map.put("obj", obj);
        map.put("clientType", "android");
        map.put("token", SPUtils.getString(activity, "token"));
        map.put("version", Utils.getVersion(activity));

        String json = SerializeUtils.object2Json(map);
        HttpUtils.inithttp_data(url, json, new HttpCallback() {

            @Override
            public void onFailure(Call call, IOException e) {
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 800);
            }

            @Override
            public void onResponse(int code, String res) throws IOException {
                Gson gson = new Gson();
                // fastjson parses the body as a JSON array of menu entries when code is 0;
                // otherwise menu is null and not used.
                final List<GetAppMenuByPid.ObjBean> menu = code == 0 ? JSON.parseArray(res, GetAppMenuByPid.ObjBean.class) : null;

                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 0) {

                            // Replaces the list contents rather than the list object, because
                            // category_adapter reads this same instance.
                            subCategoryList.clear();
                            subCategoryList.addAll(menu);
                            category_adapter.notifyDataSetChanged();
                            // The first successful load attaches the header once. Until then
                            // neither the sub-category grid nor the header filter bar is part of
                            // the list.
                            if (!isTouch) {
                                isTouch = true;
                                headView.attachTo(recyclerView.getRecyclerView());
                            }

                        } else {
                            // Any non-zero code is handed to SPUtils.responseCode with the current
                            // activity.
                            SPUtils.responseCode(getActivity(), code);
                        }
                    }
                });
            }
        });
    }

    //类目适配器
    private BaseAdapter category_adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return subCategoryList.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Sizing happens only when a cell is first inflated; recycled cells keep their earlier
            // layout params.
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.image_text_item, null);
                // Each icon is a square one sixth of the window width minus 10 px. For example, a
                // width of 1080 gives 1080 / 6 − 10 = 170 px per side.
                int screenWidth = activity.getWindow().getDecorView().getRootView().getWidth();

                ImageView image = (ImageView) convertView.findViewById(R.id.image);
                RelativeLayout.LayoutParams imageparams = new RelativeLayout.LayoutParams(
                        screenWidth / 6 - 10, screenWidth / 6 - 10);
                image.setLayoutParams(imageparams);
            }

            ImageView image = (ImageView) convertView.findViewById(R.id.image);
            // Corners are rounded with an 8 px radius, and defaultbg is shown if loading fails.
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(8))
                    .error(R.drawable.defaultbg);
            // Items without an icon skip the load, and the image view is cleared.
            if (subCategoryList.get(position).getIcon() != null) {
                Glide
                        .with(activity)
                        .load("https://m.shop.example/Rebate".replace("Rebate", "") + subCategoryList.get(position).getIcon())
                        .apply(options)
                        .into(image);
            } else {
                // A recycled cell may still hold the previous item's image. Clearing the request
                // and the drawable stops it from showing against the wrong name.
                Glide.with(activity).clear(image);
                image.setImageDrawable(null);
            }

            TextView title = (TextView) convertView.findViewById(R.id.text);
            title.setText(subCategoryList.get(position).getName());

            // The listener is replaced on every bind, so a recycled cell always opens the item it
            // currently shows.
            final int index = position;
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Utils.isContinuity()) {
                        return;
                    }

                    Intent intent = new Intent(activity, SubCategoryActivity.class);
                    intent.putExtra("id", subCategoryList.get(index).getId());
                    intent.putExtra("name", subCategoryList.get(index).getName());
                    activity.startActivity(intent);
                }
            });
            return convertView;
        }
    };

    @Override
    public void onClick(View v) {
        if (!Utils.isContinuity()) {
            return;
        }
        // Each case handles a header tab together with its floating twin, and styles both copies
        // so they look the same. Tapping the tab that is already active does nothing, except for
        // price.
        switch (v.getId()) {
            case R.id.ll_comp:
            case R.id.ll_comp_1:
                // Restores the default tab: comp is shown in red, the others in black, both price
                // arrows turn grey, and the list reloads from page 1.
                if (curIndex != 0) {
                    tv_comp.setTextColor(Color.RED);
                    tv_volume.setTextColor(getResources().getColor(R.color.black_color));
                    tv_price.setTextColor(getResources().getColor(R.color.black_color));
                    tv_coupon.setTextColor(getResources().getColor(R.color.black_color));

                    pricetag1.setBackgroundResource(R.drawable.uptag_gray);
                    pricetag2.setBackgroundResource(R.drawable.downtag_grey);

                    tv_comp_1.setTextColor(Color.RED);
                    tv_volume_1.setTextColor(getResources().getColor(R.color.black_color));
                    tv_price_1.setTextColor(getResources().getColor(R.color.black_color));
                    tv_coupon_1.setTextColor(getResources().getColor(R.color.black_color));

                    pricetag1_1.setBackgroundResource(R.drawable.uptag_gray);
                    pricetag2_1.setBackgroundResource(R.drawable.downtag_grey);

                    curIndex = 0;
                    page = 1;
                    inithttp_data(null);
                }
                break;

            case R.id.ll_volume:
            case R.id.ll_volume_1:
                if (curIndex != 1) {
                    tv_comp.setTextColor(getResources().getColor(R.color.black_color));
                    tv_volume.setTextColor(Color.RED);
                    tv_price.setTextColor(getResources().getColor(R.color.black_color));
                    tv_coupon.setTextColor(getResources().getColor(R.color.black_color));

                    pricetag1.setBackgroundResource(R.drawable.uptag_gray);
                    pricetag2.setBackgroundResource(R.drawable.downtag_grey);

                    tv_comp_1.setTextColor(getResources().getColor(R.color.black_color));
                    tv_volume_1.setTextColor(Color.RED);
                    tv_price_1.setTextColor(getResources().getColor(R.color.black_color));
                    tv_coupon_1.setTextColor(getResources().getColor(R.color.black_color));

                    pricetag1_1.setBackgroundResource(R.drawable.uptag_gray);
                    pricetag2_1.setBackgroundResource(R.drawable.downtag_grey);

                    curIndex = 1;
                    page = 1;
                    inithttp_data(null);
                }
                break;

            case R.id.ll_price:
            case R.id.ll_price_1:
            case R.id.tv_price:
            case R.id.tv_price_1:
                // A second tap on the active price tab flips the direction and its arrows.
                // Switching to price from another tab keeps the last direction, so tapping away
                // and back still shows the old order.
                if (curIndex == 2) {
                    isPriceUp = !isPriceUp;
                    if (isPriceUp) {
                        pricetag1.setBackgroundResource(R.drawable.uptag);
                        pricetag2.setBackgroundResource(R.drawable.downtag_grey);
                    } else {
                        pricetag1.setBackgroundResource(R.drawable.uptag_gray);
                        pricetag2.setBackgroundResource(R.drawable.downtag);
                    }
                    if (isPriceUp) {
                        pricetag1_1.setBackgroundResource(R.drawable.uptag);
                        pricetag2_1.setBackgroundResource(R.drawable.downtag_grey);
                    } else {
                        pricetag1_1.setBackgroundResource(R.drawable.uptag_gray);
                        pricetag2_1.setBackgroundResource(R.drawable.downtag);
                    }
                } else {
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

                    tv_comp_1.setTextColor(getResources().getColor(R.color.black_color));
                    tv_volume_1.setTextColor(getResources().getColor(R.color.black_color));
                    tv_price_1.setTextColor(Color.RED);
                    tv_coupon_1.setTextColor(getResources().getColor(R.color.black_color));

                    if (isPriceUp) {
                        pricetag1_1.setBackgroundResource(R.drawable.uptag);
                        pricetag2_1.setBackgroundResource(R.drawable.downtag_grey);
                    } else {
                        pricetag1_1.setBackgroundResource(R.drawable.uptag_gray);
                        pricetag2_1.setBackgroundResource(R.drawable.downtag);
                    }

                    curIndex = 2;
                }
                // Price always reloads from page 1, whether it just became active or flipped
                // direction.
                page = 1;
                inithttp_data(null);
                break;

            case R.id.ll_coupon:
            case R.id.ll_coupon_1:
                if (curIndex != 3) {
                    tv_comp.setTextColor(getResources().getColor(R.color.black_color));
                    tv_volume.setTextColor(getResources().getColor(R.color.black_color));
                    tv_price.setTextColor(getResources().getColor(R.color.black_color));
                    tv_coupon.setTextColor(Color.RED);

                    pricetag1.setBackgroundResource(R.drawable.uptag_gray);
                    pricetag2.setBackgroundResource(R.drawable.downtag_grey);

                    tv_comp_1.setTextColor(getResources().getColor(R.color.black_color));
                    tv_volume_1.setTextColor(getResources().getColor(R.color.black_color));
                    tv_price_1.setTextColor(getResources().getColor(R.color.black_color));
                    tv_coupon_1.setTextColor(Color.RED);

                    pricetag1_1.setBackgroundResource(R.drawable.uptag_gray);
                    pricetag2_1.setBackgroundResource(R.drawable.downtag_grey);

                    curIndex = 3;
                    page = 1;
                    inithttp_data(null);
                }
                break;

            case R.id.oncemore:
                // Retry after a failure. It shows the spinner and resends the current page and
                // filter, without resetting page.
                loading.setVisibility(View.VISIBLE);
                inithttp_data(null);
                break;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts page tracking under this fragment's name; onPause closes it with the same name.
        MobclickAgent.onPageStart("Category_Fragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Category_Fragment");
    }

    public static void onPageStart(String viewName) {
    }

    public static void onPageEnd(String viewName) {
    }
}
