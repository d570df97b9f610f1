/*
 * Shows a two-column staggered feed of picture posts loaded page by page from a server, with
 * pull-to-refresh and load-more driven by SwipeRecyclerView. inithttp_data builds the JSON request
 * and filters the returned rows against ids the user hid (stored under "deletUid") and ids already
 * shown. It then merges them into list_data on the main thread through the shared handler. The
 * adapter binds list_data, sizing each image from digits embedded in its picture name, and routes
 * taps to onClick, which opens profiles, the video page or search, toggles likes through
 * inithttp_up, or hides posts from a popup. The field page holds the last requested page and is
 * rolled back when a load-more fails, while isenter debounces repeated taps.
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
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zaltalor.lelestreet.R;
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

public class MicroVideo_Fragment extends Fragment implements View.OnClickListener {
    /**
     * Feed items in display order; the adapter, the network callbacks and onClick all read and
     * change this list, and every change is made on the main thread through handler.
     */
    private List<DataInfo.ObjBean> list_data = new ArrayList<>();

    /**
     * Rounded-corner, 20dp-override Glide options built in onCreateView and used only for the
     * small head images.
     */
    private RequestOptions options;
    /**
     * Pixel width of one grid column, computed once in onCreateView and used to scale each item
     * image's height.
     */
    private double widthIMG;

    private SwipeRecyclerView recyclerView;
    private RecyclerViewAdapter adapter;
    /**
     * Last page requested; set to 1 by refresh, incremented by load-more, and decremented again
     * when that load fails.
     */
    private int page = 1;
    private ImageView iv_jia;
    private View rootView;
    /**
     * Index in list_data that onActivityResult replaces with the returned item.
     */
    private int clickposi = 0;
    private int menuType;
    private Activity activity;
    Double[] arrwh = {1d, 0.8d, 1d, 0.75d, 1d, 0.75d, 0.75d, 1d, 1.33d, 0.78d};





    /**
     * Stores position in the fragment arguments under "menuType"; onCreateView sets the field
     * menuType to 1 on its own and does not read this argument.
     */
    public static MicroVideo_Fragment newInstance(int position) {
        MicroVideo_Fragment fragment = new MicroVideo_Fragment();

        Bundle args = new Bundle();
        args.putInt("menuType", position);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Runs after onCreateView on the first show, when isCreate is still false, so the initial page
     * is not requested twice.
     */
    @Override
    public void onResume() {
        super.onResume();
        Logger.e("onResume进入时间：" + System.currentTimeMillis());
        HashMap<String, Object> hashmap = new HashMap<String, Object>();
        hashmap.put("type", "车生活");
        hashmap.put("userid", SPUtils.getString(getContext(), "uid"));

        Logger.e("onResume结束时间：" + System.currentTimeMillis());

        // Reloads page 1 on a later resume when nothing has been loaded. The first load comes from onCreateView.
        if (isCreate & list_data.size() == 0)
            inithttp_data(1);
        isCreate = true;
    }

    /**
     * False until the first onResume finishes, so only later resumes may trigger the empty-list
     * reload.
     */
    private boolean isCreate = false;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, so setup and the first page load run
        // only once per fragment instance; later calls return the cached view with its list
        // intact.
        if (rootView == null) {
            isCreate = false;
            activity = getActivity() == null ? new MainActivity() : getActivity();
            rootView = inflater.inflate(R.layout.life, container, false);
            recyclerView = rootView.findViewById(R.id.swipeRecyclerView);
            //图片圆角
            RoundedCorners roundedCorners = new RoundedCorners(Utils.dpToPx(10, getResources()));
            //通过RequestOptions扩展功能,override:采样率,transform:变换
            options = RequestOptions.bitmapTransform(roundedCorners)
                    .override(Utils.dpToPx(20, getResources()), Utils.dpToPx(20, getResources()));

            // Half the screen width after removing 8dp of spacing, truncated to whole pixels; for
            // example a 1080px screen at 3x density gives (1080 - 24) * 0.5 = 528.
            widthIMG = (int) ((DisplayUtil.getMobileWidth(activity) - Utils.dpToPx(8, getResources())) * 0.5);
            menuType = 1;

            initData();
            initView();
            // Loads page 1 directly here; onResume skips this first time because isCreate was just
            // reset to false.
            inithttp_data(1);
        }

        return rootView;
    }

    private void initData() {
        //设置刷新控件颜色
        recyclerView.getSwipeRefreshLayout().setColorSchemeColors(getResources().getColor(R.color.refresh_color_1), getResources().getColor(R.color.refresh_color_1), getResources().getColor(R.color.refresh_color_1), getResources().getColor(R.color.refresh_color_1));
        // Clears any view animation on the inner list.
        recyclerView.getRecyclerView().setAnimation(null);
        //StaggeredGridLayoutManager :瀑布流布局管理
        final StaggeredGridLayoutManager staggeredGridLayoutManager =
                new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // With GAP_HANDLING_NONE the manager does not move items on its own to close column gaps,
        // so the scroll listener below asks for that explicitly.
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.getRecyclerView().setLayoutManager(staggeredGridLayoutManager);

        ((SimpleItemAnimator) recyclerView.getRecyclerView().getItemAnimator()).setSupportsChangeAnimations(false);
        //设置item的上下左右的间隔
        int dp = Utils.dpToPx(2, getResources());
        MicroVideo_Fragment.SpacesItemDecoration decoration = new MicroVideo_Fragment.SpacesItemDecoration(dp);
        recyclerView.getRecyclerView().addItemDecoration(decoration);

        //滚动停止且首个完整可见项位于位置1时重新分配span
        recyclerView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Receives one position per span; the size matches the two columns created above.
                int[] findFirstCompletelyVisibleItemPositions = new int[2];
                staggeredGridLayoutManager.findFirstCompletelyVisibleItemPositions(findFirstCompletelyVisibleItemPositions);
                if (newState == RecyclerView.SCROLL_STATE_IDLE && (findFirstCompletelyVisibleItemPositions[0] == 1 ||
                        findFirstCompletelyVisibleItemPositions[1] == 1)) {
                    // Recomputes which column each item goes into and requests a new layout, so
                    // gaps near the top of the list can close once scrolling has stopped.
                    staggeredGridLayoutManager.invalidateSpanAssignments();
                }
            }
        });


    }

    private void initView() {
        adapter = new RecyclerViewAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // Waits 500ms before reloading, then resets page to 1 so a later load-more
                // continues from page 2.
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
                // Increments page before requesting, so a failed load must roll it back (see the
                // failure handling in inithttp_data).
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        page++;
                        inithttp_data(page);
                    }
                });
            }
        });

    }

    /**
     * The parameter shadows the field: callbacks compare the requested page with the field so a
     * late failure does not undo a newer refresh.
     */
    private void inithttp_data(int page) {
        String url = "https://m.api-host.example/Rebate/Articles!LoadDataByTypePage.action";

        Map<String, Object> map = new HashMap<>();
        Map<String, Object> map_obj = new HashMap<>();

        map.put("token", SPUtils.getString(activity, "token"));
        map.put("version", Utils.getVersion(activity));
        map.put("obj", map_obj);

        // menuType is always 1 here, set in onCreateView; type is sent as the constant 1.
        map_obj.put("subType", menuType);
        map_obj.put("type", 1);
        map_obj.put("page", page);

        // Body shape is {token, version, obj:{subType, type, page}}, serialized after obj is
        // filled in, so all three inner keys are included.
        String json = SerializeUtils.object2Json(map);

        // Reports the visit with code 15 and a label such as "1_3" for page 3 of menu type 1.
        Utils.sendUserVisitInfo(getContext(), 15, menuType + "_" + page);

        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // Delays 800ms before resetting the UI, then stops both the refresh spinner and
                // the load-more footer whichever one started the request.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter != null)
                            adapter.notifyDataSetChanged();
                        recyclerView.complete();
                        recyclerView.stopLoadingMore();
                        // Rolls back only when this was a load-more and no other request has moved
                        // page since; for example a failed page 3 puts page back to 2 so the next
                        // load-more asks for page 3 again, while a refresh that already set page
                        // to 1 is left alone.
                        if (page > 1 && MicroVideo_Fragment.this.page == page)
                            MicroVideo_Fragment.this.page = page - 1;
                        MyToast.showToast(activity, "连接服务器失败");
                    }
                }, 800);
            }

            @Override
            public void onResponse(final int code, final String res) throws IOException {
                Gson gson = new Gson();

                // Parsed on the callback's own thread before posting; the result is used only when
                // code is 0.
                final List<DataInfo.ObjBean> mycode = JSON.parseArray(res, DataInfo.ObjBean.class);

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 0) {
                            List<DataInfo.ObjBean> rows = mycode;

                            // Captured before rows are merged so notifyItemRangeInserted later
                            // gets the index of the first appended item.
                            int start = list_data.size();
                            // Hidden ids are stored as a comma-led list such as ",12,34";
                            // appending a comma to it and searching for ",id," matches whole ids
                            // only, so id 3 does not match 34.
                            String deletUid = SPUtils.getString(activity, "deletUid");
                            if (page == 1) {
                                boolean isDelete;
                                // Walks rows backwards so removing an entry never shifts the
                                // indices still to be visited.
                                for (int i = rows.size() - 1; i >= 0; i--) {
                                    if (rows.get(i).getPictrue() == null || (deletUid + ",").contains("," + rows.get(i).getId() + ",")) {
                                        rows.remove(i);
                                        continue;
                                    }

                                    // Drops rows whose id is already shown, so a refresh inserts
                                    // only posts that are new to the list.
                                    for (int m = 0; m < list_data.size(); m++) {
                                        isDelete = list_data.get(m).getId().equals(rows.get(i).getId());
                                        if (isDelete) {
                                            rows.remove(i);
                                            break;
                                        }
                                    }
                                }
                                // A refresh keeps the current items and puts the new ones in front
                                // of them instead of replacing the list.
                                list_data.addAll(0, rows);
                            } else {
                                // Later pages use the same filter as a refresh but append the
                                // surviving rows at the end.
                                for (int i = rows.size() - 1; i >= 0; i--) {
                                    if (rows.get(i).getPictrue() == null || (deletUid + ",").contains("," + rows.get(i).getId() + ",")) {
                                        rows.remove(i);
                                        continue;
                                    }

                                    for (int m = 0; m < list_data.size(); m++)
                                        if (list_data.get(m).getId().equals(rows.get(i).getId())) {
                                            rows.remove(i);
                                            break;
                                        }
                                }
                                list_data.addAll(rows);
                            }

                            // An empty result after filtering counts as no more data, except on a
                            // refresh.
                            if (rows.size() != 0 || page == 1) {
                                if (page == 1) {
                                    adapter.notifyDataSetChanged();  //刷新全部数据
                                } else {
                                    // Inserts only the appended range, for example start 20 and 8
                                    // rows notifies positions 20 to 27, so existing cards are not
                                    // rebound.
                                    adapter.notifyItemRangeInserted(start, rows.size());
                                }
                                recyclerView.complete();//下拉刷新结束，隐藏进度条
                                recyclerView.stopLoadingMore();
                            } else {
                                recyclerView.complete();
                                recyclerView.stopLoadingMore();
                                recyclerView.onNoMore("暂无更多数据");
                            }
                        } else {
                            // A non-zero code stops both indicators, rolls page back under the
                            // same rule as a network failure, and passes the code to
                            // SPUtils.responseCode.
                            recyclerView.complete();
                            recyclerView.stopLoadingMore();
                            if (page > 1 && MicroVideo_Fragment.this.page == page)
                                MicroVideo_Fragment.this.page = page - 1;
                            SPUtils.responseCode(activity, code);
                        }
                    }
                }, 300);
            }
        });
    }

    /**
     * Caches the views of one feed card; some fields hold views from the card layout that the
     * adapter does not bind.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView iv, iv_zan, iv_head, video;
        TextView tv, num, nickname;
        RelativeLayout card_item;
        View cv;

        private ItemViewHolder(View view) {
            super(view);
            iv = view.findViewById(R.id.iv);
            iv_zan = view.findViewById(R.id.iv_zan);
            tv = view.findViewById(R.id.tv);
            iv_head = view.findViewById(R.id.iv_head);
            nickname = view.findViewById(R.id.nickname);
            num = view.findViewById(R.id.num);
            card_item = view.findViewById(R.id.card_item);
            video = view.findViewById(R.id.video);
            cv = view.findViewById(R.id.cv);
        }
    }

    /**
     * Created when the fragment object is built and used to post every network result onto the
     * thread that created it.
     */
    Handler handler = new Handler();
    /**
     * Result code that onActivityResult accepts; it shadows the method parameter of the same name.
     */
    private int resultCode = 50;

    /**
     * The popup opened from a delete button; the nofeel, read and contentlow branches dismiss it
     * before hiding the post.
     */
    private PopupWindow window;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Expects the returned Intent to carry the updated post as a Serializable extra named
        // "data".
        if (resultCode == this.resultCode) {
            DataInfo.ObjBean dataResult = (DataInfo.ObjBean) data.getSerializableExtra("data");
            list_data.set(clickposi, dataResult);
            adapter.notifyItemChanged(clickposi);
        }
    }

    /**
     * Debounce flag shared by search, card, like and scoll: set on the first tap and cleared by a
     * delayed post, so taps inside that window are ignored.
     */
    private boolean isenter = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nickname:
                // Position is stored as a keyed tag, while the like button and the popup items use
                // the plain tag.
                int position_nickname = (int) v.getTag(R.id.nickname);
                Intent intent_nickname = new Intent(activity, Other_Activity.class);
                intent_nickname.putExtra("uid", list_data.get(position_nickname).getUid());
                startActivity(intent_nickname);
                break;
            case R.id.iv_delete:

                View popupView = activity.getLayoutInflater().inflate(R.layout.pop_window, recyclerView, false);
                // Measuring with 0, 0 (unspecified) gives the popup its natural size before the
                // window is created.
                popupView.measure(0, 0);
                int popupWidth = popupView.getMeasuredWidth();    //  获取测量后的宽度
                int popwindowHeight = popupView.getMeasuredHeight();  //  获取测量后的高度
                window = new PopupWindow(popupView, popupWidth, popwindowHeight);
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                window.setAnimationStyle(R.style.popup_window_anim);
                window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
                window.setFocusable(true);
                window.setOutsideTouchable(true);
                // Places the popup to the left of the button; vertically, for a button at y=500
                // that is 40px tall and a 120px popup, y = 500 - (60 - 40) = 480.
                window.showAtLocation(v, Gravity.NO_GRAVITY, location[0] - popupWidth
                        , location[1] - (popwindowHeight / 2 - v.getHeight()));

                // Restores full window brightness when the popup closes, undoing the 0.8 dimming
                // applied just below.
                window.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                        lp.alpha = 1f;
                        activity.getWindow().setAttributes(lp);
                    }
                });

                //设置背景透明度
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 0.8f;
                activity.getWindow().setAttributes(lp);

                // Copies the card position onto each popup choice so the chosen branch knows which
                // post to hide.
                int tag = (int) v.getTag();
                TextView tv_nofeel = popupView.findViewById(R.id.nofeel);
                tv_nofeel.setTag(tag);
                tv_nofeel.setOnClickListener(this);
                TextView tv_read = popupView.findViewById(R.id.read);
                tv_read.setTag(tag);
                tv_read.setOnClickListener(this);
                TextView tv_contentlow = popupView.findViewById(R.id.contentlow);
                tv_contentlow.setTag(tag);
                tv_contentlow.setOnClickListener(this);
                break;
        case R.id.tv_search:
        case R.id.iv_search:
            // Search opens at most once per 500ms window.
            if (!isenter)
            {
                isenter=true;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isenter=false;
                    }
                },500);
                startActivity(new Intent(activity, Search_Activity.class));
            }
            break;
            case R.id.iv_head:
                int position_head = (int) v.getTag(R.id.iv_head);
                Intent intent = new Intent(activity, Other_Activity.class);
                intent.putExtra("uid", list_data.get(position_head).getUid());
                startActivity(intent);

                break;
            case R.id.cv:
                //点击大图
                int position = (int) v.getTag(R.id.cv);
                if (!isenter) {
                    isenter = true;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isenter = false;
                        }
                    }, 500);
                    startActivity(new Intent(getActivity(), Page2Activity.class));
                }

                break;
            case R.id.iv_zan:
                // Read before the debounce check, so the plain tag must hold the card position
                // that onBindViewHolder set.
                int tag_iv_zan = (int) v.getTag();
                if (!isenter) {
                    isenter = true;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isenter = false;
                        }
                    }, 500);


                    // Without a stored token the user is sent to login and the like request is not
                    // sent.
                    if (TextUtils.isEmpty(SPUtils.getString(activity, "token"))) {
                        startActivity(new Intent(activity, Login_Activity.class));
                        MyToast.showToast(activity, "请先登录");
                        break;
                    }

                    // The current liked state picks the action name that inithttp_up inserts into
                    // its URL path.
                    if (list_data.get(tag_iv_zan).isUped())
                        inithttp_up("CancelLike", tag_iv_zan);
                    else
                        inithttp_up("Like", tag_iv_zan);
                }
                break;
            case R.id.nofeel:
                window.dismiss();
                int tag_nofeel = (int) v.getTag();
                // All three popup choices do the same thing: record the post id in the hidden list
                // so later loads filter it out, then remove it and redraw the whole list so later
                // cards get their new positions.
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
     * Sends a follow request for uid and marks every shown post by that user as followed; nothing
     * in this document calls it.
     */
    private void inithttp_guanzhu(final long uid, final int position) {
        String url = "https://m.api-host.example/Rebate/Carbar/Users!FollowUser.action";

        Map<String, Object> map = new HashMap<>();
        Map<String, Object> map_obj = new HashMap<>();

        map.put("token", SPUtils.getString(activity, "token"));
        map.put("obj", map_obj);
        map_obj.put("uid", uid);

        String json = SerializeUtils.object2Json(map);

        // The follow list uses the same comma-led format as the hidden list; a plain substring
        // match decides whether this uid is sent as a repeat (first=0) or a first follow
        // (first=1).
        String guanzhuid = SPUtils.getString(activity, "guanzhuid");
        if (guanzhuid.contains("" + uid))
            map_obj.put("first", 0);
        else {
            // The uid is recorded locally before the request, whether or not it succeeds.
            guanzhuid += "," + uid;
            SPUtils.put(activity, "guanzhuid", guanzhuid);
            map_obj.put("first", 1);
        }


        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, final IOException e) {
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

                ResponseCode mycode = gson.fromJson(res, ResponseCode.class); //简单数据对象转化成Java对象

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 0) {
                            // Marks both the tapped post and any other post whose uid matches,
                            // then redraws everything.
                            list_data.get(position).setFollowed(true);
                            for (int i = 0; i < list_data.size(); i++)
                                if (list_data.get(i).getUid() == uid)
                                    list_data.get(i).setFollowed(true);
                            adapter.notifyDataSetChanged();

                            MyToast.showToast(activity, "关注成功");
                        } else if (code == 4) {
                            // Code 4 clears the stored token, so the next like or follow asks for
                            // login.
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
     * Sends Like or CancelLike for the post at num and updates its count and icon only after the
     * server returns code 0.
     */
    private void inithttp_up(final String type, int num) {
        final int position = num;
        String url = "https://m.api-host.example/Rebate/Articles!" + type + ".action";

        Map<String, Object> map = new HashMap<>();
        Map<String, Object> map_obj = new HashMap<>();

        map.put("token", SPUtils.getString(activity, "token"));
        map.put("obj", map_obj);
        map_obj.put("did", list_data.get(num).getId());

        String upid = SPUtils.getString(activity, "upid");
        // Same whole-id check as the hidden list: with ",12,34" stored, post 34 gives first=0 and
        // post 3 gives first=1 and is appended.
        if ((upid + ",").contains("," + list_data.get(num).getId() + ","))
            map_obj.put("first", 0);
        else {
            upid += "," + list_data.get(num).getId();
            SPUtils.put(activity, "upid", upid);
            map_obj.put("first", 1);
        }
        String json = SerializeUtils.object2Json(map);


        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, final IOException e) {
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
                                // Adjusts the local like count by one instead of reloading, and
                                // rebinds just that card.
                                list_data.get(position).setUpCount(list_data.get(position).getUpCount() + 1);
                                list_data.get(position).setUped(true);
                                adapter.notifyItemChanged(position);

                                // A non-empty Like reply, with its double quotes removed, is shown
                                // as a toast when anything is left.
                                if (res.length() != 0) {
                                    String tip = res.replace("\"", "");
                                    if (tip.length() > 0)
                                        MyToast.showToast(activity, tip);
                                }
                            } else {
                                list_data.get(position).setUpCount(list_data.get(position).getUpCount() - 1);
                                list_data.get(position).setUped(false);
                                adapter.notifyItemChanged(position);
                            }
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

    private class RecyclerViewAdapter extends RecyclerView.Adapter<MicroVideo_Fragment.ItemViewHolder> {


        @Override
        public int getItemCount() {
            // Reports 0 when the list is null.
            return list_data == null ? 0 : list_data.size();
        }


        @Override
        public MicroVideo_Fragment.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.life_item, parent, false);
            return new MicroVideo_Fragment.ItemViewHolder(view);
        }


        @Override
        public void onBindViewHolder(final MicroVideo_Fragment.ItemViewHolder holder, int position) {


            // Used for the head image, while other fields use the bind position.
            final int adapterPosition = holder.getAdapterPosition();

            String imgstr = list_data.get(position).getCover();
            // Falls back to the picture field when there is no cover; only the first
            // comma-separated file name is used.
            if (imgstr == null || imgstr.equals(""))
                imgstr = list_data.get(position).getPictrue();
            String url = "https://file.api-host.example/data/download/" + imgstr.split(",")[0];

            // The URL is kept as a keyed tag, so rebinding a card with the same image skips
            // resizing and reloading both images.
            String tag = (String) holder.iv.getTag(R.id.iv);
            if (!url.equals(tag)) {
                holder.iv.setTag(R.id.iv, url);

                String pic = list_data.get(position).getPictrue().split(",")[0];
                //原始宽度和高度
                String sW = pic.substring(24, 28);
                String sH = pic.substring(28, 32);
                int wi = Integer.parseInt(sW);
                int hi = Integer.parseInt(sH);

                ViewGroup.LayoutParams lp = holder.iv.getLayoutParams();
                // Scales the original height to the column width, then adjusts: below a quarter of
                // the screen height it gains a tenth of the screen height, above two fifths it is
                // capped.
                double heigth = (double) (hi) * widthIMG / (double) (wi);
                int scrhi = DisplayUtil.getMobileHeight(activity);
                // With a 1920px screen and 528px columns, a 1920x1080 picture gives 297, below
                // 480, so it becomes 489; a 1080x1920 picture gives 938, which is capped at 768.
                if (heigth < scrhi / 4)
                    heigth += scrhi / 10;
                if (heigth > scrhi / 5 * 2)
                    heigth = scrhi / 5 * 2;
                lp.height = (int) heigth;
                holder.iv.setLayoutParams(lp);


                // Head values longer than 33 characters are loaded as given; shorter ones are
                // added to the download base address.
                if (list_data.get(adapterPosition).getHeadImg().length() > 33)
                    Glide.with(activity).load(list_data.get(adapterPosition).getHeadImg()).apply(options).into(holder.iv_head);
                else
                    Glide.with(activity).load("https://file.api-host.example/data/download/" + list_data.get(adapterPosition).getHeadImg()).apply(options).into(holder.iv_head);

                // Requests the image at exactly the computed box size so it matches the height
                // just set.
                RequestOptions options_iv = RequestOptions.overrideOf((int) widthIMG, (int) heigth);
                Glide.with(activity).load(url).apply(options_iv).into(holder.iv);
            }


            // Like icon, video badge, tags and texts are refreshed on every bind because, unlike
            // the images, they change without the URL changing.
            if (list_data.get(position).isUped())
                holder.iv_zan.setImageResource(R.drawable.csh_zan_red);
            else
                holder.iv_zan.setImageResource(R.drawable.csh_zan);
            if (list_data.get(position).getIsVideo() != null && list_data.get(position).getIsVideo() == 1)
                holder.video.setVisibility(View.VISIBLE);
            else
                holder.video.setVisibility(View.GONE);

            // Tags store the bind position, which goes stale after an insert until the card is
            // rebound; the full refresh after hiding a post handles that case.
            holder.iv_zan.setTag(position);
            holder.iv_zan.setOnClickListener(MicroVideo_Fragment.this);
            holder.cv.setTag(R.id.cv, position);
            holder.cv.setOnClickListener(MicroVideo_Fragment.this);


            holder.tv.setText(list_data.get(position).getTitle());
            holder.nickname.setText(list_data.get(position).getNickname());
            holder.num.setText("" + list_data.get(position).getUpCount());
        }
    }

    /**
     * Gives every card the same spacing, with no special case for edges.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        private SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // With a 2dp space, neighbouring columns sit 4dp apart and each card has 4dp above it.
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = 0;
            outRect.top = space * 2;
        }
    }

    /**
     * Scrolls the list back to the top and shows the refresh indicator after 200ms; isenter stays
     * set for 1000ms, so repeated calls in that time do nothing.
     */
    public void scoll() {
        if (!isenter) {
            isenter = true;
            try {
                recyclerView.getRecyclerView().smoothScrollToPosition(0);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isenter = false;
                    }
                }, 1000);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.setRefreshing(true);
                    }
                }, 200);
            } catch (Exception e1) {
            }
        }


    }

}
