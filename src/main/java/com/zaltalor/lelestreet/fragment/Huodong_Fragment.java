/*
 * Shows a paged list of notice items fetched over HTTP and opens a tapped item in RuleActivity.
 * onCreateView builds the view once, then initData wires the SwipeRecyclerView's refresh and
 * load-more callbacks to inithttp_data. That method posts the current page number and, back on the
 * handler's thread, replaces list_data for page 1 or appends to it for later pages before handing
 * it to MyAdapter. The static isNeedRefresh flag, set after the first load, makes onResume,
 * onHiddenChanged and setUserVisibleHint reload from page 1, and only onResume clears it. A failed
 * request shows the oncemore retry view.
 */
package com.zaltalor.lelestreet.fragment;

import android.app.Activity;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.activity.MainActivity;
import com.zaltalor.lelestreet.activity.RuleActivity;
import com.zaltalor.lelestreet.bean.NoticeActivityData;
import com.zaltalor.lelestreet.bean.responseModel;
import com.zaltalor.lelestreet.utils.AndroidUtils.Logger;
import com.zaltalor.lelestreet.utils.AndroidUtils.SPUtils;
import com.zaltalor.lelestreet.utils.HttpUtils;
import com.zaltalor.lelestreet.utils.SerializeUtils;
import com.zaltalor.lelestreet.utils.TimeUtil;
import com.zaltalor.lelestreet.utils.Utils;
import com.zaltalor.lelestreet.view.DisplayUtil;
import com.zaltalor.lelestreet.view.Interface.MyOnItemClickListener;
import com.zaltalor.lelestreet.view.Interface.RefreshInterface;
import com.zaltalor.lelestreet.view.MyToast;
import com.zaltalor.lelestreet.view.SwipeRecyclerView;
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
import okhttp3.Callback;
import okhttp3.Response;

public class Huodong_Fragment  extends Fragment implements View.OnClickListener {
    private Activity activity;
    private View rootView;
    private SwipeRecyclerView recyclerView;
    /**
     * Retry view; besides being clickable, its visibility marks the last request as failed, which
     * onLoadMore reads before choosing a page.
     */
    private View oncemore;


    private View loading;
    private MyAdapter adapter;

