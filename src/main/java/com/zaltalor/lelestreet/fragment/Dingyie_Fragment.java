/*
 * Shows the logged-in user's subscribed goods as a paged pull-to-refresh list. onCreateView builds
 * the views once; findviewbyid sets the login prompt, and initData wires the adapter, refresh,
 * load-more and item clicks. Every load goes through inithttp_data, which posts the current page
 * and token. On the handler's thread it then either replaces list_data (page 1) or extends it, and
 * rebuilds the adapter's row list from it. When the fragment is shown again through
 * onHiddenChanged or setUserVisibleHint, it reloads page 1 if logged in, and otherwise empties
 * both lists and shows the prompt. page, list_data and list are shared by all of these paths.
 */
package com.zaltalor.lelestreet.fragment;

import android.app.Activity;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.activity.GoodsDetailActivity;
import com.zaltalor.lelestreet.activity.MainActivity;
import com.zaltalor.lelestreet.bean.RecyclerViewAdapter;
import com.zaltalor.lelestreet.bean.Shop_Goods_Detail;
import com.zaltalor.lelestreet.bean.responseModel;
import com.zaltalor.lelestreet.utils.AndroidUtils.Logger;
import com.zaltalor.lelestreet.utils.AndroidUtils.SPUtils;
import com.zaltalor.lelestreet.utils.HttpUtils;
import com.zaltalor.lelestreet.utils.SerializeUtils;
import com.zaltalor.lelestreet.utils.Utils;
import com.zaltalor.lelestreet.view.Interface.MyOnItemClickListener;
import com.zaltalor.lelestreet.view.Interface.RefreshInterface;
import com.zaltalor.lelestreet.view.MyToast;
import com.zaltalor.lelestreet.view.SwipeRecyclerView;
import com.bumptech.glide.Glide;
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

public class Dingyie_Fragment extends Fragment implements View.OnClickListener
{

    private static final int PRIVATE_CODE = 1315;
    private static final int BAIDU_READ_PHONE_STATE = 100;

    private Activity activity;

    /**
     * Set to true once the view is first built. In this class it is otherwise only written to the
     * log.
     */
    public static boolean isNeedRefresh = false;

    private ImageView isnull;

    private TextView nologin;
    private RecyclerViewAdapter adapter;
    private SwipeRecyclerView recyclerView;
    private View rootView;
    private LocationManager lm;
    private View loading;
    private View oncemore;
    /**
     * Page number sent to the server, starting at 1. Refresh paths reset it to 1 and load-more
     * increments it. The response handler reads it to choose between replacing and appending.
     */
    private int page = 1;


    Handler handler = new Handler();
    public Dingyie_Fragment(){}

    /**
     * Goods shown in the list, in server order. list holds one wrapper row per entry in the same
     * order, so an adapter position indexes both lists.
     */
    List<Shop_Goods_Detail> list_data = new ArrayList<>();
    /**
     * Adapter rows, rebuilt from list_data after every successful response.
     */
    List<responseModel.DataListBean> list = new ArrayList<>();

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        Logger.i("登录初始化", "==onHiddenChanged:" + isNeedRefresh);
        // On each show or hide, a login state of 1 reloads page 1. Any other state hides the
        // spinner, shows the login prompt and empties both lists, so goods from an earlier session
        // are not left on screen.
        if (UserFragment.checkLoginState(activity)==1)
        {
            page = 1;
            Logger.i("登录初始化", "重新加载数据:" + SPUtils.getString(activity, "token"));
            inithttp_data(null);
            Logger.i("登录初始化", "重新加载数据完成");
            nologin.setVisibility(View.GONE);
        }else {

            loading.setVisibility(View.GONE);
            nologin.setVisibility(View.VISIBLE);
            list_data.clear();
            list.clear();
            if (adapter!=null){
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);

        // Same reload-or-clear logic as onHiddenChanged, but it runs only when the fragment
        // becomes visible to the user.
        if (isVisibleToUser){


            if (UserFragment.checkLoginState(activity)==1)
            {
                page = 1;
                Logger.i("登录初始化", "重新加载数据:" + SPUtils.getString(activity, "token"));
                inithttp_data(null);
                Logger.i("登录初始化", "重新加载数据完成");
                nologin.setVisibility(View.GONE);
            }else {

                loading.setVisibility(View.GONE);
                nologin.setVisibility(View.VISIBLE);
                list_data.clear();
                list.clear();
                if (adapter!=null){
                    adapter.notifyDataSetChanged();
                }
            }

        }

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Views are built once and cached in rootView, so the analytics event and the adapter
        // setup run only on that first pass.
        if (rootView == null)
        {
            activity= getActivity()==null?new MainActivity():getActivity();
            rootView = inflater.inflate(R.layout.dingyiefragement, container, false);
            // The event carries a fixed title and type, the nickname stored under nickeName in
            // SPUtils, and the CHANNEL app meta-data value.
            HashMap<String, Object> mobmap = new HashMap<>();
            mobmap.put("title", "Dingyie_Fragment");
            mobmap.put("type", "进入订阅Fragment页面");
            mobmap.put("name", SPUtils.getString(activity, "nickeName"));
            mobmap.put("channel", Utils.getAppMetaData(activity, "CHANNEL"));
            MobclickAgent.onEventObject(activity, "订阅Fragment页面", mobmap);
            findviewbyid();

            initData();
            isNeedRefresh = true;
        }

        return rootView;
    }

