/*
 * Shows a two-column staggered feed of article cards for one subtype, fetched page by page from
 * the server and filtered on the device. onCreateView builds the list once and requests page 1.
 * Pull-to-refresh and load-more call inithttp_data, whose callback parses rows off the main thread
 * and then posts the list update through the handler. Card taps come back to the single onClick,
 * which tells the sources apart by view id and reads the row index from view tags set in
 * onBindViewHolder. The stored deletUid and upid strings persist hidden and liked article ids
 * between fetches.
 */
package com.zaltalor.lelestreet.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.activity.ArticleActivity;
import com.zaltalor.lelestreet.activity.BaoLiaoDetailActivity;
import com.zaltalor.lelestreet.activity.CarLifeActivity;
import com.zaltalor.lelestreet.activity.Login_Activity;
import com.zaltalor.lelestreet.activity.MainActivity;
import com.zaltalor.lelestreet.activity.Other_Activity;
import com.zaltalor.lelestreet.activity.Search_Activity;
import com.zaltalor.lelestreet.bean.DataInfo;
import com.zaltalor.lelestreet.bean.ResponseCode;
import com.zaltalor.lelestreet.utils.AndroidUtils.Logger;
import com.zaltalor.lelestreet.utils.AndroidUtils.SPUtils;
import com.zaltalor.lelestreet.utils.HttpUtils;
import com.zaltalor.lelestreet.utils.SerializeUtils;
import com.zaltalor.lelestreet.utils.Utils;
import com.zaltalor.lelestreet.view.DisplayUtil;
import com.zaltalor.lelestreet.view.Interface.HttpCallback;
import com.zaltalor.lelestreet.view.MyToast;
import com.zaltalor.lelestreet.view.SwipeRecyclerView;
import com.zaltalor.lelestreet.view.videoPlayView.Page2Activity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Fragment that owns the feed state and is the click listener for every card, popup option and
 * search view, so every click runs through one switch.
 */
public class Find_Fragment extends Fragment implements View.OnClickListener {

    /**
     * Glide options holding 10dp rounded corners and a 20dp by 20dp size override, built once in
     * onCreateView.
     */
    private RequestOptions options;
    private SwipeRecyclerView recyclerView;
    /**
     * Rows shown by the adapter once the placeholders are gone; every row index carried in a view
     * tag refers to this list.
     */
    private List<DataInfo.ObjBean> list_data = new ArrayList<>();
    private RecyclerViewAdapter adapter;
    /**
     * Last page requested; onRefresh resets it to 1, onLoadMore raises it, and a failed later page
     * lowers it again.
     */
    private int page = 1;
    /**
     * Subtype sent with every page request; it is read from the arguments in onCreateView, and 0
     * is turned into 1.
     */
    private int menuType;
    private View rootView;
    /**
     * Pixel width of one column, half of the screen width less 8dp, cut to an int; it is used to
     * size card images and to fit tag chips.
     */
    private double widthIMG;
    private Activity activity;
    /**
     * Popup of the latest delete tap; the three popup options dismiss it through this field.
     */
    private PopupWindow window;
    /**
     * Row index of the card last opened for a result, so onActivityResult knows which row to
     * replace.
     */
    private int clickposi = 0;
    Double[] arrwh = {1.000, 0.800, 1.000, 0.750, 1.000, 0.750, 0.750, 1.000, 1.33, 0.780};
    private ImageView iv_jia;
    /**
     * Result code passed to detail screens as an extra; onActivityResult acts only on a result
     * with this value.
     */
    private int resultCode = 50;
    /**
     * Stays false until the first onResume, so that resume does not add a second fetch to the one
     * onCreateView starts.
     */
    private boolean isCreate = false;
    /**
     * Debounce flag shared by search, card and like taps; while it is true, taps are ignored, and
     * a posted runnable clears it after 500 ms.
     */
    private boolean isenter = false;
    /**
     * True while the adapter shows 10 placeholder cards; the first successful response clears it,
     * and scoll sets it again.
     */
    private boolean isShow = true;

    /**
     * Created with no looper argument, so it posts to the looper of the thread that builds the
     * fragment; network callbacks use it to reach that thread.
     */
    Handler handler = new Handler();

