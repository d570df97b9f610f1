/*
 * Shows a two-column staggered grid of articles from followed users. Items are fetched page by
 * page from a LoadDataByFollow endpoint and kept in the static list list_data, which the adapter,
 * click handler and result handler all index by position. Loads start from onCreateView,
 * setUserVisibleHint, onResume, pull-to-refresh and load-more, all through inithttp_data. Its
 * callback posts to the Handler h, drops rows with no picture or whose id is in the
 * comma-separated "deletUid" preference, and refreshes the grid. Taps on cards, like buttons,
 * search views and the dismiss menu go through onClick by view id, with positions carried in view
 * tags set during binding. A card opens a detail activity chosen by the item's type; when that
 * activity returns result code 51, the returned item replaces the one at clickposi.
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
import com.zaltalor.lelestreet.bean.UploadInfo;
import com.zaltalor.lelestreet.utils.AndroidUtils.Logger;
import com.zaltalor.lelestreet.utils.AndroidUtils.SPUtils;
import com.zaltalor.lelestreet.utils.HttpUtils;
import com.zaltalor.lelestreet.utils.SerializeUtils;
import com.zaltalor.lelestreet.utils.Utils;
import com.zaltalor.lelestreet.view.DisplayUtil;
import com.zaltalor.lelestreet.view.Interface.HttpCallback;
import com.zaltalor.lelestreet.view.Interface.LoginCallBack;
import com.zaltalor.lelestreet.view.MyToast;
import com.zaltalor.lelestreet.view.SwipeRecyclerView;
import com.zaltalor.lelestreet.view.videoPlayView.Page2Activity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * Implements View.OnClickListener so one onClick can handle views from item holders, the search
 * bar and the popup menu, switching on view id.
 */
