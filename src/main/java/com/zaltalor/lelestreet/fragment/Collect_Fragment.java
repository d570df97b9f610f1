/*
 * Shows the signed-in user's favourites in a swipe-refresh list split into two tabs by type. Items
 * load from the server page by page, and the user can delete one item, a checked selection, or
 * everything. On each show, resume or visibility change, the login state from
 * UserFragment.checkLoginState decides whether the list reloads from page 1 or is cleared behind a
 * login prompt. inithttp_data fetches a page and replaces or extends list_data, checkUnCollect
 * drops rows the server reports in its ids reply, and sendCollection removes deleted rows locally
 * once the server answers code 0. Network callbacks post back through the shared Handler before
 * touching list_data, the adapter or views, which exist only after onCreateView has run
 * findviewbyid and initData.
 */
package com.zaltalor.lelestreet.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.activity.ArticleActivity;
import com.zaltalor.lelestreet.activity.BaoLiaoDetailActivity;
import com.zaltalor.lelestreet.activity.CarLifeActivity;
import com.zaltalor.lelestreet.activity.GoodsDetailActivity;
import com.zaltalor.lelestreet.activity.MainActivity;
import com.zaltalor.lelestreet.bean.CollectRecyclerViewAdapter;
import com.zaltalor.lelestreet.bean.responseModel;
import com.zaltalor.lelestreet.utils.AndroidUtils.Logger;
import com.zaltalor.lelestreet.utils.AndroidUtils.SPUtils;
import com.zaltalor.lelestreet.utils.HttpUtils;
import com.zaltalor.lelestreet.utils.SerializeUtils;
import com.zaltalor.lelestreet.utils.Utils;
import com.zaltalor.lelestreet.view.Dialog.SweetAlertDialog;
import com.zaltalor.lelestreet.view.Interface.HttpCallback;
import com.zaltalor.lelestreet.view.Interface.LoginCallBack;
import com.zaltalor.lelestreet.view.MyToast;
import com.zaltalor.lelestreet.view.SwipeRecyclerView;
import com.zaltalor.lelestreet.view.videoPlayView.Page2Activity;
import com.bumptech.glide.Glide;
import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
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

/**
 * Serves as its own click listener for the tab buttons and login overlay. It is also the adapter's
 * sliding-row listener, so row taps and swipe-delete buttons arrive at onItemClick and
 * onDeleteBtnCilck.
 */
public class Collect_Fragment extends Fragment implements View.OnClickListener ,CollectRecyclerViewAdapter.onSlidingViewClickListener{
    /**
     * Inflated once and kept, so a second onCreateView call returns the same view without
     * rebuilding listeners or the adapter.
     */
    private View rootView;
    /**
     * 1-based page sent to the server. It is reset to 1 before every full reload and raised only
     * by load-more. When it is 1, the next successful response replaces list_data instead of
     * appending to it.
     */
    private int page = 1;
    private SwipeRecyclerView recyclerView;
    /**
     * Created with the fragment, so network callbacks that post here run their list and view
     * updates on that thread, normally the main thread.
     */
    Handler handler = new Handler();
    /**
     * Rows shown by the adapter. A page-1 response swaps in a new list object, which is why
     * inithttp_data then passes it to adapter.updateListData.
     */
    List<responseModel.DataListBean> list_data = new ArrayList<>();
    private Activity activity;
    /**
     * Static, so it is shared by every instance of this fragment; onDestroy nulls it only while it
     * still refers to this fragment's own view.
     */
    public static RelativeLayout login;
    private TextView nologin;
    private LocationManager locationManager;
    private View bottombar;
    private TextView tab_txt1;
    private TextView tab_txt2;
    private View tag1;
    private View tag2;
    private ImageView isnull;
    /**
     * 1 while the list is in multi-select edit mode, 0 otherwise. onItemClick reads it to choose
     * between toggling a row's check and opening the row.
     */
    private int editstate;
    private CollectRecyclerViewAdapter adapter;
    private ImageView checkallbtn;
    /**
     * True after select-all was chosen. While it is set, rows from later pages are checked too,
     * and any single-row toggle clears it.
     */
    private boolean select_all_state = false;