    public Find_Fragment() {

    }

    /**
     * Factory that puts the subtype into the arguments, where onCreateView reads it under the key
     * menuType.
     */
    public static Find_Fragment newInstance(int type) {
        Find_Fragment newFragment = new Find_Fragment();
        Bundle bundle = new Bundle();
        bundle.putInt("menuType", type);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.e("onResume进入时间：" + System.currentTimeMillis());
        HashMap<String, Object> mapRegister = new HashMap<>();
        mapRegister.put("type", "车生活");
        mapRegister.put("userid", SPUtils.getString(getContext(), "uid"));
        Logger.e("onResume结束时间：" + System.currentTimeMillis());
        // If the list is still empty when the fragment is resumed again, page 1 is fetched again,
        // for example after an earlier failure. The first load comes from onCreateView.
        if (isCreate && list_data.size() == 0) {
            inithttp_data(1);
        }
        // Set after the retry check, so only the second and later resumes can trigger the refetch
        // of an empty list.
        isCreate = true;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in rootView, so when the view is asked for again the same tree
        // and list come back without a new fetch.
        if (rootView == null) {
            isCreate = false;
            activity = getActivity() == null ? new MainActivity() : getActivity();
            rootView = inflater.inflate(R.layout.life, container, false);
            recyclerView = (SwipeRecyclerView) rootView.findViewById(R.id.swipeRecyclerView);
            RoundedCorners roundedCorners = new RoundedCorners(Utils.dpToPx(10, getResources()));
            options = RequestOptions.bitmapTransform(roundedCorners).override(Utils.dpToPx(20, getResources()), Utils.dpToPx(20, getResources()));
            // Example: a 1080px-wide screen at density 3 gives (1080 - 24) * 0.5 = 528px per
            // column.
            widthIMG = (int) ((DisplayUtil.getMobileWidth(activity) - Utils.dpToPx(8, getResources())) * 0.5);
            menuType = getArguments().getInt("menuType");
            menuType = menuType == 0 ? 1 : menuType;       //把0修改为1
            // Order matters: initData sets the layout manager and decoration, initView attaches
            // the adapter, and only then does the first request go out.
            initData();
            initView();
            inithttp_data(page);
        }

        return rootView;
    }

