/*
 * Shows a paged, pull-to-refresh feed of articles and videos fetched from a server, held in a
 * static list that the adapter, click handlers and network callbacks all index by row position.
 * onCreateView builds the view once, restores cached upload info, wires the refresh and load-more
 * listeners, creates the adapter and requests the first page. Each response is parsed off the main
 * thread, then filtered and merged into the list on the handler's thread, and the adapter is
 * refreshed. Tapping a row opens an article or video screen for a result, and the returned item
 * replaces that row. A popup on each row hides an item for good by recording its id in
 * preferences, and the next fetch's filter reads those ids back.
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
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.activity.ArticleActivity;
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
import com.zaltalor.lelestreet.utils.TimeUtil;
import com.zaltalor.lelestreet.utils.Utils;
import com.zaltalor.lelestreet.view.DisplayUtil;
import com.zaltalor.lelestreet.view.Interface.HttpCallback;
import com.zaltalor.lelestreet.view.LoadMoreListView;
import com.zaltalor.lelestreet.view.MyToast;
import com.zaltalor.lelestreet.view.RefreshAndLoadMoreView;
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

public class Article_Fragment extends Fragment implements View.OnClickListener {
    /**
     * Static, so the loaded feed outlives this fragment instance. Every position-based lookup in
     * this class reads it, and onResume refetches only when it is empty.
     */
    public static List<DataInfo.ObjBean> list_data;
    private LoadMoreListView mLoadMoreListView;
    private RefreshAndLoadMoreView mRefreshAndLoadMoreView;

    private MyAdapter myAdapter;
    private RequestOptions options;
    private Activity activity;
    private double widthIMG;
    private PopupWindow window;
    /**
     * Current page. A refresh resets it to 1 and load-more raises it before the request, so the
     * response handler can tell a fresh load from an append.
     */
    private int page = 1;
    /**
     * Position of the row last opened for a result. onActivityResult writes the returned item back
     * at this index.
     */
    private int clickposi = 0;
    /**
     * Set once the view has been built, so onResume fetches only after onCreateView has run.
     */
    private boolean isCreate = false;
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Sent to the opened screen as an extra and compared in onActivityResult. Only results that
     * carry this exact code replace the tapped row.
     */
    private int resultCode = 51;
    private View rootView;
    /**
     * Debounce flag. The first tap sets it and a posted runnable clears it 500 ms later. Taps in
     * between return early, so a double tap can't open two screens.
     */
    private boolean isenter = false;
    /**
     * Bound to the looper of the thread that builds the fragment. Network callbacks post their UI
     * work here so that views are touched on that thread.
     */
    Handler handler = new Handler();
    private TextView tv_hi;

    static {
        list_data = new ArrayList<DataInfo.ObjBean>();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.e("onResume进入时间：" + System.currentTimeMillis());
        HashMap<String, Object> eventParams = new HashMap<String, Object>();
        eventParams.put("type", "车生活");
        eventParams.put("userid", SPUtils.getString(getContext(), "uid"));
        Logger.e("onResume结束时间：" + System.currentTimeMillis());
        // Covers a return to the fragment after the list was emptied. The large value fills the
        // same cursor slot that load-more fills with the last row's addtime.
        if (isCreate) {
            if (list_data.size() == 0) {
                inithttp_data(Integer.MAX_VALUE, 1);
            }
        }

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is cached. When the fragment's view is recreated, the same tree comes
        // back without re-inflating, re-wiring or re-fetching.
        if (rootView == null) {
            isCreate = true;
            activity = getActivity() == null ? new MainActivity() : getActivity();
            rootView = inflater.inflate(R.layout.article_fragment, container, false);
            mLoadMoreListView = (LoadMoreListView) rootView.findViewById(R.id.load_more_list);
            mRefreshAndLoadMoreView = (RefreshAndLoadMoreView) rootView
                    .findViewById(R.id.refresh_and_load_more);
            tv_hi = (TextView) rootView.findViewById(R.id.tv_hi);

            RoundedCorners roundedCorners = new RoundedCorners(Utils.dpToPx(10, getResources()));
            options = RequestOptions.bitmapTransform(roundedCorners).override(Utils.dpToPx(20, getResources()), Utils.dpToPx(20, getResources()));
            widthIMG = (int) ((DisplayUtil.getMobileWidth(activity) - Utils.dpToPx(8, getResources())) * 0.5);

            String uploadstr = SPUtils.getString(activity, "uploadinfo");
            List<UploadInfo.ObjBean> list;
            // An empty stored string means nothing is cached and gives an empty list. Anything
            // else is parsed by Gson as a JSON array of UploadInfo.ObjBean.
            if (uploadstr.equals("") || uploadstr == "") {
                list = new ArrayList<UploadInfo.ObjBean>();
            } else {
                Gson gson = new Gson();
                list = gson.fromJson(uploadstr, new TypeToken<List<UploadInfo.ObjBean>>() {
                }.getType());

            }
            // Puts the restored list into the shared UploadInfo instance before the feed loads.
            UploadInfo.getInstance().setObj(list);
            // Order matters here: the listeners are wired first, then initView creates myAdapter,
            // and only then is page 1 requested. The response handler calls
            // myAdapter.notifyDataSetChanged, so the adapter must exist before any response
            // arrives.
            initData();
            initView();
            inithttp_data(Long.MAX_VALUE, 1);
        }

        return rootView;
    }

    private void initData() {
        mRefreshAndLoadMoreView.setLoadMoreListView(mLoadMoreListView);
        mLoadMoreListView.setRefreshAndLoadMoreView(mRefreshAndLoadMoreView);

        mRefreshAndLoadMoreView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Going back to page 1 makes the response handler clear list_data and replace it,
                // rather than append.
                page = 1;
                inithttp_data(Long.MAX_VALUE, page);
            }
        });
        mLoadMoreListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Continues from the addtime of the last loaded row. This needs at least one row
                // in list_data, because get(size - 1) on an empty list throws.
                page++;
                inithttp_data(list_data.get(list_data.size() - 1).getAddtime(), page);

            }
        });
    }

    private void initView() {
        myAdapter = new MyAdapter();
        mLoadMoreListView.setAdapter(myAdapter);
        mLoadMoreListView.setSelection(0);
        mLoadMoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Within 500 ms of an accepted tap, further taps are ignored.
                if (!isenter) {
                    isenter = true;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isenter = false;
                        }
                    }, 500);
                } else {
                    return;
                }
                DataInfo.ObjBean objBean;
                Intent intent;
                // isVideo is null-checked before it is unboxed. A value of 1 opens the video
                // player, and anything else, including null, opens the article screen. Both paths
                // pass the item under "ser", the position and resultCode, and use request code 12.
                if (list_data.get(position).getIsVideo() != null && list_data.get(position).getIsVideo() == 1) {//视频
                    intent = new Intent(activity, Page2Activity.class);
                    clickposi = position;
                    intent.putExtra("position", position);
                    intent.putExtra("ser", list_data.get(position));
                    intent.putExtra("resultCode", resultCode);
                    startActivityForResult(intent, 12);
                } else {//文章
                    clickposi = position;
                    objBean = list_data.get(position);
                    intent = new Intent(activity, ArticleActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("ser", list_data.get(position));
                    intent.putExtra("resultCode", resultCode);
                    startActivityForResult(intent, 12);
                }

            }

        });
    }

    /**
     * Builds the body {token, version, obj:{addtime, type, page}}, reports the visit, and posts
     * the request. The page parameter is final so that the callback can tell a first page from an
     * append. Both callbacks hand their UI work to the handler after a delay.
     */
    public void inithttp_data(long addtime, final int page) {
        final String url = "https://m.shop.example/Rebate/Articles!LoadDataByTypePage.action";
        Map<String, Object> map, map_obj;
        map = new HashMap<String, Object>();
        map_obj = new HashMap<String, Object>();

        map.put("token", SPUtils.getString(activity, "token"));
        map.put("version", Utils.getVersion(activity));
        map.put("obj", map_obj);
        map_obj.put("addtime", addtime);
        map_obj.put("type", 2);
        map_obj.put("page", page);
        String json = SerializeUtils.object2Json(map);
        Utils.sendUserVisitInfo(getContext(), 16, "" + page);

        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The 800 ms delay runs on the handler's thread. It stops both the refresh and the
                // load-more indicators so the list doesn't stay stuck in a loading state, then
                // shows a toast.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (myAdapter != null) {
                            myAdapter.notifyDataSetChanged();
                        }
                        mRefreshAndLoadMoreView.setRefreshing(false);
                        mLoadMoreListView.onLoadComplete();
                        MyToast.showToast(activity, "连接服务器失败");

                    }
                }, 800);
            }

            @Override
            public void onResponse(final int code, String res) throws IOException {
                Gson gson = new Gson();

                // Parsing happens on the callback thread before posting, so only list edits and
                // view updates run on the handler's thread.
                final List<DataInfo.ObjBean> mycode = JSON.parseArray(res, DataInfo.ObjBean.class);

                // The 300 ms delay moves the merge onto the handler's thread, where list_data and
                // the adapter are safe to change together.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 0) {
                            int count = list_data.size();
                            List<DataInfo.ObjBean> rows = mycode;
                            // The count is taken before filtering because rows is the parsed list
                            // itself and is trimmed in place below. It lets the page-size check
                            // further down see what the server sent.
                            final int fetched = rows.size();
                            // The preference holds hidden ids, each appended with a leading comma.
                            // Wrapping both sides in commas makes the test match whole ids only.
                            // For example, with ",12,7" the probe ",,12,7," contains ",7," but not
                            // ",1,", so id 1 is kept.
                            String deletUid = SPUtils.getString(activity, "deletUid");
                            // On page 1 the list is cleared first, so the kept rows replace the
                            // old feed. Because the list is then empty, the inner id loop finds
                            // nothing, and only the missing-picture and hidden-id checks drop
                            // rows.
                            if (page == 1) {
                                list_data.clear();
                                // Walks backwards so that removing index i never shifts a row that
                                // has not been visited yet.
                                for (int i = rows.size() - 1; i >= 0; i--) {
                                    if (rows.get(i).getPictrue() == null || ("," + deletUid + ",").contains("," + rows.get(i).getId() + ",")) {
                                        rows.remove(i);
                                    } else {
                                        for (int j = 0; j < list_data.size(); j++) {
                                            if (list_data.get(j).getId().equals(rows.get(i).getId())) {
                                                rows.remove(i);
                                                break;
                                            }
                                        }
                                    }
                                }

                                list_data.addAll(rows);
                            } else {
                                // Appended pages also drop rows whose id already appears in
                                // list_data. Ids are compared with equals, so boxed values match
                                // by value.
                                for (int i = rows.size() - 1; i >= 0; i--) {
                                    if (rows.get(i).getPictrue() == null || ("," + deletUid + ",").contains("," + rows.get(i).getId() + ",")) {
                                        rows.remove(i);
                                    } else {
                                        for (int j = 0; j < list_data.size(); j++) {
                                            if (list_data.get(j).getId().equals(rows.get(i).getId())) {
                                                rows.remove(i);
                                                break;
                                            }
                                        }
                                    }
                                }
                                list_data.addAll(rows);
                            }
                            // rows has already been filtered, so rows.size() counts rows kept;
                            // fetched counts rows returned.
                            if (rows.size() != 0) {
                                myAdapter.notifyDataSetChanged();
                                // Fewer than 15 returned rows is treated as the last page, and
                                // load-more is turned off.
                                if (fetched < 15) {
                                    mLoadMoreListView.setHaveMoreData(false);
                                    myAdapter.notifyDataSetChanged();
                                    mRefreshAndLoadMoreView.setRefreshing(false);
                                    mLoadMoreListView.onLoadComplete();
                                } else {
                                    mLoadMoreListView.setHaveMoreData(true);
                                    myAdapter.notifyDataSetChanged();
                                    mRefreshAndLoadMoreView.setRefreshing(false);
                                    mLoadMoreListView.onLoadComplete();

                                }
                            } else {
                                myAdapter.notifyDataSetChanged();
                                mRefreshAndLoadMoreView.setRefreshing(false);
                                mLoadMoreListView.onLoadComplete();
                                mLoadMoreListView.setHaveMoreData(false);
                            }

                        } else {
                            mRefreshAndLoadMoreView.setRefreshing(false);
                            mLoadMoreListView.onLoadComplete();
                            SPUtils.responseCode(activity, code);
                        }
                    }
                }, 300);

            }
        });
    }

    /**
     * The request code is not checked: any result carrying code 51 is applied. The item under
     * "data" replaces the row at clickposi, which assumes the list has not been reordered or
     * shortened while the other screen was open.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == this.resultCode) {
            DataInfo.ObjBean dataResult = (DataInfo.ObjBean) data.getSerializableExtra("data");
            list_data.set(clickposi, dataResult);
            myAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 适配器
     */
    class MyAdapter extends BaseAdapter {
        /**
         * Reads the static list directly, so any change to list_data shows after
         * notifyDataSetChanged. Item ids are simply positions.
         */
        @Override
        public int getCount() {
            return list_data.size();
        }

        @Override
        public Object getItem(int position) {
            return list_data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolderRightText holderRightText = null;
            // Inflates and looks up the child views only for a new row. A recycled row reuses the
            // holder stored in its tag.
            if (convertView == null) {
                holderRightText = new ViewHolderRightText();
                convertView = View.inflate(activity, R.layout.article_item, null);
                holderRightText.shuoshuo = (TextView) convertView.findViewById(R.id.content);
                holderRightText.nickname = (TextView) convertView.findViewById(R.id.nickname);
                holderRightText.zan_num = (TextView) convertView.findViewById(R.id.zan_num);
                holderRightText.time = (TextView) convertView.findViewById(R.id.time);
                holderRightText.pinglun_num = (TextView) convertView.findViewById(R.id.pinglun_num);
                holderRightText.headima = (ImageView) convertView.findViewById(R.id.headima);
                holderRightText.ll_iv = (ImageView) convertView.findViewById(R.id.image);
                holderRightText.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
                convertView.setTag(holderRightText);
            }
            holderRightText = (ViewHolderRightText) convertView.getTag();
            //设置图片高度
            ViewGroup.LayoutParams vParam4s = holderRightText.ll_iv.getLayoutParams();
            // The cover is 30% of screen height, so a 1920 px tall screen gives 576 px.
            vParam4s.height = (int) (DisplayUtil.getMobileHeight(activity) * 0.30);
            holderRightText.ll_iv.setLayoutParams(vParam4s);

            String imgstr = list_data.get(position).getCover();
            // Any cover string without "http" is treated as a relative path and prefixed with the
            // file server's download path.
            if (!imgstr.contains("http")) {
                imgstr = "https://file.shop.example/data/download/" + imgstr;

            }
            holderRightText.shuoshuo.setText((list_data.get(position)).getTitle());
            holderRightText.nickname.setText((list_data.get(position)).getNickname());

            String headimg = (list_data.get(position)).getHeadImg();
            // Head images follow the same rule under the head path.
            if (!headimg.contains("http")) {
                headimg = "https://file.shop.example/data/head/" + (list_data.get(position)).getHeadImg();
            }
            // This local centerCrop option applies only to the cover. The head image loads with
            // Glide's defaults.
            RequestOptions options = new RequestOptions();
            options.centerCrop();
            Glide.with(activity).load(headimg).into(holderRightText.headima);
            Glide.with(activity).load(imgstr).apply(options).into(holderRightText.ll_iv);
            holderRightText.time.setText(TimeUtil.getSpaceTime((list_data.get(position)).getAddtime()));
            holderRightText.zan_num.setText(String.format(getResources().getString(R.string.zan), list_data.get(position).getUpCount()));
            holderRightText.pinglun_num.setText(String.format(getString(R.string.readnum), list_data.get(position).getReadNum()));
            // The row position travels in the view tag: plain for the delete button, and keyed by
            // R.id.headima for the head image. onClick reads it back from there.
            holderRightText.iv_delete.setTag(position);
            holderRightText.iv_delete.setOnClickListener(Article_Fragment.this);
            holderRightText.headima.setTag(R.id.headima, position);
            holderRightText.headima.setOnClickListener(Article_Fragment.this);

            return convertView;
        }
    }

    /**
     * Cache类
     */
    private class ViewHolderRightText {
        private TextView shuoshuo;
        private TextView time;
        private TextView nickname;
        private TextView weizhi;
        private TextView zan_num;
        private TextView pinglun_num;
        private ImageView headima;
        private ImageView ll_iv;
        private ImageView iv_delete;
        private ImageView iv_gz;
    }


    /**
     * Gives each item a space inset on the left and right, twice that on top and none at the
     * bottom. A space of 10 gives offsets of 10, 10, 20 and 0.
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

    @Override
    public void onClick(View v) {

        // Dispatches by view id. Row buttons and popup options all route here, and each finds its
        // row through the position stored in its tag.
        switch (v.getId()) {
            case R.id.nickname:
                int position_nickname = (int) v.getTag(R.id.nickname);
                Intent intent_nickname = new Intent(activity, Other_Activity.class);
                intent_nickname.putExtra("uid", list_data.get(position_nickname).getUid());
                startActivity(intent_nickname);
                break;
            case R.id.iv_delete:
                //初始化布局
                View popupView = activity.getLayoutInflater().inflate(R.layout.pop_window, mLoadMoreListView, false);
                //popupView的宽高
                popupView.measure(0, 0);
                int width = popupView.getMeasuredWidth();
                int height = popupView.getMeasuredHeight();
                window = new PopupWindow(popupView, width, height);
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                window.setAnimationStyle(R.style.popup_window_anim);

                // A transparent background together with outside touch lets a tap outside the
                // popup dismiss it.
                ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#00000000"));
                window.setBackgroundDrawable(colorDrawable);
                window.setFocusable(true);
                window.setOutsideTouchable(true);
                // The popup's right edge sits at the button's left edge. Vertically it is offset
                // from the button's top. For example, a button at y 1000 that is 60 px tall, with
                // a popup 200 px tall, gives y = 1000 - (100 - 60) = 960.
                window.showAtLocation(v, Gravity.NO_GRAVITY, location[0] - width, location[1] - (height / 2 - v.getHeight()));
                //当popupwindow消失后，背景变成不透明
                window.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    // Undoes the dimming below, whichever way the popup closes.
                    @Override
                    public void onDismiss() {
                        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                        lp.alpha = 1f;
                        activity.getWindow().setAttributes(lp);
                    }
                });
                //设置背景颜色变暗
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 0.8f;
                activity.getWindow().setAttributes(lp);
                // All three options carry the same row position and send their taps back to this
                // method.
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
            case R.id.iv_search:
                if (!isenter) {
                    isenter = true;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isenter = false;
                        }
                    }, 500);
                } else {
                    return;
                }
                // The search icon and the search text both open the search screen under the same
                // debounce.
                startActivity(new Intent(activity, Search_Activity.class));
                break;
            case R.id.tv_search:
                if (!isenter) {
                    isenter = true;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isenter = false;
                        }
                    }, 500);
                } else {
                    return;
                }
                startActivity(new Intent(activity, Search_Activity.class));
                break;
            case R.id.iv_head:
                int position_head = (int) v.getTag(R.id.iv_head);
                Intent intent1 = new Intent(activity, Other_Activity.class);
                intent1.putExtra("uid", list_data.get(position_head).getUid());
                startActivity(intent1);
                break;
            // Opens the article screen for a result, the same way a row tap does. It records
            // clickposi before starting, so the result can be written back to that row.
            case R.id.cv:
                DataInfo.ObjBean objBean;
                Intent intent;
                int tag_tv = (int) v.getTag(R.id.cv);
                if (!isenter) {
                    isenter = true;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isenter = false;
                        }
                    }, 500);
                } else {
                    return;
                }
                clickposi = tag_tv;
                objBean = list_data.get(tag_tv);
                intent = new Intent(activity, ArticleActivity.class);
                intent.putExtra("position", tag_tv);
                intent.putExtra("ser", list_data.get(tag_tv));
                intent.putExtra("resultCode", resultCode);
                startActivityForResult(intent, 12);
                break;
            case R.id.iv_zan:
                int tag_iv_zan = (int) v.getTag();
                if (!isenter) {
                    isenter = true;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isenter = false;
                        }
                    }, 500);
                } else {
                    return;
                }
                // Liking needs a stored token. Without one, the login screen opens instead.
                // Otherwise the row's current isUped state chooses between UnLike and Like.
                if (TextUtils.isEmpty(SPUtils.getString(activity, "token"))) {
                    startActivity(new Intent(activity, Login_Activity.class));
                    MyToast.showToast(activity, "请先登录");
                } else {
                    if (list_data.get(tag_iv_zan).isUped()) {
                        inithttp_up("UnLike", tag_iv_zan);
                    } else {
                        inithttp_up("Like", tag_iv_zan);
                    }
                }
                break;

            // All three popup options act the same way: they close the popup, append the row's id
            // to deletUid so that later fetches filter it out, and remove the row at once.
            case R.id.nofeel:
                window.dismiss();
                int tag_nofeel = (int) v.getTag();
                SPUtils.put(activity, "deletUid", SPUtils.getString(activity, "deletUid") + "," + list_data.get(tag_nofeel).getId());
                list_data.remove(tag_nofeel);
                myAdapter.notifyDataSetChanged();
                break;
            case R.id.read:
                window.dismiss();
                int tag_read = (int) v.getTag();
                SPUtils.put(activity, "deletUid", SPUtils.getString(activity, "deletUid") + "," + list_data.get(tag_read).getId());
                list_data.remove(tag_read);
                myAdapter.notifyDataSetChanged();

                break;
            case R.id.contentlow:
                window.dismiss();
                int tag_contentlow = (int) v.getTag();
                SPUtils.put(activity, "deletUid", SPUtils.getString(activity, "deletUid") + "," + list_data.get(tag_contentlow).getId());
                list_data.remove(tag_contentlow);
                myAdapter.notifyDataSetChanged();

                break;

        }
    }




    /**
     * Follows a user. The "first" flag is 1 when the uid is not yet in the locally kept guanzhuid
     * string, which is checked by substring, and that uid is then appended. Otherwise the flag is
     * 0. The local record is written before the request, whatever its result.
     */
    private void inithttp_guanzhu(final long uid, final int position) {
        String url = "https://m.shop.example/Rebate/Articles!FollowUser.action";
        Map<String, Object> map, map_obj;
        map = new HashMap<String, Object>();
        map_obj = new HashMap<String, Object>();

        map.put("token", SPUtils.getString(activity, "token"));
        map.put("version", Utils.getVersion(activity));
        map.put("obj", map_obj);
        map_obj.put("uid", uid);
        String guanzhuid = SPUtils.getString(activity, "guanzhuid");
        // contains tests the uid's digits as plain text, with no comma boundaries.
        if (guanzhuid.contains(uid + "")) {
            map_obj.put("first", 0);
        } else {
            guanzhuid = guanzhuid + "," + uid;
            SPUtils.put(activity, "guanzhuid", guanzhuid);
            map_obj.put("first", 1);
        }
        String json = SerializeUtils.object2Json(map);

        HttpUtils.inithttp_data(url, json, new HttpCallback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // Posted without delay, so the toast shows on the handler's thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(activity, "连接服务器失败");
                    }
                });
            }

            @Override
            public void onResponse(final int code, String res) throws IOException {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 0) {
                            // On success, every row by the same author is marked as followed, not
                            // just the tapped one. The row's uid is narrowed to int for the
                            // comparison with the long.
                            list_data.get(position).setFollowed(true);
                            for (int i = 0; i < list_data.size(); i++) {
                                if (list_data.get(i).getUid().intValue() == uid) {
                                    list_data.get(i).setFollowed(true);//相同的都已关注
                                }

                            }
                            myAdapter.notifyDataSetChanged();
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
     * The type string is put straight into the action path, so the callers' "Like" and "UnLike"
     * choose the endpoint. The "first" flag uses the upid record the same way that following uses
     * guanzhuid. The id is recorded before the request is sent.
     */
    private void inithttp_up(final String type, final int position) {
        String url = "https://m.shop.example/Rebate/Articles!" + type + ".action";
        Map<String, Object> map, map_obj;
        map = new HashMap<String, Object>();
        map_obj = new HashMap<String, Object>();

        map.put("token", SPUtils.getString(activity, "token"));
        map.put("version", Utils.getVersion(activity));
        map.put("obj", map_obj);
        map_obj.put("id", list_data.get(position).getId());
        final String upid = SPUtils.getString(activity, "upid");
        if (upid.contains(list_data.get(position).getId() + "")) {
            map_obj.put("first", 0);
        } else {
            String upid1 = upid + "," + list_data.get(position).getId();
            SPUtils.put(activity, "upid", upid1);
            map_obj.put("first", 1);
        }
        String json = SerializeUtils.object2Json(map);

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
                            // A like raises the count and marks the row as liked. Any non-empty
                            // response text is shown as a toast. An unlike lowers the count and
                            // clears the mark, with no toast.
                            if (type.equals("Like")) {//喜欢
                                list_data.get(position).setUpCount(list_data.get(position).getUpCount() + 1);
                                list_data.get(position).setUped(true);
                                myAdapter.notifyDataSetChanged();
                                if (res != null && res.length() != 0) {
                                    MyToast.showToast(activity, res);
                                }

                            } else {//不喜欢
                                list_data.get(position).setUpCount(list_data.get(position).getUpCount() - 1);
                                list_data.get(position).setUped(false);
                                myAdapter.notifyDataSetChanged();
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

    /**
     * Smoothly scrolls the list back to its first row, flush with the top.
     */
    public void scoll() {
        mLoadMoreListView.smoothScrollToPositionFromTop(0, 0);
    }
}
