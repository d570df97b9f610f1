/*
 * Shows the signed-in user's browsing history as a paged list fetched from the server, grouped by
 * date, and lets the user open, select, delete or clear entries. Each page request goes through
 * inithttp_data. Its response replaces or extends list_data and then runs groupData, which
 * rebuilds the list with a header row (type -1) before each run of items that share a formatted
 * date. list_data, page, editstate and select_all_state are shared by the click handlers and the
 * network callbacks, and those callbacks post their UI work through handler. Deletions send
 * collect ids to the server and, on success, remove rows by their positions in list_data and
 * regroup it.
 */
package com.zaltalor.lelestreet.activity;

import android.app.Activity;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.bean.HistoryRecyclerViewAdapter;
import com.zaltalor.lelestreet.bean.responseModel;
import com.zaltalor.lelestreet.fragment.UserFragment;
import com.zaltalor.lelestreet.utils.AndroidUtils.Logger;
import com.zaltalor.lelestreet.utils.AndroidUtils.SPUtils;
import com.zaltalor.lelestreet.utils.HttpUtils;
import com.zaltalor.lelestreet.utils.SerializeUtils;
import com.zaltalor.lelestreet.utils.TimeUtil;
import com.zaltalor.lelestreet.utils.Utils;
import com.zaltalor.lelestreet.view.Dialog.SweetAlertDialog;
import com.zaltalor.lelestreet.view.Interface.HttpCallback;
import com.zaltalor.lelestreet.view.MyToast;
import com.zaltalor.lelestreet.view.SwipeRecyclerView;
import com.zaltalor.lelestreet.view.videoPlayView.Page2Activity;
import com.bumptech.glide.Glide;
import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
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

/**
 * Acts as its own listener for the retry view, and for row taps and swipe-delete taps coming from
 * the adapter.
 */
public class HistoryActivity extends SwipeBackActivity implements View.OnClickListener,HistoryRecyclerViewAdapter.onSlidingViewClickListener {
    private Activity activity;
    //默认是第一页
    private int page = 1;

    /**
     * Created together with the activity, so posted runnables run on the main looper; the network
     * callbacks use it to touch views.
     */
    Handler handler = new Handler();

    private LocationManager locationManager;


    private SwipeRecyclerView recyclerView;
    private HistoryRecyclerViewAdapter adapter;

    /**
     * Retry view, shown when a history request fails.
     */
    private View oncemore;

    private View loading;

    /**
     * Rows shown by the adapter, including header beans with type -1 after groupData. groupData
     * and a page-1 response both replace this reference with a new list, so the adapter must be
     * handed the new list through updateListData.
     */
    List<responseModel.DataListBean> list_data = new ArrayList<>();

    /**
     * Empty-state image, shown whenever a response leaves list_data empty or clear-all succeeds.
     */
    private ImageView isnull;

    /**
     * Login prompt, shown while checkLoginState does not report a signed-in user.
     */
    private TextView nologin;

    /**
     * Placeholder screen bound in initData and hidden once, on the first non-empty response.
     */
    private SkeletonScreen skeletonScreen;

    /**
     * Bar holding select-all and delete, visible only in edit mode.
     */
    private View bottombar;

    //编辑模式  0浏览 1编辑
    private int editstate;

    private TextView editbtn;

    /**
     * Whether the select-all toggle is on. It is kept so a newly loaded page is also fully
     * checked, and it is cleared when a single row is toggled.
     */
    private boolean select_all_state = false;


    private ImageView checkallbtn;

    /**
     * True until the first response with a non-empty list hides the skeleton placeholder.
     */
    private boolean isShow = true;
    /**
     * Switches the adapter between browse (0) and edit (1). Leaving edit mode unchecks every row
     * and resets the select-all toggle and its icon, so a later edit session starts with nothing
     * selected.
     */
    public void changeEditState(int state){
        if(state ==1){
            bottombar.setVisibility(View.VISIBLE);
        }else{
            adapter.changeAll(0);
            bottombar.setVisibility(View.GONE);
            select_all_state = false;
            checkallbtn.setBackgroundResource(R.drawable.check);
        }
        adapter.setEditstate(state);
        adapter.notifyDataSetChanged();
    }