    /**
     * One-based page sent with the next request: reset to 1 by every reload, raised by load-more
     * and lowered again when the server answers with a non-zero code.
     */
    private int page = 1;
    /**
     * Static, so one flag is shared by every instance; onCreateView sets it after the first load,
     * so the onResume that follows creation clears it and issues a second page-1 request.
     */
    public static boolean isNeedRefresh = false;
    private LocationManager locationManager;
    private ImageView isnull;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.i("登录初始化", "==onHiddenChanged:" + isNeedRefresh);
        // Reloads only when the fragment becomes shown again; the flag is left set here, so every
        // show repeats the reload until onResume clears it.
        if (!hidden) {
            if (isNeedRefresh) {
                page = 1;
                Logger.i("登录初始化", "重新加载数据");
                inithttp_data(null);
                Logger.i("登录初始化", "重新加载数据完成");
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isNeedRefresh) {
            page = 1;
            Logger.i("登录初始化", "重新加载数据");
            inithttp_data(null);
            Logger.i("登录初始化", "重新加载数据完成");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated tree is cached, so a later onCreateView for the same instance returns the
        // same views without repeating the initial load.
        if (rootView == null) {
            activity = (getActivity() == null ? new MainActivity() : getActivity());
            rootView = inflater.inflate(R.layout.huodongfragement, container, false);
            HashMap<String, Object> mobmap = new HashMap<>();
            mobmap.put("title", "Dingyie_Fragment");
            mobmap.put("type", "进入订阅Fragment页面");
            mobmap.put("name", SPUtils.getString(activity, "nickeName"));
            mobmap.put("channel", Utils.getAppMetaData(activity, "CHANNEL"));
            MobclickAgent.onEventObject(activity, "订阅Fragment页面", mobmap);
            // The order matters: findviewbyid fills the view fields that initData and the request
            // callbacks use.
            findviewbyid();
            initData();
            inithttp_data(null);
            isNeedRefresh = true;

        }
        return rootView;
    }

    private void findviewbyid() {
        recyclerView = (SwipeRecyclerView) rootView.findViewById(R.id.swipeRecyclerView);
        oncemore = rootView.findViewById(R.id.oncemore);
        loading = rootView.findViewById(R.id.loading);
        ImageView loadingimg = rootView.findViewById(R.id.loadingimg);
        Glide.with(activity).asGif().load(R.drawable.loadingani).into(loadingimg);

        oncemore.setOnClickListener(this);
        isnull = (ImageView) rootView.findViewById(R.id.isnull);

    }

    /**
     * The fragment's copy of the rows; a page-1 response replaces this reference, so the adapter
     * must be handed the new list each time.
     */
    List<NoticeActivityData> list_data = new ArrayList<NoticeActivityData>();

    private void initData() {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.getRecyclerView().setLayoutManager(linearLayoutManager);
        recyclerView.getSwipeRefreshLayout().setColorSchemeColors(
                getResources().getColor(R.color.refresh_color_1),
                getResources().getColor(R.color.refresh_color_1),
                getResources().getColor(R.color.refresh_color_1),
                getResources().getColor(R.color.refresh_color_1));
        recyclerView.getRecyclerView().setAnimation(null);
        adapter = new MyAdapter(list_data, activity);
        recyclerView.setAdapter(adapter);

        recyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // The refresh is delayed by 500 ms and then restarts from page 1.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        inithttp_data(null);
                    }
                }, 500);
            }

            @Override
            public void onLoadMore() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // page is advanced before the request because inithttp_data sends whatever
                        // page holds at call time. After a failed request the same page is asked
                        // for again.
                        if (oncemore.getVisibility() != View.VISIBLE) page++;
                        inithttp_data(null);
                    }
                });
            }
        });
        adapter.setOnItemClickListener(new MyOnItemClickListener() {
            @Override
            public void onClick(int position) {
                // getAdapterPosition can report -1 when the row is no longer bound, so negative
                // positions are dropped before indexing list_data.
                if (!Utils.isContinuity() || position < 0) return;
                NoticeActivityData noticeActivityData =
                        list_data.get(position);
                String url = noticeActivityData.url;
                if (url != null && !url.contains("token") && isOwnHost(url)) {
                    if (url.contains("?")) {
                        url += "&token=" + SPUtils.getString(rootView.getContext(), "token");
                    } else {
                        url += "?token=" + SPUtils.getString(rootView.getContext(), "token");
                    }
                }
                Intent intent = new Intent(activity, RuleActivity.class);
                intent.putExtra("title", noticeActivityData.title);
                intent.putExtra("url", url);
                activity.startActivity(intent);
            }
        });
    }

    Handler handler = new Handler();

    private boolean isOwnHost(String url) {
        Uri uri = Uri.parse(url);
        return "https".equalsIgnoreCase(uri.getScheme())
                && "m.shop.example".equalsIgnoreCase(uri.getHost());
    }

    /**
     * Builds a body like {"obj":{"page":"2"},"clientType":"android","token":...,"version":...},
     * with the page sent as a string. Every call here passes a null refresh, so the isfinish
     * branches do not run.
     */
    private void inithttp_data(RefreshInterface refresh) {
        Map<String, Object> map = new HashMap<>();
        Map<String, String> obj = new HashMap<>();
        String url = "https://m.shop.example/Rebate/Serverd!getNoticeActivityData.action";
        obj.put("page", page + "");
        map.put("obj", obj);
        map.put("clientType", "android");
        map.put("token", SPUtils.getString(activity, "token"));
        map.put("version", Utils.getVersion(activity));
        String json = SerializeUtils.object2Json(map);
        HttpUtils.inithttp_no_data(url, json, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp calls back off the UI thread, so all view changes are posted to handler,
                // which was created with the fragment.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.complete();
                        if (refresh != null) {
                            refresh.isfinish();
                        }
                        // Showing oncemore marks the failure; onLoadMore then keeps page
                        // unchanged, and a retry asks for the same page.
                        oncemore.setVisibility(View.VISIBLE);
                        loading.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read and parsed on the callback thread; a parse error is logged and
                // leaves data null, which falls into the else branch without a toast.
                HttpUtils.loadNoReadNum(activity);
                String res = response.body().string();
                Gson gson = new Gson();
                responseModel.NoticeActivityDataObj parsed = null;
                try {
                    parsed = gson.fromJson(res, responseModel.NoticeActivityDataObj.class);
                } catch (RuntimeException e) {
                    Logger.i("结果解析失败:" + e);
                }
                final responseModel.NoticeActivityDataObj data = parsed;
                Logger.i("登录初始化", "重新加载数据完成:" + res);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (refresh != null) {
                            refresh.isfinish();
                        }
                        loading.setVisibility(View.GONE);
                        oncemore.setVisibility(View.GONE);
                        // Code 0 is the success case; anything else, or an unparsable body, keeps
                        // the list as it was.
                        if (data != null && data.getCode() == 0) {
                            recyclerView.complete();
                            int size = list_data.size();
                            if (page == 1) {
                                recyclerView.setLoadMoreEnable(true);
                                // A null list from the server becomes an empty list, so isnull is
                                // shown and the adapter reports zero rows.
                                list_data = data.getObj().list != null ? data.getObj().list : new ArrayList<NoticeActivityData>();
                                if (list_data == null || list_data.size() == 0) {
                                    isnull.setVisibility(View.VISIBLE);
                                } else {
                                    isnull.setVisibility(View.GONE);
                                }
                            } else {
                                if (data.getObj().list != null) {
                                    // Later pages append to the list instance that the adapter
                                    // already holds.
                                    list_data.addAll(data.getObj().list);
                                }
                                isnull.setVisibility(View.GONE);
                            }
                            adapter.updateListData(list_data);

                            // A page with fewer than 5 rows is treated as the last one. For
                            // example, a reply with 3 rows disables load-more and shows the
                            // no-more message, while a reply with 5 rows keeps load-more enabled.
                            if (data.getObj().list == null || data.getObj().list.size() < 5) {
                                recyclerView.setLoadMoreEnable(false);
                                recyclerView.onNoMore("暂无更多数据");
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            recyclerView.complete();
                            // Rolls back the advance made by onLoadMore. For example, a rejected
                            // page 3 sets page back to 2, and the next load-more, with oncemore
                            // hidden above, asks for 3 again.
                            if (page > 1) page--;
                            if (data != null) {
                                // The toast shows the response's obj as a string with double
                                // quotes stripped.
                                MyToast.showToast(activity, data.getObj().toString().replace("\"", ""));
                            }
                        }
                    }
                });
            }
        });
    }


    @Override
    public void onClick(View view) {
        if (!Utils.isContinuity()) {
            return;
        }
        if (view.getId() == R.id.oncemore) {
            loading.setVisibility(View.VISIBLE);
            // Reuses the current page, which was not rolled back on a network failure, so the
            // failed page is requested again.
            inithttp_data(null);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Dingyie_Fragment");
        // Clearing the flag here means a later resume reloads only if something sets isNeedRefresh
        // again.
        if (isNeedRefresh) {
            isNeedRefresh = false;
            page = 1;
            Logger.i("登录初始化", "重新加载数据");
            inithttp_data(null);
            Logger.i("登录初始化", "重新加载数据完成");
        }
        // HttpUtils.loadNoReadNum runs on every resume as well as on every response.
        HttpUtils.loadNoReadNum(activity);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Dingyie_Fragment");
    }

    /**
     * Holds the four views of one huodong_item row.
     */
    public class HuodongHolder extends RecyclerView.ViewHolder {


        public ImageView image;

        public TextView date;
        public TextView title;
        public TextView subtitle;

        public HuodongHolder(View view) {
            super(view);


            image = (ImageView) view.findViewById(R.id.image);
            date = (TextView) view.findViewById(R.id.date);
            title = (TextView) view.findViewById(R.id.title);
            subtitle = (TextView) view.findViewById(R.id.subtitle);


        }
    }

    /**
     * Keeps its own reference to the row list; updateListData only swaps that reference, so the
     * caller must also call notifyDataSetChanged.
     */
    public class MyAdapter extends RecyclerView.Adapter<HuodongHolder> {
        private Activity activity;
        private List<NoticeActivityData> list_data;
        private MyOnItemClickListener listener;

        public MyAdapter(List<NoticeActivityData> list_data,
                         Activity activity) {
            this.list_data = list_data;
            this.activity = activity;
        }

        public void updateListData(List<NoticeActivityData> list_data) {
            this.list_data = list_data;
        }

        public void setOnItemClickListener(MyOnItemClickListener listener) {
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            Logger.i("wang", list_data == null ? 0 : list_data.size());
            return list_data == null ? 0 : list_data.size();
        }

        @Override
        public HuodongHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.huodong_item, parent, false);

            return new HuodongHolder(view);
        }

        @Override
        public void onBindViewHolder(HuodongHolder viewHolder, int position) {
            Logger.i("wang onBindViewHolder", "--");
            // The position is read at click time with getAdapterPosition rather than captured from
            // this bind, so it matches the row's current place.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onClick(viewHolder.getAdapterPosition());
                    }
                }
            });
            NoticeActivityData item = list_data.get(position);
            // Image height follows a 343:160 ratio of the available width
            ViewGroup.LayoutParams vParam2s = viewHolder.image.getLayoutParams();
            // Height is the width left after 40dp of margin, scaled by 160/343 and truncated. For
            // example, a 1080 px screen at density 3 leaves 1080 − 120 = 960 px, and 960 / 343 ×
            // 160 ≈ 447.8 gives 447 px.
            vParam2s.height = (int) (((float) (DisplayUtil.getMobileWidth(activity)
                    - DisplayUtil.dip2px(activity, 40))) / (float) 343 * 160);
            viewHolder.image.setLayoutParams(vParam2s);
            // The corner radius is 30 px, and defaultbg is shown if the image fails to load.
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(30)).
                    error(R.drawable.defaultbg);
            String headpic = "https://m.shop.example" + item.img;
            if (item.img.contains("http")) {
                headpic = item.img;
            }
            Glide.with(activity).load(headpic).apply(options).into(viewHolder.image);
            viewHolder.title.setText(item.title);
            viewHolder.subtitle.setText(item.describe);
            // addtime is converted with Long.valueOf and formatted by TimeUtil as milliseconds.
            viewHolder.date.setText(TimeUtil.getDateTimeFromMillisecon4(Long.valueOf(item.addtime)));
            Logger.i("wang", item.title);
        }
    }
}
