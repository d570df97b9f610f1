/*
 * Shows a vertical feed of videos, one page at a time, starting with the single item passed in the
 * launching intent. The feed grows through pull-to-refresh and load-more requests. Two parallel
 * lists back it: list_data holds each item and urlList holds the video URL at the same index, and
 * the adapter reads both by position. currentPosition, the index of the settled page, tells the
 * like, follow, collect and comment requests which item to act on. Their replies update that item
 * in place and can hand it back through setResult. A bottom dialog pages through comments, posts
 * new ones and likes single comments, while touch and layout listeners hide the soft keyboard and
 * lift a view above it.
 */
package com.zaltalor.lelestreet.view.videoPlayView;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.activity.Login_Activity;
import com.zaltalor.lelestreet.activity.Other_Activity;
import com.zaltalor.lelestreet.activity.SonPinlunActivity;
import com.zaltalor.lelestreet.activity.SwipeBackActivity;
import com.zaltalor.lelestreet.bean.DataInfo;
import com.zaltalor.lelestreet.bean.PingLunInfo;
import com.zaltalor.lelestreet.bean.responseModel;
import com.zaltalor.lelestreet.utils.AndroidUtils.Logger;
import com.zaltalor.lelestreet.utils.AndroidUtils.SPUtils;
import com.zaltalor.lelestreet.utils.HttpUtils;
import com.zaltalor.lelestreet.utils.SerializeUtils;
import com.zaltalor.lelestreet.utils.TimeUtil;
import com.zaltalor.lelestreet.utils.Utils;
import com.zaltalor.lelestreet.utils.videoplayer.Jzvd;
import com.zaltalor.lelestreet.view.CircleImageView;
import com.zaltalor.lelestreet.view.DisplayUtil;
import com.zaltalor.lelestreet.view.Interface.HttpCallback;
import com.zaltalor.lelestreet.view.LoadMoreListView;
import com.zaltalor.lelestreet.view.MyToast;
import com.zaltalor.lelestreet.view.RefreshAndLoadMoreView;
import com.zaltalor.lelestreet.view.ScrollExpandTextView;
import com.zaltalor.lelestreet.view.SwipeRecyclerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class Page2Activity extends SwipeBackActivity {
    private Activity activity;
    SwipeRecyclerView rvPage2;
    private PagerSnapHelper snapHelper;
    private LinearLayoutManager layoutManager;
    /**
     * Video URLs kept index for index with list_data; onHolder pairs the URL at a position with
     * list_data.get(position), so the two lists must always be changed together.
     */
    private List<String> urlList = new ArrayList<>();
    private ListVideoAdapter videoAdapter;
    /**
     * Adapter index of the page the snap helper last settled on. It starts at 0, the intent item,
     * and every request method reads list_data at this index to choose its item.
     */
    private int currentPosition;
    /**
     * Feed page number sent to the server: set back to 1 by pull-to-refresh and raised by one on
     * each load-more.
     */
    private int page = 1;
    /**
     * Feed items in display order; until a first-page reply rebuilds it, the only entry is the
     * item from the intent.
     */
    public List<DataInfo.ObjBean> list_data = new ArrayList<>();
    private ImageView collectImg;
    private TextView likeNum;
    private TextView comment;
    private EditText tv_huitie2;
    private Button fabiao;
    private View bottonbar;
    private MyAdapter myAdapter;
    private LoadMoreListView mLoadMoreListView;
    private RefreshAndLoadMoreView mRefreshAndLoadMoreView;
    private List<PingLunInfo.ObjBean> comment_list = new ArrayList<>();
    /**
     * Player of whichever row was bound last in onHolder; onPause and onResume act on it.
     */
    private MyVideoPlayer curVideo;
    private ImageView iv_xin;
    private TextView btn_guanzhu;
    /**
     * Item from the intent extra "ser". Its video is the feed's first URL, and its add time
     * anchors a refresh when list_data is empty.
     */
    private DataInfo.ObjBean ser = new DataInfo.ObjBean();
    /**
     * Position extra from the intent, 0 when absent. Any value other than -1 makes successful
     * like, follow and collect replies set a result carrying the changed item.
     */
    private int position_cheka = -1;
    /**
     * Result code extra from the intent, reused as the code passed to setResult.
     */
    private int resultCode = 0;
    /**
     * Set by onPause only when it paused playback, so onResume resumes only what onPause stopped.
     */
    private Boolean isPause = false;
    /**
     * Holder last bound at each adapter position. Reply handlers look rows up here, using the
     * position captured when the request started.
     */
    private Map<Integer, VideoViewHolder> views = new HashMap<>();
    /**
     * Comment page number; set back to 1 when the dialog opens, on refresh and after a comment is
     * posted.
     */
    private int plpage = 1;
    /**
     * Shared tap guard for like, share, follow and publish. A tap sets it, and a runnable handed
     * to postDelayed with 500 clears it, so a second tap on any of these buttons inside that
     * window is ignored.
     */
    private boolean isenter = false;
    /**
     * Bottom inset seen at the first change the keyboard listener detects; later offsets are
     * measured relative to it, so only the extra height beyond it moves the view.
     */
    private int mVirtualkeyboard = 0;
    /**
     * True until the first inset change is stored in mVirtualkeyboard. It is never set back, so
     * that baseline is kept across every later dialog.
     */
    private boolean isInit = true;
    /**
     * Last bottom inset the keyboard listener acted on; a layout pass with the same inset does
     * nothing.
     */
    private int size = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page2);
        Utils.makeStatusBarTransparent(this);
        activity = this;
        rvPage2 = findViewById(R.id.rv_page2);
        // The item must be present, since initView reads its video right after.
        ser = ((DataInfo.ObjBean) getIntent().getSerializableExtra("ser"));
        position_cheka = getIntent().getIntExtra("position", 0);
        resultCode = getIntent().getIntExtra("resultCode", 0);
        // Seeds the feed with the opened item, so index 0 of list_data matches the first URL that
        // initView adds.
        list_data.add(ser);
        initView();
        addListener();
    }

    private void initView() {
        // 一页一页显示
        snapHelper = new PagerSnapHelper();
        // add snapHelper
        snapHelper.attachToRecyclerView(rvPage2.getRecyclerView());
        // The first URL, paired with ser at index 0 of list_data.
        urlList.add("https://file.clipshare.example/data/video/" + ser.getVideo());
        videoAdapter = new ListVideoAdapter(urlList);
        // Vertical and not reversed; together with the PagerSnapHelper, each video fills one
        // snapped page.
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvPage2.getRecyclerView().setLayoutManager(layoutManager);
        rvPage2.setAdapter(videoAdapter);
        ImageView backbtn = findViewById(R.id.backbtn);
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

    }

    /**
     * Connects pull-to-refresh and load-more to inithttp_data, and adds the scroll listener that
     * switches playback when a new page settles.
     */
    private void addListener() {
        rvPage2.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            /**
             * 下拉刷新
             */
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A refresh restarts from page 1, anchored on the first item's add time,
                        // or on the intent item's add time when the list is empty.
                        page = 1;
                        Logger.i("page:" + page);
                        inithttp_data(page, list_data.isEmpty() ? ser.getAddtime() : list_data.get(0).getAddtime());
                    }
                }, 500);

            }

            /**
             * 加载更多
             */
            @Override
            public void onLoadMore() {
                new Handler().post(new Runnable() {

                    @Override
                    public void run() {
                        page = page + 1;
                        Logger.i("page:" + page);
                        // Anchors the next page on the add time of the last item loaded so far.
                        inithttp_data(page, list_data.get(list_data.size() - 1).getAddtime());
                    }
                });

            }

        });

        rvPage2.setOnScrollStateChanged(new SwipeRecyclerView.OnScrollStateChanged() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        //找到snapHelper当前吸附的view，获取索引
                        View view = snapHelper.findSnapView(layoutManager);
                        // Adapter index of the settled page; currentPosition below takes it even
                        // when it has not changed.
                        int position = recyclerView.getChildAdapterPosition(view);
                        // Playback changes only when the settled page differs from the previous
                        // one, so a drag that springs back to the same page keeps the current
                        // video running.
                        if (currentPosition != position) {
                            //结束所有视频
                            MyVideoPlayer.releaseAllVideos();
                            RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(view);
                            // After every player has been released, only the player of the newly
                            // snapped row is started.
                            if (viewHolder != null && viewHolder instanceof VideoViewHolder) {
                                ((VideoViewHolder) viewHolder).mp_video.startVideo();
                            }
                        }
                        currentPosition = position;
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        break;
                }
            }
        });
    }

    //获取数据
    public void inithttp_data(int page, long addtime) {
        // Request body: token and app version at the top level, with page, the anchor add time and
        // a fixed videoType under obj.
        String url = "https://m.clipshare.example/Rebate/Articled!LoadVideoData.action";
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> map_page = new HashMap<>();
        map.put("token", SPUtils.getString(activity, "token"));
        map.put("version", Utils.getVersion(activity));
        map.put("obj", map_page);

        map_page.put("page", page);
        map_page.put("addtime", addtime);
        map_page.put("videoType", 1);
        String json = SerializeUtils.object2Json(map);

        HttpUtils.inithttp_no_data(url, json, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On failure, after postDelayed with 800 the adapter is refreshed, both the
                // refresh and load-more indicators are stopped, and a toast is shown.
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (videoAdapter != null) {
                            videoAdapter.notifyDataSetChanged();
                        }
                        rvPage2.complete();
                        rvPage2.stopLoadingMore();
                        MyToast.showToast(activity, "连接服务器失败");
                    }
                }, 800);

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read and parsed inside onResponse. The runnable passed to post then
                // makes every list and view change.
                String res = response.body().string();
                Gson gson = new Gson();
                DataInfo parsed;
                // Malformed JSON becomes null. The runnable handles null like a non-zero code and
                // only stops the indicators.
                try {
                    parsed = gson.fromJson(res, DataInfo.class);
                } catch (JsonParseException e) {
                    parsed = null;
                }
                final DataInfo data = parsed;
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        if (data != null && data.getCode() == 0) {
                            List<DataInfo.ObjBean> rows = data.getObj();
                            // Comma-separated ids stored in preferences. Wrapping both sides in
                            // commas makes the match whole-id: with "3,12,40" stored, id 12 is
                            // dropped and id 2 is kept.
                            String deletUid = SPUtils.getString(activity, "deletUid");
                            // A first page rebuilds the feed. Both lists are cleared before the
                            // new rows are appended, so the opened item is replaced by whatever
                            // the server returns.
                            if (page == 1) {
                                list_data.clear();
                                urlList.clear();
                                // Walks backwards so rows.remove(i) only shifts entries that have
                                // already been checked. Rows with no picture, or whose id is one
                                // of the ids in the stored "deletUid" string, are dropped. So are
                                // rows whose id is already in list_data.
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
                                // Each kept row and its URL are appended together, keeping
                                // list_data and urlList aligned.
                                for (DataInfo.ObjBean objBean : rows) {
                                    list_data.add(objBean);
                                    String video = objBean.getVideo();
                                    urlList.add("https://file.clipshare.example/data/video/" + video);
                                }
                            } else {
                                // Later pages pass through the same filter against the items
                                // already loaded, so a row repeated across a page boundary is
                                // dropped; the rest are then appended.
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

                                for (DataInfo.ObjBean objBean : rows) {
                                    list_data.add(objBean);
                                    String video = objBean.getVideo();
                                    urlList.add("https://file.clipshare.example/data/video/" + video);
                                }
                            }
                            // An empty filtered page shows the no-more footer, whether the server
                            // sent nothing or every row was dropped. Otherwise the adapter
                            // receives the updated URL list.
                            if (rows.size() != 0) {
                                videoAdapter.setNewData(urlList);
                                videoAdapter.notifyDataSetChanged();
                                rvPage2.complete();
                                rvPage2.stopLoadingMore();
                            } else {
                                videoAdapter.notifyDataSetChanged();
                                rvPage2.complete();
                                rvPage2.stopLoadingMore();
                                rvPage2.onNoMore("-- 已经到底了 --");
                            }
                        } else {
                            // A non-zero code or a parse failure leaves both lists as they were
                            // and only stops the indicators.
                            rvPage2.complete();
                            rvPage2.stopLoadingMore();

                        }
                    }
                });
            }
        });
    }

    /**
     * Binds each URL in urlList to a full-screen page. The page shows the player, author, text,
     * counters and action buttons of the list_data item at the same index.
     */
    class ListVideoAdapter extends BaseRecAdapter<String, VideoViewHolder> {

        public ListVideoAdapter(List<String> list) {
            super(list);
        }

        @Override
        public VideoViewHolder onCreateHolder() {
            return new VideoViewHolder(getViewByRes(R.layout.item_page2));
        }

        @Override
        public void onHolder(final VideoViewHolder holder, String bean, final int position) {
            // A later bind at the same position replaces the stored holder, so replies always
            // reach the newest views for that index.
            views.put(position, holder);
            holder.rootView.setTag(position);
            final DataInfo.ObjBean item = list_data.get(position);
            // Height and width come from the last eight characters of the URL, four digits each: a
            // URL ending "07201280" gives height 720 and width 1280. Integer.parseInt throws
            // NumberFormatException if those characters are not digits.
            int height = Integer.parseInt(bean.substring(bean.length() - 8, bean.length() - 4));
            int width = Integer.parseInt(bean.substring(bean.length() - 4, bean.length()));
            // The row and the player fill the page whatever the parsed size; the size only picks
            // the thumbnail scale below.
            holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) holder.mp_video.getLayoutParams();
            layoutParams1.width = ViewGroup.LayoutParams.MATCH_PARENT;

            Jzvd.setVideoImageDisplayType(2);
            // The title passed to the player carries the position number. Only position 0 starts
            // on bind; later pages are started by the scroll listener when they settle.
            holder.mp_video.setUp(bean, "第" + position + "个视频", 0);
            if (position == 0) {
                holder.mp_video.startVideo();
            }

            // Height below width fits the whole thumbnail inside the view; otherwise it is cropped
            // to fill. With the example above, 720 < 1280 chooses FIT_CENTER.
            if (height < width) {
                holder.mp_video.thumbImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else {
                holder.mp_video.thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            // The video URL itself is handed to Glide as the thumbnail source.
            Glide.with(context).load(bean).into(holder.mp_video.thumbImageView);


            View likeBtn = holder.rootView.findViewById(R.id.likeBtn);
            View commentBtn = holder.rootView.findViewById(R.id.commentBtn);
            commentBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCommentListView(false);
                }
            });
            // iv_xin is a field rewritten on every bind, like likeNum, btn_guanzhu, bottonbar and
            // comment, so it ends up pointing at the last bound row. The like reply therefore
            // looks its views up through views.
            iv_xin = holder.rootView.findViewById(R.id.likeImg);
            if (item.isUped()) {
                iv_xin.setImageResource(R.drawable.x_hong);
            } else {
                iv_xin.setImageResource(R.drawable.x);
            }
            iv_xin.setTag("iv_xin");
            likeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isenter) {
                        isenter = true;
                        h.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isenter = false;
                            }
                        }, 500);
                        // With no stored token, login opens and this screen stays. Otherwise the
                        // action follows the item's current flag, CancelLike when liked and Like
                        // when not, and inithttp_up acts on list_data at currentPosition.
                        if (TextUtils.isEmpty(SPUtils.getString(activity, "token"))) {
                            startActivity(new Intent(activity, Login_Activity.class));
                            MyToast.showToast(activity, "请先登录");
                        } else {
                            if (item.isUped()) {
                                inithttp_up("CancelLike");
                            } else {
                                inithttp_up("Like");
                            }
                        }
                    }

                }
            });

            curVideo = holder.mp_video;
            ImageView headicon = holder.rootView.findViewById(R.id.headicon);
            Glide.with(context).load(item.getHeadImg()).into(headicon);
            headicon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, Other_Activity.class);
                    // Opens the author's screen with the item's uid.
                    intent.putExtra("uid", item.getUid());
                    startActivity(intent);
                }
            });
            TextView authorName = holder.rootView.findViewById(R.id.authorName);

            authorName.setText(item.getNickname());
            TextView videoDesc = holder.rootView.findViewById(R.id.videoDesc);
            // The text after the first comma is shown. For example "a,b,c" shows "b,c".
            videoDesc.setText(item.getContent().substring(item.getContent().indexOf(",") + 1));
            ScrollExpandTextView musicName = holder.rootView.findViewById(R.id.musicName);
            musicName.setText(item.getTitle());

            likeNum = holder.rootView.findViewById(R.id.likeNum);
            // Shown as plain decimal text; after a successful like or unlike, inithttp_up changes
            // this row's count by one.
            likeNum.setText(item.getUpCount() + "");
            likeNum.setTag("likeNum");
            TextView commentNum = holder.rootView.findViewById(R.id.commentNum);
            commentNum.setText(item.getCommentNum() + "");


            View sharebtn = holder.rootView.findViewById(R.id.sharebtn);
            sharebtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isenter) {
                        isenter = true;
                        h.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isenter = false;
                            }
                        }, 500);
                        responseModel.ShareObj obj = new responseModel.ShareObj();
                        // A cover without "http" is treated as a file name and prefixed with the
                        // download base. The result is stored back on the item, so later shares
                        // skip this step.
                        if (!item.getCover().contains("http")) {
                            item.setCover("https://file.clipshare.example/data/download/" + item.getCover());
                        }
                        obj.imgurl = item.getCover();
                        obj.title = item.getTitle();
                        obj.content = "戳我去查看>";
                        // The link is built from the item id; the share message is the content
                        // after its first comma, as in the description.
                        obj.url = "https://m.clipshare.example/contentDetail/" + item.getId() + ".html";
                        obj.shareMsg = item.getContent().substring(item.getContent().indexOf(",") + 1);
                        HttpUtils.showShareDlg(activity, obj, false, false, false, null);
                    }

                }
            });


            //关注
            btn_guanzhu = holder.rootView.findViewById(R.id.btn_guanzhu);
            // The followed style needs both the item's followed flag and a stored token; when
            // logged out, every row shows the plain follow style.
            if (item.isFollowed() && !TextUtils.isEmpty(SPUtils.getString(activity, "token"))) {
                btn_guanzhu.setVisibility(View.VISIBLE);
                btn_guanzhu.setText("已关注");
                btn_guanzhu.setTextColor(Color.parseColor("#d9d9d9"));
                btn_guanzhu.setBackgroundResource(R.drawable.gray_radus_bolder);
            } else {
                btn_guanzhu.setVisibility(View.VISIBLE);
                btn_guanzhu.setText("关注");
                btn_guanzhu.setTextColor(Color.parseColor("#FF2741"));
                btn_guanzhu.setBackgroundResource(R.drawable.red_radus_bolder);
            }
            btn_guanzhu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!isenter) {
                        isenter = true;
                        h.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isenter = false;
                            }
                        }, 500);
                        // Unlike the like button, a follow tap without a token finishes this
                        // screen before opening login.
                        if (TextUtils.isEmpty(SPUtils.getString(activity, "token"))) {
                            finish();
                            startActivity(new Intent(activity, Login_Activity.class));
                            MyToast.showToast(activity, "请先登录");
                        } else {
                            // The action name follows the item's current flag and becomes part of
                            // the request path in inithttp_guanzhu.
                            if (item.isFollowed()) {
                                inithttp_guanzhu("UnFollowUser");
                            } else {
                                inithttp_guanzhu("FollowUser");
                            }
                        }
                    }
                }
            });

            // The input bar is shown on every bind; isShouldHideInput also shows it again after an
            // outside tap.
            bottonbar = holder.rootView.findViewById(R.id.bottonbar);
            bottonbar.setVisibility(View.VISIBLE);
            comment = (TextView) holder.rootView.findViewById(R.id.comment);
            // Both this input and the comment icon open the comment dialog for the item at
            // currentPosition.
            comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCommentListView(true);
                }
            });

        }
    }

    /**
     * Holds the inflated page and its player; onHolder looks the other views up from rootView on
     * each bind.
     */
    public class VideoViewHolder extends BaseRecViewHolder {

        public MyVideoPlayer mp_video;
        public View rootView;

        public VideoViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            this.mp_video = rootView.findViewById(R.id.mp_video);

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Nothing has been bound yet, so there is no player to pause.
        if (curVideo == null) {
            return;
        }
        // Pauses only when the player is playing or still in its normal state. isPause is set so
        // that onResume resumes only in that case.
        if (curVideo.isPlay() || curVideo.state == Jzvd.STATE_NORMAL) {
            isPause = true;
            MyVideoPlayer.goOnPlayOnPause();
            curVideo.resetPlayView();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (curVideo == null) {
            return;
        }
        Logger.i("测试", "onResume");
        Logger.i("测试", (curVideo != null) + " " + curVideo.isPlay() + "  " + curVideo.state);
        // Resumes only if onPause paused and the player is not already playing. isPause is cleared
        // first, so a second onResume does nothing.
        if (isPause && !curVideo.isPlay()) {
            Logger.i("测试", "onResume-----------" + curVideo.state);
            isPause = false;
            Logger.i("测试", "onResume-----------" + curVideo.state);
            MyVideoPlayer.goOnPlayOnResume();
            Logger.i("测试", "onResume-----------" + curVideo.state);
            curVideo.resetPlayView();
            Logger.i("测试", "onResume-----------" + curVideo.state);
        }

    }

    /**
     * Returns true when the touch lies outside v's window bounds, and then also hides the input's
     * cursor and shows the input bar. For v at left 0, top 1500, width 1080, height 120: a touch
     * at y 1550 returns false and one at y 800 returns true. A null v returns false.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The comparisons are strict, so a touch exactly on an edge counts as outside.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                if (tv_huitie2 != null) {
                    tv_huitie2.setCursorVisible(false);
                }
                bottonbar.setVisibility(View.VISIBLE);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checks only on ACTION_DOWN: a press outside the focused view hides the soft keyboard,
        // and the event is still dispatched normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        //必不可少，否则所有组件的事件都被拦截
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        // Other actions go to the window first and fall back to the activity's onTouchEvent when
        // no view consumes them.
        return onTouchEvent(ev);
    }

    /**
     * Follows or unfollows the author of the item at currentPosition. s is the action name placed
     * in the request path, either FollowUser or UnFollowUser.
     */
    private void inithttp_guanzhu(final String s) {
        final DataInfo.ObjBean item = list_data.get(currentPosition);
        // Captured now, so the reply restyles the row that was current at the tap, even if the
        // user scrolls before it arrives.
        final int position = currentPosition;
        String url = "https://m.clipshare.example/Rebate/Users!" + s + ".action";
        Map<String, Object> map = new HashMap<>();
        final Map<String, Object> map_obj = new HashMap<>();
        map.put("token", SPUtils.getString(activity, "token"));
        map.put("version", Utils.getVersion(activity));
        map.put("obj", map_obj);
        map_obj.put("uid", item.getUid());
        map_obj.put("id", item.getId());

        // The first flag is 1 only the first time this item id is sent. The id is appended to the
        // stored list when the request is built, for follow and unfollow alike. Example: with
        // "5,9" stored, id 9 sends 0; id 7 sends 1 and stores "5,9,7".
        String guanzhuid = SPUtils.getString(this, "guanzhuid");
        if (("," + guanzhuid + ",").contains("," + item.getId() + ",")) {
            map_obj.put("first", 0);
        } else {
            guanzhuid += ("," + item.getId());
            SPUtils.put(this, "guanzhuid", guanzhuid);
            map_obj.put("first", 1);
        }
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
            public void onResponse(final int code, String res) throws IOException {
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        // Code 0 flips the item's followed flag and restyles the button found
                        // through views; code 4 clears the stored token; any other code goes to
                        // SPUtils.responseCode.
                        if (code == 0) {
                            TextView btn_guanzhu = views.get(position).rootView.findViewById(R.id.btn_guanzhu);
                            if (s.equals("FollowUser")) {
                                item.setFollowed(true);
                                btn_guanzhu.setVisibility(View.VISIBLE);
                                btn_guanzhu.setText("已关注");
                                btn_guanzhu.setTextColor(Color.parseColor("#d9d9d9"));
                                btn_guanzhu.setBackgroundResource(R.drawable.gray_radus_bolder);
                                MyToast.showToast(activity, "关注成功");
                            } else {
                                item.setFollowed(false);
                                btn_guanzhu.setVisibility(View.VISIBLE);
                                btn_guanzhu.setText("关注");
                                btn_guanzhu.setTextColor(Color.parseColor("#FF2741"));
                                btn_guanzhu.setBackgroundResource(R.drawable.red_radus_bolder);
                                MyToast.showToast(activity, "取消关注成功");
                            }
                            // Hands the changed item back as extra "data"; the last such call
                            // before the screen finishes decides the result.
                            if (position_cheka != -1) {
                                Intent intent = new Intent();
                                intent.putExtra("data", item);
                                setResult(resultCode, intent);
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
     * Collects or uncollects the item at currentPosition, with s as the action name in the path.
     * Unlike the follow request, the first flag goes at the top level of the body, not under obj.
     */
    private void inithttp_shoucang(final String s) {
        final DataInfo.ObjBean item = list_data.get(currentPosition);
        String url = "https://m.clipshare.example/Rebate/Articles!" + s + ".action";
        Map<String, Object> map = new HashMap<>();
        final Map<String, Object> map_obj = new HashMap<>();
        map.put("token", SPUtils.getString(activity, "token"));
        map.put("version", Utils.getVersion(activity));
        map.put("obj", map_obj);
        map_obj.put("did", item.getId());
        String shoucangid = SPUtils.getString(this, "shoucangid");
        // Same whole-id match against the stored "shoucangid" list; a new id is appended before
        // the request is sent.
        if (("," + shoucangid + ",").contains("," + item.getId() + ",")) {
            map.put("first", 0);
        } else {
            shoucangid += ("," + item.getId());
            SPUtils.put(this, "shoucangid", shoucangid);
            map.put("first", 1);
        }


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
            public void onResponse(final int code, final String obj) throws IOException {
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 0) {
                            if (s.equals("Collection")) {
                                item.setCollected(true);
                                collectImg.setImageResource(R.drawable.sc_hong);
                                if (obj != null && obj.length() != 0) {
                                    String tip = obj.replace("\"", "");
                                    if (tip.length() > 0) {
                                        MyToast.showToast(activity, tip);
                                    }
                                }
                            } else {
                                item.setCollected(false);
                                collectImg.setImageResource(R.drawable.sc);
                            }
                            if (position_cheka != -1) {
                                Intent intent = new Intent();
                                intent.putExtra("data", item);
                                setResult(resultCode, intent);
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
     * Likes or unlikes the item at currentPosition. On code 0, the local flag flips and the count
     * changes by one, so 12 becomes 13 after Like or 11 after CancelLike, and the heart and count
     * of the captured row are redrawn.
     */
    private void inithttp_up(final String s) {
        final DataInfo.ObjBean item = list_data.get(currentPosition);
        // Captured so the reply finds the row through views even if the page has changed
        // meanwhile.
        final int position = currentPosition;
        String url = "https://m.clipshare.example/Rebate/Articles!" + s + ".action";
        Map<String, Object> map = new HashMap<>();
        final Map<String, Object> map_obj = new HashMap<>();
        map.put("token", SPUtils.getString(activity, "token"));
        map.put("version", Utils.getVersion(activity));
        map.put("obj", map_obj);
        map_obj.put("did", item.getId());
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
            public void onResponse(final int code, final String obj) throws IOException {
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 0) {
                            ImageView iv_xin = views.get(position).rootView.findViewById(R.id.likeImg);
                            TextView likeNum = views.get(position).rootView.findViewById(R.id.likeNum);

                            if (s.equals("Like")) {
                                item.setUped(true);
                                item.setUpCount(item.getUpCount() + 1);
                                iv_xin.setImageResource(R.drawable.x_hong);
                                // A non-empty reply body is shown as a toast with its double
                                // quotes removed, so a JSON string reply appears as plain text.
                                if (obj != null && obj.length() != 0) {
                                    String tip = obj.replace("\"", "");
                                    if (tip.length() > 0) {
                                        MyToast.showToast(activity, tip);
                                    }
                                }
                            } else {
                                item.setUped(false);
                                item.setUpCount(item.getUpCount() - 1);
                                iv_xin.setImageResource(R.drawable.x);

                            }
                            // Sets the result only when the screen was opened with a position
                            // other than -1; the item carries the new flag and count.
                            if (position_cheka != -1) {
                                Intent intent = new Intent();
                                intent.putExtra("data", item);
                                setResult(resultCode, intent);
                            }
                            likeNum.setText(item.getUpCount() + "");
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
     * 监听软键盘
     */
    private void controlKeyboardLayout(final View root, final View needToScrollView) {
        // Measures how far the visible frame's bottom sits above the root view's bottom. The first
        // change becomes the baseline, and each later change moves needToScrollView up by the
        // excess over it. Example: a first change to 126 stores baseline 126 with offset 0; a
        // keyboard raising it to 900 sets translationY to -774; hiding it returns to 0. Each call
        // adds another listener to root.
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private Rect r = new Rect();

            @Override
            public void onGlobalLayout() {
                root.getWindowVisibleDisplayFrame(r);
                int screenHeight = root.getRootView().getHeight();
                int heightDifference = screenHeight - r.bottom;
                // Acts only when the inset differs from the last one handled, which is stored in
                // size.
                if (Math.abs(heightDifference - size) != 0) {
                    Logger.i("移动的距离 ：" + heightDifference);
                    if (isInit) {
                        Logger.i("虚拟键盘高度 ：" + heightDifference);
                        mVirtualkeyboard = heightDifference;
                        isInit = false;
                    }

                    //键盘弹出以后改变位置
                    ObjectAnimator animator = ObjectAnimator.ofFloat(
                            needToScrollView, "translationY", 0,
                            -(heightDifference - mVirtualkeyboard));
                    size = heightDifference;
                    // A duration of 0 applies the new offset at once instead of animating it.
                    animator.setDuration(0);
                    animator.start();
                }
            }
        });
    }

    /**
     * 评论列表
     *
     */
    private void showCommentListView(boolean isshowsoftkey) {

        // Reads the item at currentPosition and shows its comments in a bottom dialog. The list
        // has pull disabled and load-more enabled, and the window takes the full screen width and
        // half the screen height.
        final DataInfo.ObjBean item = list_data.get(currentPosition);
        comment_list.clear();
        // comment_list was just cleared, so page 1 is requested on every opening, before the
        // dialog views exist.
        if (comment_list.size() == 0) {
            plpage = 1;
            inithttp_getpinglun_list(plpage);
        }
        final Dialog mHistoryDialog = new Dialog(activity, R.style.BottomDialog);
        RelativeLayout root = (RelativeLayout) LayoutInflater.from(this)
                .inflate(R.layout.comment_list_view, null);
        mLoadMoreListView = root.findViewById(R.id.load_more_list);
        mRefreshAndLoadMoreView = root.findViewById(R.id.refresh_and_load_more);
        myAdapter = new MyAdapter();
        mLoadMoreListView.setAdapter(myAdapter);
        mRefreshAndLoadMoreView.setLoadMoreListView(mLoadMoreListView);
        mLoadMoreListView.setRefreshAndLoadMoreView(mRefreshAndLoadMoreView);
        mRefreshAndLoadMoreView.setEnablePull(false);
        mRefreshAndLoadMoreView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                plpage = 1;
                inithttp_getpinglun_list(plpage);

            }
        });
        mLoadMoreListView
                .setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {

                    @Override
                    public void onLoadMore() {

                        plpage = plpage + 1;
                        inithttp_getpinglun_list(plpage);


                    }
                });
        mLoadMoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens SonPinlunActivity with the tapped comment and the item id, using request
                // code 20.
                Intent i = new Intent(activity, SonPinlunActivity.class);
                i.putExtra("data", (Serializable) comment_list.get(position));
                i.putExtra("did", item.getId());

                startActivityForResult(i, 20);
            }
        });
        View close = root.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHistoryDialog.cancel();
            }
        });
        mHistoryDialog.setContentView(root);
        Window dialogWindow = mHistoryDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        lp.width = getResources().getDisplayMetrics().widthPixels; // 宽度
        root.measure(0, 0);
        // Half the height from DisplayUtil.getMobileHeight, so 1920 gives 960.
        lp.height = DisplayUtil.getMobileHeight(activity) * 2 / 4;
        lp.alpha = 9.0f; // 透明度
        dialogWindow.setAttributes(lp);
        mHistoryDialog.show();

        tv_huitie2 = root.findViewById(R.id.tv_huitie2);
        RelativeLayout rl_wai = root.findViewById(R.id.rl_wai);
        // rl_xia is looked up in the activity's own layout, not in the dialog root; it is the view
        // the keyboard listener moves.
        LinearLayout rl_xia = findViewById(R.id.rl_xia);
        // Each opening adds a new layout listener on the new dialog root.
        controlKeyboardLayout(rl_wai, rl_xia);

        fabiao = root.findViewById(R.id.tv_publish);
        fabiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isenter) {
                    isenter = true;
                    h.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isenter = false;
                        }
                    }, 500);
                    // Without a token this also finishes the screen before opening login; text
                    // that is empty after trimming is rejected before any request.
                    if (TextUtils.isEmpty(SPUtils.getString(activity, "token"))) {
                        finish();
                        startActivity(new Intent(activity, Login_Activity.class));
                        MyToast.showToast(activity, "请先登录");
                    } else {
                        String trim = tv_huitie2.getText().toString().trim();
                        if (!TextUtils.isEmpty(trim)) {
                            inithttp_tjpl(trim);
                        } else {
                            MyToast.showToast(activity, "请输入内容");
                        }
                    }
                }
            }
        });
    }

    //添加评论
    private void inithttp_tjpl(String s) {
        // Posts the given text as a comment on the item at currentPosition, with a null pid. The
        // publish button stays disabled until a failure or a reply re-enables it.
        final DataInfo.ObjBean item = list_data.get(currentPosition);
        fabiao.setEnabled(false);
        Map<String, Object> reqData = new HashMap<>();
        Map<String, Object> reqDataObj = new HashMap<>();
        reqDataObj.put("content", s);
        reqDataObj.put("did", item.getId());
        reqDataObj.put("pid", null);

        reqData.put("obj", reqDataObj);
        reqData.put("token", SPUtils.getString(activity, "token"));
        String json = "";
        try {
            // If serialization throws, the request is still sent, with an empty body.
            json = SerializeUtils.object2Json(reqData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = "https://m.clipshare.example/Rebate/Articles!Comment.action";
        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        fabiao.setEnabled(true);
                        MyToast.showToast(activity, "连接服务器失败");
                    }
                });
            }

            @Override
            public void onResponse(final int code, String res) throws IOException {
                // On code 0 the input is cleared, the keyboard hidden and page 1 of the comments
                // reloaded.
                if (code == 0) {
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            tv_huitie2.setText("");
                            tv_huitie2.setHint("说几句...");
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(tv_huitie2.getWindowToken(), 0);
                            fabiao.setEnabled(true);
                            plpage = 1;
                            inithttp_getpinglun_list(plpage);
                        }
                    });


                }
                // Runs for every reply code, including 0: it re-enables publishing and passes the
                // code to SPUtils.responseCode.
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        fabiao.setEnabled(true);
                        SPUtils.responseCode(activity, code);

                    }
                });

            }
        });
    }

    /**
     * Renders comment_list in the dialog. getItem returns null, so click handlers read
     * comment_list by position directly.
     */
    public class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return comment_list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Only a new row is inflated and has its child views cached in a ViewHolder tag; a
            // recycled row reuses the tag.
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.pinglun_item, null);
                viewHolder = new ViewHolder();
                viewHolder.headima = convertView.findViewById(R.id.iv_headima);
                viewHolder.nickname = convertView.findViewById(R.id.tv_nickname);
                viewHolder.tv_zan = convertView.findViewById(R.id.tv_zan);
                viewHolder.content = convertView.findViewById(R.id.tv_content);
                viewHolder.tv_time = convertView.findViewById(R.id.tv_time);
                viewHolder.tv_huifu = convertView.findViewById(R.id.tv_huifu);
                convertView.setTag(viewHolder);
            }

            viewHolder = (ViewHolder) convertView.getTag();
            RequestOptions options = new RequestOptions();
            options.centerCrop();
            options.error(R.mipmap.defaultimg);

            // A 32-character avatar value is treated as a file name under the download base, and
            // any other value is loaded as a full URL. Either way the default image shows on
            // error.
            if (comment_list.get(position).getHeadImg().length() == 32) {
                Glide.with(activity).load("https://file.clipshare.example/data/download/" + comment_list.get(position).getHeadImg()).apply(options).into(viewHolder.headima);
            } else {
                Glide.with(activity).load(comment_list.get(position).getHeadImg()).apply(options).into(viewHolder.headima);
            }
            viewHolder.nickname.setText(comment_list.get(position).getNickname());

            // A date of 0 hides the time; any other value is formatted with a trailing separator.
            if (comment_list.get(position).getDate() == 0) {
                viewHolder.tv_time.setVisibility(View.GONE);
            } else {
                // a recycled row may still be hidden from an earlier item
                viewHolder.tv_time.setVisibility(View.VISIBLE);
                viewHolder.tv_time.setText(TimeUtil.getDateTimeFromMillisecond2(comment_list
                        .get(position).getDate()) + " ·");
            }
            // A null liked flag is drawn as not liked.
            if (comment_list.get(position).getUped() != null) {
                if (comment_list.get(position).getUped() == 1) {
                    viewHolder.tv_zan
                            .setCompoundDrawablesWithIntrinsicBounds(
                                    ContextCompat.getDrawable(activity, R.drawable.zan_hong), null,
                                    null, null);
                } else {
                    viewHolder.tv_zan
                            .setCompoundDrawablesWithIntrinsicBounds(
                                    ContextCompat.getDrawable(activity, R.drawable.zan2), null,
                                    null, null);
                }
            } else {
                viewHolder.tv_zan
                        .setCompoundDrawablesWithIntrinsicBounds(
                                ContextCompat.getDrawable(activity, R.drawable.zan2), null,
                                null, null);
            }
            // A count of 0 shows no number, only the icon.
            if (comment_list.get(position).getUpCount() == 0) {
                viewHolder.tv_zan.setText("");
            } else {
                viewHolder.tv_zan.setText(comment_list.get(position).getUpCount() + "");
            }

            // With replies, the label gets padding, a background and the count, so 3 shows "3回复".
            // Otherwise padding and background are cleared, so a recycled row does not keep them.
            if (comment_list.get(position).getRepNum() != 0) {

                viewHolder.tv_huifu.setPadding(Utils.dpToPx(10, getResources()), Utils.dpToPx(2, getResources()), Utils.dpToPx(10, getResources()), Utils.dpToPx(2, getResources()));

                viewHolder.tv_huifu.setBackgroundResource(R.drawable.beijing_huifu);
                viewHolder.tv_huifu.setText(comment_list.get(position).getRepNum() + "回复");
            } else {
                viewHolder.tv_huifu.setPadding(0, 0, 0, 0);
                viewHolder.tv_huifu.setBackgroundDrawable(null);
                viewHolder.tv_huifu.setText("回复");
            }

            viewHolder.content.setText(comment_list.get(position).getContent());
            viewHolder.headima.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, Other_Activity.class);
                    intent.putExtra("uid", comment_list.get(position).getUid());
                    startActivity(intent);
                }
            });
            // The click reads the index from this tag rather than from the captured position.
            viewHolder.tv_zan.setTag(position);
            viewHolder.tv_zan.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int tag = (Integer) v.getTag();
                    if (TextUtils.isEmpty(SPUtils.getString(activity, "token"))) {
                        startActivity(new Intent(activity, Login_Activity.class));
                        MyToast.showToast(activity, "请先登录");
                    } else {
                        // Like only: a comment already marked 1 ignores the tap, and there is no
                        // unlike here.
                        if (comment_list.get(tag).getUped() == null || comment_list.get(tag).getUped() != 1) {
                            inithttp_pl_up(tag);
                        }
                    }
                }
            });
            return convertView;

        }
    }

    static class ViewHolder {
        CircleImageView headima;
        TextView nickname;
        TextView tv_zan;
        TextView content;
        TextView tv_time;
        TextView tv_huifu;
    }

    /**
     * Likes one comment by its id. On code 0 it marks the comment liked, adds one to its count and
     * redraws the list; code 4 clears the stored token.
     */
    private void inithttp_pl_up(final int position) {
        Map<String, Object> map = new HashMap<>();
        final Map<String, Object> map_obj = new HashMap<>();
        map.put("token", SPUtils.getString(activity, "token"));
        map.put("version", Utils.getVersion(activity));
        map.put("obj", map_obj);
        map_obj.put("id", comment_list.get(position).getId());

        String json = SerializeUtils.object2Json(map);
        String url = "https://m.clipshare.example/Rebate/Articles!CommentLike.action";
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
                        if (code == 0) {
                            comment_list.get(position).setUped(1);
                            comment_list.get(position).setUpCount(comment_list.get(position).getUpCount() + 1);
                            myAdapter.notifyDataSetChanged();
                            MyToast.showToast(activity, "赞");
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
     * Loads one page of comments for the item at currentPosition; the page number sits in its own
     * "page" map beside obj.
     */
    private void inithttp_getpinglun_list(final int page) {
        final DataInfo.ObjBean item = list_data.get(currentPosition);
        Map<String, Object> map = new HashMap<>();
        final Map<String, Object> map_obj = new HashMap<>();
        final Map<String, Object> page_obj = new HashMap<>();
        map.put("page", page_obj);
        map.put("obj", map_obj);
        page_obj.put("page", page);
        map_obj.put("did", item.getId());
        map.put("token", SPUtils.getString(activity, "token"));
        map.put("version", Utils.getVersion(activity));

        String json = SerializeUtils.object2Json(map);
        String url = "https://m.clipshare.example/Rebate/Articles!LoadCommentEx.action";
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
            public void onResponse(final int code, String resobjstring) throws IOException {
                // Parsed with fastjson before the code is checked.
                final List<PingLunInfo.ObjBean> mycode = JSON.parseArray(resobjstring, PingLunInfo.ObjBean.class);
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 0) {
                            // Page 1 replaces comment_list with the parsed list. Fewer than 15
                            // rows turns load-more off, so 9 rows means no further page while
                            // exactly 15 leaves it on. An empty first page shows a prompt in the
                            // footer.
                            if (page == 1) {
                                comment_list = mycode;
                                if (comment_list.size() != 0) {
                                    if (comment_list.size() < 15) {
                                        mLoadMoreListView.setHaveMoreData(false);
                                    } else {
                                        mLoadMoreListView.setHaveMoreData(true);
                                    }
                                    myAdapter.notifyDataSetChanged();
                                } else {
                                    mLoadMoreListView.setHaveMoreData(false);
                                    mLoadMoreListView.tipContext.setText("发表想法别害羞,评论要做第一人~");
                                }
                                mRefreshAndLoadMoreView.setRefreshing(false);
                                mLoadMoreListView.onLoadComplete();
                            } else {
                                // Later pages are appended under the same 15-row rule; an empty
                                // page only turns load-more off.
                                List<PingLunInfo.ObjBean> obj = mycode;
                                if (obj.size() == 0) {
                                    mLoadMoreListView.setHaveMoreData(false);
                                } else {
                                    if (obj.size() < 15) {
                                        mLoadMoreListView.setHaveMoreData(false);
                                    } else {
                                        mLoadMoreListView.setHaveMoreData(true);
                                    }
                                    comment_list.addAll(obj);
                                }
                                myAdapter.notifyDataSetChanged();
                                mRefreshAndLoadMoreView.setRefreshing(false);
                                mLoadMoreListView.onLoadComplete();
                            }
                        } else {
                            // Any non-zero code leaves the list and its indicators unchanged and
                            // goes to SPUtils.responseCode.
                            SPUtils.responseCode(activity, code);
                        }
                    }
                });
            }
        });

    }
}