    private void findviewbyid()
    {
        recyclerView = rootView.findViewById(R.id.swipeRecyclerView);
        oncemore=rootView.findViewById(R.id.oncemore);
        loading = rootView.findViewById(R.id.loading);
        ImageView loadingimg = rootView.findViewById(R.id.loadingimg);
        // The loading spinner plays an animated GIF through Glide.
        Glide.with(activity).asGif().load(R.drawable.loadingani).into(loadingimg);

        oncemore.setOnClickListener(this);
        isnull = rootView.findViewById(R.id.isnull);
        nologin=rootView.findViewById(R.id.nologin);

        // Only a login state of 0 shows the prompt. Any other value hides both the prompt and the
        // spinner and clears list_data.
        if(UserFragment.checkLoginState(activity)==0){
            nologin.setVisibility(View.VISIBLE);
        }else {

            loading.setVisibility(View.GONE);
            nologin.setVisibility(View.GONE);
            list_data.clear();
            if (adapter!=null){
                adapter.notifyDataSetChanged();
            }
        }


    }


    private void initData()
    {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.getRecyclerView().setLayoutManager(linearLayoutManager);

        // All four refresh colours are the same resource.
        recyclerView.getSwipeRefreshLayout().
                setColorSchemeColors(getResources().getColor(R.color.refresh_color_1), getResources().getColor(R.color.refresh_color_1),
                        getResources().getColor(R.color.refresh_color_1), getResources().getColor(R.color.refresh_color_1));
        recyclerView.getRecyclerView().setAnimation(null);



        // The adapter is handed list, which later responses clear and refill in place before
        // updateListData is called.
        adapter = new RecyclerViewAdapter(null, list, activity);
        recyclerView.setAdapter(adapter);

        recyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener()
        {
            @Override
            public void onRefresh()
            {
                // Pull-to-refresh waits 500 ms, then reloads from page 1.
                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        page = 1;
                        inithttp_data(null);
                    }
                }, 500);


            }

            @Override
            public void onLoadMore()
            {
                // Load-more asks for the next page. The response handler appends it because page
                // is no longer 1.
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        page = page + 1;
                        inithttp_data(null);
                    }
                });

            }
        });

        adapter.setOnItemClickListener(new MyOnItemClickListener()
        {
            @Override
            public void onClick(int position)
            {
                if (!Utils.isContinuity())
                {
                    return;
                }
                // Negative positions are ignored. Otherwise the goods at that index of list_data
                // are sent to GoodsDetailActivity as the detail extra, along with a fixed from
                // label.
                if (position >= 0)
                {
                    Intent intent = new Intent(activity, GoodsDetailActivity.class);
                    intent.putExtra("detail", list_data.get(position));
                    intent.putExtra("from", "订阅");
                    activity.startActivity(intent);

                }
            }
        });


    }

    /**
     * Entry point for a caller's own refresh control. It reloads page 1 and calls isfinish on that
     * callback once the request fails or returns.
     */
    public void setRefresh(RefreshInterface refresh)
    {
        page = 1;
        inithttp_data(refresh);

    }

    private void inithttp_data(final RefreshInterface refresh)
    {
        // The body is JSON shaped as {obj:{page:"N"}, clientType:"android", token, version}. The
        // page number goes as a string, and the token is read from SPUtils.
        Map<String, Object> map = new HashMap<>();
        Map<String, String> obj = new HashMap<>();

        String url = "https://m.shopapp.example/Rebate/Serverd!getNoticeSubscribeData.action";
        obj.put("page", page + "");

        map.put("obj", obj);
        map.put("clientType", "android");
        map.put("token", SPUtils.getString(activity, "token"));
        map.put("version", Utils.getVersion(activity));
        String json = SerializeUtils.object2Json(map);
        // Both callback methods post their view work to handler instead of touching views where
        // they run.
        HttpUtils.inithttp_no_data(url, json, new Callback()
        {
            @Override
            public void onFailure(Call call, final IOException e)
            {

                // On a network failure the spinner is hidden and the retry view shown. page keeps
                // its value, so a retry asks for the same page.
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {

                        recyclerView.complete();
                        if (refresh != null)
                        {
                            refresh.isfinish();
                        }
                        oncemore.setVisibility(View.VISIBLE);
                        loading.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException
            {

               // The body is read and parsed on the callback's own thread before posting. A parse
               // error is logged and leaves data null, which later takes the error branch without
               // a toast.
               HttpUtils.loadNoReadNum(activity);
                String res = response.body().string();
                Gson gson = new Gson();
                responseModel.goodsListModel parsed = null;
                try
                {
                    parsed = gson.fromJson(res, responseModel.goodsListModel.class);
                } catch (RuntimeException e)
                {
                    Logger.i("结果解析失败:" + e);
                }
                final responseModel.goodsListModel data = parsed;
                Logger.i("登录初始化", "重新加载数据完成:" + res);
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (refresh != null)
                        {
                            refresh.isfinish();
                        }
                        loading.setVisibility(View.GONE);
                        oncemore.setVisibility(View.GONE);


                        // A code of 0 marks success.
                        if (data != null && data.getCode() == 0)
                        {
                            recyclerView.complete();
                            int size = list_data.size();
                            // Page 1 replaces the whole list and shows the empty image when
                            // nothing came back. Later pages append and always hide that image.
                            // Example: page 1 with 5 items, then page 2 with 5, gives 10 goods and
                            // 10 rows.
                            if (page == 1)
                            {
                                list_data = data.getObj().list != null ? data.getObj().list : new ArrayList<Shop_Goods_Detail>();
                                if (list_data == null || list_data.size() == 0)
                                {
                                    isnull.setVisibility(View.VISIBLE);
                                } else
                                {
                                    isnull.setVisibility(View.GONE);
                                }

                            } else
                            {
                                list_data.addAll(data.getObj().list);
                                isnull.setVisibility(View.GONE);
                            }
                            // rebuild the adapter rows from the whole goods list
                            list.clear();
                            for (Shop_Goods_Detail detail : list_data)
                            {
                                responseModel.DataListBean dataListBean = new responseModel.DataListBean();
                                // Every row has type 1 and wraps one goods item.
                                dataListBean.type = 1;
                                dataListBean.goods = detail;
                                list.add(dataListBean);
                            }

                            adapter.updateListData(list);
                            // A response with fewer than 5 items (say 3, or none) is treated as
                            // the last page: load-more is switched off and the no-more message
                            // shown. 5 or more items keep load-more on.
                            if (data.getObj().list == null || data.getObj().list.size() < 5)
                            {
                                recyclerView.setLoadMoreEnable(false);
                                recyclerView.onNoMore("暂无更多数据");
                            } else
                            {
                                recyclerView.setLoadMoreEnable(true);
                            }
                            adapter.notifyDataSetChanged();
                        } else
                        {
                            recyclerView.complete();
                            if (data != null)
                            {
                                // Any other code shows the string form of obj as a toast, with
                                // double quotes removed.
                                MyToast.showToast(activity, data.getObj().toString().replace("\"", ""));
                            }
                        }

                    }
                });


            }
        });
    }

    @Override
    public void onClick(View view)
    {
        if (!Utils.isContinuity())
        {
            return;
        }
        // The retry view shows the spinner again and repeats the request for the current page.
        if (view.getId() == R.id.oncemore)
        {
            loading.setVisibility(View.VISIBLE);
            inithttp_data(null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume()
    {
        // Starts analytics page tracking, which onPause ends. It also refreshes the unread count
        // through HttpUtils.loadNoReadNum, which each response calls as well.
        super.onResume();
        MobclickAgent.onPageStart("Dingyie_Fragment");
        HttpUtils.loadNoReadNum(activity);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd("Dingyie_Fragment");
    }

    public static void onPageStart(String viewName)
    {

    }

    public static void onPageEnd(String viewName)
    {


    }
}
