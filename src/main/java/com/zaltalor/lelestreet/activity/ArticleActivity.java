/*
 * Shows one article passed in as the "ser" extra: a header with cover, title and body, an author
 * row, like, collect, follow and share controls, and a paged comment list below. onCreate reads
 * the extras, sends analytics and visit requests, then initView fills the header and picks one of
 * three body renderers: an H5 page in a WebView with a JavaScript bridge, plain text for video
 * articles, or section JSON fetched by loadWebView and built into views. Network callbacks arrive
 * off the main thread and hand UI work to the shared handler. The same handler drives the 500 ms
 * click debounce through isenter and ends the 800 ms isInit window in which controlKeyboardLayout
 * records the navigation-bar height. Like, collect, follow and read-count changes are written into
 * ser and returned to the opening screen with setResult unless position_cheka is -1.
 */
package com.zaltalor.lelestreet.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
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
import com.zaltalor.lelestreet.bean.ArtPublisObj;
import com.zaltalor.lelestreet.bean.DataInfo;
import com.zaltalor.lelestreet.bean.HistoryDataBean;
import com.zaltalor.lelestreet.bean.PingLunInfo;
import com.zaltalor.lelestreet.bean.Shop_Goods_Detail;
import com.zaltalor.lelestreet.bean.responseModel;
import com.zaltalor.lelestreet.fragment.UserFragment;
import com.zaltalor.lelestreet.utils.AndroidUtils.Logger;
import com.zaltalor.lelestreet.utils.AndroidUtils.SPUtils;
import com.zaltalor.lelestreet.utils.HttpUtils;
import com.zaltalor.lelestreet.utils.JavaUtils.HttpFile;
import com.zaltalor.lelestreet.utils.ScreenSwitchUtils;
import com.zaltalor.lelestreet.utils.SerializeUtils;
import com.zaltalor.lelestreet.utils.TimeUtil;
import com.zaltalor.lelestreet.utils.Utils;
import com.zaltalor.lelestreet.utils.videoplayer.NiceVideoPlayer;
import com.zaltalor.lelestreet.utils.videoplayer.NiceVideoPlayerManager;
import com.zaltalor.lelestreet.utils.videoplayer.TxVideoPlayerController;
import com.zaltalor.lelestreet.view.CircleImageView;
import com.zaltalor.lelestreet.view.CustomGridView;
import com.zaltalor.lelestreet.view.DisplayUtil;
import com.zaltalor.lelestreet.view.Interface.HttpCallback;
import com.zaltalor.lelestreet.view.Interface.LoginCallBack;
import com.zaltalor.lelestreet.view.LoadMoreListView;
import com.zaltalor.lelestreet.view.MyToast;
import com.zaltalor.lelestreet.view.RefreshAndLoadMoreView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;
import com.umeng.analytics.MobclickAgent;
import com.valdanor.duoduojinbao.JinbaoUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ArticleActivity extends SwipeBackActivity implements View.OnClickListener {

    private ImageView iv_fenxiang;
    private ImageView iv_finish;
    private ImageView iv_xin;
    private ImageView iv_shoucang;
    private Button fabiao;
    private View headView;
    private TextView time;
    private TextView key;
    private TextView   tv_head_name;
    private TextView tv_html;
    private TextView readNum;
    private TextView btn_guanzhu;
    private ImageView iv_share;
    private TextView tv_huitie;
    private TextView zanNum;
    private EditText tv_huitie2;
    /**
     * Replaced in onCreate by the "ser" extra. Every request reads its id, uid and flags from it.
     * The like, collect, follow and read handlers change it before returning it as the "data"
     * result.
     */
    private DataInfo.ObjBean ser = new DataInfo.ObjBean();
    /**
     * Page 1 of the comment request replaces this list object and later pages append to it.
     * MyAdapter, the tv_zan click path and onActivityResult index into it by row position, which
     * excludes the list header.
     */
    private List<PingLunInfo.ObjBean> comment_list = new ArrayList<>();
    private CircleImageView iv_head_headimg;
    private RelativeLayout rl_wai;
    private RelativeLayout rl_input;
    private CustomGridView recommentListView;
    private LoadMoreListView mLoadMoreListView;
    private LinearLayout ll_user;
    LinearLayout ll_suiyi;
    LinearLayout ll_vi;
    private LinearLayout rl_xia;
    private LinearLayout rl_xia_hi;
    private LinearLayout ll_pb;
    private RefreshAndLoadMoreView mRefreshAndLoadMoreView;
    private MyAdapter myAdapter;
    /**
     * Created during construction, which happens on the main thread, so runnables posted from
     * OkHttp or worker threads run where views may be touched.
     */
    private Handler handler = new Handler();
    boolean isup = false;
    private String s = "";
    /**
     * Current comment page. Refresh and a successful post reset it to 1, and onLoadMore increments
     * it before requesting.
     */
    private int page = 1;
    private Activity activity;
    /**
     * Stays null unless loadWebView parsed a section response, so the share handler falls back to
     * ser for cover and title.
     */
    private ArtPublisObj artPublisObj;
    private  int selectednum = 0;
    private boolean ishide = true;
    private boolean beforehide = false;
    private int scrolllen = 0;
    private int scrollY = 0;
    private boolean ismax = true;
    private NiceVideoPlayer mNiceVideoPlayer;
    /**
     * Height difference seen by controlKeyboardLayout during the isInit window. It is subtracted
     * from later differences so that only the soft keyboard, not a navigation bar, moves the input
     * bar.
     */
    private int mVirtualkeyboard = 0;
    private  int screenWidth;
    private ScreenSwitchUtils instance;
    /**
     * 1 selects the video path. onCreate turns a null from the bean into 0, so the isVideo == 1
     * checks in onStart, onStop, onPause and onDestroy never unbox null.
     */
    private Integer isVideo;
    private String video;
    /**
     * True from creation until the 800 ms runnable posted in onCreate clears it.
     */
    private boolean isInit = true;
    /**
     * Filled by getRecommentData on the main thread and rendered by recomment_adapter.
     */
    private List<Shop_Goods_Detail> recommentList = new ArrayList<>();
    private int position_cheka;//在列表中的位置，-1时不回传结果
    private int resultCode;//回传给上一页面的结果码
    private int[] imgheights;

    /**
     * The order of calls matters. initView runs before addReadNum and the first comment request
     * because their callbacks call myAdapter.notifyDataSetChanged and update views that initView
     * sets up. headView is added to the list before initView calls setAdapter.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.articleactivity);
        View xian = findViewById(R.id.head_xian);
        activity = this;
        Utils.makeStatusBarTransparent(activity, true, xian);
        //进入页面后的800毫秒内为初始化阶段，期间记录虚拟按键高度
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isInit = false;
            }
        }, 800);
        screenWidth = DisplayUtil.getMobileWidth(this);
        // The "ser" extra is required, because its getters are called straight away. "position"
        // defaults to 0 when absent, so a result is returned unless the caller passes -1
        // explicitly.
        ser = (DataInfo.ObjBean)getIntent().getSerializableExtra("ser");
        position_cheka = getIntent().getIntExtra("position", 0);
        resultCode = getIntent().getIntExtra("resultCode", 0);
        //1获取视频类型

        isVideo = ser.getIsVideo()==null?0:ser.getIsVideo();
        video = ser.getVideo();

        // Parameters for the MobclickAgent "ReadArticle_Life" event: article title, a fixed type
        // label and the channel read from the manifest meta-data "CHANNEL".
        HashMap<String,String> map = new HashMap<>();
        map.put("title", ser.getTitle());
        map.put("type", "车生活");
        map.put("channel", Utils.getAppMetaData(this, "CHANNEL"));

        MobclickAgent.onEvent(this,"ReadArticle_Life",map);

        HashMap<String, Object> eventParams = new HashMap<String, Object>();
        eventParams.put("page", ser.getId());
        eventParams.put("type", ser.getType());
        eventParams.put("userid", ser.getUid());

        mLoadMoreListView = (LoadMoreListView) findViewById(R.id.load_more_list);
        mRefreshAndLoadMoreView = (RefreshAndLoadMoreView) findViewById(R.id.refresh_and_load_more);
        // The header holds everything above the comments, so the article scrolls with them. Being
        // a header, it takes list position 0, which the item click listener and the -1 offsets
        // below rely on.
        headView = View.inflate(activity, R.layout.articleactivity_head, null);
        mLoadMoreListView.addHeaderView(headView);
        ll_pb = (LinearLayout) headView.findViewById(R.id.ll_pb);

        key = (TextView) headView.findViewById(R.id.key);
        time = (TextView) headView.findViewById(R.id.time);
        readNum = (TextView) headView.findViewById(R.id.readNum);
        zanNum = (TextView) headView.findViewById(R.id.zanNum);
        tv_html = (TextView) headView.findViewById(R.id.tv_html);

        btn_guanzhu = (TextView) findViewById(R.id.btn_guanzhu);
        rl_xia = (LinearLayout) findViewById(R.id.rl_xia);
        rl_wai = (RelativeLayout) findViewById(R.id.rl_wai);
        rl_xia_hi = (LinearLayout) findViewById(R.id.rl_xia_hi);
        ll_suiyi = (LinearLayout) findViewById(R.id.ll_suiyi);
        iv_xin = (ImageView) findViewById(R.id.iv_xin);
        iv_shoucang = (ImageView) findViewById(R.id.iv_shoucang);
        iv_fenxiang = (ImageView) findViewById(R.id.iv_fenxiang);
        tv_huitie2 = (EditText) findViewById(R.id.tv_huitie2);
        tv_huitie = (TextView) findViewById(R.id.tv_huitie);
        fabiao = (Button) findViewById(R.id.tv_publish);
        iv_finish = (ImageView) findViewById(R.id.iv_finish);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        rl_input = (RelativeLayout) findViewById(R.id.rl_input);

        iv_head_headimg = (CircleImageView) findViewById(R.id.iv_head_headimg);
        tv_head_name = (TextView) findViewById(R.id.tv_head_name);
        ll_vi= (LinearLayout) findViewById(R.id.ll_vi);


        mNiceVideoPlayer = (NiceVideoPlayer)headView.findViewById(R.id.videoplayer);
        // Video mode lets the sensor pick the orientation. It also creates the ScreenSwitchUtils
        // instance, which onStart and onStop use only under the same isVideo == 1 guard because it
        // stays null otherwise.
        if (isVideo == 1) {
            //传入activty对象初始化
            NiceVideoPlayer.mActivity = this;
            mNiceVideoPlayer.setVisibility(View.VISIBLE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

            instance = ScreenSwitchUtils.init(getApplicationContext());
        } else {
            mNiceVideoPlayer.setVisibility(View.GONE);
        }
        //记录浏览历史
        SPUtils.setHistory(this, "" + ser.getId());

        //初始化视图
        initView();
        //添加文章阅读数量
        addReadNum();
        //获取评论列表
        inithttp_getpinglun_list(1);
        //按下输入框时显示光标
        tv_huitie2.setOnTouchListener(new View.OnTouchListener() {
            // Returns false so the EditText still handles the touch itself. The listener only
            // makes the cursor visible again after isShouldHideInput hid it.
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    tv_huitie2.setCursorVisible(true);
                }
                return false;
            }
        });
        getIsFollowUser();//获取是否关注了用户

        Utils.sendUserVisitInfo(this, 34, ser.getId() + "");
        //发送足迹
        footmark();

    }

    /**
     * Posts the article id as "did" inside the usual envelope of obj, clientType, token and
     * version. The response body is read and neither callback touches the UI.
     */
    private void footmark() {
        Map<String, Object> map = new HashMap<>();
        Map<String, String> obj = new HashMap<>();
        String url = "https://m.shop.example/Rebate/Users!Footmark.action";
        obj.put("did",ser.getId()+"");
        map.put("obj",obj);
        map.put("clientType","android");
        map.put("token", SPUtils.getString(activity, "token"));
        map.put("version",Utils.getVersion(activity));
        String json = SerializeUtils.object2Json(map);
        HttpUtils.inithttp_no_data(url, json, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String res = response.body().string();
                Gson gson = new Gson();
            }
        });
    }

    /**
     * Keeps a JSON array of HistoryDataBean under "historydata", one entry per article per day,
     * newest last. For article 42, an entry with id "g42" and today's date is removed and then
     * appended again at the end, while the same id on an earlier day is kept.
     */
    private void addHistory(){
        //读取历史记录
        String str = SPUtils.getString(this,"historydata");
        Date curdate = new Date();//获取当前时间
        DateFormat format=new SimpleDateFormat("yyyy-MM-dd");
        List<HistoryDataBean>  list = new ArrayList<HistoryDataBean>();
        HistoryDataBean newobj = new HistoryDataBean();
        newobj.date = format.format(curdate);
        newobj.id = "g"+ser.getId();
        if(str!=null&&!str.equals("")){
            // fastjson parses the stored text only when it is non-empty. Otherwise the new empty
            // list is used.
            list = com.alibaba.fastjson.JSON.parseArray(str,HistoryDataBean.class);
            for(HistoryDataBean bean:list){
                if(bean.id.equals(newobj.id)&&bean.date.equals(newobj.date)){//说明当天已经记录过，直接删除之前记录的
                    // The loop breaks right after remove, so the for-each iterator is never
                    // advanced over the changed list, which would throw
                    // ConcurrentModificationException.
                    list.remove(bean);
                    break;
                }
            }
        }
        list.add(newobj);
        String dataRes = com.alibaba.fastjson.JSON.toJSON(list).toString();
        SPUtils.put(this,"historydata",dataRes);

    }

    //获取文章的点赞状态
    private void getUpStatus() {

        // Asks the server for the like state of this article by did and uid. On code 0 it parses
        // responseModel.upStatus, picks the red or plain heart and shows the raw upCount. Other
        // codes go to SPUtils.responseCode.
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> obj = new HashMap<>();

        String url = "https://m.shop.example/Rebate/Articles!getDataAboutInfo.action";
        obj.put("did", ser.getId());
        obj.put("uid", ser.getUid());
        map.put("obj", obj);

        map.put("clientType", "android");
        map.put("token", SPUtils.getString(activity, "token"));
        map.put("version", Utils.getVersion(activity));
        String json = SerializeUtils.object2Json(map);

        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(int code, final String res) throws IOException {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 0) {
                            Gson gson = new Gson();
                            responseModel.upStatus data = gson.fromJson(res, responseModel.upStatus.class);
                            if (data.isUp) {
                                iv_xin.setImageResource(R.drawable.x_hong);
                            } else {
                                iv_xin.setImageResource(R.drawable.x);
                            }
                            zanNum.setText("" + data.upCount);
                        } else {

                            SPUtils.responseCode(ArticleActivity.this, code);
                        }
                    }

                });
            }
        });
    }

    /**
     * Sets up the header player: title, a controller whose cover image comes from the download
     * path plus ser's picture, and a size taken from the video name. The last 8 characters of the
     * name are read as 4 digits of width and then 4 of height. A name ending "07201280" gives wi
     * 720 and hi 1280. On a 1080 px wide screen the height is 1280 * 1080 / 720 = 1920, and on a
     * 2340 px tall screen that is capped at 2340 * 3 / 5 = 1404.
     */
    private void initVideo() {
        TextView title = (TextView) headView.findViewById(R.id.title);
        title.setText(ser.getTitle());
        TxVideoPlayerController controller = new TxVideoPlayerController(this,ser);
        controller.setTitle(ser.getTitle());
        RequestOptions options = new RequestOptions();
        options.centerCrop();
        options.error(R.drawable.error);//加载失败图片
        options.placeholder(R.drawable.defaultbg);
        Glide.with(this).load("https://file.shop.example/data/download/" + ser.getPictrue()).apply(options).into(controller.imageView());
        mNiceVideoPlayer.setController(controller);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mNiceVideoPlayer.getLayoutParams();
        // This substring call sits outside the try, so the video name needs at least 8 characters.
        // Non-numeric digits only fail inside the try, and then the height stays at 300 px.
        String str = video.substring(video.length()-8,video.length());
        int width = DisplayUtil.getMobileWidth(this);
        int height = 300;
        try {
            int wi  = Integer.parseInt(str.substring(0,4));
            int hi  = Integer.parseInt(str.substring(4,str.length()));
            // Multiplying before dividing keeps integer precision. Dividing first would give 1280
            // / 720 = 1 and a height equal to the width.
            height = hi * width / wi;
            if(height > DisplayUtil.getMobileHeight(this)*3/5){
                height = DisplayUtil.getMobileHeight(this)*3/5;
            }
        }
        catch (Exception e){

        }


        params.width = width;
        params.height = height;
        mNiceVideoPlayer.setPlayerType(222);
        mNiceVideoPlayer.setLayoutParams(params);
        mNiceVideoPlayer.setUp("https://file.shop.example/data/video/" + video, null);
        mNiceVideoPlayer.start();
    }

    /**
     * Landscape puts the player into full screen and any other orientation leaves it.
     * mNiceVideoPlayer is looked up in onCreate whether or not the article is a video, so it is
     * never null here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.e("test", "onConfigurationChanged：start" + newConfig.orientation);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mNiceVideoPlayer.enterFullScreen();
        } else {
            mNiceVideoPlayer.exitFullScreen();
        }
        super.onConfigurationChanged(newConfig);
        Logger.e("test", "onConfigurationChanged：end" + newConfig.orientation);
    }

    /**
     * Starts ScreenSwitchUtils only in video mode, the only mode in which onCreate created it.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (isVideo == 1) {
            instance.start(this);
        }
    }

    /**
     * Stops the orientation helper and releases the player through NiceVideoPlayerManager in video
     * mode.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (isVideo == 1) {
            instance.stop();
            NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
        }
    }



    /**
     * Fills the header from ser, wires every click listener to this activity's onClick, sets up
     * the comment adapter and paging listeners, and picks the body renderer. It finishes by
     * attaching the keyboard layout listener. getContent and getHeadImg are called without null
     * checks, so both must be set on ser.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void initView() {

        if (isVideo == 1) {
            initVideo();
        }

        //设置视图
        time.setText(TimeUtil.getDateTimeFromMillisecond2(ser.getAddtime()));
        zanNum.setText(ser.getUpCount() + "次赞");
        readNum.setText(ser.getReadNum() + "次阅读");

        // Keywords follow the "&*" marker in content, and spaces and commas become " #". Content
        // "a1&*car,wash road" gives "car,wash road", then "car,wash #road", then "car #wash
        // #road", shown as " #car #wash #road". Without a marker, or with nothing after it, the
        // tag view is hidden.
        if(ser.getContent().contains("&*")&&ser.getContent().split("&\\*").length>1) {
            String keys = ser.getContent().split("&\\*")[1].replace(" "," #").replace(","," #");
            key.setText(" #" + keys);
        }else{
            key.setVisibility(View.GONE);
        }
        //设置监听
        fabiao.setOnClickListener(this);
        tv_huitie.setOnClickListener(this);
        iv_xin.setOnClickListener(this);
        iv_shoucang.setOnClickListener(this);
        iv_fenxiang.setOnClickListener(this);
        btn_guanzhu.setOnClickListener(this);
        iv_head_headimg.setOnClickListener(this);
        iv_finish.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        rl_input.setOnClickListener(this);
        //设置关注状态

        if (SPUtils.getString(this, "uid").equals("" + ser.getUid())) {
            // The button is hidden when the logged-in "uid" equals the author's uid, so nobody can
            // follow themselves.
            btn_guanzhu.setVisibility(View.GONE);
        } else {
            // The followed style needs both ser.isFollowed and a non-empty token, so a logged-out
            // reader always sees the unfollowed style. getIsFollowUser later overwrites this with
            // the server's answer.
            if (ser.isFollowed() && !TextUtils.isEmpty(SPUtils.getString(this, "token"))) {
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
        }

        RequestOptions options = new RequestOptions();
        options.centerCrop();
        options.error(R.mipmap.defaultimg);//加载失败图片
        // A head image of exactly 32 characters is treated as a file key and appended to the
        // download path. Any other value is loaded as a full URL. MyAdapter follows the same rule
        // for commenters.
        if (ser.getHeadImg().length() == 32) {
            Glide.with(this).load("https://file.shop.example/data/download/" + ser.getHeadImg()).apply(options).into(iv_head_headimg);
        } else {
            Glide.with(this).load(ser.getHeadImg()).apply(options).into(iv_head_headimg);
        }
        tv_head_name.setText(ser.getNickname());
          //点赞状态
        if (ser.isUped()) {
            iv_xin.setImageResource(R.drawable.x_hong);
        } else {
            iv_xin.setImageResource(R.drawable.x);
        }

        //收藏状态
        if (ser.isCollected()) {
            iv_shoucang.setImageResource(R.drawable.sc_hong);
        } else {
            iv_shoucang.setImageResource(R.drawable.sc);
        }

        //给listview设置
        myAdapter = new MyAdapter();
        // The header was added in onCreate before this setAdapter call. Older list views reject
        // addHeaderView after an adapter is set.
        mLoadMoreListView.setAdapter(myAdapter);
        mRefreshAndLoadMoreView.setLoadMoreListView(mLoadMoreListView);
        mLoadMoreListView.setRefreshAndLoadMoreView(mRefreshAndLoadMoreView);
        mRefreshAndLoadMoreView.setEnablePull(false);//关闭下拉刷新

        //监听下拉刷新
        mRefreshAndLoadMoreView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            // Refresh restarts at page 1, and the page-1 branch of the callback then replaces
            // comment_list instead of appending.
            @Override
            public void onRefresh() {
                page = 1;
                inithttp_getpinglun_list(page);
            }
        });
        //监听加载更多
        mLoadMoreListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            // page is incremented before the request is sent, so the callback's page parameter
            // matches the page just requested.
            @Override
            public void onLoadMore() {
                page = page + 1;
                inithttp_getpinglun_list(page);
            }
        });
        mLoadMoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is headView. Comment rows start at 1, hence the -1 when indexing
                // comment_list. startPosi remembers the row so that onActivityResult can replace
                // it after SonPinlunActivity returns under request code 20.
                if (position == 0) {
                    return;
                }
                startPosi = position - 1;
                Intent i1 = new Intent(ArticleActivity.this, SonPinlunActivity.class);
                i1.putExtra("data", (Serializable) comment_list.get(position - 1));
                i1.putExtra("did", ser.getId());
                startActivityForResult(i1, 20);
            }
        });

        // Picks the body renderer. ish5 == 1 uses loadH5. A non-zero isVideo shows the text after
        // the first comma of content. Anything else fetches the section file named by the part
        // before the first comma through loadWebView.
        if (ser.getIsh5()!=null&&ser.getIsh5() == 1) {
            loadH5();
        }
        else {
            if (ser.getIsVideo()!=null&&ser.getIsVideo() != 0) {
                LinearLayout ll_content = (LinearLayout) headView.findViewById(R.id.ll_content);
                TextView textView = new TextView(activity);
                textView.setTextSize(14);
                textView.setTextColor(Color.parseColor("#242424"));
                // For content "abc,Some words" this shows "Some words". Without a comma, indexOf
                // returns -1, the start becomes 0 and the whole content is shown.
                textView.setText(ser.getContent().substring(ser.getContent().indexOf(",") + 1));
                textView.setLineSpacing(5, 1);
                textView.setLetterSpacing((float) 0.1);
                ll_content.addView(textView);

                ll_pb.setVisibility(View.GONE);
            }
            else {
                String web_url;
                // Content "abc,xyz" loads the file "abc". Content with no comma is used whole as
                // the file name.
                if (ser.getContent().contains(","))
                    web_url = ser.getContent().split(",")[0];
                else
                    web_url = ser.getContent();
                loadWebView("https://m.shop.example/FileServer/html/" + web_url);
            }

        }
        // rl_wai is measured on every layout pass and rl_input is the bar moved above the
        // keyboard.
        controlKeyboardLayout(rl_wai, rl_input);

    }

    /**
     * Renders an H5 article. The cover gets the download prefix unless it already contains "http".
     * A WebView with JavaScript and the AppInteface bridge is added to ll_content and loads the
     * detail page keyed by the part of content before the first comma. The progress view is hidden
     * at once instead of waiting for the page.
     */
    private void loadH5() {
        ImageView  conver = (ImageView) headView.findViewById(R.id.conver);
        if(!ser.getCover().contains("http")){
            ser.setCover("https://file.shop.example/data/download/"+ser.getCover());
        }
        Glide.with(activity).load(ser.getCover()).into(conver);
        TextView title = (TextView) headView.findViewById(R.id.title);
        title.setText(ser.getTitle());
        WebView webView = new WebView(activity);

        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true);
        // 缩放至屏幕的大小
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        webView.setVerticalScrollBarEnabled(false);//关闭滚动条
        webView.setClickable(false);//不允许点击
        // Exposes JavaScriptInterface to the page, so script can open shopping links, show images
        // and open goods through the methods marked @JavascriptInterface.
        JavaScriptInterface myJavaScriptInterface
                = new JavaScriptInterface(activity);
        //open the Javascript  ，bridge between  js and android
        webView.addJavascriptInterface(myJavaScriptInterface, "AppInteface");
        LinearLayout ll_content = (LinearLayout) headView.findViewById(R.id.ll_content);
        ll_content.addView(webView);
        String url = "https://m.shop.example/appResource/detail/index.html?md5="+ser.getContent().split(",")[0];
        webView.loadUrl(url);
        ll_pb.setVisibility(View.GONE);
    }
    /**
     * Methods called from page script. WebView runs them on its own bridge thread, not the main
     * thread, so any work that touches UI state has to be posted to the handler.
     */
    public class JavaScriptInterface {
        Activity mActivity;
        JavaScriptInterface(Activity c) {
            mActivity = c;
         }

        /**
         * Scheme-less links such as "//host/path" get "https:" put in front. The rest is posted to
         * the handler because checkAndOpenUrl shows toasts and starts login flows.
         */
        @JavascriptInterface
        public void gotoTaoBaoH5(String url) {
            if(!url.contains("http")) {
                url = "https:" + url;
            }
            final String target = url;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    checkAndOpenUrl(target);
                }
            });
        }
        /**
         * Passes the link straight to openJDHomeApp, which uses MainActivity.activity as its
         * context, not this screen.
         */
        @JavascriptInterface
        public void gotoJingDongH5(String url) {
            openJDHomeApp(url);
        }
        @JavascriptInterface
        public void gotoPinDuoDuoH5(String url) {
            JinbaoUtil.openPdd(url);
        }
        /**
         * Opens HuaTiDetailActivity with the image list string as "pic" and the tapped index as
         * "pos", both exactly as the page sent them.
         */
        @JavascriptInterface
        public void showImg(int index,String urls) {
            Logger.i("============================JavaScriptInterface:"+urls+":"+index) ;
            Intent i = new Intent(ArticleActivity.this.activity, HuaTiDetailActivity.class);

            i.putExtra("pic",urls);
            i.putExtra("pos",index);
            ArticleActivity.this.startActivity(i);
        }

        /**
         * Looks up the goods by id and opens the detail screen when the server returns data.
         */
        @JavascriptInterface
        public void showGoods(String num_iid) {
            getGoodsInfoById(num_iid);
        }

    }

    /**
     * Goes through three gates before opening a link. The required app must be installed, or a
     * toast is shown. A login state of 0 first runs UserFragment.getLogin. Then the "istid"
     * preference must read "true", or loginByTaobaoBind must succeed. Each path ends in
     * gotoTaobaoByBC.
     */
    private void checkAndOpenUrl(final String url) {
        if (!Utils.isPkgInstalled(activity, "com.taobao.taobao")) {
            MyToast.showToast(activity, "请下载安装淘宝！");
            return;
        }
        //1.优先判断登录状态
        if (UserFragment.checkLoginState(activity) == 0) {
            UserFragment.getLogin(new LoginCallBack() {
                @Override
                public void onFailure(String err) {
                    MyToast.showToast(activity, "登录失败");
                }

                @Override
                public void onSuccess(String token) {
                    // After getLogin succeeds, the bind flag is read again. Binding is started
                    // through the handler, and its failure toast is posted back too, because these
                    // callbacks are not guaranteed to run on the main thread.
                    if (SPUtils.getString(activity, "istid").equals("true")) {
                        gotoTaobaoByBC(url);
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                UserFragment.loginByTaobaoBind(new LoginCallBack() {
                                    @Override
                                    public void onFailure(String err) {
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                MyToast.showToast(activity, "绑定失败:" + err.replace("\"", ""));
                                            }
                                        });
                                    }

                                    @Override
                                    public void onSuccess(String token) {
                                        gotoTaobaoByBC(url);
                                    }
                                }, activity, 0);
                            }
                        });
                    }
                }
            }, activity);
        } else {
            // Already logged in: open at once when bound, otherwise bind first and open on
            // success.
            if (SPUtils.getString(activity, "istid").equals("true")) {

                gotoTaobaoByBC(url);
            } else {
//未绑定则需要绑定再跳转
                UserFragment.loginByTaobaoBind(new LoginCallBack() {
                    @Override
                    public void onFailure(String err) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                MyToast.showToast(activity, "绑定失败");
                            }
                        });
                    }

                    @Override
                    public void onSuccess(String token) {
                        gotoTaobaoByBC(url);
                    }
                }, activity, 0);
            }
        }
    }

    /**
     * Single-argument form, used by the page's showGoods. It fetches goods detail by num_iid and
     * opens GoodsDetailActivity with the "detail" extra and the "H5页面" source label. A network
     * failure, a non-zero code or a missing data field each end without navigation. Only the first
     * two show a toast.
     */
    private void getGoodsInfoById(String num_iid) {
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> obj = new HashMap<>();

        String url = "https://m.shop.example/Rebate/Servers!GetGoodsDataByID.action";
        obj.put("num_iid", num_iid);
        map.put("obj", obj);
        map.put("clientType", "android");
        map.put("token", SPUtils.getString(activity, "token"));
        map.put("version", Utils.getVersion(activity));
        String json = SerializeUtils.object2Json(map);
        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The response can arrive after the screen has closed. isDestroyed stops a
                        // toast on a dead activity.
                        if (activity.isDestroyed()) return;
                        MyToast.showToast(activity, "网络错误，请稍后重试");
                    }
                });
            }

            @Override
            public void onResponse(int code, final String res) throws IOException {

                Logger.i("结果:" + res);
                if (code == 0) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Parsing is done on the main thread after the destroyed check, so a
                            // late response costs no UI work.
                            if(activity.isDestroyed()) {
                                return;
                            }
                            Gson gson = new Gson();
                            final responseModel.goodsDetailObj detailObj = gson.fromJson(res, responseModel.goodsDetailObj.class);
                            if ((detailObj.data == null)) {
                                return;
                            }
                            Intent intent = new Intent(ArticleActivity.this.activity, GoodsDetailActivity.class);
                            intent.putExtra("detail", detailObj.data);
                            intent.putExtra("from", "H5页面");
                            activity.startActivity(intent);
                        }
                    });
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {

                            MyToast.showToast(activity, res.replace("\"", ""));
                        }
                    });
                }
            }
        });

    }

    private void gotoTaobaoByBC(String url) {
        if (!url.contains("http")) {
            url = ("https:" + url);
        }

        //提供给三方传递配置参数
        Map<String, String> exParams = new HashMap<>();


        // These show parameters are the same ones the static gotoTaoBao builds.
        AlibcShowParams showParams = new AlibcShowParams();
        //设置页面打开方式
        showParams.setOpenType(OpenType.Native);
        //设置使用前链跳转
        showParams.setBackUrl("alisdk://");
        //设置唤端失败时的h5降级
        showParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpH5);

        Logger.i("商品链接：" + url);
        AlibcTrade.openByUrl(activity, "open", url, null, null, null, showParams, null, null, new AlibcTradeCallback() {
            @Override
            public void onTradeSuccess(AlibcTradeResult tradeResult) {
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });

    }

    /**
     * Requests page 1 with 6 recommended goods related to ser's num_iid. The body is parsed on the
     * OkHttp thread, and only the swap into recommentList and the adapter refresh are posted to
     * the main thread.
     */
    private void getRecommentData() {

        String url = "https://m.shop.example/Rebate/Serverd!GetDataByRecommend.action";
        Map<String, Object> map = new HashMap<>();
        Map<String, String> obj = new HashMap<>();
        obj.put("page", "1");
        obj.put("pageSize", "6");
        obj.put("num_iid", ser.getNum_iid() + "");

        map.put("obj", obj);
        map.put("clientType", "android");
        map.put("token", SPUtils.getString(activity, "token"));
        map.put("version", Utils.getVersion(activity));
        String json = SerializeUtils.object2Json(map);

        HttpUtils.inithttp_no_data(url, json, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.i("error:"+e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String res = response.body().string();
                Logger.i("结果:" + res);
                Gson gson = new Gson();
                final responseModel.goodsListModel data;
                try {
                    // Gson reports malformed JSON as JsonSyntaxException, a subclass of
                    // JsonParseException, so bad bodies are dropped quietly. A null result or a
                    // non-zero code is also ignored.
                    data = gson.fromJson(res, responseModel.goodsListModel.class);
                } catch (JsonParseException e) {
                    return;
                }
                if (data != null && data.getCode() == 0) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // clear then addAll keeps the same list instance that
                            // recomment_adapter reads.
                            recommentList.clear();
                            recommentList.addAll(data.getObj().list);
                            recomment_adapter.notifyDataSetChanged();
                        }
                    });

                }
            }
        });
    }

    /**
     * Two-argument form, called for each goods section built by loadWebView. It refreshes that
     * card with live server data, replacing the values first copied from the section JSON. Network
     * failures leave the card as it was.
     */
    private void getGoodsInfoById(String num_iid, View goodsinfo) {
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> obj = new HashMap<>();

        String url = "https://m.shop.example/Rebate/Servers!GetGoodsDataByID.action";
        obj.put("num_iid", num_iid);
        map.put("obj", obj);
        map.put("clientType", "android");
        map.put("token", SPUtils.getString(activity, "token"));
        map.put("version", Utils.getVersion(activity));
        String json = SerializeUtils.object2Json(map);
        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(int code, final String res) throws IOException {
                Logger.i("结果:" + res);
                if (code == 0) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(activity.isDestroyed()) {
                                return;
                            }
                            Gson gson = new Gson();
                            final responseModel.goodsDetailObj detailObj = gson.fromJson(res, responseModel.goodsDetailObj.class);
                            if (detailObj.data == null) {
                                return;
                            }
                            ImageView image = (ImageView) goodsinfo.findViewById(R.id.image);
                            String url = detailObj.data.getPict_url();
                            // pict_url may hold several comma-separated images, and only the first
                            // is shown.
                            if (url != null && url.contains(",")) {
                                url = url.split(",")[0];
                            }

                            Glide.with(activity).load(url).into(image);

                            // user_type 0, 1 and 2 each pick a shop icon. Any other value keeps
                            // whatever icon the card already had.
                            ImageView shoptype = (ImageView) goodsinfo.findViewById(R.id.shoptype);
                            //设置电商标识
                            if (detailObj.data.getUser_type() == 0) {
                                shoptype.setImageResource(R.drawable.ic_tb_svg);
                            } else if (detailObj.data.getUser_type() == 1) {
                                shoptype.setImageResource(R.drawable.ic_tm_svg);
                            } else if (detailObj.data.getUser_type() == 2) {
                                shoptype.setImageResource(R.drawable.ic_jd_svg);
                            }

                            TextView goodtitle = (TextView) goodsinfo.findViewById(R.id.title);
                            goodtitle.setText("     " + detailObj.data.getTitle());

                            TextView price = (TextView) goodsinfo.findViewById(R.id.price);
                            price.setText("" + Utils.getPriceLeft(detailObj.data.getFinalPrice()));

                            TextView buybtn = (TextView) goodsinfo.findViewById(R.id.buybtn);
                            // The buy button is rebound to the server's URL and type, replacing
                            // the listener loadWebView set from the section data.
                            buybtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    gotoBuy(detailObj.data.getUrl(), detailObj.data.getUser_type());
                                }
                            });
                        }
                    });
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            MyToast.showToast(activity, res.replace("\"", ""));
                        }
                    });
                }
            }
        });

    }

    //获取是否关注该用户
    private void getIsFollowUser() {
        // Asks whether the current user follows ser's author. Follow state is decided by whether
        // the raw response text contains "true", not by parsed JSON. On code 0 the answer is
        // written into ser and the button style. Other codes show the body with quotes removed.
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> obj = new HashMap<>();

        String url = "https://m.shop.example/Rebate/Users!isFollowUser.action";
        obj.put("uid", ser.getUid());
        map.put("obj", obj);

        map.put("clientType", "android");
        map.put("token", SPUtils.getString(activity, "token"));
        map.put("version", Utils.getVersion(activity));
        String json = SerializeUtils.object2Json(map);
        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(int code, final String res) throws IOException {
                Logger.i("结果:" + res);
                if (code == 0) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {

                            // Both branches set the button visible, so this can show it again even
                            // when initView hid it for the author's own article.
                            if (res.contains("true")) {
                                ser.setFollowed(true);
                                btn_guanzhu.setVisibility(View.VISIBLE);
                                btn_guanzhu.setText("已关注");
                                btn_guanzhu.setTextColor(Color.parseColor("#d9d9d9"));
                                btn_guanzhu.setBackgroundResource(R.drawable.gray_radus_bolder);
                            } else {
                                ser.setFollowed(false);
                                btn_guanzhu.setVisibility(View.VISIBLE);
                                btn_guanzhu.setText("关注");
                                btn_guanzhu.setTextColor(Color.parseColor("#FF2741"));
                                btn_guanzhu.setBackgroundResource(R.drawable.red_radus_bolder);
                            }
                        }
                    });
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            MyToast.showToast(activity, res.replace("\"", ""));
                        }
                    });

                }
            }
        });

    }

    //下载网络图片并转换成bitmap
    public Bitmap GetImageInputStream(String imageurl) {
        // Blocking download of one image, passed through HttpUtils.toBackend first. It must run
        // off the main thread, where Android refuses network access. Connecting has a 5 s timeout.
        // It returns null when the request fails or the stream cannot be decoded.
        URL url;
        HttpURLConnection connection = null;
        Bitmap bitmap = null;
        try {
            url = new URL(HttpUtils.toBackend(imageurl));
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(5000);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            InputStream inputStream = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }
    /**
     * Shared debounce flag. A guarded click sets it and posts a reset 500 ms later, and any
     * guarded click in between is dropped. Tapping like and then collect within 500 ms sends only
     * the like.
     */
    private boolean isenter = false;
    /**
     * One handler for all clickable views, dispatched by id. Most branches check isenter first,
     * while share, the comment box and comment likes skip the debounce.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.iv_finish:
                if(!isenter) {
                    isenter = true;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isenter = false;
                        }
                    },500);
                    finish();
                }
                break;

            case R.id.iv_head_headimg:
                if(!isenter) {
                    isenter = true;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isenter = false;
                        }
                    },500);
                    Intent intent = new Intent(activity, Other_Activity.class);
                    intent.putExtra("uid", ser.getUid());
                    startActivity(intent);
                }
                break;
            case R.id.btn_guanzhu:
                if(!isenter) {
                    isenter = true;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isenter = false;
                        }
                    },500);
                    // Follow without a token closes this screen, opens the login screen and shows
                    // a toast. The like branch below opens login without closing.
                    if (TextUtils.isEmpty(SPUtils.getString(this, "token"))) {
                        finish();
                        startActivity(new Intent(this, Login_Activity.class));
                        MyToast.showToast(this, "请先登录");
                        return;
                    } else {
                        // The action name becomes part of the endpoint path in inithttp_guanzhu,
                        // and its callback compares it with "FollowUser" to pick the new state.
                        if (ser.isFollowed()) {
                            inithttp_guanzhu("UnFollowUser");
                        } else {
                            inithttp_guanzhu("FollowUser");
                        }
                    }
                }
                break;

            case R.id.iv_share:
                responseModel.ShareObj obj = new responseModel.ShareObj();
                // The cover and title come from artPublisObj, which only loadWebView fills in, or
                // else from ser. The share link is built from the article id.
                String cover = artPublisObj != null ? artPublisObj.coverImg : (isVideo == 1 ? ser.getPictrue() : ser.getCover());
                String shareTitle = artPublisObj != null ? artPublisObj.title : ser.getTitle();
                // A relative cover gets the download prefix. A null cover is passed to the share
                // dialog as it is.
                if(cover != null && !cover.contains("http")){
                    obj.imgurl = "https://file.shop.example/data/download/" + cover;
                }else{
                    obj.imgurl =cover;
                }

                obj.title = shareTitle;
                obj.shareMsg = shareTitle;
                obj.content = "点击查看>";
                obj.url = "https://www.shop.example/contentDetail/"+ser.getId()+".html";
                HttpUtils.showShareDlg(activity,obj,false,true,false,null);

                break;
            case R.id.tv_huitie:
                //点击评论则进入写评论状态
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 50);
                //键盘出现
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // toggleSoftInput shows the keyboard when it is hidden. The comment box then takes
                // focus so that typing goes into it.
                if (imm != null) {
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                //获取焦点
                tv_huitie2.setFocusable(true);
                tv_huitie2.setFocusableInTouchMode(true);
                tv_huitie2.requestFocus();

                break;
            case R.id.iv_xin:
                if(!isenter) {
                    isenter = true;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isenter = false;
                        }
                    },500);
                    if (TextUtils.isEmpty(SPUtils.getString(this, "token"))) {
                        startActivity(new Intent(this, Login_Activity.class));
                        MyToast.showToast(this, "请先登录");
                        return;
                    } else {
                        if (ser.isUped()) {
                            inithttp_up("CancelLike");

                        } else {
                            inithttp_up("Like");
                        }
                    }
                }
                break;
            case R.id.iv_shoucang:
                if(!isenter) {
                    isenter = true;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isenter = false;
                        }
                    },500);
                    if (TextUtils.isEmpty(SPUtils.getString(this, "token"))) {
                        finish();
                        startActivity(new Intent(this, Login_Activity.class));
                        MyToast.showToast(this, "请先登录");
                        return;
                    } else {
                        if (ser.isCollected()) {
                            inithttp_shoucang("DelCollection");
                        } else {
                            inithttp_shoucang("Collection");
                        }
                    }
                }
                break;
            case R.id.tv_publish:
                if(!isenter) {
                    isenter = true;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isenter = false;
                        }
                    },500);
                    if (TextUtils.isEmpty(SPUtils.getString(this, "token"))) {
                        finish();
                        startActivity(new Intent(this, Login_Activity.class));
                        MyToast.showToast(this, "请先登录");
                        return;
                    }
                    // Text is trimmed, so input of only spaces counts as empty and shows the
                    // prompt.
                    String trim = tv_huitie2.getText().toString().trim();

                    if (!TextUtils.isEmpty(trim)) {
                        inithttp_tjpl(trim);

                    } else {
                        MyToast.showToast(this, "请输入内容");
                    }
                }
                break;
            case R.id.iv_head:
                if(!isenter) {
                    isenter = true;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isenter = false;
                        }
                    },500);
                    Intent intent = new Intent(activity, Other_Activity.class);
                    intent.putExtra("uid", ser.getUid());
                    startActivity(intent);
                }
                break;

            case R.id.tv_zan:
                // The tag is the row position set by MyAdapter.getView. With a token, an
                // already-liked comment (uped == 1) returns without a request, so a comment can be
                // liked only once from here.
                int tag = (int) v.getTag();
                if (TextUtils.isEmpty(SPUtils.getString(this, "token"))) {
                    startActivity(new Intent(this, Login_Activity.class));
                    MyToast.showToast(this, "请先登录");
                    return;
                } else {
                    if (comment_list.get(tag).getUped() != null && comment_list.get(tag).getUped() == 1) {
                        return;
                    } else {
                        inithttp_pl_up(tag);
                    }
                }
                break;

        }
    }

    /**
     * Likes one comment by its id. On code 0 the row is marked liked and its count raised by one
     * locally, then the list is redrawn. Code 4 clears the stored token and asks for login. Other
     * codes go to SPUtils.responseCode.
     */
    private void inithttp_pl_up(final int position) {
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> map_obj = new HashMap<>();
        map.put("token", SPUtils.getString(this, "token"));
        map.put("version", Utils.getVersion(activity));
        map.put("obj", map_obj);

        map_obj.put("id", comment_list.get(position).getId());
        String json = SerializeUtils.object2Json(map);
        String url = "https://m.shop.example/Rebate/Articles!CommentLike.action";
        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(ArticleActivity.this, "连接服务器失败");
                    }

                });
            }

            @Override
            public void onResponse(int code, final String res) throws IOException {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 0) {
                            comment_list.get(position).setUped(1);
                            comment_list.get(position).setUpCount(comment_list.get(position).getUpCount() + 1);
                            myAdapter.notifyDataSetChanged();

                            MyToast.showToast(ArticleActivity.this, "赞");
                        } else if (code == 4) {
                            SPUtils.put(ArticleActivity.this, "token", "");
                            MyToast.showToast(ArticleActivity.this, "请先登录");
                        } else {
                            SPUtils.responseCode(ArticleActivity.this, code);
                        }
                    }
                });
            }
        });
    }


    /**
     * Loads one page of comments for this article. The body is parsed with fastjson on the network
     * thread, and only list updates happen on the main thread. Every branch stops the refresh and
     * load-more indicators, so paging never stays stuck in the loading state.
     */
    private void inithttp_getpinglun_list(final int page) {
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> map_obj = new HashMap<>();
        Map<String, Object> page_obj = new HashMap<>();
        map.put("page", page_obj);
        map.put("obj", map_obj);

        page_obj.put("page", page);

        map_obj.put("did", ser.getId());
        map.put("token", SPUtils.getString(this, "token"));
        map.put("version", Utils.getVersion(activity));
        String json = SerializeUtils.object2Json(map);
        String url = "https://m.shop.example/Rebate/Articles!LoadCommentEx.action";
        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(ArticleActivity.this, "连接服务器失败");
                    }

                });
            }

            @Override
            public void onResponse(final int code, String res) throws IOException {
                // The parse only runs on code 0, so error bodies are never read as a comment
                // array.
                final List<PingLunInfo.ObjBean> mycode = code == 0 ? com.alibaba.fastjson.JSON.parseArray(res, PingLunInfo.ObjBean.class) : null;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 0) {
                            // Page 1 replaces the list object and shows a tip when it is empty. A
                            // later page appends.
                            if (page == 1) {
                                comment_list = mycode;
                                if (comment_list.size() == 0) {
                                    mLoadMoreListView.setHaveMoreData(false);
                                    mLoadMoreListView.tipContext.setText("发表想法别害羞,评论要做第一人~");
                                    myAdapter.notifyDataSetChanged();
                                } else {
                                    // A page of fewer than 15 entries is taken as the last. 15
                                    // entries allow another load-more, and a page 2 of 9 entries
                                    // is appended and stops paging.
                                    if (comment_list.size() < 15) {
                                        mLoadMoreListView.setHaveMoreData(false);
                                    } else {
                                        mLoadMoreListView.setHaveMoreData(true);
                                    }
                                    myAdapter.notifyDataSetChanged();
                                }
                                mRefreshAndLoadMoreView.setRefreshing(false);
                                mLoadMoreListView.onLoadComplete();
                            } else {
                                // An empty later page only turns off paging and leaves the list
                                // unchanged.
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
                            mRefreshAndLoadMoreView.setRefreshing(false);
                            mLoadMoreListView.onLoadComplete();
                            SPUtils.responseCode(ArticleActivity.this, code);
                        }
                    }

                });


            }
        });


    }

    /**
     * Returns one '*' for each UTF-16 char of text, so "abc" gives "***" and an empty string gives
     * "".
     */
    private String getXing(String text) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            builder.append("*");
        }
        return builder.toString();
    }

    /**
     * Sizes the buffer from available() and reads once, so only the bytes available at that moment
     * are decoded as UTF-8. It gives "" when read returns -1 or anything throws, and closes the
     * stream only on the normal path.
     */
    private String readStream(InputStream is) {
        String res;
        try {

            byte[] buf = new byte[is.available()];
            if (is.read(buf) != -1)
                res = new String(buf, "UTF-8");
            else res = "";
            is.close();

        } catch (Exception e) {
            res = "";
        }
        return res;
    }

    private void inithttp_guanzhu(String type) {

        //提交给服务器
        String url;
        // The type, "FollowUser" or "UnFollowUser" from onClick, is placed into the endpoint path.
        url = "https://m.shop.example/Rebate/Users!" + type + ".action";//服务器地址
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> map_obj = new HashMap<>();
        map.put("token", SPUtils.getString(this, "token"));
        map.put("version", Utils.getVersion(activity));
        map.put("obj", map_obj);

        map_obj.put("uid", ser.getUid());
        map_obj.put("id", ser.getId());
        // "guanzhuid" stores article ids joined by commas. Wrapping both sides in commas prevents
        // partial matches. With ",12,45" stored, id 4 tests ",,12,45," for ",4,", finds nothing,
        // sends first = 1 and stores ",12,45,4". Id 45 finds ",45," and sends first = 0.
        String guanzhuid = SPUtils.getString(this, "guanzhuid");
        if (("," + guanzhuid + ",").contains("," + ser.getId() + ",")) {
            map_obj.put("first", 0);
        } else {
            guanzhuid = guanzhuid + "," + ser.getId();
            SPUtils.put(ArticleActivity.this, "guanzhuid", guanzhuid);
            map_obj.put("first", 1);

        }
        String json = SerializeUtils.object2Json(map);
        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(ArticleActivity.this, "连接服务器失败");
                    }

                });
            }

            @Override
            public void onResponse(int code, String res) throws IOException {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 0) {
                            // On success the button style and ser.followed follow the requested
                            // type, and a toast confirms it.
                            if (type.equals("FollowUser")) {
                                ser.setFollowed(true);
                                btn_guanzhu.setVisibility(View.VISIBLE);
                                btn_guanzhu.setText("已关注");
                                btn_guanzhu.setTextColor(Color.parseColor("#d9d9d9"));
                                btn_guanzhu.setBackgroundResource(R.drawable.gray_radus_bolder);
                               MyToast.showToast(activity,"关注成功");
                            } else {
                                ser.setFollowed(false);
                                btn_guanzhu.setVisibility(View.VISIBLE);
                                btn_guanzhu.setText("关注");
                                btn_guanzhu.setTextColor(Color.parseColor("#FF2741"));
                                btn_guanzhu.setBackgroundResource(R.drawable.red_radus_bolder);
                                MyToast.showToast(activity,"取消关注成功");
                            }
                            //把更新后的数据回传给上一页面
                            if(position_cheka!=-1){
                                // The updated ser is returned under the opener's resultCode, so
                                // the list that opened this screen can refresh its row.
                                Intent intent = new Intent();
                                intent.putExtra("data", ser);
                                ArticleActivity.this.setResult(resultCode, intent);
                            }
                        } else if (code == 4) {
                            SPUtils.put(ArticleActivity.this, "token", "");
                            MyToast.showToast(ArticleActivity.this, "请先登录");
                        } else {
                            SPUtils.responseCode(ArticleActivity.this, code);
                        }
                    }

                });

            }
        });


    }

    /**
     * Like or unlike this article, with the type placed into the endpoint path. On success ser's
     * flag and count change locally and the heart icon is swapped. A like also shows any message
     * text the server returns.
     */
    private void inithttp_up(String type) {

        String url = "https://m.shop.example/Rebate/Articles!" + type + ".action";//服务器地址
        //获取参数文件
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> map_obj = new HashMap<>();
        map.put("token", SPUtils.getString(this, "token"));
        map.put("version", Utils.getVersion(activity));
        map.put("obj", map_obj);
        map_obj.put("did", ser.getId());

        String json = SerializeUtils.object2Json(map);

        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(ArticleActivity.this, "连接服务器失败");
                    }

                });
            }

            @Override
            public void onResponse(int code, final String res) throws IOException {
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        if (code == 0) {
                            if (type.equals("Like")) {
                                ser.setUped(true);
                                // The count in ser is adjusted by ±1 locally instead of being read
                                // back from the server. It reaches the opener through the result
                                // intent.
                                ser.setUpCount(ser.getUpCount()+1);
                                iv_xin.setImageResource(R.drawable.x_hong);
                                if(res!=null&&res.length()!=0) {
                                    String tip = res.replace("\"","");
                                    if(tip.length()>0) {
                                        MyToast.showToast(ArticleActivity.this ,tip);
                                    }
                                }
                            } else {
                                ser.setUped(false);
                                ser.setUpCount(ser.getUpCount()-1);
                               iv_xin.setImageResource(R.drawable.x);
                            }
                            //把更新后的数据回传给上一页面
                            if(position_cheka!=-1){
                                Intent intent = new Intent();
                                intent.putExtra("data", ser);
                                ArticleActivity.this.setResult(resultCode, intent);
                            }

                        } else if (code == 4) {
                            SPUtils.put(ArticleActivity.this, "token", "");
                            MyToast.showToast(ArticleActivity.this, "请先登录");
                        } else {
                            SPUtils.responseCode(ArticleActivity.this, code);
                        }
                    }

                });

            }
        });

    }

    /**
     * Collect or remove this article, with the type placed into the endpoint path. Success updates
     * ser and the star icon. A collect also shows the server's message when one is returned.
     */
    private void inithttp_shoucang(String type) {

        String url = "https://m.shop.example/Rebate/Articles!" + type + ".action";//服务器地址
        //获取参数文件
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> map_obj = new HashMap<>();
        map.put("token", SPUtils.getString(this, "token"));
        map.put("version", Utils.getVersion(activity));
        map.put("obj", map_obj);
        map_obj.put("did", ser.getId());
        // Same comma-wrapped first-time check as inithttp_guanzhu, kept under "shoucangid".
        String shoucangid = SPUtils.getString(this, "shoucangid");
        if (("," + shoucangid + ",").contains("," + ser.getId() + ",")) {
            // Unlike inithttp_guanzhu, the first flag goes on the outer map next to token, not
            // inside obj.
            map.put("first", 0);
        } else {
            shoucangid = shoucangid + "," + ser.getId();
            SPUtils.put(ArticleActivity.this, "shoucangid", shoucangid);
            map.put("first", 1);

        }
        String json = SerializeUtils.object2Json(map);

        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(ArticleActivity.this, "连接服务器失败");
                    }

                });
            }

            @Override
            public void onResponse(int code, final String res) throws IOException {
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        if (code == 0) {
                            if (type.equals("Collection")) {
                                ser.setCollected(true);
                                iv_shoucang.setImageResource(R.drawable.sc_hong);
                                if(res!=null&&res.length()!=0) {
                                    String tip = res.replace("\"","");
                                    if(tip.length()>0) {
                                        MyToast.showToast(ArticleActivity.this,tip);
                                    }
                                }
                            } else {
                                ser.setCollected(false);
                                iv_shoucang.setImageResource(R.drawable.sc);
                            }
                            //把更新后的数据回传给上一页面
                            if(position_cheka!=-1){
                                Intent intent = new Intent();
                                intent.putExtra("data", ser);
                                ArticleActivity.this.setResult(resultCode, intent);
                            }

                        } else if (code == 4) {
                            SPUtils.put(ArticleActivity.this, "token", "");
                            MyToast.showToast(ArticleActivity.this, "请先登录");
                        } else {
                            SPUtils.responseCode(ArticleActivity.this, code);
                        }
                    }

                });

            }
        });

    }

    /**
     * Posts a top-level comment on this article.
     */
    private void inithttp_tjpl(String s) {
        // Disabling the button blocks a second submit until a callback turns it back on.
        fabiao.setEnabled(false);
        Map<String, Object> reqData = new HashMap<String, Object>();
        Map<String, Object> reqDataObj = new HashMap<String, Object>();

        reqDataObj.put("content", s);
        reqDataObj.put("did", ser.getId());
        // A null pid sends the comment as a direct reply to the article, not to another comment.
        reqDataObj.put("pid", null);
        reqData.put("obj", reqDataObj);
        reqData.put("token", SPUtils.getString(this, "token"));
        String json = "";
        try {
            json = SerializeUtils.object2Json(reqData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = "https://m.shop.example/Rebate/Articles!Comment.action";//服务器地址
        HttpUtils.inithttp_data(url, json, new HttpCallback() {

            @Override
            public void onFailure(Call call, IOException e) {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        fabiao.setEnabled(true);
                        MyToast.showToast(ArticleActivity.this, "连接服务器失败");
                    }

                });
            }

            @Override
            public void onResponse(int code, String res) throws IOException {
                // On success the box is cleared, the keyboard hidden and comments reloaded from
                // page 1, so the new comment appears in the server's order.
                if (code == 0) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            tv_huitie2.setText("");
                            tv_huitie2.setHint("说几句...");
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(tv_huitie2.getWindowToken(), 0);
                            fabiao.setEnabled(true);
                            page = 1;
                            inithttp_getpinglun_list(page);//刷新评论
                        }

                    });

                }

                // Posted for every code, success included, and it runs after the success runnable
                // because both go through the same handler. The button is always enabled again.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        fabiao.setEnabled(true);
                        SPUtils.responseCode(ArticleActivity.this, code);
                    }

                });

            }
        });

    }


    /**
     * Renders a section-based article. The body file is fetched on a new thread, then parsed and
     * built into views on the main thread. A null or empty response leaves the progress view
     * showing and adds nothing.
     */
    public void loadWebView(final String url2) {

        new Thread(new Runnable() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void run() {
                // HttpFile.sendGetToString blocks, which is why it runs on this separate thread.
                final String s = HttpFile.sendGetToString(url2);
                handler.post(new Runnable() {

                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void run() {
                        // The fetch can outlast the screen, and this check keeps views from being
                        // built for a destroyed activity.
                        if(activity.isDestroyed()) {
                            return;
                        }
                        if (TextUtils.isEmpty(s)) return;
                        Gson gson = new Gson();
                        artPublisObj = gson.fromJson(s, ArtPublisObj.class);
                        ImageView conver = (ImageView) headView.findViewById(R.id.conver);
                        if(!artPublisObj.coverImg.contains("http")) {
                             artPublisObj.coverImg = "https://file.shop.example/data/download/"+artPublisObj.coverImg;
                        }

                        Glide.with(activity).load(artPublisObj.coverImg).into(conver);
                        TextView title = (TextView) headView.findViewById(R.id.title);
                        title.setText(artPublisObj.title);

                        LinearLayout ll_content = (LinearLayout) headView.findViewById(R.id.ll_content);
                        // Each section adds one view to ll_content, followed by a 20 px spacer. A
                        // sectionType other than 0 to 3 adds only the spacer.
                        for (final ArtPublisObj.ArtPublisListObj item : artPublisObj.list) {
                            switch (item.sectionType) {

                                // Body paragraph: 14sp dark text. setLetterSpacing needs API 21,
                                // hence the LOLLIPOP requirement on this runnable.
                                case 0:
                                    TextView textView = new TextView(activity);
                                    textView.setTextSize(14);
                                    textView.setTextColor(Color.parseColor("#242424"));
                                    textView.setText(item.content);
                                    textView.setLineSpacing(5, 1);
                                    textView.setLetterSpacing((float) 0.1);
                                    ll_content.addView(textView);
                                    break;
                                // Heading: 16sp with fake bold applied through the paint, so no
                                // bold font file is needed.
                                case 1:
                                    TextView textView1 = new TextView(activity);
                                    textView1.setTextSize(16);
                                    textView1.setTextColor(Color.parseColor("#242424"));
                                    textView1.setText(item.title);
                                    TextPaint tpaint = textView1.getPaint();
                                    tpaint.setFakeBoldText(true);
                                    textView1.setLineSpacing(5, 1);
                                    textView1.setLetterSpacing((float) 0.1);
                                    ll_content.addView(textView1);
                                    break;
                                // Image section. A relative artImg gets the download prefix, and
                                // the ImageView keeps its default layout parameters.
                                case 2:
                                    ImageView imageView = new ImageView(activity);
                                    String url = item.artImg;
                                    if(!url.contains("http")) {
                                        url = "https://file.shop.example/data/download/" + url;
                                    }
                                    Glide.with(activity).load(url).into(imageView);
                                    ll_content.addView(imageView);
                                    break;
                                // Goods card filled at once from the section data. The buy button
                                // uses the section URL until getGoodsInfoById replaces it.
                                case 3:
                                    final View goodsinfo = View.inflate(activity, R.layout.article_goods_item, null);
                                    ImageView image = (ImageView) goodsinfo.findViewById(R.id.image);
                                    Glide.with(activity).load(item.goodsImg).into(image);
                                    ImageView shoptype = (ImageView) goodsinfo.findViewById(R.id.shoptype);
                                    //设置电商标识
                                    if (item.goodsUserType == 0) {
                                        shoptype.setImageResource(R.drawable.ic_tb_svg);
                                    } else if (item.goodsUserType == 1) {
                                        shoptype.setImageResource(R.drawable.ic_tm_svg);
                                    } else if (item.goodsUserType == 2) {
                                        shoptype.setImageResource(R.drawable.ic_jd_svg);
                                    }
                                    TextView goodtitle = (TextView) goodsinfo.findViewById(R.id.title);
                                    goodtitle.setText("     " + item.goodsTitle);

                                    TextView price = (TextView) goodsinfo.findViewById(R.id.price);
                                    price.setText("" + Utils.getPriceLeft(item.goodsPrice));

                                    TextView buybtn = (TextView) goodsinfo.findViewById(R.id.buybtn);
                                    buybtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            gotoBuy(item.goodsUrl, item.goodsUserType);
                                        }
                                    });
                                    ll_content.addView(goodsinfo);
                                    // Refreshes the card from the server. Goods of type 2 are
                                    // requested with a "j" prefix on the id, so id 123 becomes
                                    // "j123". getGoodsInfoById is itself asynchronous, so this
                                    // thread only sends the request.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            String id = item.goodsID;
                                            if (item.goodsUserType == 2)
                                                id = "j" + item.goodsID;
                                            getGoodsInfoById(id, goodsinfo);
                                        }
                                    }).start();
                                    break;

                            }
                            // A fresh LayoutParams is made per spacer because the same params
                            // object is not shared between views.
                            View divide = new View(activity);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 20);
                            divide.setLayoutParams(params);
                            ll_content.addView(divide);
                        }
                        ll_pb.setVisibility(View.GONE);
                    }
                });

            }
        }).start();
    }

    /**
     * Static variant used by gotoBuy. It works with MainActivity.activity as its context, so it
     * does not need this screen. Unlike gotoTaobaoByBC it always puts "https:" in front, so it
     * expects a scheme-less link such as "//host/item".
     */
    private static void gotoTaoBao(String url) {
          if (!Utils.isPkgInstalled(MainActivity.activity, "com.taobao.taobao")) {
            MyToast.showToast(MainActivity.activity, "请下载安装淘宝！");
            return;
        }
        AlibcLogin.getInstance();

        String s = "https:" + url;
        Logger.i(s);
        //提供给三方传递配置参数
        Map<String, String> exParams = new HashMap<>();


        AlibcShowParams showParams = new AlibcShowParams();
        //设置页面打开方式
        showParams.setOpenType(OpenType.Native);
        //设置使用前链跳转
        showParams.setBackUrl("alisdk://");
        //设置唤端失败时的h5降级
        showParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpH5);

        Logger.i("商品链接：" + s);
        AlibcTrade.openByUrl(MainActivity.activity, "open", s, null, null, null, showParams, null, null, new AlibcTradeCallback() {
            @Override
            public void onTradeSuccess(AlibcTradeResult tradeResult) {
                Logger.i("========购买成功:"+tradeResult.toString());
                // Only the first successful and the first failed order id are logged, each after
                // null and empty checks.
                if(tradeResult.payResult!=null&&tradeResult.payResult.paySuccessOrders!=null&&!tradeResult.payResult.paySuccessOrders.isEmpty()){
                    Logger.i("==============购买成功:"+tradeResult.payResult.paySuccessOrders.get(0));
                }
                if(tradeResult.payResult!=null&&tradeResult.payResult.payFailedOrders!=null&&!tradeResult.payResult.payFailedOrders.isEmpty()){
                    Logger.i("============购买失败订单:"+tradeResult.payResult.payFailedOrders.get(0));
                }

            }

            @Override
            public void onFailure(int code, String msg) {
                Logger.i("===================购买失败："+msg);
            }
        });


    }

    /**
     * Adapter for recommentList. getItem returns null and getItemId returns 0, so callers must
     * read recommentList directly.
     */
    private BaseAdapter recomment_adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return recommentList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView( int position, View convertView, ViewGroup parent) {

            // The image is sized only when a row is first inflated. Recycled rows keep that size.
            if(convertView==null){
                convertView = View.inflate(activity,R.layout.goodsitem_h,null);
                int screenWidth = activity.getWindow().getDecorView().getRootView().getWidth();
                // Three square images fit across the root view after 20dp is taken off. A 1080 px
                // root at density 3 gives (1080 - 60) / 3 = 340 px a side.
                int imgW = (screenWidth - Utils.dpToPx(20,getResources()))/3;
                ImageView image = (ImageView) convertView.findViewById(R.id.image);
                ViewGroup.LayoutParams imageparams = image.getLayoutParams();
                imageparams.width = imgW;
                imageparams.height = imgW;
                image.setLayoutParams(imageparams);
            }
            String imgurl = recommentList.get(position).getPict_url();

            // A scheme-less image such as "//img/x.jpg" gets "https:", and a null URL goes to
            // Glide as it is.
            if(imgurl!=null&&!imgurl.contains("http")) {
                imgurl = "https:" + imgurl;
            }

            ImageView image = (ImageView) convertView.findViewById(R.id.image);

            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(8)).error(R.drawable.defaultbg);
            Glide.with(activity).load(imgurl).apply(options).into(image);

            TextView title = (TextView) convertView.findViewById(R.id.title);
            title.setText(recommentList.get(position).getTitle());

            TextView price = (TextView)convertView.findViewById(R.id.price);

            convertView.findViewById(R.id.quantext);
            price.setText(Utils.getPriceLeft(recommentList.get(position).getFinalPrice()));
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, GoodsDetailActivity.class);

                    intent.putExtra("detail", (Serializable) recommentList.get(position));
                    intent.putExtra("from","攻略");
                    activity.startActivity(intent);
                }
            });
            return convertView;
        }

    };


    /**
     * InputFilter that caps the text at mMaxLength characters and trims an insertion to what still
     * fits.
     */
    class MaxTextLengthFilter implements InputFilter {

        private int mMaxLength;

        public MaxTextLengthFilter(int max) {
            mMaxLength = max;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // keep is the room left once the replaced range is gone. With max 10, 8 chars in dest
            // and "xyz" inserted at the end, keep = 10 - 8 = 2 and "xy" is returned. Replacing 2
            // of the 8 chars with "xyz" gives keep = 10 - 6 = 4, so the input is accepted
            // unchanged.
            int keep = mMaxLength - (dest.length() - (dend - dstart));
            if (keep < end - start) {
                Logger.i("expressionClick 内容输入过多");
            }
            // No room drops the whole insertion, null accepts the source as typed, and otherwise
            // the source is cut to keep characters.
            if (keep <= 0) {
                return "";
            } else if (keep >= end - start) {
                return null;
            } else {
                return source.subSequence(start, start + keep);
            }
        }
    }

    /**
     * Row view references found once per inflated row and stored as the row's tag, so getView
     * skips findViewById on recycled rows.
     */
    static class ViewHolder {
        CircleImageView headima;
        TextView nickname, tv_time, content, tv_zan, tv_huifu;
    }

    /**
     * Renders comment_list rows below the article header. Positions here exclude the header, so
     * they index comment_list directly.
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
        public long getItemId(final int position) {
            return position;
        }

        /**
         * Every branch below sets a value in both cases. Recycled rows carry the previous
         * comment's state, and only setting one case would leave stale icons, padding or text
         * behind.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = View.inflate(ArticleActivity.this, R.layout.pinglun_item, null);
                viewHolder = new ViewHolder();
                //赋值给convertView
                viewHolder.headima = (CircleImageView) convertView.findViewById(R.id.iv_headima);
                viewHolder.nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
                viewHolder.tv_zan = (TextView) convertView.findViewById(R.id.tv_zan);
                viewHolder.content = (TextView) convertView.findViewById(R.id.tv_content);
                viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                viewHolder.tv_huifu = (TextView) convertView.findViewById(R.id.tv_huifu);

                convertView.setTag(viewHolder);
            }

            viewHolder = (ViewHolder) convertView.getTag();


            // A new RequestOptions per row with centerCrop and the default error image. Head
            // images follow the same 32-character key rule as the author's.
            RequestOptions options = new RequestOptions();
            options.centerCrop();
            options.error(R.mipmap.defaultimg);//加载失败图片

            //设置数据
            if (comment_list.get(position).getHeadImg().length() == 32) {
                Glide.with(ArticleActivity.this).load("https://file.shop.example/data/download/" + comment_list.get(position).getHeadImg()).apply(options).into(viewHolder.headima);
            } else {
                Glide.with(ArticleActivity.this).load(comment_list.get(position).getHeadImg()).apply(options).into(viewHolder.headima);
            }

            viewHolder.nickname.setText(comment_list.get(position).getNickname());
            // A date of 0 hides the time. Otherwise the formatted time is followed by " ·".
            if(comment_list.get(position).getDate()==0){
                viewHolder.tv_time.setVisibility(View.GONE);
            }else{
                viewHolder.tv_time.setVisibility(View.VISIBLE);
                viewHolder.tv_time.setText(TimeUtil.getDateTimeFromMillisecond2(comment_list.get(position).getDate()) + " ·");

            }
            // uped == 1 shows the red like icon. A null or any other value shows the plain one.
            if (comment_list.get(position).getUped() != null && comment_list.get(position).getUped() == 1) {
                viewHolder.tv_zan.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(ArticleActivity.this, R.drawable.zan_hong), null, null, null);

            } else {
                viewHolder.tv_zan.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(ArticleActivity.this, R.drawable.zan2), null, null, null);
            }

            // A count of 0 shows no number beside the like icon.
            if (comment_list.get(position).getUpCount() == 0) {
                viewHolder.tv_zan.setText("");
            } else {
                viewHolder.tv_zan.setText("" + comment_list.get(position).getUpCount());

            }
            // With replies, the label shows the count on a padded background. Without, padding and
            // background are cleared so a recycled badge row does not keep its style.
            if (comment_list.get(position).getRepNum() != 0) {
                viewHolder.tv_huifu.setPadding(Utils.dpToPx(10,getResources()),Utils.dpToPx(2,getResources()),Utils.dpToPx(10,getResources()),Utils.dpToPx(2,getResources()));
                viewHolder.tv_huifu.setBackgroundResource(R.drawable.beijing_huifu);
                viewHolder.tv_huifu.setText(comment_list.get(position).getRepNum() + "回复");
            }else{
                viewHolder.tv_huifu.setPadding(0,0,0,0);
                viewHolder.tv_huifu.setBackgroundDrawable(null);
                viewHolder.tv_huifu.setText("回复");
            }
            viewHolder.content.setText(comment_list.get(position).getContent());

            viewHolder.headima.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转到他人主页
                    Intent intent = new Intent(activity, Other_Activity.class);
                    intent.putExtra("uid", comment_list.get(position).getUid());
                    startActivity(intent);
                }
            });
            // onClick reads this tag as the comment index for the tv_zan branch.
            viewHolder.tv_zan.setTag(position);
            viewHolder.tv_zan.setOnClickListener(ArticleActivity.this);


            return convertView;
        }
    }

    /**
     * Row of the comment last opened in SonPinlunActivity. It is set by the item click listener
     * and read by onActivityResult.
     */
    private int startPosi;

    /**
     * resultCode 22 means the reply screen sent back an updated comment. It replaces the row at
     * startPosi without checking requestCode, and data must carry the "data" extra.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 22) {

            PingLunInfo.ObjBean obj = (PingLunInfo.ObjBean) data.getSerializableExtra("data");
            comment_list.set(startPosi, obj);
            myAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Static, with MainActivity.activity as its context. It checks that the required app is
     * installed, then opens the URL through Kepler's openJDUrlPage. The status callback is empty
     * and any exception is only printed.
     */
    public static void openJDHomeApp(String url) {
        try{
            //传入第二个参数即可定制化
            if (!Utils.isPkgInstalled(MainActivity.activity, "com.jingdong.app.mall")) {
                MyToast.showToast(MainActivity.activity, "请下载安装京东APP！");
                return;
            }

            KeplerAttachParameter keplerAttachParameter = new KeplerAttachParameter();

            KeplerApiManager.getWebViewService().openJDUrlPage(
                    url,
                    keplerAttachParameter,
                    MainActivity.activity,
                    new OpenAppAction() {
                        @Override
                        public void onStatus(int i) {

                        }
                    },
                    15);
        } catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Buy path for goods cards. Type 2 goes to openJDHomeApp. Every other type checks the "istid"
     * bind flag and opens the link with gotoTaoBao, binding first when the flag is not "true".
     */
    public static void gotoBuy(final String url, final int type) {

        if (type == 2 ) {
            openJDHomeApp(url);
        }
        else {

            //判断是否绑定淘宝账号
            if (SPUtils.getString(MainActivity.activity, "istid").equals("true")) {
                gotoTaoBao(url);
            } else {
                //绑定淘宝账号
                UserFragment.loginByTaobaoBind(new LoginCallBack() {
                    @Override
                    public void onFailure(String errmsg) {
                            MyToast.showToast(MainActivity.activity, "绑定失败:" + errmsg.replace("\"", ""));
                    }

                    @Override
                    public void onSuccess(String token) {
                        gotoTaoBao(url);
                    }
                }, MainActivity.activity, 0);
            }
        }
    }

    /**
     * Last height difference handled by controlKeyboardLayout. onBackPressed resets it to 0 after
     * moving the bar back.
     */
    private int size = 0;

    /**
     * Keeps the input bar above the soft keyboard. On each layout pass it measures how far the
     * visible window frame ends above the root view's bottom and moves needToScrollView up by that
     * amount minus the navigation-bar height recorded at start.
     */
    private void controlKeyboardLayout(final View root, final View needToScrollView) {
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private Rect r = new Rect();

            @Override
            public void onGlobalLayout() {
                root.getWindowVisibleDisplayFrame(r);
                int screenHeight = root.getRootView().getHeight();
                // The difference counts whatever covers the bottom of the window: the navigation
                // bar alone at rest, or the navigation bar plus the keyboard.
                int heightDifference = screenHeight - r.bottom;

                // Nothing changed since the last pass, so the bar is left where it is. The abs of
                // the difference is zero only when the two values are equal.
                if (Math.abs(heightDifference - size) == 0) {
                    return;
                }
                Logger.i("移动的距离 ：" + heightDifference);
                // Differences seen in the first 800 ms are taken as the resting navigation-bar
                // height. If the keyboard opens within that window, its height is recorded
                // instead.
                if (isInit) {
                    Logger.i("虚拟键盘高度 ：" + heightDifference);
                    mVirtualkeyboard = heightDifference;
                }
                // With 126 px recorded at start and a difference of 900 px once the keyboard
                // opens, translationY becomes -(900 - 126) = -774. When the keyboard closes and
                // the difference returns to 126, it becomes 0. Duration 0 makes each move instant.
                ObjectAnimator animator = ObjectAnimator.ofFloat(needToScrollView, "translationY", 0F, 0 - (heightDifference - mVirtualkeyboard));
                size = heightDifference;
                animator.setDuration(0);
                animator.start();
            }

        });

    }

    /**
     * 是否隐藏输入法
     *
     * @param v     v
     * @param event e
     * @return 是否
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Returns true only when there is a focused view and the touch lands outside its rectangle
        // in window coordinates, and then it also hides the comment box cursor. The comparisons
        // are strict, so a touch exactly on an edge counts as outside.
        if (v != null) {
            int[] leftTop = {0, 0};
            // 获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                tv_huitie2.setCursorVisible(false);
                return true;
            }
        }
        return false;
    }

    //添加文章阅读数量
    private void addReadNum() {

        //提交给服务器
        String url;
        // Raises the server read count for this article by id. On code 0 the local count in ser
        // goes up by one, ser is returned to the opener, and any message the server sends is shown
        // with quotes removed.
        url = "https://m.shop.example/Rebate/Articles!ReadnumAdd.action";//服务器地址
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> map_obj = new HashMap<>();
        map.put("token", SPUtils.getString(this, "token"));
        map.put("version", Utils.getVersion(activity));
        map.put("obj", map_obj);

        map_obj.put("id", ser.getId());
        String json = SerializeUtils.object2Json(map);
        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The failure toast is delayed 800 ms, while success handling is posted at once.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(ArticleActivity.this, "连接服务器失败");

                    }
                }, 800);
            }

            @Override
            public void onResponse(int code, String res) throws IOException {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 0) {
                            ser.setReadNum(ser.getReadNum()+1);//非服务器获取数据，本地加+1，不影响阅读数更新。
                            //把更新后的数据回传给上一页面
                            if(position_cheka!=-1){
                                Intent intent = new Intent();
                                intent.putExtra("data", ser);
                                ArticleActivity.this.setResult(resultCode, intent);
                            }
                            if(res!=null&&res.length()!=0){
                                String msg = res.replace("\"","");
                                if(msg.length()>0){
                                    MyToast.showToast(ArticleActivity.this,msg);
                                }
                            }

                        } else {
                            SPUtils.responseCode(ArticleActivity.this, code);
                        }
                    }

                });

            }
        });


    }

    /**
     * Leaving the screen hides the keyboard and pauses video playback.
     */
    @Override
    protected void onPause() {
        super.onPause();
        hideKeyboard(this);
        if (isVideo == 1) {
            mNiceVideoPlayer.pause();
        }
    }

    /**
     * The player is released only in video mode, the only mode in which it was started.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isVideo == 1) {
            mNiceVideoPlayer.release();
        }
    }

    /**
     * Treats the keyboard as open when the visible frame ends more than 100dp above rootView's
     * bottom. The threshold is scaled by density, so at density 2.75 it is 275 px. onBackPressed
     * uses this with rl_wai.
     */
    private boolean isKeyboardShown(View rootView) {
        /* 100 is a chosen threshold in dp. */

        final int keyBoardHeight = 100;
        final Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        final DisplayMetrics dm = rootView.getResources().getDisplayMetrics();
        /* heightDiff = rootView bottom - visible frame bottom. */
        final int heightDiff = rootView.getBottom() - r.bottom;
        /* Threshold size: dp to pixels, multiply with display density */
        return heightDiff > keyBoardHeight * dm.density;
    }

    /**
     * 软键盘的高度
     */
    private int getSupportSoftInputHeight() {
        // Measures the soft keyboard as the distance from the visible frame's bottom to the decor
        // root's height. With a 2340 px root, a frame ending at 1300 and a 126 px navigation bar,
        // this gives 2340 - 1300 - 126 = 914.
        Rect r = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        //获取屏幕的高度
        int screenHeight = getWindow().getDecorView().getRootView().getHeight();
        //计算软键盘的高度
        int softInputHeight = screenHeight - r.bottom;

        if (Build.VERSION.SDK_INT >= 20) {
            // When SDK Level >= 20 (Android L), the softInputHeight will contain the height of softButtonsBar (if has)
            softInputHeight = softInputHeight - getSoftButtonsBarHeight();
        }
        return softInputHeight;
    }

    /**
     * 底部虚拟按键栏的高度
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private int getSoftButtonsBarHeight() {
        // The navigation-bar height is the gap between the real display height and the usable
        // height. Real 2340 and usable 2214 give 126. getRealMetrics needs API 17, hence the
        // target annotation.
        DisplayMetrics metrics = new DisplayMetrics();
        //这个方法获取可能不是真实屏幕的高度
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        //获取当前屏幕的真实高度
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        // Without such a bar the two heights match and 0 is returned.
        if (realHeight > usableHeight) {
            return realHeight - usableHeight;
        } else {
            return 0;
        }
    }

    /**
     * Back first closes an open keyboard and leaves the screen open. Without a keyboard it
     * finishes the activity directly, without calling super.onBackPressed.
     */
    @Override
    public void onBackPressed() {
        if (isKeyboardShown(rl_wai)) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(rl_input, "translationY", 0F, 0);
            // The bar is moved back to 0 and size is reset, so the next layout change is measured
            // from a clean start instead of being skipped by the equality check.
            size = 0;
            animator.setDuration(0);
            animator.start();
            hideKeyboard(this);
        } else {
            finish();
        }
    }

    /**
     * 隐藏系统键盘
     */
    private void hideKeyboard(Activity context) {
        // A null activity is ignored. peekDecorView returns null when there is no window content
        // yet, and hideSoftInputFromWindow also needs a window token, so both are checked.
        Logger.i("执行隐藏键盘hideKeyboard");
        if (context == null) {
            return;
        }
        View v = context.getWindow().peekDecorView();
        if (v != null && v.getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Asks the input method to show the keyboard for view, with no flags.
     */
    private void showKeyboard(Activity context, EditText view) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(view, 0);
    }

    /**
     * Moves focus to the given EditText and sets the window's soft input state to always visible,
     * so the keyboard appears for it.
     */
    public static void showSoftInputFromWindow(Activity activity, EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
    /**
     * On ACTION_DOWN, a touch outside the focused view hides the keyboard and the event then goes
     * through the normal dispatch. Other actions go straight to the window and then onTouchEvent.
     * This matches Activity's own dispatch, because it calls onUserInteraction only for
     * ACTION_DOWN.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v
                            .getWindowToken(), 0);
                }
            }
            // The super call still delivers the touch, so the view under the finger gets its click
            // as well as the keyboard being hidden.
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }
}
