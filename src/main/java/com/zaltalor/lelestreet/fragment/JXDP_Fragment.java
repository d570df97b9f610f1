/*
 * Shows a paged, pull-to-refresh feed of shared product posts loaded as JSON from a server, where
 * each row holds the poster's avatar, name and time, a copy text, up to three rows of picture
 * tiles and a price and coupon block for one product. onCreateView builds the view once, wires the
 * SwipeRecyclerView and asks for page 1. A pull resets the page to 1, load-more moves it forward,
 * and inithttp_data posts each result back through uiHandler into list_data and MyAdapter. Row
 * buttons copy the text or save the pictures to the gallery on a worker thread. After a login
 * check, other buttons call getTaoBaoKL, which fetches a share code and then opens a share dialog
 * or share screen or copies the code, or gotoBuy, which opens the product through AlibcTrade. The
 * page and list_data fields are only changed inside runnables run by uiHandler.
 */
package com.zaltalor.lelestreet.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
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

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.activity.GoodsDetailActivity;
import com.zaltalor.lelestreet.activity.GoodsShareActivity;
import com.zaltalor.lelestreet.activity.HuaTiDetailActivity;
import com.zaltalor.lelestreet.activity.MainActivity;
import com.zaltalor.lelestreet.bean.Shop_Goods_Detail;
import com.zaltalor.lelestreet.bean.responseModel;
import com.zaltalor.lelestreet.utils.AndroidUtils.Logger;
import com.zaltalor.lelestreet.utils.AndroidUtils.SPUtils;
import com.zaltalor.lelestreet.utils.HttpUtils;
import com.zaltalor.lelestreet.utils.SerializeUtils;
import com.zaltalor.lelestreet.utils.TimeUtil;
import com.zaltalor.lelestreet.utils.Utils;
import com.zaltalor.lelestreet.view.CircleImageView;
import com.zaltalor.lelestreet.view.Dialog.WaitDialog;
import com.zaltalor.lelestreet.view.Interface.HttpCallback;
import com.zaltalor.lelestreet.view.Interface.LoginCallBack;
import com.zaltalor.lelestreet.view.Interface.MyOnItemClickListener;
import com.zaltalor.lelestreet.view.Interface.RefreshInterface;
import com.zaltalor.lelestreet.view.MyToast;
import com.zaltalor.lelestreet.view.SwipeRecyclerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.luck.picture.lib.tools.ScreenUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Fragment that owns the list state (page, list_data) and the network and button handlers; the
 * nested adapter and holder classes are inner classes, so they read its activity and uiHandler
 * fields directly.
 */
public class JXDP_Fragment extends Fragment implements View.OnClickListener {
    private Activity activity;

    /**
     * Within this file the flag is only set to true after the first view build and printed in
     * onHiddenChanged; nothing here reads it to decide anything.
     */
    public static boolean isNeedRefresh = false;
    private SwipeRecyclerView recyclerView;
    private View rootView;
    private MyAdapter adapter;
    private LocationManager locationManager;
    /**
     * 1-based page number sent with every list request; the value 1 means the response replaces
     * the list, and any higher value means the response is appended.
     */
    private int page = 1;
    /**
     * Retry view; besides being clickable, its visibility marks that the last list request failed,
     * which onLoadMore checks before moving the page forward.
     */
    private View oncemore;
    /**
     * Created with no looper argument, so it binds to the thread that builds the fragment; all
     * network callbacks hand their UI work to it.
     */
    Handler uiHandler = new Handler();
    /**
     * Empty-state image, shown only when page 1 comes back with no items.
     */
    private ImageView isnull;
    /**
     * Set inside the first UI runnable of savePictures and dismissed by the second one, so it is
     * shared between those two steps.
     */
    WaitDialog waitDialog;
    /**
     * Animated loading overlay, hidden once the first request succeeds or fails and shown again
     * when the retry view is tapped.
     */
    private View loading;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only logs the static refresh flag; hiding or showing the fragment does not reload
        // anything.
        Logger.i("登录初始化", "==onHiddenChanged:" + isNeedRefresh);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // rootView is kept across view rebuilds, so inflating, analytics, view lookup and the
        // first request run once per fragment instance and later calls return the same view.
        if (rootView == null) {
            // All later calls in the fragment and its adapters use this field rather than calling
            // getActivity() again.
            activity = getActivity() == null ? new MainActivity() : getActivity();
            rootView = inflater.inflate(R.layout.huodongfragement, container, false);
            // Analytics event with a fixed title and type plus the stored nickname and the app's
            // CHANNEL metadata value, sent once when the view is first built.
            HashMap<String, Object> mobmap = new HashMap<>();
            mobmap.put("title", "Dingyie_Fragment");
            mobmap.put("type", "进入订阅Fragment页面");
            mobmap.put("name", SPUtils.getString(activity, "nickeName"));
            mobmap.put("channel", Utils.getAppMetaData(activity, "CHANNEL"));
            MobclickAgent.onEventObject(activity, "订阅Fragment页面", mobmap);
            // Order matters: initData uses the recyclerView found here, and the request callbacks
            // touch the loading, retry and empty views, so lookups must finish before either runs.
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
        ImageView loadingimg = (ImageView) rootView.findViewById(R.id.loadingimg);
        // Glide plays the loading GIF into the overlay image until the overlay is hidden.
        Glide.with(activity).asGif().load(R.drawable.loadingani).into(loadingimg);
        // The fragment itself handles the retry click; see onClick.
        oncemore.setOnClickListener(this);
        isnull = (ImageView) rootView.findViewById(R.id.isnull);
    }