    private  SkeletonScreen skeletonScreen;
    /**
     * True while the skeleton placeholder covers the list, so only the first successful load after
     * it was shown calls hide.
     */
    private boolean isShow = true;
    /**
     * Gson target for the isCollected reply: ids is a comma-separated list of collectIds to remove
     * from the list, e.g. "8,15".
     */
    public static class UnCollectBean{
        public String ids;
    }

    /**
     * Stores the tab type in the arguments; onCreateView reads it back, defaulting to 1 when the
     * key is absent.
     */
    public static Collect_Fragment newInstance(int type) {
        Collect_Fragment newFragment = new Collect_Fragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type); // key，value
        newFragment.setArguments(bundle);
        return newFragment;
    }

    /**
     * Active tab, 1 or 2, set by tabbtn1 and tabbtn2. It is sent as the type field of every fetch,
     * collection check and delete request.
     */
    private int type;

    /**
     * Passing 1 shows the bottom bar with the select-all and delete controls. Any other value
     * leaves edit mode: changeAll(0) unchecks every row, the bar is hidden, and the select-all
     * flag and icon are reset. Both paths push the state to the adapter and redraw, so bottombar,
     * checkallbtn and adapter must already exist.
     */
    public void changeEditState(int state){
        if(state == 1){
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
     * Called when show/hide fragment transactions change visibility, and acts only on becoming
     * visible. If logged in, it reloads page 1 and hides both login views. Otherwise it empties
     * the list and shows the login prompt.
     */
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
             if(UserFragment.checkLoginState(activity) == 1){
                 page=1;
                 Logger.i("登录初始化","重新加载数据:"+SPUtils.getString(activity,"token"));
                 // 0 is the cursor for a fresh first page; load-more sends the last row's
                 // collectId instead.
                 inithttp_data(0);
                 Logger.i("登录初始化","重新加载数据完成");
                 nologin.setVisibility(View.GONE);
                 login.setVisibility(View.GONE);
                // inithttp_data answers asynchronously, so this check runs against the rows
                // already in list_data, not the page just requested.
                checkUnCollect();
            }else{
                nologin.setVisibility(View.VISIBLE);
                list_data.clear();
                 // adapter stays null until initData has run.
                 if(adapter!=null) {
                     adapter.notifyDataSetChanged();
                 }
                login.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && activity!=null) {
            if(UserFragment.checkLoginState(activity) == 1){
                page=1;
                Logger.i("登录初始化","重新加载数据:"+SPUtils.getString(activity,"token"));
                inithttp_data(0);
                Logger.i("登录初始化","重新加载数据完成");
                nologin.setVisibility(View.GONE);
                login.setVisibility(View.GONE);
                checkUnCollect();
            }else{
                nologin.setVisibility(View.VISIBLE);
                list_data.clear();
                 if(adapter!=null) {
                     adapter.notifyDataSetChanged();
                 }
                login.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // Falls back to a fresh MainActivity object when getActivity() returns null, so
            // activity is non-null for the calls below.
            activity = getActivity() == null ? new MainActivity() : getActivity();
            rootView = inflater.inflate(R.layout.collect_fragement, container, false);
            View xian = rootView.findViewById(R.id.head_xian);
            Utils.makeStatusBarTransparent(activity, true, xian);
            // Reports entry to this page to the analytics SDK, with the stored nickname and the
            // CHANNEL manifest meta-data.
            HashMap<String,Object> mobmap = new HashMap<>();
            mobmap.put("title","Dingyie_Fragment");
            mobmap.put("type","进入订阅Fragment页面");
            mobmap.put("name",SPUtils.getString(activity,"nickeName"));
            mobmap.put("channel", Utils.getAppMetaData(activity, "CHANNEL"));
            MobclickAgent.onEventObject(activity,"订阅Fragment页面",mobmap);

            // Read before any fetch can run, so every request carries the tab type given to
            // newInstance.
            type = getArguments().getInt("type", 1);
            findviewbyid();
            initData();
        }
        return rootView;
    }
    /**
     * Finds the views and wires the select-all, edit, tab, clear-all and delete controls. The
     * login overlay and no-login text start visible or hidden according to the stored login state
     * at that moment.
     */
    private void findviewbyid() {
        recyclerView = (SwipeRecyclerView) rootView.findViewById(R.id.swipeRecyclerView);
        login = (RelativeLayout) rootView.findViewById(R.id.login);
        ImageView loadingimg = (ImageView) rootView.findViewById(R.id.loadingimg);
        Glide.with(activity).asGif().load(R.drawable.loadingani).into(loadingimg);
        nologin = (TextView) rootView.findViewById(R.id.nologin);
        login.setOnClickListener(this);

        if (UserFragment.checkLoginState(activity) == 0) {
            nologin.setVisibility(View.VISIBLE);
            login.setVisibility(View.VISIBLE);
        } else {
            nologin.setVisibility(View.GONE);
            login.setVisibility(View.GONE);
            list_data.clear();
              if(adapter!=null) {
                  adapter.notifyDataSetChanged();
              }
        }

        isnull = (ImageView) rootView.findViewById(R.id.isnull);
        isnull.setVisibility(View.GONE);

        bottombar = rootView.findViewById(R.id.bottombar);
        LinearLayout select_all = (LinearLayout) rootView.findViewById(R.id.select_all);
        checkallbtn = (ImageView) rootView.findViewById(R.id.checkbtn);
        // Flips select_all_state and checks or unchecks every row through changeAll(1) or
        // changeAll(0), swapping the icon to match.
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
        final TextView editbtn = (TextView) rootView.findViewById(R.id.editbtn);
        // Edit mode can only be toggled while the list has rows. The label switches between its
        // edit and cancel texts, and changeEditState applies the matching bottom bar and row
        // state.
        editbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(list_data.size() > 0){
                    if(editstate == 1){
                        editstate=0;
                        editbtn.setText("编辑");
                    }else{
                        editstate=1;
                        editbtn.setText("取消");
                    }
                    changeEditState(editstate);
                }
            }
        });


        LinearLayout tabbtn1 = (LinearLayout) rootView.findViewById(R.id.tabbtn1);
        tabbtn1.setOnClickListener(this);
        LinearLayout tabbtn2 = (LinearLayout) rootView.findViewById(R.id.tabbtn2);
        tabbtn2.setOnClickListener(this);

        tab_txt1 =(TextView) rootView.findViewById(R.id.tab_txt1);
        tab_txt2 =(TextView) rootView.findViewById(R.id.tab_txt2);
        tag1= rootView.findViewById(R.id.tag1);
        tag2= rootView.findViewById(R.id.tag2);


         TextView cleanbtn = (TextView) rootView.findViewById(R.id.cleanbtn);
         // After confirmation, sends ids "-1" with an empty indexs string. sendCollection treats
         // that as a request to clear the whole list once the server replies with code 0.
         cleanbtn.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 new SweetAlertDialog(activity, SweetAlertDialog.CUSTOM_IMAGE_TYPE)
                         .setTitleText("确定清空整个收藏夹？")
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


        TextView deletebtn = (TextView) rootView.findViewById(R.id.deletebtn);
        // The outer loop only checks whether any row is checked, to choose between opening the
        // confirm dialog and showing the toast. The checked rows are gathered again when the user
        // confirms.
        deletebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                for(responseModel.DataListBean bean: list_data){
                    if(bean.ischecked==1){
                        new SweetAlertDialog(activity, SweetAlertDialog.CUSTOM_IMAGE_TYPE)
                                .setTitleText("确定取消所选收藏？")
                                .setCustomImage(R.drawable.qustionani)
                                .showCancelButton(true)
                                .setCancelText("取消")
                                .setConfirmText("确定")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                        String indexs="";
                                        String ids="";
                                        int index = 0;
                                        boolean isselect = false;
                                        // Builds comma-led lists of positions and collectIds. For
                                        // example, checked rows 0 and 2 with collectIds 15 and 42
                                        // give ",0,2" and ",15,42". substring(1) then strips the
                                        // leading comma to give "0,2" and "15,42".
                                        for(responseModel.DataListBean bean: list_data){
                                            if(bean.ischecked==1){
                                                indexs=indexs+","+index;
                                                ids=ids+","+bean.collectId;
                                                isselect = true;
                                            }
                                            index++;
                                        }
                                        if(isselect){
                                            sendCollection(indexs.substring(1),ids.substring(1));
                                        }else{
                                            MyToast.showToast(activity,"请选择取消项！");
                                        }

                                    }
                                })
                                .show();
                        // Stops at the first checked row, so only one dialog opens however many
                        // rows are checked.
                        return;
                    }
                }
                // Reached only when the loop found no checked row.
                MyToast.showToast(activity,"请选择取消项！");
            }
        });
    }

    /**
     * Sets up the list, creates the adapter over list_data, and covers the list with a 10-row
     * shimmer skeleton until the first successful load hides it. Pull-to-refresh resets to page 1
     * after a 500 ms delay. Load-more advances the page and passes the last loaded row's collectId
     * as the cursor.
     */
    private void initData(){

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
            recyclerView.getRecyclerView().setLayoutManager(linearLayoutManager);
            recyclerView.getSwipeRefreshLayout().setColorSchemeColors(getResources().getColor(R.color.refresh_color_1),
                    getResources().getColor(R.color.refresh_color_1),
                    getResources().getColor(R.color.refresh_color_1),
                    getResources().getColor(R.color.refresh_color_1));
            recyclerView.getRecyclerView().setAnimation(null);
             adapter = new CollectRecyclerViewAdapter(list_data,activity);
            recyclerView.getRecyclerView().setItemAnimator(new DefaultItemAnimator());
        isShow = true;
        // The adapter is attached before Skeleton.bind, which is given the same adapter alongside
        // the placeholder layout.
        recyclerView.setAdapter(adapter);
            skeletonScreen= Skeleton.bind(recyclerView.getRecyclerView())
                    .adapter(adapter)
                    .shimmer(true)
                    .color(R.color.transparent)
                    .angle(20)
                    .frozen(false)
                    .duration(1000)
                    .count(10)
                    .load(R.layout.layout_default_item_skeleton)
                    .show();
            // Routes row taps and swipe-delete buttons back to onItemClick and onDeleteBtnCilck.
            adapter.setOnSlidListener(this);
            recyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
                @Override
                public void onRefresh() {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            page = 1;
                            //加载bean数据
                            inithttp_data(0);
                        }
                    },500);

                }

                @Override
                public void onLoadMore() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // page is raised before the request is built, and the last loaded
                            // row's collectId is sent with it as the id field.
                            page++;
                            inithttp_data(list_data.get(list_data.size() - 1).collectId);
                        }
                    });
                }
            });

    }

    /**
     * Posts page, cursor id and tab type together with the stored token, client type and app
     * version, then handles the reply on the Handler. On code 0, page 1 replaces list_data and
     * later pages append to it. Load-more is switched off whenever a page brings fewer than 10
     * rows; a page of 7, for example, disables it. A network failure only stops the spinner. A
     * non-zero code or an unparsable body stops it too and then updates the empty-state image.
     */
    private void inithttp_data(Integer collectId) {
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> obj = new HashMap<>();
        String url = "https://m.shop.example/Rebate/Serverd!getCollection.action";
        obj.put("page", page + "");
        obj.put("id", collectId + "");
        obj.put("type", type + "");
        map.put("obj", obj);
        map.put("clientType", "android");
        map.put("token", SPUtils.getString(activity, "token"));
        map.put("version", Utils.getVersion(activity));
        String json = SerializeUtils.object2Json(map);
        HttpUtils.inithttp_no_data(url,json, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.complete();
                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read and parsed on the callback's thread; only the parsed result is
                // handed to the Handler.
                final String res = response.body().string();
                Gson gson = new Gson();
                responseModel.goodsListModelNew parsed = null;
                // Gson signals malformed JSON with a RuntimeException. Catching it leaves parsed
                // null, which the posted block handles like a non-zero code.
                try {
                    parsed = gson.fromJson(res, responseModel.goodsListModelNew.class);
                } catch (RuntimeException e) {
                    Logger.i("结果解析失败:" + e);
                }
                final responseModel.goodsListModelNew data = parsed;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(data != null && data.getCode() == 0){
                            // Replacing a missing list with an empty one keeps the assignment,
                            // addAll and size checks below from meeting null.
                            if(data.getObj().list == null){
                                data.getObj().list = new ArrayList<>();
                            }
                            if(page == 1){
                                // Replaces the list object itself rather than its contents, so the
                                // adapter only sees the new rows through updateListData below.
                                list_data = data.getObj().list;
                            }else{
                                list_data.addAll(data.getObj().list);
                            }
                            // A page shorter than 10 rows is taken as the last page. A full page
                            // of 10 keeps load-more on, even if the next page turns out empty.
                            if(data.getObj().list.size() < 10){
                                recyclerView.setLoadMoreEnable(false);
                            }else{
                                recyclerView.setLoadMoreEnable(true);
                            }

                            if(list_data.size() == 0){
                                recyclerView.onNoMore("暂无更多数据");
                            }
                            // Only the first successful load after the skeleton was shown hides
                            // it; tab switches set isShow again before showing it.
                            if(isShow){
                                isShow = false;
                                skeletonScreen.hide();
                            }
                            adapter.updateListData(list_data);
                            // Keeps newly loaded rows checked while select-all is on.
                            if(select_all_state){
                                adapter.changeAll(1);
                            }
                            adapter.notifyDataSetChanged();
                            recyclerView.complete();
                        }else{
                            recyclerView.complete();
                        }
                        // Runs for both success and a non-zero code, so the empty-state image
                        // reflects whatever list_data holds afterwards.
                        if(list_data.size() == 0){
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
     * Sends the collectIds of all loaded rows joined by commas, then removes each row whose
     * collectId appears in the returned ids. For rows with collectIds 3, 8 and 15 the request id
     * is "3,8,15", and a reply ids of "8" drops the row for 8. The early return on an empty list
     * keeps substring(1) from running on an empty string.
     */
    private void checkUnCollect() {
        if(list_data.size()==0) return;
        String ids="";
        for(responseModel.DataListBean bean : list_data){
            ids= ids + ","+bean.collectId;
        }
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> obj = new HashMap<>();
        String url = "https://m.shop.example/Rebate/Users!isCollected.action";
        obj.put("page", page + "");
        obj.put("id", ids.substring(1) + "");
        obj.put("type", type + "");
        map.put("obj", obj);
        map.put("clientType", "android");
        map.put("token", SPUtils.getString(activity, "token"));
        map.put("version", Utils.getVersion(activity));
        String json = SerializeUtils.object2Json(map);
        HttpUtils.inithttp_data(url,json, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.complete();
                        isnull.setVisibility(View.GONE);
                    }
                });
            }
            @Override
            public void onResponse(int code, String res) throws IOException {
                Gson gson = new Gson();
                final UnCollectBean data = gson.fromJson(res, UnCollectBean.class);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A missing or empty ids value leaves the list and adapter untouched.
                        if(data.ids==null || data.ids.equals("")){

                        }else{
                            String[] ids = data.ids.split(",");
                            for(String id : ids){
                                // Removes at most one row per returned id and breaks straight
                                // away, so the for-each loop never continues over a list it has
                                // just modified.
                                for(responseModel.DataListBean bean : list_data){
                                    if(id.equals(String.valueOf(bean.collectId))){
                                        list_data.remove(bean);
                                        break;
                                    }
                                }
                            }
                            adapter.updateListData(list_data);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
    }

    /**
     * Does nothing unless Utils.isContinuity() returns true. Choosing the other tab sets the new
     * type, resets paging, leaves edit mode and relabels the edit button. If logged in, it also
     * reshows the skeleton and fetches page 1 of the new type. Tapping the tab already active
     * changes nothing.
     */
    @Override
    public void onClick(View view) {
        if (!Utils.isContinuity()) {
            return;
        }
        switch (view.getId()) {
            case R.id.tabbtn1:
                if(type != 1){
                    isnull.setVisibility(View.GONE);
                    type = 1;
                    page = 1;
                    tab_txt1.setTextColor(Color.RED);
                    tag1.setVisibility(View.VISIBLE);
                    tab_txt2.setTextColor(Color.BLACK);
                    tag2.setVisibility(View.INVISIBLE);
                    editstate = 0;
                    ((TextView)rootView.findViewById(R.id.editbtn)).setText("编辑");
                    changeEditState(editstate);
                    if(UserFragment.checkLoginState(activity)==1){
                        isShow = true;
                        skeletonScreen.show();
                        inithttp_data(0);
                    }
                }
                break;
            case R.id.tabbtn2:
                if(type != 2){
                    isnull.setVisibility(View.GONE);
                    type = 2;
                    page = 1;
                    tab_txt2.setTextColor(Color.RED);
                    tag2.setVisibility(View.VISIBLE);
                    tab_txt1.setTextColor(Color.BLACK);
                    tag1.setVisibility(View.INVISIBLE);
                    editstate = 0;
                    ((TextView)rootView.findViewById(R.id.editbtn)).setText("编辑");
                    changeEditState(editstate);
                    if(UserFragment.checkLoginState(activity)==1){
                        isShow = true;
                        skeletonScreen.show();
                        inithttp_data(0);
                    }
                }
                break;
            case R.id.login:
                // Starts the login flow with the activity. Success only hides the overlay here,
                // and failure shows a toast; both run on the Handler. This case has no break and
                // falls into default, which only breaks.
                UserFragment.getLogin(new LoginCallBack() {
                    @Override
                    public void onFailure(String err) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                MyToast.showToast(activity, "登录失败");
                            }
                        });

                    }
                    @Override
                    public void onSuccess(String token) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (login != null) {
                                    login.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                },activity);
            default:
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Logs the page start. When logged in, it reloads page 1, hides the no-login text and runs
     * checkUnCollect. Otherwise it shows that text and empties the list. Unlike the visibility
     * callbacks, it leaves the login overlay's visibility alone.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Dingyie_Fragment");

        if(UserFragment.checkLoginState(activity)==1) {
            page = 1;
            inithttp_data(0);
            nologin.setVisibility(View.GONE);
            checkUnCollect();
        }else{
            nologin.setVisibility(View.VISIBLE);
            list_data.clear();
             if(adapter!=null) {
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
     * Clears the static login reference only if it still points at this fragment's view, so a view
     * assigned by another instance stays reachable.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (rootView != null && login == rootView.findViewById(R.id.login)) {
            login = null;
        }
    }

    /**
     * In edit mode, a tap toggles the row's ischecked between 0 and 1 and turns select-all off,
     * since the selection may no longer cover every row. Otherwise the row's type picks the
     * screen: type 2 opens an article screen chosen by the article's own type, and type 1 opens
     * goods details. Any other type opens nothing.
     */
    @Override
    public void onItemClick(View view, int position) {
        if(editstate == 1){
            if(list_data.get(position).ischecked == 1){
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
        switch(list_data.get(position).type)
        {
            case 2://资讯文章
                // Article type 5 opens BaoLiaoDetailActivity tagged with the collection source.
                // Type 1 opens Page2Activity when isVideo is 1 and CarLifeActivity otherwise.
                // Every other article type opens ArticleActivity.
                if(item.article.getType() == 5 ){
                    Intent intent = new Intent(activity, BaoLiaoDetailActivity.class);
                    intent.putExtra("ser", item.article);
                    intent.putExtra("from","收藏夹");
                    activity.startActivity(intent);
                }else if(item.article.getType() == 1){
                    if(item.article.getIsVideo()!=null && item.article.getIsVideo() == 1) {
                        Intent intent;
                        intent = new Intent(activity, Page2Activity.class);
                        intent.putExtra("position", -1);
                        intent.putExtra("ser", item.article);
                        activity.startActivity(intent);
                    }else {
                        Intent intent = new Intent(activity, CarLifeActivity.class);
                        intent.putExtra("position", -1);
                        intent.putExtra("ser", item.article);
                        activity.startActivity(intent);
                    }
                }else{//其他文章
                    Intent intent = new Intent(activity, ArticleActivity.class);
                    intent.putExtra("position", -1);
                    intent.putExtra("ser", item.article);
                    Logger.i(item.article.toString());
                    activity.startActivity(intent);
                }
                break;
            case 1://商品
                // Goods rows pass their goods object under the detail key, with the same
                // collection source tag as the type-5 article screen.
                Intent intent = new Intent(activity,GoodsDetailActivity.class);
                intent.putExtra("detail",item.goods);
                intent.putExtra("from", "收藏夹");
                activity.startActivity(intent);
                break;
        }


    }

    /**
     * Deletes one swiped row by passing its position as the index list and its collectId as the id
     * list. This is the same format the multi-delete path builds, with a single entry.
     */
    @Override
    public void onDeleteBtnCilck(View view, int position) {
        sendCollection(position+"",list_data.get(position).collectId+"");
    }

    /**
     * indexs holds comma-separated positions in list_data and ids the matching collectIds, or "-1"
     * to clear everything. The method logs an analytics event, posts the ids and tab type with
     * token and version, and on code 0 updates the list locally. Any other code is passed to
     * SPUtils.responseCode. The positions are resolved only when the reply arrives, so they must
     * still match list_data at that time.
     */
    private void sendCollection(final String indexs,final String ids) {
        String url = "https://m.shop.example/Rebate/Users!DelCollection.action";
        HashMap<String,Object> mobmap = new HashMap<>();
        mobmap.put("title","GoodsDetailActivity");
        mobmap.put("type","调用收藏商品接口");
        mobmap.put("name",SPUtils.getString(activity,"nickeName"));
        mobmap.put("channel", Utils.getAppMetaData(activity, "CHANNEL"));
        MobclickAgent.onEventObject(activity,"GoodsDetailActivity",mobmap);

       Map<String, Object> map = new HashMap<>();
        Map<String, Object> obj = new HashMap<>();
        obj.put("ids",ids);
        obj.put("type", type);
        map.put("obj", obj);
        map.put("token", SPUtils.getString(activity, "token"));
        map.put("version", Utils.getVersion(activity));
        String json = SerializeUtils.object2Json(map);
        HttpUtils.inithttp_data(url,json, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MyToast.showToast(activity, "操作失败");
            }
            @Override
            public void onResponse(final int code, String res) throws IOException {
                Logger.i("结果:"+res);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 0) {
                            if(ids.equals("-1")){
                                list_data.clear();
                                adapter.notifyDataSetChanged();
                                isnull.setVisibility(View.VISIBLE);
                            }else {
                                // Rows are gathered by position first and removed afterwards,
                                // because removing by index one at a time would shift later
                                // positions. For indexs "0,2", removing row 0 first would move the
                                // old row 2 to position 1.
                                String[] indexarr = indexs.split(",");
                                List<responseModel.DataListBean> listtmp = new ArrayList<>();
                                for (String index : indexarr) {
                                    listtmp.add(list_data.get(Integer.parseInt(index)));
                                }
                                for (responseModel.DataListBean bean : listtmp) {
                                    list_data.remove(bean);
                                }
                                // When the deletion leaves no rows, page 1 is requested again to
                                // refill the list from the server.
                                if (list_data.size() == 0) {
                                    page = 1;
                                    inithttp_data(0);
                                }
                                adapter.updateListData(list_data);
                                adapter.notifyDataSetChanged();
                            }

                        } else {
                            SPUtils.responseCode(activity,code);
                        }
                    }
                });
            }
        });
    }


    /**
     * Resets paging to page 1. When logged in with rows loaded, it also shows the refresh spinner
     * and jumps the list back to its first row.
     */
    public void scroll(){
        page = 1;
        if(UserFragment.checkLoginState(activity)==1 && list_data.size()>0 ) {
            recyclerView.setRefreshing(true);
            recyclerView.getRecyclerView().scrollToPosition(0);
        }
    }
}