    private void initData() {
        recyclerView.getSwipeRefreshLayout().setColorSchemeColors(
                getResources().getColor(R.color.refresh_color_1),
                getResources().getColor(R.color.refresh_color_1),
                getResources().getColor(R.color.refresh_color_1),
                getResources().getColor(R.color.refresh_color_1));

        recyclerView.getRecyclerView().setAnimation(null);
        // Two vertical columns; with GAP_HANDLING_NONE the layout manager does not move items to
        // fill gaps by itself.
        final StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.getRecyclerView().setLayoutManager(staggeredGridLayoutManager);
        ((SimpleItemAnimator) recyclerView.getRecyclerView().getItemAnimator()).setSupportsChangeAnimations(false);
        //处理item间隔问题
        int space = Utils.dpToPx(2, getResources());
        Find_Fragment.SpacesItemDecoration decoration = new Find_Fragment.SpacesItemDecoration(space);
        recyclerView.getRecyclerView().addItemDecoration(decoration);

        recyclerView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                int[] newPositions = new int[2];
                staggeredGridLayoutManager.findFirstCompletelyVisibleItemPositions(newPositions);
                int newFirst = newPositions[0];
                int newFirst1 = newPositions[1];
                // Once scrolling stops with item 1 first fully visible in either column, span
                // assignments are thrown away so both columns are laid out again near the top.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && (newFirst == 1 || newFirst1 == 1)) {
                    //重新计算itemrecyclerView的位置
                    staggeredGridLayoutManager.invalidateSpanAssignments();
                }
            }
        });
    }

    private void initView() {
        adapter = new RecyclerViewAdapter();
        // The adapter starts in placeholder mode because isShow is true, so 10 default cards show
        // before any data arrives.
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        recyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // Refresh waits 500 ms before requesting page 1 again; rows already loaded are
                // kept, and new rows are put in front of them.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        inithttp_data(page);
                    }
                }, 500);
            }

            @Override
            public void onLoadMore() {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Page goes up before the request; if that page fails, the callbacks move
                        // it back down, so the next load-more asks for the same page again.
                        page++;
                        inithttp_data(page);
                    }
                });
            }
        });
    }

    /**
     * Posts a JSON body of token, app version and an obj holding subType, type 1 and the page,
     * then merges the returned rows into list_data. The parameter page hides the field, so the
     * callbacks compare the two to see whether the request is still the current one.
     */
    private void inithttp_data(final int page) {
        String url = "https://m.shop.example/Rebate/Articles!LoadDataByTypePage.action";
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> map_obj = new HashMap<>();
        map.put("token", SPUtils.getString(activity, "token"));
        map.put("version", Utils.getVersion(activity));
        map.put("obj", map_obj);
        map_obj.put("subType", menuType);
        map_obj.put("type", 1);
        map_obj.put("page", page);
        String json = SerializeUtils.object2Json(map);

        // Reports the visit as category 15 with the label subtype_page, for example 3_2 for
        // subtype 3, page 2.
        Utils.sendUserVisitInfo(getContext(), 15, menuType + "_" + page);

        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // After 800 ms on the handler's thread, this rolls back the page, refreshes the
                // list, ends both spinners and shows a toast.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page goes back only if no newer refresh or load-more has changed it;
                        // for example, a failed page 3 sets page to 2, and the next load-more asks
                        // for 3 again.
                        if (page > 1 && Find_Fragment.this.page == page) {
                            Find_Fragment.this.page = page - 1;
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        recyclerView.complete();
                        recyclerView.stopLoadingMore();
                        MyToast.showToast(activity, "连接服务器失败");
                    }
                }, 800);
            }

            @Override
            public void onResponse(final int code, final String res) throws IOException {
                Gson gson = new Gson();
                // fastjson parses the body into rows on the callback thread, before the hop to the
                // handler.
                List<DataInfo.ObjBean> mycode = JSON.parseArray(res, DataInfo.ObjBean.class);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 0) {
                            // The old size is the first inserted index; for example, with 20 rows
                            // and 6 rows left after filtering, items 20 to 25 are reported as
                            // inserted.
                            int start = list_data.size();
                            List<DataInfo.ObjBean> rows = mycode;
                            // The stored string is built by appending a comma and an id, so it
                            // starts with a comma. Wrapping it in commas makes contains match
                            // whole ids only: for ",12,345", ",,12,345," contains ",345," but not
                            // ",34,".
                            String deletUid = SPUtils.getString(activity, "deletUid");   //获取不感兴趣文章id
                            if (page == 1) {
                                // Walk backwards so that removing a row does not shift rows not
                                // yet visited. A row is dropped if it has no picture, if its id
                                // is one of the ids in the comma-joined hidden-id string, or
                                // if its id (by equals) is already in the list.
                                for (int i = rows.size() - 1; i >= 0; i--) {             //数据操作
                                    if (rows.get(i).getPictrue() != null && !("," + deletUid + ",").contains("," + rows.get(i).getId() + ",")) {
                                        for (int i1 = 0; i1 < list_data.size(); i1++) {
                                            if (list_data.get(i1).getId().equals(rows.get(i).getId())) {
                                                rows.remove(i);
                                                break;
                                            }
                                        }
                                    } else {
                                        rows.remove(i);
                                    }
                                }
                                // Refresh results go to the front, so rows from earlier pages stay
                                // below the new ones and are not replaced.
                                list_data.addAll(0, rows);
                            } else {
                                // Later pages pass the same filter and are appended at the end.
                                for (int i = rows.size() - 1; i >= 0; i--) {             //数据操作
                                    if (rows.get(i).getPictrue() != null && !("," + deletUid + ",").contains("," + rows.get(i).getId() + ",")) {
                                        for (int i1 = 0; i1 < list_data.size(); i1++) {
                                            if (list_data.get(i1).getId().equals(rows.get(i).getId())) {
                                                rows.remove(i);
                                                break;
                                            }
                                        }
                                    } else {
                                        rows.remove(i);
                                    }
                                }
                                list_data.addAll(rows);
                            }
                            if (isShow) {
                                // The first successful response leaves placeholder mode. A page-1
                                // response then rebuilds every item, while a later page only
                                // reports its inserted range.
                                isShow = false;
                            }

                            // The check runs on rows left after filtering. A later page whose rows
                            // were all duplicates or hidden ends loading in the same way as an
                            // empty page.
                            if (rows.size() != 0 || page == 1) {
                                if (page == 1) {
                                    adapter.notifyDataSetChanged();
                                } else {
                                    // Rows added at start or later are inserted without rebinding
                                    // the items above them.
                                    adapter.notifyItemRangeInserted(start, rows.size());
                                }
                                recyclerView.complete();
                                recyclerView.stopLoadingMore();
                            } else {
                                recyclerView.complete();
                                recyclerView.stopLoadingMore();
                                // Shows the no-more-data footer; the stored page is not lowered in
                                // this case.
                                recyclerView.onNoMore("暂无更多数据");
                            }
                        } else {
                            recyclerView.complete();
                            recyclerView.stopLoadingMore();
                            // A server error rolls back the page in the same way as a network
                            // failure, and SPUtils.responseCode then handles the code.
                            if (page > 1 && Find_Fragment.this.page == page) {
                                Find_Fragment.this.page = page - 1;
                            }
                            SPUtils.responseCode(activity, code);
                        }
                    }
                }, 300);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The requestCode is not checked; any result carrying code 50 replaces the row at
        // clickposi with the serialized bean returned in the data extra under the key data.
        if (resultCode == this.resultCode) {
            DataInfo.ObjBean dataResult = (DataInfo.ObjBean) data.getSerializableExtra("data");
            list_data.set(clickposi, dataResult);
            adapter.notifyItemChanged(clickposi);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nickname: {
                //头像详情（车友）页点击事件
                int position_nickname = (int) v.getTag(R.id.nickname);
                Intent intent_nickname = new Intent(activity, Other_Activity.class);
                intent_nickname.putExtra("uid", list_data.get(position_nickname).getUid());
                startActivity(intent_nickname);
                break;
            }

            case R.id.iv_delete: {
                //加载popupwindow布局
                View popupView = activity.getLayoutInflater().inflate(R.layout.pop_window, recyclerView, false);
                //计算popupwindow布局的宽，高
                popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                int width = popupView.getMeasuredWidth();
                int height = popupView.getMeasuredHeight();
                //生成popupwindow
                window = new PopupWindow(popupView, width, height);
                //获取控件的坐标
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                //设置popupwindow的出现动画
                window.setAnimationStyle(R.style.popup_window_anim);
                //设置背景图
                window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
                //设置是否能获取焦点
                window.setFocusable(true);
                //设置点击window以外区域是否关闭window
                window.setOutsideTouchable(true);
                //显示在view的左侧
                window.showAtLocation(v, Gravity.NO_GRAVITY, location[0] - width, location[1] - (height / 2 - v.getHeight()));
                //window取消时让activity背后颜色恢复正常
                window.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                        lp.alpha = 1.0f;
                        activity.getWindow().setAttributes(lp);
                    }
                });

                //让activity背后颜色变暗（因为popupwindow已经获取了焦点，所以点击activity其它地方，popupwindow就会关闭）
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                // Dimming is undone only by the dismiss listener set above, which puts alpha back
                // to 1.0.
                lp.alpha = 0.8f;
                activity.getWindow().setAttributes(lp);
                //init popupwindow

                int tag = (int) v.getTag();

                TextView nofeel = (TextView) popupView.findViewById(R.id.nofeel);
                nofeel.setTag(tag);
                nofeel.setOnClickListener(this);
                TextView read = (TextView) popupView.findViewById(R.id.read);
                read.setTag(tag);
                read.setOnClickListener(this);
                TextView contentlow = (TextView) popupView.findViewById(R.id.contentlow);
                contentlow.setTag(tag);
                contentlow.setOnClickListener(this);
                break;
            }

            case R.id.tv_search:
            case R.id.iv_search: {
                // Opens search at most once per 500 ms window, using the shared isenter flag.
                if (!isenter) {
                    isenter = true;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isenter = false;
                        }
                    }, 500);
                    startActivity(new Intent(activity, Search_Activity.class));
                }
                break;
            }
            case R.id.iv_head: {
                //头像详情（车友）页点击事件
                int position_head = (int) v.getTag(R.id.iv_head);
                Intent intent = new Intent(activity, Other_Activity.class);
                intent.putExtra("uid", list_data.get(position_head).getUid());
                startActivity(intent);
                break;
            }
            case R.id.cv: {
                //按类型打开详情页
                int tag_tv = (int) v.getTag(R.id.cv);
                if (!isenter) {
                    isenter = true;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isenter = false;
                        }
                    }, 500);
                    DataInfo.ObjBean objBean = list_data.get(tag_tv);
                    // Type 1 opens the video player if isVideo is 1 and the car-life screen
                    // otherwise; type 5 opens the report detail; every other type opens the
                    // article screen. Each route except type 5 records clickposi and waits for a
                    // result with request code 12.
                    if (objBean.getType() == 1) {
                        if (objBean.getIsVideo() != null && objBean.getIsVideo() == 1) {
                            Intent intent = new Intent(activity, Page2Activity.class);
                            clickposi = tag_tv;
                            intent.putExtra("position", tag_tv);
                            intent.putExtra("ser", objBean);
                            intent.putExtra("resultCode", resultCode);
                            startActivityForResult(intent, 12);
                        } else {
                            Intent intent = new Intent(activity, CarLifeActivity.class);
                            clickposi = tag_tv;
                            intent.putExtra("position", tag_tv);
                            intent.putExtra("ser", objBean);
                            intent.putExtra("resultCode", resultCode);
                            startActivityForResult(intent, 12);
                        }
                    } else if (objBean.getType() == 5) {
                        Intent intent = new Intent(activity, BaoLiaoDetailActivity.class);
                        intent.putExtra("ser", objBean);
                        intent.putExtra("from", "爆料列表");
                        // Started through the activity with plain startActivity, so no result
                        // comes back to onActivityResult and clickposi is left unchanged.
                        activity.startActivity(intent);
                    } else {
                        Intent intent = new Intent(activity, ArticleActivity.class);
                        clickposi = tag_tv;
                        intent.putExtra("position", tag_tv);
                        intent.putExtra("ser", objBean);
                        intent.putExtra("resultCode", resultCode);
                        startActivityForResult(intent, 12);
                    }
                }
                break;

            }

            case R.id.iv_zan: {
                //点击或取消点赞
                int tag_iv_zan = (int) v.getTag();
                if (!isenter) {
                    isenter = true;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isenter = false;
                        }
                    }, 500);
                    // Without a stored token, the tap opens the login screen and shows a toast;
                    // with a token, the row's uped flag picks CancelLike or Like.
                    if (TextUtils.isEmpty(SPUtils.getString(activity, "token"))) {
                        startActivity(new Intent(activity, Login_Activity.class));
                        MyToast.showToast(activity, "请先登录");
                    } else {
                        if (list_data.get(tag_iv_zan).isUped()) {                  //取消点赞操作
                            //type  接口类型
                            inithttp_up("CancelLike", tag_iv_zan);
                        } else {                                                   //点赞操作
                            inithttp_up("Like", tag_iv_zan);
                        }
                    }

                }
                break;
            }

            case R.id.nofeel: {
                //不感兴趣操作
                window.dismiss();
                int tag_nofeel = (int) v.getTag();

                // The row is read before it is removed, because its id must go into deletUid
                // first.
                SPUtils.put(activity, "deletUid", SPUtils.getString(activity, "deletUid") + "," + list_data.get(tag_nofeel).getId());
                list_data.remove(tag_nofeel);
                adapter.notifyDataSetChanged();

                break;
            }

            case R.id.read: {
                //已读
                window.dismiss();
                int tag_read = (int) v.getTag();

                SPUtils.put(activity, "deletUid", SPUtils.getString(activity, "deletUid") + "," + list_data.get(tag_read).getId());
                list_data.remove(tag_read);
                adapter.notifyDataSetChanged();
                break;
            }

            case R.id.contentlow: {
                //观点质量低，不感兴趣进行同样的操作一致
                window.dismiss();
                int tag_contentlow = (int) v.getTag();

                SPUtils.put(activity, "deletUid", SPUtils.getString(activity, "deletUid") + "," + list_data.get(tag_contentlow).getId());
                list_data.remove(tag_contentlow);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Follows the user with the given uid. The uid is appended to the stored guanzhuid string when
     * that string does not already contain it. On success, every row by that user is marked
     * followed, not only the tapped one.
     */
    private void inithttp_guanzhu(long uid, final int position) {
        String url = "https://m.shop.example/Rebate/Carbar/Users!FollowUser.action";
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> map_obj = new HashMap<>();
        map.put("token", SPUtils.getString(activity, "token"));
        map.put("obj", map_obj);
        map_obj.put("uid", uid);
        final String json = SerializeUtils.object2Json(map);
        String guanzhuid = SPUtils.getString(activity, "guanzhuid");
        if (guanzhuid.contains(uid + "")) {
            map_obj.put("first", 0);
        } else {
            guanzhuid = guanzhuid + "," + uid;
            SPUtils.put(activity, "guanzhuid", guanzhuid);
            map_obj.put("first", 1);
        }
        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(activity, "连接服务器失败");
                    }
                });
            }

            @Override
            public void onResponse(final int code, String res) throws IOException {
                Gson gson = new Gson();
                ResponseCode mycode = gson.fromJson(res, ResponseCode.class);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 0) {
                            list_data.get(position).setFollowed(true);
                            for (int i = 0; i < list_data.size(); i++) {
                                // The uid is matched on every row, so cards by the same user
                                // further down the list also show as followed after one tap.
                                if (list_data.get(i).getUid().intValue() == uid) {
                                    list_data.get(i).setFollowed(true);
                                }
                            }
                            adapter.notifyDataSetChanged();
                            MyToast.showToast(activity, "关注成功");
                        } else if (code == 4) {
                            SPUtils.put(activity, "token", "");
                            MyToast.showToast(activity, "请先登录");
                        } else {
                            SPUtils.responseCode(activity, code);
                        }
                    }
                });

            }
        });

    }

    /**
     * The type becomes part of the endpoint, so Like calls Articles!Like.action and CancelLike
     * calls Articles!CancelLike.action. The article id goes in did.
     */
    private void inithttp_up(final String type, final int position) {
        //type  接口类型
        String url = "https://m.shop.example/Rebate/Articles!" + type + ".action";
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> map_obj = new HashMap<>();
        map.put("token", SPUtils.getString(activity, "token"));
        map.put("obj", map_obj);
        map_obj.put("did", list_data.get(position).getId());
        String upid = SPUtils.getString(activity, "upid");
        // The comma wrapping matches whole ids, as deletUid does. first is 1 only the first time
        // this id is sent from this device; after that the id stays in upid.
        if (("," + upid + ",").contains("," + list_data.get(position).getId() + ",")) {
            map_obj.put("first", 0);
        } else {
            upid = upid + "," + list_data.get(position).getId();
            SPUtils.put(activity, "upid", upid);
            map_obj.put("first", 1);
        }
        final String json = SerializeUtils.object2Json(map);
        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(activity, "连接服务器失败");
                    }
                });
            }

            @Override
            public void onResponse(final int code, final String res) throws IOException {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 0) {
                            if (type.equals("Like")) {
                                // A like adds 1 to the count and turns the icon red through
                                // notifyItemChanged; a cancel takes 1 away and clears the flag.
                                list_data.get(position).setUpCount(list_data.get(position).getUpCount() + 1);
                                list_data.get(position).setUped(true);
                                adapter.notifyItemChanged(position);
                                //显示后台返回的提示信息
                                if (res.length() != 0) {
                                    // The body is shown after removing double quotes; for example,
                                    // the body "ok" with its quotes gives the toast text ok, and a
                                    // body made only of quotes shows nothing.
                                    String tip = res.replace("\"", "");
                                    if (tip.length() > 0) {
                                        MyToast.showToast(activity, tip);
                                    }
                                }
                            } else {
                                list_data.get(position).setUpCount(list_data.get(position).getUpCount() - 1);
                                list_data.get(position).setUped(false);
                                adapter.notifyItemChanged(position);
                            }
                        } else if (code == 4) {
                            // Code 4 clears the stored token, so the next like tap goes to the
                            // login screen.
                            SPUtils.put(activity, "token", "");
                            MyToast.showToast(activity, "请先登录");
                        } else {
                            SPUtils.responseCode(activity, code);
                        }
                    }
                });

            }
        });

    }

    /**
     * 重写每个父布局与Item之间的间隔
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Pixel gap: each item gets it on the left and right and twice it on top, so with 2dp the
         * columns sit 4dp apart and rows are spaced 4dp vertically.
         */
        private int space;

        private SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = 0;
            outRect.top = space * 2;
        }
    }

    /**
     * Holds the card's child views, found once when the holder is created; both the placeholder
     * and the real card layouts are wrapped in it.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv, iv_zan,video;
        private TextView tv,priceDes;
        private TextView num, readnum;
        private RelativeLayout card_item;
        private View cv;
        LinearLayout ll_tags;

        private ItemViewHolder(final View view) {
            super(view);
            iv = (ImageView) view.findViewById(R.id.iv);
            iv_zan = (ImageView) view.findViewById(R.id.iv_zan);
            tv = (TextView) view.findViewById(R.id.tv);
            readnum = (TextView) view.findViewById(R.id.readnum);
            num = (TextView) view.findViewById(R.id.num);
            card_item = (RelativeLayout) view.findViewById(R.id.card_item);
            ll_tags = (LinearLayout) view.findViewById(R.id.ll_tags);
            priceDes = (TextView) view.findViewById(R.id.priceDes);
            video = (ImageView) view.findViewById(R.id.video);
            cv = view.findViewById(R.id.cv);
        }
    }

    /**
     * The adapter reads list_data and isShow straight from the fragment. Cards point their clicks
     * back at the fragment and carry their position in view tags.
     */
    private class RecyclerViewAdapter extends RecyclerView.Adapter<Find_Fragment.ItemViewHolder> {

        @Override
        public int getItemCount() {
            //首次加载完成前显示10个占位item
            if (isShow) {
                return 10;
            }
            return list_data == null ? 0 : list_data.size();
        }

        @Override
        public Find_Fragment.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The layout depends on isShow at the moment the holder is created: the default layout
            // for placeholders, and the real card layout after data arrives.
            if (isShow) {
                View view = LayoutInflater.from(activity).inflate(R.layout.life_item_default, parent, false);
                return new Find_Fragment.ItemViewHolder(view);
            } else {
                View view = LayoutInflater.from(activity).inflate(R.layout.life_item, parent, false);
                return new Find_Fragment.ItemViewHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(final Find_Fragment.ItemViewHolder holder, final int position) {
            // Placeholder cards are left unbound, since there may be no rows yet.
            if (isShow) {
                return;
            }
            holder.getAdapterPosition();

            // The cover is preferred, with the picture as fallback, and only the first
            // comma-separated name is loaded.
            String imgstr = list_data.get(position).getCover();
            if (imgstr == null || imgstr.equals("")) {
                imgstr = list_data.get(position).getPictrue();
            }
            String url = "https://file.shop.example/data/download/" + imgstr.split(",")[0];
            String tag = (String) holder.iv.getTag(R.id.iv);

            // The URL is stored on the image view, so a holder rebound to the same row keeps its
            // image and height without measuring or loading again.
            if (!url.equals(tag)) {
                holder.iv.setTag(R.id.iv, url);
                //图片名中第24-32位为宽高
                String pic = list_data.get(position).getPictrue().split(",")[0];
                String sW = pic.substring(24, 28);
                String sH = pic.substring(28, 32);
                int wi = Integer.parseInt(sW);
                int hi = Integer.parseInt(sH);

                ViewGroup.LayoutParams layoutParams = holder.iv.getLayoutParams();

                // Example with a 528px column and a 1920px screen: 400x300 gives 396, which is
                // below 480, so 192 is added to make 588; the cap is 768.
                double heigth = (hi * widthIMG) / wi;
                int scrhi = DisplayUtil.getMobileHeight(activity);
                if (heigth < scrhi / 4) {
                    heigth += scrhi / 10;
                }
                if (heigth > scrhi / 5 * 2) {
                    heigth = scrhi / 5 * 2;
                }
                layoutParams.height = (int) heigth;
                holder.iv.setLayoutParams(layoutParams);

                // Glide is asked for exactly the computed column width and height, so the bitmap
                // matches the box set above.
                RequestOptions options_iv = RequestOptions.overrideOf((int) widthIMG, (int) heigth);
                Glide.with(activity).load(url)
                        .apply(options_iv).into(holder.iv);
            }

            //点赞图标颜色的改变
            if (list_data.get(position).isUped()) {
                holder.iv_zan.setImageResource(R.drawable.csh_zan_red);
            } else {
                holder.iv_zan.setImageResource(R.drawable.csh_zan);
            }

            if(list_data.get(position).getIsVideo()!=null&&list_data.get(position).getIsVideo()==1){
                holder.video.setVisibility(View.VISIBLE);
            }else {
                holder.video.setVisibility(View.GONE);
            }

            //给图标添加一个tag，用来看其是哪个位置被点击
            holder.iv_zan.setTag(position);
            // The like icon carries its position without a key, matching the untagged read in the
            // iv_zan case of onClick.
            holder.iv_zan.setOnClickListener(Find_Fragment.this);

            // The card carries its position under the R.id.cv key for the routing in onClick.
            holder.cv.setTag(R.id.cv, position);
            holder.cv.setOnClickListener(Find_Fragment.this);

            holder.tv.setText(list_data.get(position).getTitle());
            holder.tv.setBackgroundColor(0);
            holder.readnum.setText(list_data.get(position).getReadNum() + "");
            holder.num.setText(list_data.get(position).getUpCount() + "");
            if(Utils.isEmpty(list_data.get(position).getPriceDes())){
                holder.priceDes.setVisibility(View.GONE);
            }else{
                holder.priceDes.setVisibility(View.VISIBLE);
                holder.priceDes.setText(list_data.get(position).getPriceDes());
            }
            // Old chips are cleared first, because holders are recycled between rows.
            holder.ll_tags.removeAllViews();
            if (Utils.isEmpty(list_data.get(position).getKeyword())) {
                holder.ll_tags.setVisibility(View.GONE);
            } else {
                holder.ll_tags.setVisibility(View.VISIBLE);
                String[] tags = list_data.get(position).getKeyword().split(",");
                Integer tempW = 0;
                for (String tagStr : tags) {
                    View view = View.inflate(activity, R.layout.tagitem, null);
                    TextView tv = (TextView) view.findViewById(R.id.tag);
                    tv.setText(tagStr);
                    TextPaint textPaint = tv.getPaint();
                    int textPaintWidth = (int) textPaint.measureText(tagStr);
                    // Each chip uses its text width plus 14dp. For example, in a 528px column the
                    // limit is 528 - 12 = 516px, so chips that add up past that stop the loop.
                    tempW += textPaintWidth + Utils.dpToPx(14, getResources());
                    //超出图片宽度的标签不再显示
                    if (tempW > widthIMG - Utils.dpToPx(4, getResources())) {
                        // Returning ends the bind, which is safe only because the tags are the
                        // last step; the chip that overflowed and every later one are skipped.
                        return;
                    }
                    holder.ll_tags.addView(view);
                }
            }
        }
    }

    /**
     * Sends the list back to the top in refresh state with placeholders on and page reset to 1.
     * Any exception, for example when called before recyclerView exists, is swallowed.
     */
    public void scoll() {
        try {
            // Set before the scroll, so getItemCount reports 10 placeholders until the next
            // successful response.
            isShow = true;
            recyclerView.getRecyclerView().scrollToPosition(0);
            recyclerView.setRefreshing(true);
            page = 1;
        } catch (Exception e) {
        }

    }

}