public class CarLifeGZ_Fragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private SwipeRecyclerView recyclerView;
    private int page = 1;
    private TextView tv_hi;
    private RecyclerViewAdapter adapter;
    /**
     * Static, so every instance of this fragment and any other class share one list. Positions
     * stored in view tags and in clickposi index into it, so they hold only while the list is
     * unchanged. A page-1 response clears it.
     */
    public static List<DataInfo.ObjBean> list_data = new ArrayList<>();
    /**
     * Position of the last card opened through onClick; onActivityResult writes the returned item
     * back at this index.
     */
    private int clickposi = 0;
    /**
     * Set once the view has been inflated in onCreateView. setUserVisibleHint and onResume check
     * it first, because before that recyclerView and adapter are still null.
     */
    private boolean isCreate = false;
    private Activity activity;
    private RequestOptions options;   //圆角
    /**
     * Column width in pixels: half the screen width minus 8dp, cut to an int. Used to size cover
     * images and to limit how many keyword tags fit on a card.
     */
    private double widthIMG;
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Sent to detail activities as the "resultCode" extra; onActivityResult only acts on results
     * carrying this value and never checks the request code.
     */
    private int resultCode = 51;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads page 1 every time the fragment becomes visible once its view exists, with no login check.
        if (isVisibleToUser && isCreate) {
            // A null anchor means no addtime is sent, so the server returns the first page. The
            // field page is not reset here; inithttp_data uses only its own argument.
            inithttp_data(null, 1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.e("onResume进入时间：" + System.currentTimeMillis());
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("type", "车生活");
        params.put("userid", SPUtils.getString(getContext(), "uid"));
        Logger.e("onResume结束时间：" + System.currentTimeMillis());
        // Reloads only once the view exists, the shared list is empty and the login state is 1. A
        // list already filled, even by another instance, stops the reload.
        if (isCreate) {
            if (list_data.size() == 0) {
                if (UserFragment.checkLoginState(activity) == 1)
                    inithttp_data(null, 1);
            }
        }
    }

    public static CarLifeGZ_Fragment mCarLifeGZ_Fragment;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Updated on every onCreateView, so the static handle always points at the most recent
        // instance whose view was requested.
        mCarLifeGZ_Fragment = this;
        // The inflated view is cached, so all of the setup below runs once per fragment instance
        // even when the view is requested again.
        if (rootView == null) {
            isCreate = true;
            activity = getActivity() == null ? new MainActivity() : getActivity();
            rootView = inflater.inflate(R.layout.guanzhu, container, false);
            recyclerView = (SwipeRecyclerView) rootView.findViewById(R.id.swipeRecyclerView);
            tv_hi = (TextView) rootView.findViewById(R.id.tv_hi);
            RoundedCorners roundedCorners = new RoundedCorners(Utils.dpToPx(10, getResources()));
            options = RequestOptions.bitmapTransform(roundedCorners)
                    .override(Utils.dpToPx(20, getResources()), Utils.dpToPx(20, getResources()));
            // Example: a 1080px wide screen where 8dp converts to 24px gives (1080 - 24) * 0.5 =
            // 528.
            widthIMG = (int) ((DisplayUtil.getMobileWidth(activity) - Utils.dpToPx(8, getResources())) * 0.5);
            List<UploadInfo.ObjBean> list;
            // Restores the upload list saved as JSON under "uploadinfo". An empty string gives an
            // empty list; otherwise Gson parses it into UploadInfo.ObjBean items for the
            // UploadInfo singleton.
            String uploadstr = SPUtils.getString(activity, "uploadinfo");
            if (uploadstr.equals("") || uploadstr == "") {
                list = new ArrayList<>();
            } else {
                Gson gson = new Gson();
                list = gson.fromJson(uploadstr, new TypeToken<List<UploadInfo.ObjBean>>() {
                }.getType());
            }
            UploadInfo.getInstance().setObj(list);
            initData();
            initView();
            // Without login state 1 nothing is fetched, and the adapter's empty check shows
            // "暂无数据".
            if (UserFragment.checkLoginState(activity) == 1)
                inithttp_data(null, 1);

        }
        return rootView;
    }

    /**
     * Sets up the grid: refresh colours, a two-span vertical staggered layout, spacing between
     * items and a scroll listener that rebalances the columns near the top.
     */
    private void initData() {
        recyclerView.getSwipeRefreshLayout().setColorSchemeColors(getResources().getColor(R.color.refresh_color_1),
                getResources().getColor(R.color.refresh_color_1),
                getResources().getColor(R.color.refresh_color_1),
                getResources().getColor(R.color.refresh_color_1));
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // With gap handling off, the layout manager does not move items by itself to close uneven
        // gaps between columns; the listener below asks for span reassignment instead.
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.getRecyclerView().setLayoutManager(staggeredGridLayoutManager);
        ((SimpleItemAnimator) recyclerView.getRecyclerView().getItemAnimator()).setSupportsChangeAnimations(false);//取消闪动
        int SPACING = Utils.dpToPx(2, getResources());
        int COLUMN_COUNT = 2;//列数
        // Every item gets 2dp on each side and 4dp above (see SpacesItemDecoration).
        SpacesItemDecoration decoration = new SpacesItemDecoration(SPACING);
        recyclerView.getRecyclerView().addItemDecoration(decoration);

        recyclerView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Fills one entry per span with the first fully visible adapter position in that
                // column.
                int[] first = new int[COLUMN_COUNT];
                staggeredGridLayoutManager.findFirstCompletelyVisibleItemPositions(first);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // When scrolling stops with position 1 first in either column, the list is
                    // back at the top, and span assignments are recalculated so the two columns
                    // realign. Example: at rest at the top, first = {0, 1}.
                    if (first[0] == 1 || first[1] == 1) {
                        staggeredGridLayoutManager.invalidateSpanAssignments();
                    }
                }
            }
        });
    }

    /**
     * Adjacent items sit 2 * space apart, because each gives space on its own side; outer edges
     * get space and each item has 2 * space above it. With space = 2dp: 4dp between columns, 2dp
     * at the edges, 4dp above.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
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
     * Attaches the adapter and wires pull-to-refresh and load-more to inithttp_data; no footer
     * view is set.
     */
    private void initView() {

        adapter = new RecyclerViewAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setFooterView(null);
        recyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // Refresh runs 500ms after the pull starts and always restarts from page 1.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        // When not logged in, a login is started instead. Its callbacks post to h
                        // so the toast or the reload runs on h's looper thread.
                        if (UserFragment.checkLoginState(activity) == 1)
                            inithttp_data(null, page);
                        else
                            UserFragment.getLogin(new LoginCallBack() {
                                @Override
                                public void onFailure(String err) {
                                    h.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            MyToast.showToast(activity, "登录失败");
                                        }
                                    });

                                }

                                @Override
                                public void onSuccess(String token) {
                                    h.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            inithttp_data(null, page);
                                        }
                                    });
                                }
                            }, activity);
                    }
                }, 500);
            }

            @Override
            public void onLoadMore() {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Load-more does nothing when not logged in. Otherwise it advances page
                        // and sends the last loaded item, whose addtime acts as the server's
                        // paging cursor.
                        if (UserFragment.checkLoginState(activity) == 1) {
                            page++;
                            inithttp_data(list_data.get((list_data.size() - 1)), page);
                        }
                    }
                });
            }
        });
    }

    /**
     * Sends {token, version, obj: {page, addtime?}} as JSON. On success the rows are merged into
     * list_data; on failure the spinner and footer are stopped. Both paths run on h. Inside the
     * callbacks, page means this parameter, not the field.
     */
    public void inithttp_data(DataInfo.ObjBean objBean, int page) {

        String url = "https://m.rebate-app.example/Rebate/Articles!LoadDataByFollow.action";
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> map_page = new HashMap<>();
        map.put("token", SPUtils.getString(activity, "token"));
        map.put("version", Utils.getVersion(activity));
        map.put("obj", map_page);
        map_page.put("page", page);
        // Only load-more passes an anchor; page-1 loads leave addtime out.
        if (objBean != null)
            map_page.put("addtime", objBean.getAddtime());
        String json = SerializeUtils.object2Json(map);
        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Waits 800ms before resetting the spinner and footer and showing the failure
                // toast.
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter != null)
                            adapter.notifyDataSetChanged();
                        recyclerView.complete();//停止刷新
                        recyclerView.setRefreshing(false);
                        MyToast.showToast(activity, "连接服务器失败");
                    }
                }, 800);
            }

            @Override
            public void onResponse(final int code, final String res) throws IOException {

                h.post(new Runnable() {
                    @Override
                    public void run() {
                        // Code 0 means res is a JSON array of items; any other code only stops the
                        // loading indicators.
                        if (code == 0) {
                            List<DataInfo.ObjBean> rows;
                            int size = list_data.size();
                            rows = JSON.parseArray(res, DataInfo.ObjBean.class);
                            // Wrapping in commas makes the contains check match whole ids.
                            // Example: stored ",12,34" becomes ",,12,34,", so id 3 (",3,") does
                            // not match but 34 (",34,") does.
                            String deletUid = "," + SPUtils.getString(activity, "deletUid") + ",";
                            if (page == 1) {
                                // The list is cleared before the loop, so the inner duplicate
                                // search finds nothing on page 1; only the picture and
                                // dismissed-id checks remove rows there.
                                list_data.clear();
                                // Iterates from the end so remove(i) shifts only elements already
                                // visited.
                                for (int i = rows.size() - 1; i >= 0; i--) {
                                    if (rows.get(i).getPictrue() == null || deletUid.contains("," + rows.get(i).getId() + ",")) {
                                        rows.remove(i);
                                        continue;
                                    }
                                    for (int j = 0; j < list_data.size(); j++) {
                                        if (list_data.get(j).getId().equals(rows.get(i).getId())) {
                                            rows.remove(i);
                                            break;
                                        }
                                    }
                                }
                                list_data.addAll(rows);
                            } else {
                                // Later pages also drop rows whose id is already in list_data, so
                                // pages that overlap do not show an item twice. Example: if page 2
                                // repeats id 88 from page 1, that row is removed before addAll.
                                for (int i = rows.size() - 1; i >= 0; i--) {
                                    if (rows.get(i).getPictrue() == null || deletUid.contains("," + rows.get(i).getId() + ",")) {
                                        rows.remove(i);
                                        continue;
                                    }
                                    for (int j = 0; j < list_data.size(); j++) {
                                        if (list_data.get(j).getId().equals(rows.get(i).getId())) {
                                            rows.remove(i);
                                            break;
                                        }
                                    }
                                }
                                list_data.addAll(rows);
                            }
                            // The spinner and the footer are stopped in every case; the adapter is
                            // only refreshed when rows survived the filter or the list was replaced.
                            if (rows.size() != 0 || page == 1) {
                                adapter.notifyDataSetChanged();
                                recyclerView.complete();//停止刷新
                                recyclerView.setRefreshing(false);
                            } else {
                                recyclerView.complete();
                                recyclerView.setRefreshing(false);

                            }

                        } else {
                            recyclerView.complete();//停止刷新
                            recyclerView.setRefreshing(false);
                            // Code 4 sets the empty-state text to "您暂未登录"; the adapter's empty
                            // check rewrites that text whenever the count is next queried.
                            if (code == 4) {
                                tv_hi.setText("您暂未登录");
                            }

                        }
                    }
                });
            }
        });
    }

    /**
     * Caches the views of one life_item card; cv is the clickable card area and iv_zan is the like
     * button.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView iv;
        ImageView iv_zan;
        TextView tv;
        ImageView video;
        TextView num;
        TextView priceDes;
        RelativeLayout card_item;
        View cv;
        LinearLayout ll_tags;
        TextView readnum;

        public ItemViewHolder(View view) {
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Detail activities are started with request code 12 and handed resultCode. When one
        // finishes with that code, its "data" extra replaces the item at clickposi and only that
        // card is rebound.
        if (resultCode == this.resultCode) {
            DataInfo.ObjBean dataResult = (DataInfo.ObjBean) data.getSerializableExtra("data");
            list_data.set(clickposi, dataResult);
            adapter.notifyItemChanged(clickposi);
        }
    }

    /**
     * Debounce flag shared by the search, card and like cases. It is set on a tap and cleared by h
     * 500ms later; taps in between are ignored.
     */
    private boolean isenter = false;

    @Override
    public void onClick(View v) {
        // Positions come from tags set in onBindViewHolder: cv uses a tag keyed by R.id.cv, and
        // iv_zan uses the plain tag. The three popup entries get the plain tag copied from
        // iv_delete.
        switch (v.getId()) {
            case R.id.nickname: {
                // Reads the position from a tag keyed by the view's own id and opens that author's
                // profile by uid.
                int position_nickname = (int) v.getTag(R.id.nickname);
                Intent intent_nickname = new Intent(activity, Other_Activity.class);
                intent_nickname.putExtra("uid", list_data.get(position_nickname).getUid());
                startActivity(intent_nickname);
                break;
            }
            case R.id.iv_delete: {
                View popupView = activity.getLayoutInflater().inflate(R.layout.pop_window, recyclerView, false);
                // Measuring with spec 0 on both axes (UNSPECIFIED) gives the popup's natural size
                // before it is shown.
                popupView.measure(0, 0);
                int popupWidth = popupView.getMeasuredWidth();
                int popupHeight = popupView.getMeasuredHeight();
                window = new PopupWindow(popupView, popupWidth, popupHeight);
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                window.setAnimationStyle(R.style.popup_window_anim);
                // A transparent background plus outside-touchable and focusable lets a tap outside
                // the popup dismiss it.
                window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
                window.setFocusable(true);
                window.setOutsideTouchable(true);
                // Places the popup to the left of the button, with y = button top - (popupHeight /
                // 2 - button height). Example: top 1000, popup 200, button 60 gives y = 1000 -
                // (100 - 60) = 960.
                window.showAtLocation(v, Gravity.NO_GRAVITY, location[0] - popupWidth, location[1] - (popupHeight / 2 - v.getHeight()));
                window.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Restores full window opacity when the popup closes, undoing the 0.8
                        // dimming set just below.
                        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                        lp.alpha = 1f;
                        activity.getWindow().setAttributes(lp);
                    }
                });
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 0.8f;
                activity.getWindow().setAttributes(lp);
                // Each menu entry carries the item position and routes back to this onClick, where
                // all three dismiss the item the same way.
                int tag = (int) v.getTag();
                TextView nofeel = popupView.findViewById(R.id.nofeel);
                nofeel.setTag(tag);
                nofeel.setOnClickListener(this);
                TextView read = popupView.findViewById(R.id.read);
                read.setTag(tag);
                read.setOnClickListener(this);
                TextView contentlow = popupView.findViewById(R.id.contentlow);
                contentlow.setTag(tag);
                contentlow.setOnClickListener(this);
                break;
            }
            case R.id.iv_head: {
                int position_head = (int) v.getTag(R.id.iv_head);
                Intent intent = new Intent(activity, Other_Activity.class);
                intent.putExtra("uid", list_data.get(position_head).getUid());
                startActivity(intent);
            }
            break;
            case R.id.iv_search:
                if (!isenter) {
                        isenter = true;
                        h.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isenter = false;
                            }
                        }, 500);
                Intent intent_search = new Intent(activity, Search_Activity.class);
                startActivity(intent_search);
                }
                break;
            case R.id.tv_search:
                    if (!isenter) {
                isenter = true;
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isenter = false;
                    }
                }, 500);
                Intent intent_search = new Intent(activity, Search_Activity.class);
                startActivity(intent_search);
                }
                break;
            case R.id.cv:
                // The position is read before the debounce check; clickposi is recorded so a
                // returned result lands on this card.
                int tag_tv = (int) v.getTag(R.id.cv);
                if (!isenter) {
                    isenter = true;
                    h.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isenter = false;
                        }
                    }, 500);
                    clickposi = tag_tv;
                    DataInfo.ObjBean objBean = list_data.get(tag_tv);
                    // Type 1 opens Page2Activity when isVideo is 1 and CarLifeActivity otherwise;
                    // type 5 opens BaoLiaoDetailActivity; every other type opens ArticleActivity.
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
                            intent.putExtra("position", tag_tv);
                            intent.putExtra("ser", objBean);
                            intent.putExtra("resultCode", resultCode);
                            startActivityForResult(intent, 12);
                        }
                    } else if (objBean.getType() == 5) {
                        Intent intent = new Intent(activity, BaoLiaoDetailActivity.class);
                        intent.putExtra("ser", objBean);
                        intent.putExtra("from", "爆料列表");
                        // Started from the activity, not for a result, so onActivityResult never
                        // replaces a type-5 item.
                        activity.startActivity(intent);
                    } else {
                        Intent intent = new Intent(activity, ArticleActivity.class);
                        intent.putExtra("position", tag_tv);
                        intent.putExtra("ser", objBean);
                        intent.putExtra("resultCode", resultCode);
                        startActivityForResult(intent, 12);
                    }
                }
                break;
            case R.id.iv_zan:
                int tag_iv_zan = (int) v.getTag();
                if (!isenter) {
                    isenter = true;
                    h.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isenter = false;
                        }
                    }, 500);
                    // With no stored token the user is sent to the login screen; otherwise the
                    // item's current liked state chooses UnLike or Like.
                    if (TextUtils.isEmpty(SPUtils.getString(activity, "token"))) {
                        startActivity(new Intent(activity, Login_Activity.class));
                        MyToast.showToast(activity, "请先登录");
                    } else if (list_data.get(tag_iv_zan).isUped()) {
                        inithttp_up("UnLike", tag_iv_zan);
                    } else {
                        inithttp_up("Like", tag_iv_zan);
                    }
                }
                break;
            case R.id.nofeel:
                // Closes the popup and hides the item: its id is appended to "deletUid", it is
                // removed from the list and the whole grid is rebound.
                window.dismiss();
                int tag_nofeel = (int) v.getTag();
                // Ids are appended with a leading comma, so "" becomes ",57" and then ",57,88";
                // load filtering wraps this string in commas before matching.
                SPUtils.put(activity, "deletUid", SPUtils.getString(activity, "deletUid") + "," + list_data.get(tag_nofeel).getId());
                list_data.remove(tag_nofeel);
                adapter.notifyDataSetChanged();
                break;
            case R.id.read:
                window.dismiss();
                int tag_read = (int) v.getTag();
                SPUtils.put(activity, "deletUid", SPUtils.getString(activity, "deletUid") + "," + list_data.get(tag_read).getId());
                list_data.remove(tag_read);
                adapter.notifyDataSetChanged();
                break;
            case R.id.contentlow:
                window.dismiss();
                int tag_contentlow = (int) v.getTag();
                SPUtils.put(activity, "deletUid", SPUtils.getString(activity, "deletUid") + "," + list_data.get(tag_contentlow).getId());
                list_data.remove(tag_contentlow);
                adapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Follows the user with this uid. On success, every loaded item from that uid is marked
     * followed and the grid is rebound.
     */
    private void inithttp_guanzhu(long uid, final int position) {
        String url = "https://m.rebate-app.example/Rebate/Articles!FollowUser.action";
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> map_obj = new HashMap<>();
        map.put("token", SPUtils.getString(activity, "token"));
        map.put("version", Utils.getVersion(activity));
        map.put("obj", map_obj);
        map_obj.put("uid", uid);
        String json = SerializeUtils.object2Json(map);
        String guanzhuid = SPUtils.getString(activity, "guanzhuid");
        // Remembers followed uids in the comma-joined "guanzhuid" preference, and sets first to 1
        // when the uid string is not already in it.
        if (!guanzhuid.contains(uid + "")) {
            guanzhuid = guanzhuid + "," + uid;
            SPUtils.put(activity, "guanzhuid", guanzhuid);
            map_obj.put("first", 1);
        } else
            map_obj.put("first", 0);
        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(activity, "连接服务器失败");
                    }
                });
            }

            @Override
            public void onResponse(final int code, String res) throws IOException {
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        // Code 0 marks the tapped position and then every item whose uid matches;
                        // code 4 clears the stored token and asks for login; other codes go to
                        // SPUtils.responseCode.
                        if (code == 0) {
                            list_data.get(position).setFollowed(true);
                            for (int i = 0; i < list_data.size(); i++) {
                                if (list_data.get(i).getUid().intValue() == uid)
                                    list_data.get(i).setFollowed(true);
                            }
                            adapter.notifyDataSetChanged();
                            MyToast.showToast(activity, "关注成功");

                        } else if (code == 4) {
                            SPUtils.put(activity, "token", "");
                            MyToast.showToast(activity, "请先登录");
                        } else
                            SPUtils.responseCode(activity, code);

                    }
                });
            }
        });
    }

    /**
     * Binds cards straight from the static list_data; all click handling goes back to the
     * fragment.
     */
    private class RecyclerViewAdapter extends RecyclerView.Adapter<ItemViewHolder> {

        @Override
        public int getItemCount() {
            // Runs each time the RecyclerView asks for the count, so the empty-state text always
            // follows the list: hidden when there are items, "暂无数据" when empty.
            if (list_data.size() > 0)
                tv_hi.setVisibility(View.GONE);
            else {
                tv_hi.setText("暂无数据");
                tv_hi.setVisibility(View.VISIBLE);
            }
            return list_data != null ? list_data.size() : 0;
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.life_item, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ItemViewHolder holder, int position) {
            int layoutPosition = holder.getAdapterPosition();
            // Rows without a picture are removed when loading; this return leaves such a holder's
            // views as they were.
            if (list_data.get(position).getPictrue() == null) {
                Logger.i("图片为空" + position);
                return;
            }
            // Shows the cover when there is one, otherwise the first picture. Only the first
            // comma-separated name is appended to the download URL.
            String imgstr = list_data.get(position).getCover();
            if (imgstr == null || imgstr.equals(""))
                imgstr = list_data.get(position).getPictrue();
            String url = "https://file.rebate-app.example/data/download/" + imgstr.split(",")[0];
            String tag = (String) holder.iv.getTag(R.id.iv);
            // The URL stored in the ImageView's tag shows this holder already has the image, so
            // rebinding the same item (for example after a like) skips resizing and reloading.
            if (url.equals(tag)) {

            } else {
                holder.iv.setTag(R.id.iv, url);
                // Size is always read from the first picture name, even when the cover supplies
                // the URL.
                String pic = list_data.get(position).getPictrue().split(",")[0];
                // 图片文件名中带有宽高
                String sW = pic.substring(24, 28);
                String sH = pic.substring(28, 32);
                int imgW = Integer.parseInt(sW);
                int imgH = Integer.parseInt(sH);
                ViewGroup.LayoutParams layoutParams = holder.iv.getLayoutParams();
                // Scales the height to the column width, then pads short images and caps tall
                // ones. Example: 600 * 528 / 800 = 396; on a 1920px screen 396 < 480, so it
                // becomes 396 + 192 = 588, below the 768 cap.
                double heigth = (double) imgH * widthIMG / (double) imgW;
                int scrhi = DisplayUtil.getMobileHeight(activity);
                if (heigth < scrhi / 4)
                    heigth = heigth + scrhi / 10;
                if (heigth > ((scrhi / 5) * 2))
                    heigth = (scrhi / 5) * 2;
                layoutParams.height = (int) heigth;
                holder.iv.setLayoutParams(layoutParams);
                // Glide is asked for exactly the computed box, so the loaded bitmap matches the
                // resized view.
                RequestOptions options_iv = RequestOptions.overrideOf((int) widthIMG, (int) heigth);
                Glide.with(activity).load(url).apply(options_iv)
                        .into(holder.iv);

            }

            if (list_data.get(position).isUped()) {
                holder.iv_zan.setImageResource(R.drawable.csh_zan_red);
            } else {
                holder.iv_zan.setImageResource(R.drawable.csh_zan);
            }

            if (list_data.get(position).getIsVideo() != null && list_data.get(position).getIsVideo() == 1)
                holder.video.setVisibility(View.VISIBLE);
            else
                holder.video.setVisibility(View.GONE);
            // Binding-time positions for onClick: iv_zan uses the plain tag and cv the tag keyed
            // by R.id.cv.
            holder.iv_zan.setTag(position);
            holder.iv_zan.setOnClickListener(CarLifeGZ_Fragment.this);
            holder.cv.setTag(R.id.cv, position);
            holder.cv.setOnClickListener(CarLifeGZ_Fragment.this);

            holder.tv.setText(list_data.get(position).getTitle());
            // Appending "" makes the argument a String, so TextView's int overload, which expects
            // a string resource id, is never chosen.
            holder.readnum.setText(list_data.get(position).getReadNum() + "");
            holder.num.setText(list_data.get(position).getUpCount() + "");
            if (Utils.isEmpty(list_data.get(position).getPriceDes())) {
                holder.priceDes.setVisibility(View.GONE);
            } else {
                holder.priceDes.setVisibility(View.VISIBLE);
                holder.priceDes.setText(list_data.get(position).getPriceDes());
            }

            // Holders are recycled, so tags from a previous item are cleared before rebuilding.
            holder.ll_tags.removeAllViews();
            if (Utils.isEmpty(list_data.get(position).getKeyword())) {
                holder.ll_tags.setVisibility(View.GONE);
            } else {
                holder.ll_tags.setVisibility(View.VISIBLE);
                String[] split = list_data.get(position).getKeyword().split(",");
                Integer tempW = 0;
                for (String s : split) {
                    View view = View.inflate(activity, R.layout.tagitem, null);
                    TextView tag_item = (TextView) view.findViewById(R.id.tag);
                    tag_item.setText(s);
                    TextPaint paint = tag_item.getPaint();
                    int width = (int) paint.measureText(s);
                    // Each tag takes its text width plus 14dp. The first tag that pushes the total
                    // past the column width minus 4dp is not added, and the loop stops there.
                    // Example: with a 516px limit, widths 192 and 192 fit, but a third tag (total
                    // 576) is left out.
                    tempW += (width + Utils.dpToPx(14, getResources()));
                    // 如果一行显示多项标签，需要计算累计宽度，如果累计宽度超过控件宽度则不显示
                    if (tempW > widthIMG - Utils.dpToPx(4, getResources())) {
                        break;
                    }
                    holder.ll_tags.addView(view);
                }
            }
        }
    }

    /**
     * Popup from the most recent iv_delete tap; the menu entries dismiss it.
     */
    private PopupWindow window;

    /**
     * Created with the fragment on its constructing thread's looper; every network callback and
     * delayed debounce reset posts through it.
     */
    Handler h = new Handler();

    /**
     * type is spliced into the action name, so "Like" and "UnLike" reach different endpoints with
     * the same body {id, first}.
     */
    private void inithttp_up(String type, final int position) {
        String url = "https://m.rebate-app.example/Rebate/Articles!" + type + ".action";
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> map_obj = new HashMap<>();
        map.put("token", SPUtils.getString(activity, "token"));
        map.put("version", Utils.getVersion(activity));
        map.put("obj", map_obj);
        // The item is captured now, so the response updates this object even if list positions
        // change before it arrives; indexOf then finds where to rebind, or -1 when the item is
        // gone.
        final DataInfo.ObjBean bean = list_data.get(position);
        map_obj.put("id", list_data.get(position).getId());

        String upid = SPUtils.getString(activity, "upid");
        // first is 1 only the first time this id is liked on this device, since ids stay in "upid"
        // after an unlike. Example: upid ",5,9" becomes ",,5,9,", which contains ",9,", so liking
        // 9 again sends first = 0.
        if (!("," + upid + ",").contains("," + list_data.get(position).getId() + ",")) {
            upid = upid + "," + list_data.get(position).getId();
            SPUtils.put(activity, "upid", upid);
            map_obj.put("first", 1);
        } else
            map_obj.put("first", 0);
        String json = SerializeUtils.object2Json(map);


        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(activity, "连接服务器失败");
                    }
                });
            }

            @Override
            public void onResponse(final int code, final String res) throws IOException {
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 0) {
                            // Like adds one to the count, marks the item and shows any non-empty
                            // response text. UnLike subtracts one and clears the mark. Both update
                            // the item captured when the request was sent.
                            int index = list_data.indexOf(bean);
                            if (type.equals("Like")) {
                                bean.setUpCount(bean.getUpCount() + 1);
                                bean.setUped(true);
                                if (index >= 0)
                                    adapter.notifyItemChanged(index);
                                if (res != null && res.length() != 0)
                                    MyToast.showToast(activity, res);
                            } else {
                                bean.setUpCount(bean.getUpCount() - 1);
                                bean.setUped(false);
                                if (index >= 0)
                                    adapter.notifyItemChanged(index);
                            }
                        } else if (code == 4) {
                            // Code 4 clears the stored token, so the next like tap sends the user
                            // to the login screen.
                            SPUtils.put(activity, "token", "");
                            MyToast.showToast(activity, "请先登录");
                        } else
                            SPUtils.responseCode(activity, code);
                    }
                });
            }
        });
    }

    /**
     * Shows the refresh spinner, resets page to 1 and jumps to the top; it does not call
     * inithttp_data itself.
     */
    public void scoll() {
        recyclerView.setRefreshing(true);
        page = 1;
        recyclerView.getRecyclerView().scrollToPosition(0);
    }
}