    /**
     * List shown by the adapter; it starts empty, is replaced by the server list on page 1 and
     * grown with addAll on later pages.
     */
    List<responseModel.leleGoodsObj> list_data = new ArrayList<>();

    private void initData() {
        // 设置线性布局管理器
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        // A vertical LinearLayoutManager gives one post per row.
        recyclerView.getRecyclerView().setLayoutManager(linearLayoutManager);

        // 设置刷新控件颜色
        recyclerView.getSwipeRefreshLayout().setColorSchemeColors(getResources()
                        .getColor(R.color.refresh_color_1),
                getResources().getColor(R.color.refresh_color_1),
                getResources().getColor(R.color.refresh_color_1),
                getResources().getColor(R.color.refresh_color_1));

        recyclerView.getRecyclerView().setAnimation(null);

        // 设置适配器
        adapter = new MyAdapter(list_data, activity);
        recyclerView.setAdapter(adapter);

        // 设置加载更多监听器
        recyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // 刷新数据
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
                // 加载更多
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The page number is advanced before the request, because inithttp_data
                        // always asks for whatever page the field holds at call time. After a
                        // failed request the same page is asked for again.
                        if (oncemore.getVisibility() != View.VISIBLE) page += 1;
                        inithttp_data(null);
                    }
                });
            }

        });
    }

    /**
     * Sends one list request for the current page: the body is JSON with obj.page as a string,
     * clientType, the stored token and the app version, so page 3 sends obj.page "3". The refresh
     * callback is optional and every caller in this file passes null.
     */
    private void inithttp_data(RefreshInterface refresh) {
        Map<String, Object> map = new HashMap<>();
        Map<String, String> obj = new HashMap<>();
        String url = "https://m.shopping.example/Rebate/Serverd!getHdkEditorData.action";
        obj.put("page", "" + page);
        map.put("obj", obj);
        map.put("clientType","android");
        map.put("token",SPUtils.getString(activity,"token"));
        map.put("version",Utils.getVersion(activity));
        String json = SerializeUtils.object2Json(map);
        // OkHttp runs these callbacks on its own worker thread, so every view change below is
        // posted to uiHandler.
        HttpUtils.inithttp_no_data(url, json, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure the page is left as it was and the retry view is shown; the
                // next load-more or retry tap asks for the same page.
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
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read and parsed on the worker thread; a RuntimeException from Gson,
                // such as malformed JSON, leaves data null, which takes the failure branch below.
                String res = response.body().string();
                Gson gson = new Gson();
                responseModel.leleGoods parsed = null;
                try {
                    parsed = gson.fromJson(res, responseModel.leleGoods.class);
                } catch (RuntimeException e) {
                    Logger.i("结果解析失败:" + e);
                }
                // A final copy is needed so the posted runnable can capture the parsed result.
                final responseModel.leleGoods data = parsed;
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only code 0 counts as success; a null parse result or any other code
                        // goes to the else branch.
                        if (data != null && data.code == 0) {
                            if (refresh != null) {
                                refresh.isfinish();
                            }
                            loading.setVisibility(View.GONE);
                            oncemore.setVisibility(View.GONE);
                            recyclerView.complete();
                            int size = list_data.size();
                            // On page 1 the list reference itself is swapped for data.obj, which
                            // may be null; getItemCount treats a null list as zero rows.
                            if(page==1) {
                                list_data = data.obj;
                                if (list_data == null || list_data.size() == 0) {
                                    isnull.setVisibility(View.VISIBLE);
                                } else {
                                    isnull.setVisibility(View.GONE);
                                }
                            }else{
                                // Later pages append to the current list; a missing obj adds
                                // nothing but still hides the empty-state image.
                                if (data.obj != null) list_data.addAll(data.obj);
                                isnull.setVisibility(View.GONE);
                            }
                            // The adapter keeps its own list reference, so it must be pointed at
                            // list_data again after page 1 swapped it.
                            adapter.updateListData(list_data);
                            // A page with fewer than 5 items, or no list, is taken as the last
                            // one: loading more is switched off and the end message is shown,
                            // until a pull (SwipeRecyclerView.onRefresh) switches it back on.
                            if (data.obj == null || data.obj.size() < 5) {
                                recyclerView.setLoadMoreEnable(false);
                                recyclerView.onNoMore("暂无更多数据");
                            }

                            // The notify call comes after the reference swap, so the adapter
                            // redraws from the new list.
                            adapter.notifyDataSetChanged();
                        }else{
                            // On a bad code or unparsable body the page is stepped back, so the
                            // next load-more asks for it again: a failed page 4 sets the field to
                            // 3, and the next load-more moves it back to 4. Page 1 is never
                            // lowered below 1.
                            recyclerView.complete();
                            if (page > 1) page -= 1;
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Clicks are ignored whenever Utils.isContinuity() returns false.
        if (!Utils.isContinuity()) {
            return;
        }
        if (view.getId() == R.id.oncemore) {
            // Retry shows the loading overlay and repeats the request for the current page, which
            // a failed request left unchanged.
            loading.setVisibility(View.VISIBLE);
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
        // Paired with onPageEnd in onPause under the same page name so analytics can time each
        // visit.
        MobclickAgent.onPageStart("Dingyie_Fragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Dingyie_Fragment");
    }

    /**
     * Binds each post to a JXDPHolder; every button handler it sets up reads the bound item and
     * position captured when the row is bound.
     */
    public class MyAdapter extends RecyclerView.Adapter<JXDPHolder> {

        private List<responseModel.leleGoodsObj> list_data;
        private Activity activity;

        public MyAdapter(List<responseModel.leleGoodsObj> list_data, Activity activity) {
            this.list_data = list_data;
            this.activity = activity;
        }

        /**
         * Only swaps the reference; the caller must notify the adapter afterwards for the rows to
         * redraw.
         */
        public void updateListData(List<responseModel.leleGoodsObj> list_data) {
            this.list_data = list_data;
        }

        private MyOnItemClickListener listener;

        public void setOnItemClickListener(MyOnItemClickListener listener) {
            this.listener = listener;
        }


        @Override
        public int getItemCount() {
            Logger.i("wang", list_data == null ? 0 : list_data.size());

            // A null list counts as zero rows, which happens when page 1 returns no obj.
            return list_data == null ? 0 : list_data.size();
        }

        @Override
        public JXDPHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.jxdp_item, parent, false);
            return new JXDPHolder(view);
        }

        @Override
        public void onBindViewHolder(JXDPHolder viewHolder, int position) {

            // Each item must carry at least one entry in details; only details.get(0) is ever
            // shown or used by the buttons.
            responseModel.leleGoodsObj item = list_data.get(position);
            Glide.with(activity).load(item.headImg).into(viewHolder.headicon);
            viewHolder.nickname.setText(item.nickname);
            viewHolder.date.setText(TimeUtil.getDateTimeFromMillisecond(item.addtime));
            try {
                Logger.i("content:"+item.copyText);
                // The copy text is decoded and then HTML-translated, and the result is written
                // back into the item, so the copy button and later binds of this row use the
                // processed text. If either step throws, the text as it stood at that point is
                // shown.
                item.copyText = Utils.unidecode(item.copyText);
                Logger.i("content1:"+item.copyText);
                item.copyText = Utils.htmlTranslation(item.copyText);

                Logger.i("content2:"+item.copyText);

            }catch (Exception e){
                e.printStackTrace();
            }
            viewHolder.text.setText(item.copyText);
            viewHolder.num.setText("" + item.shareNum);
            // Holders are recycled, so tiles from the previous post are removed before new ones
            // are added.
            viewHolder.gridViewLine1.removeAllViews();
            viewHolder.gridViewLine2.removeAllViews();
            viewHolder.gridViewLine3.removeAllViews();
            // The product's pict_url holds a comma-separated list of picture addresses, and each
            // one becomes a tile.
            String[] urls = item.details.get(0).getPict_url().split(",");
            for (int i = 0; i < urls.length; i++) {
                View convertView = View.inflate(activity,R.layout.image_list_item, null);
                TextView price = (TextView)convertView.findViewById(R.id.price);
                price.setVisibility(View.GONE);
                ImageView imageView = (ImageView)convertView.findViewById(R.id.image);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                // Each tile is square, with its side set to the screen width divided by 3.5; a
                // 1080 px wide screen gives (int) 308.57 = 308 px.
                params.width = (int)(ScreenUtils.getScreenWidth(activity)/3.5);

                params.height = params.width;
                convertView.setLayoutParams(params);

                String url = urls[i];
                // An address without "http", such as one starting with "//", gets "http:" put in
                // front, and then "_200x200.jpg" is appended to ask for the small version.
                if(!url.contains("http")){

                    url = "http:" + url;
                }
                url += "_200x200.jpg";
                Glide.with(activity).load(url)
                        .apply(new RequestOptions().override(200, 200))
                        .into(imageView);
                // The tile's index is captured so the detail screen opens at the tapped picture;
                // the full comma list is passed alongside it.
                final int finali = i;
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, HuaTiDetailActivity.class);
                        intent.putExtra("pic",item.details.get(0).getPict_url() );
                        intent.putExtra("pos", finali);
                        activity.startActivity(intent);
                    }
                });
                // Tiles 0 to 2 go into the first row, 3 to 5 into the second, and all further
                // tiles into the third, so 8 pictures make rows of 3, 3 and 2.
                if (i < 3) {
                    viewHolder.gridViewLine1.addView(convertView);

                } else if(i < 6){
                    viewHolder.gridViewLine2.addView(convertView);
                }else{
                    viewHolder.gridViewLine3.addView(convertView);
                }
            }
            // The product image uses the first address exactly as stored, with no prefix and no
            // size suffix.
            Glide.with(activity).load(item.details.get(0).getPict_url().split(",")[0]).into(viewHolder.image);
            viewHolder.title.setText(item.details.get(0).getTitle());
            viewHolder.maxrepay.setText(Utils.getPriceLeft(item.details.get(0).getCurrRepayPrice()));
            // The coupon block appears only when the amount is non-null and above 0; the amount is
            // shown followed by a fixed suffix.
            if (item.details.get(0).getCoupon_amount() != null && item.details.get(0).getCoupon_amount() > 0) {
                viewHolder.couponamount.setText(item.details.get(0).getCoupon_amount() + "元券");
                viewHolder.couponinfo.setVisibility(View.VISIBLE);
            } else {
                viewHolder.couponinfo.setVisibility(View.GONE);
            }
            // Tapping the product block opens the detail screen with the first detail object and a
            // fixed source label.
            viewHolder.goodsinfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, GoodsDetailActivity.class);
                    intent.putExtra("detail", item.details.get(0));
                    intent.putExtra("from", "精选单品");
                    activity.startActivity(intent);
                }
            });
            viewHolder.price.setText(Utils.getPriceLeft(item.details.get(0).getFinalPrice()));
            viewHolder.sharebtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A login state of 0 first runs UserFragment.getLogin and only fetches the
                    // share code in its onSuccess; any other state fetches it at once. true
                    // selects the share path in getTaoBaoKL.
                    if (UserFragment.checkLoginState(activity) == 0) {
                        UserFragment.getLogin(new LoginCallBack() {
                            @Override
                            public void onFailure(final String err) {
                                // The failure toast is posted through uiHandler, so it runs on the
                                // handler's thread whichever thread calls onFailure.
                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        MyToast.showToast(activity, "登录失败！");
                                    }
                                });
                            }

                            @Override
                            public void onSuccess(String token) {
                                getTaoBaoKL(item.details.get(0), true);
                            }
                        }, activity);
                    } else {
                        getTaoBaoKL(item.details.get(0), true);
                    }
                }
            });

            viewHolder.copybtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies the processed copy text that bind wrote back into the item.
                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(activity.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText(null, item.copyText);
                    clipboard.setPrimaryClip(clipData);
                    MyToast.showToast(activity, "文案已拷贝！");
                }
            });
            viewHolder.copyklbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same login gate as the share button, but false makes getTaoBaoKL copy the
                    // share code instead of sharing.
                    if (UserFragment.checkLoginState(activity) == 0) {
                        UserFragment.getLogin(new LoginCallBack() {
                            @Override
                            public void onFailure(final String err) {
                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        MyToast.showToast(activity, "登录失败！");
                                    }
                                });
                            }

                            @Override
                            public void onSuccess(String token) {
                                getTaoBaoKL(item.details.get(0), false);
                            }
                        }, activity);
                    } else {
                        getTaoBaoKL(item.details.get(0), false);
                    }
                }
            });
            viewHolder.buybtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UserFragment.checkLoginState(activity) == 0) {
                        UserFragment.getLogin(new LoginCallBack() {
                            @Override
                            public void onFailure(final String err) {
                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        MyToast.showToast(activity, "登录失败！");
                                    }
                                });
                            }

                            @Override
                            public void onSuccess(String token) {
                                // The row is read from the adapter's list by the bound position at
                                // click time, not from the captured item.
                                gotoBuy(list_data.get(position).details.get(0));
                            }
                        }, activity);
                    } else {
                        gotoBuy(list_data.get(position).details.get(0));
                    }
                }
            });
            viewHolder.savebtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A result of 0 equals PackageManager.PERMISSION_GRANTED, which starts the
                    // save; a RuntimeException from the check shows a toast and stops. Otherwise
                    // both storage permissions are requested with request code 1, and this tap
                    // saves nothing.
                    int premission=0;
                    try {
                        premission = ActivityCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE");
                    }catch (RuntimeException e){
                        e.printStackTrace();
                        MyToast.showToast(activity, "请打开文件读写权限");
                        return;
                    }
                    if (premission == 0) {
                        savePictures(item, position);
                    } else {
                        ActivityCompat.requestPermissions(activity
                                , new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}
                                , 1);
                    }
                }
            });
        }
    }

    /**
     * Looks up every child view once when the holder is created, so onBindViewHolder only fills
     * them in.
     */
    public class JXDPHolder extends RecyclerView.ViewHolder {
        public CircleImageView headicon;
        public TextView nickname, date;
        public TextView title, num, text, price, oldprice, maxrepay, couponamount;
        public LinearLayout savebtn, copybtn, copyklbtn;
        public TextView buybtn;
        public RelativeLayout sharebtn;
        public ImageView image;
        public LinearLayout couponinfo;
        public View goodsinfo;
        public LinearLayout gridViewLine1,gridViewLine2,gridViewLine3;

        public JXDPHolder(View view) {
            super(view);
            headicon = (CircleImageView) view.findViewById(R.id.headicon);
            nickname = (TextView) view.findViewById(R.id.nickname);
            num = (TextView) view.findViewById(R.id.num);
            text = (TextView) view.findViewById(R.id.text);
            price = (TextView) view.findViewById(R.id.price);
            oldprice = (TextView) view.findViewById(R.id.oldprice);
            maxrepay = (TextView) view.findViewById(R.id.maxrepay);
            couponamount = (TextView) view.findViewById(R.id.couponamount);
            savebtn = (LinearLayout) view.findViewById(R.id.savebtn);
            copybtn = (LinearLayout) view.findViewById(R.id.copybtn);
            copyklbtn = (LinearLayout) view.findViewById(R.id.copyklbtn);
            buybtn = (TextView) view.findViewById(R.id.buybtn);
            sharebtn = (RelativeLayout) view.findViewById(R.id.sharebtn);
            image = (ImageView) view.findViewById(R.id.image);
            date = (TextView) view.findViewById(R.id.date);
            title = (TextView) view.findViewById(R.id.title);
            couponinfo = (LinearLayout) view.findViewById(R.id.couponinfo);
            goodsinfo = view.findViewById(R.id.goodsinfo);
            gridViewLine1 = (LinearLayout) view.findViewById(R.id.gridViewLine1);
            gridViewLine2 = (LinearLayout) view.findViewById(R.id.gridViewLine2);
            gridViewLine3 = (LinearLayout) view.findViewById(R.id.gridViewLine3);
        }
    }

    /**
     * List adapter over picture addresses: each cell is a square ImageView sized like the feed
     * tiles, and a tap opens the picture viewer at that cell's position with the whole list.
     */
    public class MyGridViewAdapter extends BaseAdapter {
        private List<String> urllist;
        private Context context;
        private LayoutInflater inflater;

        public MyGridViewAdapter(Context context, List<String> urllist) {
            this.context = context;
            this.urllist = urllist;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return urllist.size();
        }

        @Override
        public Object getItem(int position) {
            return urllist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled view is reused; otherwise a plain ImageView is made, and the later cast
            // relies on every cell being an ImageView.
            if (convertView == null) {
                convertView = new ImageView(activity);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            params.width = (int)(ScreenUtils.getScreenWidth(activity)/3.5);

            params.height = params.width;
            convertView.setLayoutParams(params);
            // Unlike the feed tiles, the address gets no scheme prefix here, only the
            // "_200x200.jpg" suffix.
            Glide.with(activity).load(urllist.get(position) + "_200x200.jpg").into((ImageView) convertView);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list is joined back into a comma string and the trailing comma is cut
                    // off: ["a","b"] builds "a,b," of length 4, and substring(0, 3) gives "a,b".
                    StringBuilder info = new StringBuilder();
                    for (String s : urllist) {
                        info.append(s).append(",");
                    }
                    Intent i = new Intent(activity, HuaTiDetailActivity.class);
                    i.putExtra("pic", info.toString().substring(0, info.length() - 1));
                    i.putExtra("pos", position);
                    startActivity(i);
                }
            });
            return convertView;
        }
    }


    /**
     * Asks the server for a share code for the product's num_iid, using the same token, clientType
     * and version fields as the list request; isshare chooses between sharing (true) and copying
     * the code to the clipboard (false).
     */
    private void getTaoBaoKL(final Shop_Goods_Detail mShop_Goods_Detail, final boolean isshare) {
        String url = "https://m.shopping.example/Rebate/Servers!generateTklEx.action";

        Map<String, Object> map = new HashMap<>();
        Map<String, String> obj = new HashMap<>();
        map.put("obj", obj);
        obj.put("num_iid", "" + mShop_Goods_Detail.getNum_iid());

        map.put("clientType","android");
        map.put("token",SPUtils.getString(activity,"token"));
        map.put("version",Utils.getVersion(activity));
        String json = SerializeUtils.object2Json(map);

        // The callback gets a result code and the response text: 0 is success, 101 starts account
        // binding and a retry, and any other code shows the text as an error.
        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure with a user type below 2 and Main_ViewPager.isShare set,
                // only a toast is shown; otherwise, on the share path, a share dialog is built
                // from the local product data alone. The copy path shows nothing in that case.
                if(mShop_Goods_Detail.getUser_type().intValue() < 2&&Main_ViewPager.isShare) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            MyToast.showToast(activity, "网络连接失败");
                        }
                    });
                }else{
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isshare) {
                                responseModel.ShareObj obj = new responseModel.ShareObj();

                                // An address without "http" gets "https:" put in front.
                                if (!mShop_Goods_Detail.getPict_url().contains("http")){
                                    obj.imgurl = "https:" + mShop_Goods_Detail.getPict_url();
                                }else {
                                    obj.imgurl = mShop_Goods_Detail.getPict_url();
                                }
                                obj.title = mShop_Goods_Detail.getTitle();
                                obj.content = mShop_Goods_Detail.getTitle();
                                obj.url = mShop_Goods_Detail.getUrl();
                                obj.shareMsg = mShop_Goods_Detail.getTitle();
                                HttpUtils.showShareDlg(activity, obj, false,true,false,null);
                            }
                        }
                    });

                }
            }

            @Override
            public void onResponse(int code, String res) throws IOException {
                if (code == 0) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Gson gson = new Gson();
                            // The response is parsed inside the UI runnable; tkl, shareTips2 and
                            // shareLink come from this object.
                            responseModel.sharePar data = gson.fromJson(res, responseModel.sharePar.class);
                            if (isshare) {
                                // With Main_ViewPager.isShare off, a share dialog opens using the
                                // server's shareTips2 as its message; with it on,
                                // GoodsShareActivity is started with the images, product, code,
                                // tips and link.
                                if (!Main_ViewPager.isShare) {
                                    responseModel.ShareObj obj = new responseModel.ShareObj();


                                    if (!mShop_Goods_Detail.getPict_url().contains("http")) {

                                        obj.imgurl = "https:" + mShop_Goods_Detail.getPict_url();
                                    } else {

                                        obj.imgurl = mShop_Goods_Detail.getPict_url();
                                    }
                                    obj.title = mShop_Goods_Detail.getTitle();
                                    obj.content = "戳我去购买>";
                                    obj.url = mShop_Goods_Detail.getUrl();
                                    obj.shareMsg = data.shareTips2;
                                    HttpUtils.showShareDlg(activity, obj, true,true,false,null);
                                } else {
                                    String imgstr;
                                    // smallImages is preferred for the share screen, and pict_url
                                    // is used when it is null.
                                    if (mShop_Goods_Detail.getSmallImages() == null) {
                                        imgstr = mShop_Goods_Detail.getPict_url();
                                    } else {
                                        imgstr = mShop_Goods_Detail.getSmallImages();
                                    }
                                    Intent intent = new Intent(activity, GoodsShareActivity.class);
                                    intent.putExtra("imageList", imgstr);
                                    intent.putExtra("detail", mShop_Goods_Detail);
                                    intent.putExtra("tkl", data.tkl);
                                    intent.putExtra("shareTips2", data.shareTips2);
                                    intent.putExtra("shareLink", data.shareLink);
                                    activity.startActivity(intent);
                                }

                            } else {
                                // Copy path: only the share code from the response goes to the
                                // clipboard, followed by a toast.
                                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(activity.CLIPBOARD_SERVICE);
                                ClipData clipData = ClipData.newPlainText(null, data.tkl);
                                clipboard.setPrimaryClip(clipData);
                                MyToast.showToast(activity, "口令已拷贝！");
                            }

                        }

                    });
                } else if (code == 101) {
                    // Code 101 runs account binding with mode 1; after a successful bind the same
                    // request is made again with the same product and isshare value, while a
                    // failed bind shows its message with double quotes removed.
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            UserFragment.loginByTaobaoBind(new LoginCallBack() {
                                @Override
                                public void onFailure(final String errmsg) {
                                    uiHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            MyToast.showToast(activity, "授权绑定失败:" + errmsg.replace("\"", ""));
                                        }
                                    });
                                }

                                @Override
                                public void onSuccess(String token) {
                                    getTaoBaoKL(mShop_Goods_Detail, isshare);
                                }
                            }, activity, 1);
                        }
                    });
                } else {

                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            // Any other code shows the raw response text with double quotes
                            // removed.
                            MyToast.showToast(activity, "获取推广信息失败：" + res.replace("\"", ""));

                        }

                    });
                }
            }
        });
    }

    /**
     * 下载图片到本地
     */
    private void savePictures(final responseModel.leleGoodsObj item, final int position) {
        // Runs on a new thread because Glide's downloadOnly(...).get() blocks. Both UI steps are
        // queued to the main thread in order, so the dialog is created and shown before the
        // dismiss runnable reads waitDialog.
        new Thread(new Runnable() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        waitDialog = new WaitDialog(activity);
                        waitDialog.setContent("正在保存");
                        waitDialog.setCanceledOnTouchOutside(false);
                        waitDialog.show();

                    }
                });
                // Saves every picture in the first detail's comma-separated pict_url; the position
                // argument is not read.
                List<String> mImageList = Arrays.asList(item.details.get(0).getPict_url().split(","));
                boolean failed = false;
                for (String str : mImageList) {
                    String imgurl = str;
                    File imagefile = null;
                    try {

                        // An address without "http" gets "https:" put in front before downloading.
                        if (!imgurl.contains("http")) {

                            imgurl = "https:" + imgurl;
                        }
                        // Blocks this thread until Glide returns the downloaded file, at up to 512
                        // by 512; an ExecutionException or InterruptedException leaves imagefile
                        // null.
                        imagefile = Glide.with(activity).load(imgurl)
                                .downloadOnly(512, 512).get();


                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // 下载失败的图片跳过
                    if (imagefile != null) {
                        // The file is decoded into a full bitmap and put into the gallery, titled
                        // with the current time in milliseconds plus ".jpg".
                        MediaStore.Images.Media.insertImage(activity.getContentResolver(), BitmapFactory.decodeFile(imagefile.getAbsolutePath()), System.currentTimeMillis() + ".jpg", "商城");
                    } else {
                        // A failed picture is skipped and the rest are still saved, but one
                        // failure changes the final message: with 3 pictures and 1 failure, 2 are
                        // saved and the failure message is shown.
                        failed = true;
                    }
                }
                final String msg = failed ? "保存失败" : "保存相册成功 ";

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        waitDialog.dismiss();

                    }
                });
                // The result toast goes through uiHandler after the dismiss has been queued.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        MyToast.showToast(activity, msg);
                    }
                });

            }
        }).

                start();
    }


    /**
     * 购买
     *
     * @param mShop_Goods_Detail
     */
    private void gotoBuy(final Shop_Goods_Detail mShop_Goods_Detail) {
        // Reads the stored "istid" flag: the string "true" goes straight to gotoTaoBao, and
        // anything else first runs account binding with mode 0. The url worked out in this method
        // is not passed on, because gotoTaoBao is called with an empty url and istlj 0 and
        // rebuilds it from the product.
        String url = mShop_Goods_Detail.getUrl();
        if (SPUtils.getString(activity, "istid").equals("true")) {
            if (mShop_Goods_Detail.getCoupon_amount() != null && mShop_Goods_Detail.getCoupon_amount() > 0) {//使用优惠券连接
                url = mShop_Goods_Detail.getCoupon_share_url();
            }
            url = "taobao:" + url;
            gotoTaoBao(mShop_Goods_Detail, "", 0);
        } else {
            UserFragment.loginByTaobaoBind(new LoginCallBack() {
                @Override
                public void onFailure(final String err) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            MyToast.showToast(activity, "绑定失败:" + err.replace("\"", ""));
                        }
                    });


                }

                @Override
                public void onSuccess(String token) {
                    // The return value of getUrl() is not used here; gotoTaoBao reads the address
                    // itself.
                    mShop_Goods_Detail.getUrl();
                    gotoTaoBao(mShop_Goods_Detail, "", 0);
                }
            }, activity, 0);
        }
    }

    /**
     * 跳转到淘宝
     *
     * @param mShop_Goods_Detail
     * @param url
     * @param istlj
     */

    private void gotoTaoBao(Shop_Goods_Detail mShop_Goods_Detail, String url, int istlj) {
        // Without the package com.taobao.taobao installed, only a toast is shown and nothing is
        // opened.
        if (!Utils.isPkgInstalled(activity, "com.taobao.taobao")) {

            MyToast.showToast(activity, "请下载安装淘宝！");
            return;
        }

        // With istlj 0 the passed url is ignored and taken from the product, using the coupon
        // share url when the coupon amount is above 0; any other istlj keeps the url the caller
        // passed. Both callers in this file pass 0.
        if (istlj == 0) {
            url = mShop_Goods_Detail.getUrl();
            if (mShop_Goods_Detail.getCoupon_amount() != null && mShop_Goods_Detail.getCoupon_amount() > 0) {//使用优惠券连接
                url = mShop_Goods_Detail.getCoupon_share_url();
            }
            AlibcLogin alibcLogin = AlibcLogin.getInstance();
        }
        // An address without "http" gets "https:" put in front before it is opened.
        if (!url.contains("http")) {
            url = "https:" + url;
        }
        Logger.i(url);
        // Records a visit of type 6 with a key built from the product id and istlj, so num_iid 123
        // with istlj 0 sends "_123_0".
        Utils.sendUserVisitInfo(activity, 6, "_" + mShop_Goods_Detail.getNum_iid() + "_" + istlj);
        Map<String, String> exParams = new HashMap<>();
        AlibcShowParams alibcShowParams = new AlibcShowParams();
        alibcShowParams.setOpenType(OpenType.Native);
        alibcShowParams.setBackUrl("alisdk://");
        alibcShowParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpH5);

        Logger.i("商品链接：" + url);
        // The trade callbacks only write logs; nothing in the fragment changes when a purchase
        // succeeds or fails.
        AlibcTrade.openByUrl(activity, "open", url, null, null, null, alibcShowParams, null, null,
                new AlibcTradeCallback() {
                    @Override
                    public void onTradeSuccess(AlibcTradeResult tradeResult) {
                        //交易成功回调
                        Logger.i("========购买成功:" + tradeResult.toString());
                        // Only the first paid order is logged, and only when the pay result and
                        // its list are present and non-empty; failed orders are handled the same
                        // way below.
                        if (tradeResult.payResult != null && tradeResult.payResult.paySuccessOrders != null && !tradeResult.payResult.paySuccessOrders.isEmpty()) {
                            Logger.i("==============购买成功:" + tradeResult.payResult.paySuccessOrders.get(0));
                        }
                        if (tradeResult.payResult != null && tradeResult.payResult.payFailedOrders != null && !tradeResult.payResult.payFailedOrders.isEmpty()) {
                            Logger.i("============购买失败订单:" + tradeResult.payResult.payFailedOrders.get(0));
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        //交易失败回调
                        Logger.i("===================购买失败：" + msg);
                    }
                });
    }

    /**
     * 普通分享
     *
     * @param detail
     */
    private void share(Shop_Goods_Detail detail) {
        // Builds a plain share from the first address in the comma-separated pict_url, adding
        // "https:" when it has no "http", with a fixed content line and the product title as the
        // message.
        responseModel.ShareObj obj = new responseModel.ShareObj();
        String picurl = detail.getPict_url().split(",")[0];
        if (!picurl.contains("http")){
            obj.imgurl = "https:" + picurl;
        }else {
            obj.imgurl = picurl;
        }

        obj.title = detail.getTitle();
        obj.content = "戳我去查看>";
        obj.url = detail.getUrl();
        obj.shareMsg = detail.getTitle();
        HttpUtils.showShareDlg(activity, obj, false,true,false,null);
    }
}