    /**
     * findviewbyid must run before initData, because initData configures the recyclerView that
     * findviewbyid looks up. The first history request is not sent here but in onResume, which the
     * lifecycle calls after onCreate.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceStnae) {
        super.onCreate(savedInstanceStnae);
        activity = this;

        setContentView(R.layout.historyactivity);

        View xian=findViewById(R.id.head_xian);
        Utils.makeStatusBarTransparent(this,true,xian);

        //智能统计--订阅页面
        HashMap<String, Object> mobmap=new HashMap<>();
        // Analytics event tagged with the user's nickname and the CHANNEL meta-data value.
        mobmap.put("title","Dingyie_Fragment");
        mobmap.put("type","进入订阅Fragment页面");
        mobmap.put("name", SPUtils.getString(activity,"nickeName"));
        mobmap.put("channel",Utils.getAppMetaData(activity,"CHANNEL"));
        MobclickAgent.onEventObject(activity,"订阅Fragment页面",mobmap);

        findviewbyid();
        initData();
    }



    /**
     * Looks up views and wires the select-all, edit, clear, delete and back buttons. adapter is
     * still null here because initData creates it, hence the null check before notifying it.
     */
    private void findviewbyid(){
        recyclerView = (SwipeRecyclerView)findViewById(R.id.swipeRecyclerView);
        oncemore = findViewById(R.id.oncemore);
        loading =  findViewById(R.id.loading);
        ImageView loadingimg = (ImageView)findViewById(R.id.loadingimg);
        Glide.with(activity).asGif().load(R.drawable.loadingani).into(loadingimg);
        oncemore.setOnClickListener(this);

        // A login state of 0 shows the login prompt. Any other state hides the loading view and
        // the prompt and empties the list until onResume reloads it.
        nologin = (TextView)findViewById(R.id.nologin);

        //判断登录状态
        if(UserFragment.checkLoginState(activity)==0){
            nologin.setVisibility(View.VISIBLE);
        }else{
            loading.setVisibility(View.GONE);
            nologin.setVisibility(View.GONE);
            list_data.clear();
            if(adapter!=null){
                adapter.notifyDataSetChanged();
            }
        }
        isnull = (ImageView)findViewById(R.id.isnull);
        isnull.setVisibility(View.GONE);

        bottombar = findViewById(R.id.bottombar);
        LinearLayout select_all = (LinearLayout)findViewById(R.id.select_all);
        checkallbtn = (ImageView)findViewById(R.id.checkbtn);
        // Toggles between checking every row (changeAll(1)) and none (changeAll(0)), swapping the
        // icon to match.
        select_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(select_all_state){
                    select_all_state = false;
                    adapter.changeAll(0);
                    checkallbtn.setBackgroundResource(R.drawable.check);
                }else{
                    select_all_state = true;
                    adapter.changeAll(1);
                    checkallbtn.setBackgroundResource(R.drawable.checked);
                }
                adapter.notifyDataSetChanged();
            }
        });

        editbtn = (TextView)findViewById(R.id.editbtn);
        // Only toggles when there are rows to edit; the label shows the action the next tap will
        // take.
        editbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(list_data.size()>0) {
                    if (editstate == 1) {
                        editstate = 0;
                        editbtn.setText("编辑");
                    } else {
                        editstate = 1;
                        editbtn.setText("取消");
                    }
                    changeEditState(editstate);
                }
            }
        });

        TextView cleanbtn = (TextView)findViewById(R.id.cleanbtn);
        // After confirmation, asks the server to clear all history. The ids value "-1" is what
        // sendCollection's success path treats as clear-all, and in that case the empty indexs is
        // never split.
        cleanbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SweetAlertDialog(activity, SweetAlertDialog.CUSTOM_IMAGE_TYPE)
                        .setTitleText("确定清空所有足迹？")
                        .setCustomImage(R.drawable.qustionani)
                        .showCancelButton(true)
                        .setCancelText("取消")
                        .setConfirmText("确定")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                                sendCollection("","-1");

                            }
                        })
                        .show();
            }
        });

        TextView deletebtn = (TextView)findViewById(R.id.deletebtn);
        // The outer loop only checks that at least one row is checked before opening the dialog.
        // It then returns, so the toast below is shown only when nothing is checked.
        deletebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for(responseModel.DataListBean bean:list_data){
                    if(bean.ischecked==1){
                        new SweetAlertDialog(activity, SweetAlertDialog.CUSTOM_IMAGE_TYPE)
                                .setTitleText("确定删除所选项？")
                                .setCustomImage(R.drawable.qustionani)
                                .showCancelButton(true)
                                .setCancelText("取消")
                                .setConfirmText("确定")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                        // Selections are re-read at confirm time. Each checked row
                                        // adds ",position" and ",collectId", and substring(1)
                                        // drops the leading comma. For example, checked rows at
                                        // positions 2 and 5 with collectIds 31 and 47 give "2,5"
                                        // and "31,47". Positions count header rows too, since they
                                        // index list_data directly.
                                        String indexs="";
                                        String ids = "";
                                        int index = 0;
                                        boolean isselect = false;
                                        for(responseModel.DataListBean bean:list_data){
                                            if(bean.ischecked==1){
                                                indexs =indexs+","+index;
                                                ids = ids+","+bean.collectId;
                                                isselect = true;
                                            }
                                            index++;
                                        }
                                        if(isselect) {
                                            sendCollection(indexs.substring(1), ids.substring(1));
                                        }else{
                                            MyToast.showToast(activity,"请选择删除项！");
                                        }
                                    }
                                })
                                .show();
                        return;
                    }
                }
                MyToast.showToast(activity,"请选择删除项！");
            }
        });

        View iv_finish = findViewById(R.id.iv_finish);
        iv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                   activity.finish();
            }
        });
    }

    /**
     * Sets up the list, the refresh colours, the adapter with this activity as its row listener,
     * the skeleton placeholder and the refresh and load-more handlers.
     */
    private void initData(){
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.getRecyclerView().setLayoutManager(linearLayoutManager);


        recyclerView.getSwipeRefreshLayout().setColorSchemeColors(getResources().getColor(R.color.refresh_color_1),
                getResources().getColor(R.color.refresh_color_1),
                getResources().getColor(R.color.refresh_color_1),
                getResources().getColor(R.color.refresh_color_1));

        recyclerView.getRecyclerView().setAnimation(null);

        adapter =  new HistoryRecyclerViewAdapter(list_data,activity);

        recyclerView.getRecyclerView().setItemAnimator(new DefaultItemAnimator());
        adapter.setOnSlidListener(this);
        isShow = true;
        // Shows ten shimmering placeholder rows in place of the real list until
        // skeletonScreen.hide() is called.
        skeletonScreen = Skeleton.bind(recyclerView.getRecyclerView())
                .adapter(adapter)
                .shimmer(true)
                .color(R.color.transparent)
                .angle(20)
                .frozen(false)
                .duration(1000)
                .count(10)
                .load(R.layout.layout_default_item_skeleton)
                .show();
        recyclerView.setAdapter(adapter);


        recyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh waits 500 ms, then reloads from page 1 with a zero timestamp.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        inithttp_data(0);
                    }
                }, 500);
            }

            @Override
            public void onLoadMore() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Load-more sends the next page number together with the date of the last
                        // row. After groupData that row is always a data row, because each header
                        // is followed by at least one item. With an empty list it falls back to a
                        // fresh first-page load.
                        page = page + 1;
                        if(list_data.size()>0) {
                            inithttp_data(list_data.get(list_data.size() - 1).date);
                        }else{
                            page=1;
                            inithttp_data(0);
                        }
                    }
                });
            }
        });
    }

    /**
     * Rebuilds the list, putting a new bean that carries only an item's date and type -1 before
     * each run of items whose getDateTimeFromMillisecond strings match. Existing headers are
     * skipped, so it can be rerun on a merged or trimmed list. Each item is compared only with the
     * one before it, so items must arrive ordered by date for each day to get a single header. For
     * example, items on days A, A, B become [hA, A, A, hB, B]. The result replaces list_data
     * rather than changing it in place.
     */
    private void groupData(List<responseModel.DataListBean> list){
        String predate = null;
        List<responseModel.DataListBean> tmplist = new ArrayList<>();
        for(responseModel.DataListBean bean:list){
            if(bean.type==-1){
                continue;
            }
            if(predate==null||!predate.equals(TimeUtil.getDateTimeFromMillisecond(bean.date))){
                predate = TimeUtil.getDateTimeFromMillisecond(bean.date);
                responseModel.DataListBean newbean = new responseModel.DataListBean();
                newbean.date = bean.date;
                newbean.type = -1;
                tmplist.add(newbean);
                tmplist.add(bean);
            }else{
                if(TimeUtil.getDateTimeFromMillisecond(bean.date).equals(predate)){
                    tmplist.add(bean);
                }
            }
        }
        list_data = tmplist;
    }

    //请求用户足迹
    private void inithttp_data(long date){
        // Posts page and addtime (the timestamp passed in, 0 for a first page) as JSON, together
        // with clientType, token and version.
        Map<String, Object> map = new HashMap<String, Object>();
        Map<String, Object> obj = new HashMap<String, Object>();
        String url = "https://m.shop.example/Rebate/Serverd!loadFootmark.action";


        obj.put("page",""+page);
        obj.put("addtime",""+date);//时间戳
        map.put("obj",obj);
        map.put("clientType","android");
        map.put("token", SPUtils.getString(activity,"token"));
        map.put("version", Utils.getVersion(activity));
        String json = SerializeUtils.object2Json(map);

        // OkHttp runs these callbacks on a background thread, so every view change is posted to
        // handler.
        HttpUtils.inithttp_no_data(url, json, new Callback() {
            @Override
            public void onFailure(Call call,final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A failed request stops the refresh spinner and shows the retry view
                        // instead of the loading and empty views.
                        recyclerView.complete();
                        oncemore.setVisibility(View.VISIBLE);
                        loading.setVisibility(View.GONE);
                        isnull.setVisibility(View.GONE);
                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read and parsed off the main thread. A JSON parse error becomes
                // null, so the posted block then only ends the refresh.
                String res = response.body().string();

                Gson gson = new Gson();
                responseModel.goodsListModelNew parsed;
                try {
                    parsed = gson.fromJson(res, responseModel.goodsListModelNew.class);
                } catch (JsonParseException e) {
                    parsed = null;
                }
                final responseModel.goodsListModelNew data = parsed;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(data!=null && data.getCode()==0) {
                                // Page 1 replaces the list with the server's list object. Later
                                // pages append to it, and groupData then regenerates the headers
                                // for the merged list.
                                if (page == 1) {
                                    list_data = data.getObj().list;
                                } else {
                                    list_data.addAll(data.getObj().list);
                                }

                                // A page with fewer than 10 items is taken as the last page and
                                // turns off load-more.
                                if (data.getObj().list.size() < 10) {
                                    recyclerView.setLoadMoreEnable(false);
                                } else {
                                    recyclerView.setLoadMoreEnable(true);
                                }

                                if (list_data.size() == 0) {
                                    recyclerView.onNoMore("暂无更多数据");
                                } else {
                                    //第一次加载成功
                                    if(isShow) {
                                        isShow =false;
                                        skeletonScreen.hide();
                                    }
                                }
                                // groupData swaps in a new list, so the adapter must receive it
                                // through updateListData before being notified.
                                groupData(list_data);
                                adapter.updateListData(list_data);
                                //判断如果状态是全选,则改变为全选
                                if(select_all_state){
                                    adapter.changeAll(1);
                                }
                                adapter.notifyDataSetChanged();
                                recyclerView.complete();
                        }else {
                            recyclerView.complete();
                        }
                        //如果没有数据
                        if(list_data.size()==0){
                            // Runs on success and failure alike, so a failed parse while the list
                            // is empty still shows the empty-state image.
                            isnull.setVisibility(View.VISIBLE);
                        }else{
                            isnull.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
    }








    /**
     * Receives the retry view's clicks and returns early when Utils.isContinuity reports false; it
     * sends no request itself.
     */
    @Override
    public void onClick(View view) {
        if (!Utils.isContinuity()) {
            return;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    //页面标记
    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause for page-duration analytics.
        MobclickAgent.onPageStart("Dingyie_Fragment");
        if(UserFragment.checkLoginState(activity)==1){
            page = 1;
            inithttp_data(0);
            nologin.setVisibility(View.GONE);
        }else{
            loading.setVisibility(View.GONE);
            nologin.setVisibility(View.VISIBLE);
            list_data.clear();
            if(adapter!=null){
                adapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Dingyie_Fragment");
    }

    /**
     * In edit mode a tap toggles the row's ischecked and turns the select-all toggle off, since
     * the selection may no longer be complete. Otherwise the row's type picks the screen: 1 opens
     * goods detail and 2 opens an article screen. Headers (type -1) and any other type do nothing.
     */
    @Override
    public void onItemClick(View view, int position) {
        if(editstate==1){
            if(list_data.get(position).ischecked==1) {
                list_data.get(position).ischecked = 0;
            }else{
                list_data.get(position).ischecked = 1;
            }
            select_all_state = false;
            checkallbtn.setBackgroundResource(R.drawable.check);
            adapter.notifyDataSetChanged();
            return;
        }

        responseModel.DataListBean item = list_data.get(position);
        switch(list_data.get(position).type) {
            case 1://商品
                Intent intent = new Intent(activity, GoodsDetailActivity.class);
            intent.putExtra("detail", item.goods);
            intent.putExtra("from", "收藏夹");

            activity.startActivity(intent);
                break;
            case 2:
                // Article type 5 goes to BaoLiaoDetailActivity. Type 1 goes to Page2Activity when
                // getIsVideo is 1 and to CarLifeActivity otherwise, and any other type goes to
                // ArticleActivity. The null check on getIsVideo keeps the comparison with 1 from
                // unboxing null.
                if(item.article.getType() == 5) {
                    Intent intent_baoliao = new Intent(activity, BaoLiaoDetailActivity.class);
                    intent_baoliao.putExtra("ser", item.article);
                    intent_baoliao.putExtra("from", "收藏夹");

                    activity.startActivity(intent_baoliao);
                }else if(item.article.getType() == 1){

                    if(item.article.getIsVideo()!=null&&item.article.getIsVideo()==1){
                        Intent intent_carlife = new Intent(activity, Page2Activity.class);
                        intent_carlife.putExtra("position",-1);
                        intent_carlife.putExtra("ser", item.article);
                        activity.startActivity(intent_carlife);
                    }else {
                        Intent intent_carlife = new Intent(activity, com.zaltalor.lelestreet.activity.CarLifeActivity.class);
                        intent_carlife.putExtra("position", -1);

                        intent_carlife.putExtra("ser", item.article);

                        activity.startActivity(intent_carlife);
                    }
                }else {
                    Intent intent_article = new Intent(activity, ArticleActivity.class);
                    intent_article.putExtra("position", -1);

                    intent_article.putExtra("ser", item.article);
                    Logger.i(item.article.toString());
                    activity.startActivity(intent_article);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDeleteBtnCilck(View view, int position) {
        // Swipe-delete of one row sends its position and collectId through the same success path
        // as a multi-row delete.
        sendCollection(""+position,""+list_data.get(position).collectId);
    }

    //删除足迹
    private void sendCollection(String indexs,String ids){
        String url = "https://m.shop.example/Rebate/Users!delFootmark.action";

        // Logs an analytics event before every delete request, including clear-all.
        HashMap<String, Object> mobmap=new HashMap<>();
        mobmap.put("title","GoodsDetailActivity");
        mobmap.put("type","调用收藏商品接口");
        mobmap.put("name", SPUtils.getString(activity,"nickeName"));
        mobmap.put("channel",Utils.getAppMetaData(activity,"CHANNEL"));
        MobclickAgent.onEventObject(activity,"GoodsDetailActivity",mobmap);

        Map<String, Object> map = new HashMap<String, Object>();
        Map<String, Object> obj = new HashMap<String, Object>();


        obj.put("ids", ids);

        map.put("obj", obj);
        map.put("token", SPUtils.getString(activity, "token"));
        map.put("version", Utils.getVersion(activity));
        String json = SerializeUtils.object2Json(map);

        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed request only shows a toast and leaves the list unchanged.
                MyToast.showToast(activity,"操作失败");
            }

            @Override
            public void onResponse(final int code,String res) throws IOException {
                Logger.i("结果:" + res);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(code == 0){
                            // ids "-1" comes only from the clear-all button; it empties the list
                            // without regrouping.
                            if(ids.equals("-1")){
                                list_data.clear();
                                adapter.notifyDataSetChanged();
                                isnull.setVisibility(View.VISIBLE);
                            }else{
                                // Rows are gathered by position first and removed by object
                                // afterwards, so removing one does not shift the positions of the
                                // others. For example, "2,5" removes the beans that were at 2 and
                                // 5. groupData then drops the headers of days that have no items
                                // left.
                                String[] indexarr = indexs.split(",");
                                List<responseModel.DataListBean> listtmp = new ArrayList<>();
                                for(String index:indexarr){
                                    listtmp.add(list_data.get(Integer.parseInt(index)));
                                }
                                for(responseModel.DataListBean bean:listtmp){
                                    list_data.remove(bean);
                                }
                                groupData(list_data);
                                // If nothing is left, a fresh page-1 request refills the screen,
                                // and its response replaces list_data again.
                                if(list_data.size()==0){
                                    page=1;
                                    inithttp_data(0);
                                }

                                adapter.updateListData(list_data);
                                adapter.notifyDataSetChanged();
                            }
                        }else {
                            // Non-zero codes are handed to SPUtils.responseCode.
                            SPUtils.responseCode(activity,code);
                        }
                    }
                });
            }
        });
    }
}
