/*
 * Shows one article passed in the launching Intent as a serialized DataInfo.ObjBean. The top shows
 * either a video player or an image pager, followed by the body text or a live H5 page, an
 * optional goods card, and a pageable comment list. onCreate reads the intent, picks video or
 * image mode, builds the header and list through initView, then fires separate requests for read
 * count, comments, goods card, like/collect counts and follow state. Every network callback posts
 * back through the shared handler before touching views, and most of them mutate ser. After a
 * read, like, follow or collect change, ser is handed back with setResult under the caller's
 * resultCode unless the position extra is -1. A JavaScript bridge lets the H5 page open external
 * shopping apps, an image viewer and goods details.
 */
package com.zaltalor.lelestreet.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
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
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.fastjson.JSON;
import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.bean.CollectionInfo;
import com.zaltalor.lelestreet.bean.DataInfo;
import com.zaltalor.lelestreet.bean.GoodsViewHolder;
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
import java.math.BigDecimal;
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
import okhttp3.Response;

/**
 * A single onClick handles the article's own buttons and each comment row's like view, which is
 * dispatched here by view id with the row index in its tag.
 */
public class CarLifeActivity extends SwipeBackActivity implements OnClickListener {
	/**
	 * Article being shown. onCreate replaces it with the intent extra, network callbacks mutate
	 * its counters and flags, and it is sent back as result data.
	 */
	private DataInfo.ObjBean ser = new DataInfo.ObjBean();
	/**
	 * Backing list for MyAdapter. Page 1 replaces the whole list object and later pages append to
	 * it, so list row position minus one (the header) indexes it.
	 */
	private List<PingLunInfo.ObjBean> comment_list = new ArrayList<>();
	private Button fabiao;
	private TextView tv_huitie;
	private EditText tv_huitie2;
	private ImageView iv_finish;
	private RelativeLayout rl_wai;
	private RelativeLayout rl_input;
	private LinearLayout rl_xia;
	private LinearLayout rl_xia_hi;
	private ImageView iv_share;
	private TextView btn_guanzhu;
	CircleImageView iv_head;
	private CircleImageView iv_head_headimg;
	private TextView tv_head_name;
	
	/**
	 * Picture file names split from the comma-separated picture field. Each name is read as ending
	 * in four digits of width and then four digits of height.
	 */
	private String[] urls;
	private TextView imgnum;
	private TextView key;
	private TextView time;
	private TextView readNum;
	private TextView zanNum;
	private TextView tv_html;
	private View headView;
	private LoadMoreListView mLoadMoreListView;
	private RefreshAndLoadMoreView mRefreshAndLoadMoreView;
	private MyAdapter myAdapter;
	private Handler handler = new Handler();
    boolean isup = false;
	private String s = "";
	/**
	 * Current comment page, starting at 1. Refresh and a successful post reset it to 1, and
	 * load-more increments it before requesting.
	 */
	private int  page = 1;
	private ViewPager mViewpager;
	private int selectednum = 0;

	private boolean ishide = true;
	private boolean beforehide = false;
	private int scrolllen = 0;
	private int scrollY = 0;
	private boolean ismax = true;
  	LinearLayout ll_hi;
	LinearLayout ll_suiyi;
	private LinearLayout ll_pb;
	
	private int screenWidth;
	/**
	 * Per-page scaled image heights, filled as pager items are instantiated. getCount reallocates
	 * the array whenever its length differs from urls.
	 */
	private int[] imgheights;
	/**
	 * Index into comment_list of the row opened in SonPinlunActivity, so the copy it returns can
	 * replace that entry in onActivityResult.
	 */
	private int startPosi;


	/**
	 * Height gap between the root view and the visible frame, recorded while isInit is still true.
	 * It is subtracted later so that only the keyboard's extra height moves the input bar.
	 */
	private int  mVirtualkeyboard = 0;
	
	/**
	 * True for the first 800 ms after onCreate. During that window the layout listener treats the
	 * measured gap as the baseline instead of a keyboard.
	 */
	private boolean isInit = true;
	/**
	 * Result code supplied by the caller in the intent. It is reused unchanged for every setResult
	 * call in this activity.
	 */
	private int resultCode;
	/**
	 * Position extra from the caller, defaulting to 0. Only the value -1 stops the updated ser
	 * from being sent back as the result.
	 */
	private int position_cheka;
	private CustomGridView recommentListView;
	private List<Shop_Goods_Detail> recommentList = new ArrayList<Shop_Goods_Detail>();
	/**
	 * Local collect flag that makes sendCollection choose the delete or the add endpoint.
	 * getUpStatus sets it and a successful sendCollection flips it.
	 */
	private boolean iscollection = false;

	private LinearLayout ll_user;
	  LinearLayout ll_vi;
	private Activity activity;
	//视频播放
	private NiceVideoPlayer mNiceVideoPlayer;

    private LinearLayout collectionBtn;
    private ImageView likebtn_img;
    private TextView likenum;
    private TextView commentNum;

    private ScreenSwitchUtils instance;
	Bitmap bitmap;

	/**
	 * The video player, the status bar helper and later view calls need API 21, so the whole
	 * creation path is annotated for LOLLIPOP.
	 */
	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carlifeactivity);
		View xian = findViewById(R.id.head_xian);
		this.activity = this;

		Utils.makeStatusBarTransparent(this,true,xian);
		// After 800 ms isInit turns false, which ends the period in which controlKeyboardLayout
		// records the baseline height gap.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				isInit=false;
			}
		},800);
		screenWidth = DisplayUtil.getMobileWidth(this);
		// The extra must be present, because every following step dereferences ser.
		ser = (DataInfo.ObjBean) getIntent().getSerializableExtra("ser");
		position_cheka = getIntent().getIntExtra("position",0);
		resultCode = getIntent().getIntExtra("resultCode",0);

		 // urls is filled in both modes, because initView always writes the counter text from its
		 // length.
		 urls = ser.getPictrue().split(",");
		// A null flag is treated as 0, so only an explicit 1 selects video mode.
		isVideo = ser.getIsVideo()==null?0:ser.getIsVideo();
		video =ser.getVideo();

		//友盟自定义事件，浏览文章，读取属性
		HashMap<String, String> map = new HashMap<>();
		// Analytics event sent through MobclickAgent with the title, a fixed type label and the
		// channel read from manifest metadata.
		map.put("title", ser.getTitle());
		map.put("type", "车生活");
		map.put("channel",Utils.getAppMetaData(this,"CHANNEL"));
		MobclickAgent.onEvent(this, "ReadArticle_Life", map);
		HashMap<String, Object> map2 = new HashMap<>();
		map2.put("page", ser.getId());
		map2.put("type", ser.getType());
		map2.put("userid",ser.getUid());
         mLoadMoreListView = (LoadMoreListView)findViewById(R.id.load_more_list) ;
         mRefreshAndLoadMoreView = (RefreshAndLoadMoreView)findViewById(R.id.refresh_and_load_more) ;
         // The head layout is inflated once and added as a list header, so it scrolls with the
         // comments and occupies list position 0. The article views below are looked up inside it,
         // while the bottom-bar views come from the activity layout.
         headView = View.inflate(activity,R.layout.carlifeactivity_head,null);
         mLoadMoreListView.addHeaderView(headView);
        // Like, collect and comment counts are refreshed from the server only for a logged-in
        // user. Otherwise the values carried in the intent stay on screen.
        if (UserFragment.checkLoginState(activity)==1){
        	getUpStatus();
        }

		mViewpager = headView.findViewById(R.id.viewpager);
		ll_pb = headView.findViewById(R.id.ll_pb);
		imgnum = headView.findViewById(R.id.imgnum);
		key = headView.findViewById(R.id.key);
		time = headView.findViewById(R.id.time);
		readNum = headView.findViewById(R.id.readNum);
		zanNum = headView.findViewById(R.id.zanNum);
		tv_html = headView.findViewById(R.id.tv_html);
		iv_head =  headView.findViewById(R.id.iv_head);
		btn_guanzhu = findViewById(R.id.btn_guanzhu);

		rl_xia = findViewById(R.id.rl_xia);
		rl_wai = findViewById(R.id.rl_wai);
		rl_xia_hi = findViewById(R.id.rl_xia_hi);
		ll_suiyi = findViewById(R.id.ll_suiyi);

		tv_huitie2 = findViewById(R.id.tv_huitie2);
		tv_huitie = findViewById(R.id.tv_huitie);
		fabiao = findViewById(R.id.tv_publish);
		iv_finish = findViewById(R.id.iv_finish);
		iv_share =  findViewById(R.id.iv_share);
		rl_input = findViewById(R.id.rl_input);
		iv_head_headimg =findViewById(R.id.iv_head_headimg);
		tv_head_name =  findViewById(R.id.tv_head_name);
		ll_vi =  findViewById(R.id.ll_vi);


		//视频播放
		mNiceVideoPlayer = headView.findViewById(R.id.videoplayer);

		// Video mode hides the pager and its counter, and gives NiceVideoPlayer this activity.
		// Image mode does the reverse.
		if (isVideo!=null&&isVideo==1){
			NiceVideoPlayer.mActivity=this;
			mNiceVideoPlayer.setVisibility(View.VISIBLE);
			mViewpager.setVisibility(View.GONE);
			imgnum.setVisibility(View.GONE);
		}else{
			mViewpager.setVisibility(View.VISIBLE);
			imgnum.setVisibility(View.VISIBLE);
			mNiceVideoPlayer.setVisibility(View.GONE);
		}


		// The article id is stored in local history through SPUtils before any views are filled.
		SPUtils.setHistory(this,ser.getId()+"");
		// initView must run after every view above is bound and after isVideo, video and urls are
		// set, because it reads all of them.
		initView();
		addReadNum();
		inithttp_getpinglun_list(1);
		// The goods card is requested only when the article carries a non-empty num_iid.
		if (ser.getNum_iid()!=null&&!ser.getNum_iid().equals("")){
			getGoodsInfoById();
		}
		if (UserFragment.checkLoginState(activity)==1){
			getIsFollowUser();
		}
		// Reports the visit through Utils with the article id as a string.
		Utils.sendUserVisitInfo(this,34,""+ser.getId());

		View commentbtn = findViewById(R.id.commentbtn);
		commentbtn.setOnClickListener(this);
		likebtn_img = findViewById(R.id.likebtn_img);
		// The like icon starts from the intent's uped flag, and getUpStatus may overwrite it once
		// its response arrives.
		if (ser.isUped()) {
			likebtn_img.setImageResource(R.drawable.bao_x_hi);
		} else {
			likebtn_img.setImageResource(R.drawable.bao_x);
		}
		likenum = findViewById(R.id.likenum);
		likenum.setText(ser.getUpCount() + "");
		View likebtn = findViewById(R.id.likebtn);
		likebtn.setOnClickListener(this);

		commentNum = findViewById(R.id.commentnum);
        commentNum.setText(ser.getCommentNum()+"");

        collectionBtn = findViewById(R.id.collectionbtn);
        collectionBtn.setOnClickListener(this);
        footmark();
	}

	/**
	 * 增加用户历史浏览纪录数据
	 */
	private void footmark() {
		// Fire-and-forget report of this article id with client type, token and version. Neither
		// callback changes any state.
		Map<String, Object> reqData = new HashMap<>();
		Map<String, String> reqDataObj = new HashMap<>();
		final String urlAsString = "https://m.app.example/Rebate/Users!Footmark.action";
		reqDataObj.put("did", ser.getId()+"");
		reqData.put("obj", reqDataObj);
		reqData.put("clientType", "android");
		reqData.put("token", SPUtils.getString(activity, "token"));
		reqData.put("version", Utils.getVersion(activity));
		String json = SerializeUtils.object2Json(reqData);
		HttpUtils.inithttp_no_data(urlAsString,json, new okhttp3.Callback() {
			public void onFailure(Call call, IOException e) {
			}
			public void onResponse(Call call, okhttp3.Response response) throws IOException {
				String res = response.body().string();
				Gson gson = new Gson();
			}
		});
	}

	/**
	 * 记录本地浏览历史，同一天重复浏览的只保留一条
	 */
	private void addHistory() {
		// Local history is a JSON array of HistoryDataBean stored under historydata, with each id
		// prefixed by w. Viewing id 5 twice on the same day removes the earlier w5 entry for that
		// date and appends a fresh one, so each id keeps one entry per day and moves to the end.
		String str = SPUtils.getString(this, "historydata");
		Date curdate = new Date();
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		List<HistoryDataBean> list = new ArrayList<>();
		HistoryDataBean newobj = new HistoryDataBean();
		newobj.date = format.format(curdate);
		newobj.id = "w" + ser.getId();
		if (str != null && !str.equals("")) {
			list = JSON.parseArray(str, HistoryDataBean.class);
			//判断
			for (HistoryDataBean bean : list) {
				//如果已经包含了，只需要移除就行了，因为下面会加入新的日期
				if (bean.id.equals(newobj.id) && bean.date.equals(newobj.date)) {
					// The break right after remove stops the for-each before its next step, which
					// would otherwise throw ConcurrentModificationException.
					list.remove(bean);
					break;
				}
			}
		}
		list.add(newobj);
		String result = JSON.toJSON(list).toString();
		SPUtils.put(this, "historydata", result);
	}
	/**
	 * 获取文章点赞举报收藏状态和点赞数量信息
	 */
	private void getUpStatus() {
		// Sends both the article id (did) and the author uid in obj, together with the token,
		// client type and version.
		String url = "https://m.app.example/Rebate/Articles!getDataAboutInfo.action";
		Map<String, Object> map = new HashMap<>();
		Map<String, Object> map_obj = new HashMap<>();
		map.put("clientType", "android");
		map.put("token", SPUtils.getString(activity, "token"));
		map.put("version", Utils.getVersion(activity));
		map.put("obj", map_obj);
		map_obj.put("did",ser.getId());
		map_obj.put("uid",ser.getUid());
		String json = SerializeUtils.object2Json(map);
		HttpUtils.inithttp_data(url, json, new HttpCallback() {
			public void onFailure(Call call, IOException e) {

			}

			public void onResponse(int code, final String res) throws IOException {
				// Parsing and every view update run inside a Runnable posted to the handler, so
				// views are only touched from the thread that owns the handler.
				CarLifeActivity.this.handler.post(new Runnable() {
					public void run() {
						if (code == 0) {
							//成功
							Gson gson = new Gson();
							// upStatus supplies isUp, upCount, commentNum and collected. All four
							// overwrite ser, iscollection and the bottom-bar icons and counts, so
							// the server values win over the intent values.
							responseModel.upStatus data = gson.fromJson(res, responseModel.upStatus.class);
							if (data.isUp) {
								ser.setUped(true);
								likebtn_img.setImageResource(R.drawable.bao_x_hi);
							} else {
								ser.setUped(false);
								likebtn_img.setImageResource(R.drawable.bao_x);
							}
							ser.setUpCount(data.upCount);
							likenum.setText(data.upCount + "");
							commentNum.setText(data.commentNum + "");
                            ImageView collectionbtn_img = activity.findViewById(R.id.collectionbtn_img);
							if (data.collected) {
							    iscollection=true;
								ser.setCollected(true);
								collectionbtn_img.setBackgroundResource(R.drawable.collect_hi);
							} else {
								ser.setCollected(false);
                                iscollection=false;
								collectionbtn_img.setBackgroundResource(R.drawable.collect);
							}
						} else {
							SPUtils.responseCode(activity, code);
						}
					}
				});
			}
		});
	}
	private Integer isVideo;
	private String video;

	/**
	 * 初始化视频
	 */
	private void initVideo() {

		// The controller receives ser and the title. Its poster image is loaded from the download
		// path using the whole picture field.
		TxVideoPlayerController controller = new TxVideoPlayerController(this,ser);
		controller.setTitle(ser.getTitle());

		RequestOptions options = new RequestOptions();
		options.centerCrop();
		options.error(R.drawable.error);
		options.placeholder(R.drawable.defaultbg);
		Glide.with(this)
				.load("https://file.app.example/data/download/" + ser.getPictrue())
				.apply(options)
				.into(controller.imageView());

		mNiceVideoPlayer.setController(controller);
		FrameLayout.LayoutParams linearParams =(FrameLayout.LayoutParams) mNiceVideoPlayer.getLayoutParams(); //取播放器当前的布局参数
		// The last eight characters of the video name are read as four digits of width and four of
		// height.
		String str = video.substring(video.length()-8,video.length());
		int width = DisplayUtil.getMobileWidth(this);
		int height=300;
		// If either part is not a number, height stays at the 300 px default.
		try {
			int wi=Integer.parseInt(str.substring(0,4));
			int hi=Integer.parseInt(str.substring(4,str.length()));
			// The height is scaled to screen width and capped at three fifths of screen height. A
			// name ending 19201080 on a 1080x2160 screen gives 1080*1080/1920 = 607, which is
			// below the 1296 cap.
			height =  hi*width/wi;
			height = height>(DisplayUtil.getMobileHeight(this)*3/5)?(DisplayUtil.getMobileHeight(this)*3/5):height;
		}catch (Exception e){

		}
		linearParams.width = width;// 控件的宽强制设成width
		linearParams.height = height;// 控件的高强制设成高
		mNiceVideoPlayer.setPlayerType(222);
		mNiceVideoPlayer.setLayoutParams(linearParams);  //使设置好的布局参数应用到控件
		mNiceVideoPlayer.setUp("https://file.app.example/data/video/" + video ,null);
		mNiceVideoPlayer.start();
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		Logger.e("onConfigurationChanged："+"start"+Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0));
		// Full screen follows device rotation only in video mode and only when system auto-rotate
		// is on. Landscape enters full screen and any other orientation exits it.
		if (isVideo==1 && Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {


			if (newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE) {
				mNiceVideoPlayer.enterFullScreen();
			} else {
				mNiceVideoPlayer.exitFullScreen();
			}

		}

		super.onConfigurationChanged(newConfig);

		Logger.e("test", "onConfigurationChanged："+"end"+newConfig.orientation);
	}
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The shared player is released on stop in video mode.
		if (isVideo==1){
			NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
		}
	}
	
	public void initView(){

		if (isVideo!=null&&isVideo==1){
			initVideo();
		}else{
			int maxheght = 0;

			int scrwi = DisplayUtil.getMobileWidth(this);
			int scrhi = DisplayUtil.getMobileHeight(this);

			// Each picture's height is scaled to screen width, and the tallest one sizes the
			// pager.
			for (int i = 0; i <urls.length; i++) {
				String str = urls[i].substring(urls[i].length()-8, urls[i].length());
				int wi=Integer.parseInt(str.substring(0,4));
				int hi=Integer.parseInt(str.substring(4,str.length()));
				hi = (int) ((float) scrwi*hi/wi);

				if (maxheght<hi){

					maxheght  = hi;
				}
			}
			// The pager height is capped at four sevenths of screen height. On a 1080x1920 screen,
			// a picture ending 07201280 scales to 1080*1280/720 = 1920 and is capped at 1920*4/7 =
			// 1097.
			int winheight = (scrhi*4/7);
			maxheght  = maxheght>winheight?winheight:maxheght;
			initViewPager(maxheght);
		}
		// The counter always starts at 1 of the picture count, even in video mode where it is
		// hidden.
		imgnum.setText("1/"+urls.length);
		
		time.setText(TimeUtil.getDateTimeFromMillisecond2(ser.getAddtime()));
		zanNum.setText(ser.getUpCount()+"次赞");
		
		readNum.setText(ser.getReadNum()+"次阅读");
		// Content may carry keywords after an &* marker. Spaces and commas between them become
		// space-hash, so a,b is shown as " #a #b".
		if (ser.getContent().contains("&*")&&ser.getContent().split("&\\*").length>1) {
            String keys = ser.getContent().split("&\\*")[1].replace(" ", " #").replace(",", " #");
            key.setText(" #" + keys);
        }else{
			key.setVisibility(View.GONE);
		}
		fabiao.setOnClickListener(this);
		tv_huitie.setOnClickListener(this);
		btn_guanzhu.setOnClickListener(this);
		iv_head_headimg.setOnClickListener(this);
		iv_finish.setOnClickListener(this);
		iv_share.setOnClickListener(this);
		rl_input.setOnClickListener(this);
		// When the stored uid equals the author's uid, the article is the user's own and the
		// follow button is hidden.
		if(SPUtils.getString(this, "uid").equals(""+ser.getUid())){
			btn_guanzhu.setVisibility(View.GONE);
		}else{
			// The followed style is shown only when a token exists; otherwise the unfollowed style
			// appears even if ser says followed.
			if(ser.isFollowed()&&!TextUtils.isEmpty(SPUtils.getString(this, "token"))){
				btn_guanzhu.setVisibility(View.VISIBLE);
				btn_guanzhu.setText("已关注");
				btn_guanzhu.setTextColor(Color.parseColor("#d9d9d9"));
				btn_guanzhu.setBackgroundResource(R.drawable.gray_radus_bolder);
			}else{
				btn_guanzhu.setVisibility(View.VISIBLE);
				btn_guanzhu.setText("关注");
				btn_guanzhu.setTextColor(Color.parseColor("#FF2741"));
				btn_guanzhu.setBackgroundResource(R.drawable.red_radus_bolder);
			}
		}
		RequestOptions options = new RequestOptions();
		options.centerCrop();
		options.error(R.mipmap.defaultimg);
		// A head image value of exactly 32 characters is loaded as a file name from the download
		// server. Anything else is loaded as a full URL.
		if (ser.getHeadImg().length()==32) {
			Glide.with(this)
					.load("https://file.app.example/data/download/" + ser.getHeadImg())
					.apply(options)
					.into(iv_head_headimg);
		}else{
			Glide.with(this)
					.load(ser.getHeadImg())
					.apply(options)
					.into(iv_head_headimg);
		}
		
	tv_head_name.setText(ser.getNickname());
        myAdapter = new MyAdapter();
		mLoadMoreListView.setAdapter(myAdapter);
        mRefreshAndLoadMoreView.setLoadMoreListView(mLoadMoreListView);
        mLoadMoreListView.setRefreshAndLoadMoreView(mRefreshAndLoadMoreView);
		mRefreshAndLoadMoreView.setEnablePull(false);

        // Refresh starts over at page 1, and the page-1 response replaces comment_list.
        mRefreshAndLoadMoreView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //刷新时回调
                page=1;
                inithttp_getpinglun_list(page);
            }
        });

        mLoadMoreListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // page advances before the request is sent, and the response handler receives that
                // page number.
                page++;
                inithttp_getpinglun_list(page);
            }
        });
        mLoadMoreListView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Position 0 is the header view, so comment rows start at 1 and index
                        // comment_list at position minus one.
                        if (position!=0) {
                            startPosi=position - 1;
                            Intent i = new Intent(CarLifeActivity.this, SonPinlunActivity.class);
                            i.putExtra("data", comment_list.get(position - 1));
                            i.putExtra("did", ser.getId());
                            // Opened with request code 20, but onActivityResult only looks at the
                            // returned result code 22.
                            startActivityForResult(i,20);
                        }
                    }
                }
        );


		// Articles flagged H5 load a live page in a WebView. The others fetch a static HTML file
		// whose name is the content field up to the first comma.
		if (ser.getIsh5()!=null&&ser.getIsh5()==1){
			loadH5();

		}else{
			String web_url;
			if (ser.getContent().contains(",")){
				web_url = ser.getContent().split(",")[0];
			}else{
				web_url = ser.getContent();
			}
			loadWebView("https://m.app.example/FileServer/html/"+web_url);
		}

		
		// Moves rl_input up by the keyboard height whenever the root's visible frame changes.
		controlKeyboardLayout(rl_wai, rl_input);

		tv_huitie2.setOnTouchListener(new OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					tv_huitie2.setCursorVisible(true);// 再次点击显示光标
				}
				return false;
			}
		});
	}
	@SuppressLint("JavascriptInterface")
	private void loadH5() {
		 // The WebView is created in code with a wide viewport and overview mode so the page fits
		 // the screen width. JavaScript is enabled so the page can call the bridge.
		 WebView webView = new WebView(activity);
		WebSettings settings = webView.getSettings();
		settings.setUseWideViewPort(true);//关键点
		settings.setLoadWithOverviewMode(true);
		settings.setJavaScriptEnabled(true);
		webView.setVerticalScrollBarEnabled(false);
		webView.setClickable(false);
		// The page reaches the @JavascriptInterface methods of this object under the name
		// AppInteface.
		JavaScriptInterface myJavaScriptInterface = new JavaScriptInterface(activity);
		//AppInteface这个名称，h5界面会用到
		webView.addJavascriptInterface(myJavaScriptInterface, "AppInteface");

		final LinearLayout ll_content = (LinearLayout)headView.findViewById(R.id.ll_content);
		ll_content.addView(webView);
		String url = "https://m.app.example/appResource/detail/index.html?id="+ser.getId();
		webView.loadUrl(url);
		// The progress view is hidden immediately after loadUrl, not when the page finishes
		// loading.
		ll_pb.setVisibility(View.GONE);
	}
	/**
	 * 淘宝跳转需要打开用户授权，如果是新用户确认授权等绑定到淘宝帐号等
	 * @param r 打开淘宝界面所用的链接
	 */
	private void checkAndOpenUrl(final String r) {
		// Requires the marketplace app's package to be installed; otherwise only a toast is shown.
		if (!Utils.isPkgInstalled(activity, "com.taobao.taobao")) {
			MyToast.showToast(activity, "请下载安装淘宝！");
			return;
		}

		// Not logged in: log in, then bind unless the stored istid flag is the string true, then
		// open the link. Logged in: the same, without the login step.
		if (UserFragment.checkLoginState(activity)==0) {
			UserFragment.getLogin(new LoginCallBack() {
				@Override
				public void onFailure(String ex) {
					MyToast.showToast(CarLifeActivity.this.activity, "登录失败");
				}

				@Override
				public void onSuccess(String message) {
					if (SPUtils.getString(CarLifeActivity.this.activity,"istid").equals("true")){
						gotoTaobaoByBC(r);
					}else{
						// Binding is started from the handler, and a bind failure posts its toast
						// back through the handler as well, with quotes stripped from the message.
						handler.post(new Runnable() {
							@Override
							public void run() {
								UserFragment.loginByTaobaoBind(new LoginCallBack() {
									@Override
									public void onFailure(String err) {
										handler.post(new Runnable() {
											@Override
											public void run() {
												MyToast.showToast(CarLifeActivity.this.activity, "绑定失败:" + err.replace("\"",""));
											}
										});
									}

									@Override
									public void onSuccess(String message) {
										gotoTaobaoByBC(r);
									}
								}, CarLifeActivity.this.activity,0);
							}
						});

					}
				}
			}, activity);
		} else {
			if (SPUtils.getString(activity,"istid").equals("true")){
				gotoTaobaoByBC(r);
			}else {
				UserFragment.loginByTaobaoBind(new LoginCallBack() {
					@Override
					public void onFailure(String err) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								MyToast.showToast(CarLifeActivity.this.activity,"绑定失败:"+err);
							}
						});
					}

					@Override
					public void onSuccess(String message) {
						gotoTaobaoByBC(r);
					}
				}, activity,0);
			}
		}
	}
	/**
	 * Opens the URL through the KeplerApiManager web-view service after checking the app package.
	 * The status callback posts an empty Runnable, and any exception is only printed.
	 */
	public void  openJDHomeApp(String url) {
		try {
			if (!Utils.isPkgInstalled(activity, "com.jingdong.app.mall")) {
				MyToast.showToast(activity, "请下载安装京东APP！");
				return;
			}

			KeplerAttachParameter kepleraAtuh=new KeplerAttachParameter();

			KeplerApiManager.getWebViewService().openJDUrlPage(url,kepleraAtuh,activity,new OpenAppAction() {

				@Override
				public void onStatus(final int status) {

					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
						}
					});
				}
			},15);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * 根据商品id获取商品详情
	 */
	private void getGoodsInfoById(final String num_iid) {
		// Variant called from the H5 bridge. It fetches the goods by the given num_iid and opens
		// GoodsDetailActivity with it, instead of building a card in the header.
		Map<String, Object> reqData = new HashMap<String, Object>();
		Map<String, Object> reqDataObj = new HashMap<String, Object>();
		String urlAsString = "https://m.app.example/Rebate/Servers!GetGoodsDataByID.action";
		reqDataObj.put("num_iid", num_iid);
		reqData.put("obj", reqDataObj);
		reqData.put("clientType", "android");
		reqData.put("token", SPUtils.getString(activity, "token"));
		reqData.put("version", Utils.getVersion(activity));
		String json = SerializeUtils.object2Json(reqData);
		HttpUtils.inithttp_data(urlAsString, json, new HttpCallback() {
			public void onFailure(Call call, IOException e) {
				handler.post(new Runnable() {
					public void run() {
						// The activity may already be destroyed when the response arrives, so both
						// UI paths check isDestroyed first.
						if (activity.isDestroyed()) return;
						MyToast.showToast(activity, "网络错误，请稍后重试");
					}
				});
			}
			public void onResponse(int code, String res) throws IOException {
				Logger.i("结果:" + res);
				if (code == 0) {
					handler.post(new Runnable() {
						public void run() {
							if (!activity.isDestroyed()) {
								//成功
								Gson gson = new Gson();
								responseModel.goodsDetailObj detailObj = gson.fromJson(res, responseModel.goodsDetailObj.class);
								// A response without a data object opens nothing.
								if (detailObj.data==null){
									return;
								}
								Intent intent = new Intent(activity, GoodsDetailActivity.class);
								intent.putExtra("detail", detailObj.data);
								intent.putExtra("from","H5页面");
								activity.startActivity(intent);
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
	/**
	 * 本函数调用打开手机淘宝
	 * @param r 打开的商品链接
	 */
	private void gotoTaobaoByBC(String r) {
		// A link without http anywhere in it, such as a protocol-relative one, gets https:
		// prepended.
		if (!r.contains("http")) {
			r = "https:" + r;
		}
		Map<String, String> exParams = new HashMap<>();
		AlibcShowParams showParams = new AlibcShowParams();
		showParams.setOpenType(OpenType.Native);
		showParams.setBackUrl("alisdk://");
		showParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpH5);
		Logger.i("商品链接："+r);
		AlibcTrade.openByUrl(activity, "open", r, null,
				null, null, showParams, null, null,              new AlibcTradeCallback() {
					@Override
					public void onTradeSuccess(AlibcTradeResult alibcTradeResult) {
					}

					@Override
					public void onFailure(int code, String msg) {
					}
				});
	}

	/**
	 * Requests page 1 with six recommended goods for this num_iid. On code 0 the result replaces
	 * recommentList and refreshes recomment_adapter.
	 */
	private  void  getRecommentData() {
		String url = "https://m.app.example/Rebate/Serverd!GetDataByRecommend.action";
		Map<String, Object> map = new HashMap<>();
		Map<String, String> obj = new HashMap<>();
		obj.put("page", "1");
		obj.put("pageSize", 6+"");
		obj.put("num_iid", ser.getNum_iid()+"");
		map.put("obj", obj);
		map.put("clientType", "android");
		map.put("token", SPUtils.getString(activity, "token"));
		map.put("version", Utils.getVersion(activity));
		String json = SerializeUtils.object2Json(map);
		HttpUtils.inithttp_no_data(url, json, new okhttp3.Callback() {
			public void onFailure(Call call, IOException e) {
				Logger.i("error:" + e.getMessage());
			}

			public void onResponse(Call call, Response response) throws IOException {
				final String res = response.body().string();
				Logger.i("结果:" + res);
				Gson gson = new Gson();
				final responseModel.goodsListModel data;
				// A body that Gson cannot parse ends the callback silently.
				try {
					data = gson.fromJson(res, responseModel.goodsListModel.class);
				} catch (JsonParseException e) {
					return;
				}
				if (data != null && data.getCode() == 0) {
					handler.post(new Runnable() {
						@Override
						public void run() {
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
	 * 根据goodsid获取商品详情数据
	 */
	  private  void getGoodsInfoById() {
		// Builds one goods row from the goodsitem layout and appends it to the header's goodinfo
		// container. Tapping the container opens the goods detail with the source label set.
		Map<String, Object> reqData = new HashMap<String, Object>();
		Map<String, Object> reqDataObj = new HashMap<String, Object>();
		String urlAsString = "https://m.app.example/Rebate/Servers!GetGoodsDataByID.action";
		reqDataObj.put("num_iid", ser.getNum_iid());
		reqData.put("obj", reqDataObj);
		reqData.put("clientType", "android");
		reqData.put("token", SPUtils.getString(activity, "token"));
		reqData.put("version", Utils.getVersion(activity));
		String json = SerializeUtils.object2Json(reqData);
		HttpUtils.inithttp_data(urlAsString, json, new HttpCallback() {
			public void onFailure(Call call, IOException e) {
			}

			public void onResponse(int code, final String res) throws IOException {
				Logger.i("结果:" + res);
				if (code == 0) {
					handler.post(new Runnable() {
						public void run() {

							Gson gson = new Gson();
							final responseModel.goodsDetailObj detailObj = gson.fromJson(res, responseModel.goodsDetailObj.class);
							if (detailObj.data==null){
								return;
							}
							final View convertView = View.inflate(activity, R.layout.goodsitem, null);
							GoodsViewHolder viewHolder = new GoodsViewHolder();
							viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
							viewHolder.title = (TextView) convertView.findViewById(R.id.title);
							viewHolder.couponinfo = (LinearLayout) convertView.findViewById(R.id.couponinfo);
							viewHolder.price = (TextView) convertView.findViewById(R.id.price);
							viewHolder.couponamount = (TextView) convertView.findViewById(R.id.couponamount);
							viewHolder.shoptype = (TextView) convertView.findViewById(R.id.shoptype);
							viewHolder.shoptitle = (TextView) convertView.findViewById(R.id.shoptitle);
							viewHolder.volume = (TextView) convertView.findViewById(R.id.volume);
							viewHolder.maxreplay = (TextView) convertView.findViewById(R.id.maxrepay);
							viewHolder.oldprice = (TextView) convertView.findViewById(R.id.oldprice);
							viewHolder.quantext = (TextView) convertView.findViewById(R.id.quantext);
							viewHolder.tag = (TextView) convertView.findViewById(R.id.tag);

							final Shop_Goods_Detail item = detailObj.data;
							ViewGroup.LayoutParams vParam2s = viewHolder.image.getLayoutParams();
							// The image is a square 31 percent of screen width; a 1080 px wide
							// screen gives (int)334.8 = 334 px.
							vParam2s.width = (int) (DisplayUtil.getMobileWidth(activity)*0.31);//设置当前控件布局的宽度
							vParam2s.height = (int) (DisplayUtil.getMobileWidth(activity)*0.31);//设置当前控件布局的高度
							viewHolder.image.setLayoutParams(vParam2s);//将设置好的布局参数应用到控件中
							String imgurl = item.getPict_url();
							if (imgurl != null && !imgurl.contains("http")) {
								imgurl = "https:" + imgurl;
							}
							// The https prefix is applied to the whole string first; only then is
							// it cut to the first of several comma-separated URLs.
							if (imgurl != null && imgurl.contains(",")) {
								imgurl = imgurl.split(",")[0];
							}
							RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(8))
									.error(R.drawable.defaultbg);
							Glide.with(activity).load(imgurl).apply(options).into(viewHolder.image);
							viewHolder.title.setText(item.getTitle());
							// The coupon branch runs only for a non-null coupon amount above 0,
							// and the shown price depends on user_type.
							if (item.getCoupon_amount() != null && item.getCoupon_amount() > 0) {
								viewHolder.couponinfo.setVisibility(View.VISIBLE);
								viewHolder.oldprice.setVisibility(View.VISIBLE);
								if (item.getUser_type() == 3) {
									viewHolder.couponamount.setText(item.getCoupon_amount() + "元券");
									// For type 3 the price is the discounted price minus the
									// coupon, rounded half-up to two decimals. 59.9 - 10 gives a
									// double of 49.900000000000006, which becomes 49.9.
									Double d = item.getZk_final_price() - item.getCoupon_amount();
									BigDecimal bg = new BigDecimal(d);
									d = bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
									viewHolder.price.setText(Utils.getPriceLeft(d) + "元");
								} else if (item.getUser_type() == 2) {
									viewHolder.couponamount.setText(item.getCoupon_amount() + "元券");
									viewHolder.price.setText(Utils.getPriceLeft(item.getZk_final_price()));
									viewHolder.tag.setVisibility(View.GONE);
									viewHolder.oldprice.setVisibility(View.GONE);
								} else {
									viewHolder.couponamount.setText(item.getCoupon_amount() + "元券");
									viewHolder.price.setText(Utils.getPriceLeft(item.getFinalPrice()));
								}
								viewHolder.oldprice.setText("¥" + Utils.getPriceLeft(item.getZk_final_price()));
								viewHolder.oldprice.setVisibility(View.VISIBLE);
								viewHolder.oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
							} else {
								viewHolder.couponinfo.setVisibility(View.GONE);
								if (item.getUser_type() == 3) {
									viewHolder.price.setText(Utils.getPriceLeft(item.getZk_final_price()));
								} else {
									viewHolder.price.setText(Utils.getPriceLeft(item.getFinalPrice()));
								}
								viewHolder.oldprice.setVisibility(View.GONE);
								if (item.getUser_type() == 2) {
									viewHolder.price.setText(Utils.getPriceLeft(item.getZk_final_price()));
									viewHolder.tag.setVisibility(View.GONE);
								}
							}
							// Type 2 always ends with the tag hidden and the discounted price as
							// its price, whatever the branches above set.
							if (item.getUser_type() == 2) {
								convertView.findViewById(R.id.tag).setVisibility(View.GONE);
								viewHolder.price.setText(Utils.getPriceLeft(item.getZk_final_price()));
							}
							// Shop label comes from user_type 0, 1 or 2. Type 2 is split further
							// by an owner of g in any case; other types only log their value.
							if (item.getUser_type() == 0) {
								viewHolder.shoptype.setText("淘宝");
							} else if (item.getUser_type() == 1) {
								viewHolder.shoptype.setText("天猫");
							} else if (item.getUser_type() == 2) {
								if (item.getOwner() != null && item.getOwner().equalsIgnoreCase("g")) {
									viewHolder.shoptype.setText("京东自营");
								} else {
									viewHolder.shoptype.setText("京东");
								}
							} else {
								Logger.i("===================getUser_type:" + item.getUser_type());
							}


							if (item.getShop_title() != null && !item.getShop_title().equals("")) {
								viewHolder.shoptitle.setText(item.getShop_title());
							} else {
								viewHolder.shoptitle.setText(item.getNick());
							}
							viewHolder.volume.setText("月售:" + item.getVolume());
							// The repay line is hidden when the value is null or 0.
							if (item.getCurrRepayPrice() == null || item.getCurrRepayPrice() == 0) {
								viewHolder.maxreplay.setVisibility(View.GONE);
							} else {
								viewHolder.maxreplay.setVisibility(View.VISIBLE);
								viewHolder.maxreplay.setText(Utils.getPriceLeft(item.getCurrRepayPrice()) + "元");
							}
							View line = convertView.findViewById(R.id.line);
							line.setVisibility(View.GONE);
							// Each successful response appends another row. The container is not
							// cleared first.
							LinearLayout llgoodinfo = (LinearLayout) headView.findViewById(R.id.goodinfo);
							llgoodinfo.addView(convertView);
							llgoodinfo.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(activity, GoodsDetailActivity.class);
									intent.putExtra("detail", item);
									intent.putExtra("from","晒物");
									activity.startActivity(intent);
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

	/**
	 * 设置viewpager数据
	 * @param defaultheight 图片默认的高度
	 */
    private void initViewPager(final int defaultheight){
        mViewpager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Runs on every getCount call. It allocates imgheights the first time and again
                // whenever the picture count changes.
                if (imgheights==null||imgheights.length!=urls.length) {
                    imgheights = null;
                    imgheights = new int[urls.length];
                }
                return urls.length;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(CarLifeActivity.this);

                String pic = urls[position];
                // Width and height come from characters 24 to 27 and 28 to 31, so each name needs
                // at least 32 characters. For a 32-character name these are the same last eight
                // digits that initView reads.
                String sW = pic.substring(24, 28);
                String sH = pic.substring(28, 32);
                 int wi = Integer.parseInt(sW);
                int hi = Integer.parseInt(sH);
                // The product is divided as int before it widens to double. With screenWidth 1080,
                // wi 1280 and hi 960, this gives 810.
                double heigth =  screenWidth*hi/wi;
                imgheights[position]= (int) heigth;
                Logger.i(heigth+"展示图片高度缩放类型:"+defaultheight);
				imageView.setScaleType(ScaleType.CENTER_CROP);
                RequestOptions options = new RequestOptions();
                options.error(R.drawable.error);//设置错误图片的显示
                options.placeholder(R.drawable.defaultbg);//设置加载中的默认图片
                Glide.with(getApplicationContext())
                        .load("https://file.app.example/data/download/" + urls[position])
                        .apply(options)
                        .into(imageView);
                container.addView(imageView);
                // The page position is tagged under the viewpager id, so the view can later be
                // matched to its page.
                imageView.setTag(R.id.viewpager,position);
                return imageView;
            }
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
            @Override
            public boolean isViewFromObject(View view, Object object) {
                // 对象和view的关系. 固定写法
                return view == object;
            }
        });
        // Every page shares the single defaultheight computed in initView.
        ViewGroup.LayoutParams params = mViewpager.getLayoutParams();
        params.height=defaultheight;
        mViewpager.setLayoutParams(params);
        mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // While scrolling from any page except the last, the height is reset to
                // defaultheight.
                if (position==imgheights.length-1){//说明是最后一个
                    return;
                }
                    int height = defaultheight;
	                ViewGroup.LayoutParams params = mViewpager.getLayoutParams();
	                params.height = height;
	                mViewpager.setLayoutParams(params);
            }
            @Override
            public void onPageSelected(int position) {
                // selectednum and the counter follow the selected page, shown one-based, for
                // example 3/5.
                selectednum = position;
                imgnum.setText(position+1+"/"+urls.length);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
	}
	/**
	 * Blocking download of a bitmap through HttpUtils.toBackend, with a 5 second connect timeout.
	 * It returns null on any exception and must not run on the main thread.
	 */
	public Bitmap GetImageInputStream(String imageurl){
		URL url;
		HttpURLConnection connection=null;
		Bitmap bitmap=null;
		try {
			url = new URL(HttpUtils.toBackend(imageurl));
			connection=(HttpURLConnection)url.openConnection();
			connection.setConnectTimeout(5000);
			connection.setDoInput(true);
			connection.setUseCaches(false);
			InputStream inputStream=connection.getInputStream();
			bitmap=BitmapFactory.decodeStream(inputStream);
			inputStream.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	/**
     * 收藏或取消收藏文章或晒物
     */
    private void sendCollection() {
        String url;
        // The current iscollection value picks the delete or add endpoint and the matching
        // analytics label.
        if (iscollection) {
            url = "https://m.app.example/Rebate/Users!DelCollection.action";
			HashMap<String, Object> mobmap = new HashMap<>();
			mobmap.put("title", "GoodsDetailActivity");
			mobmap.put("type", "调用删除收藏商品接口");
			mobmap.put("name",SPUtils.getString(this,"nickeName"));
			mobmap.put("channel",Utils.getAppMetaData(this,"CHANNEL"));
			MobclickAgent.onEventObject(this, "GoodsDetailActivity", mobmap);
		} else {
            url = "https://m.app.example/Rebate/Users!Collection.action";
			HashMap<String, Object> mobmap = new HashMap<>();
			mobmap.put("title", "GoodsDetailActivity");
			mobmap.put("type", "调用收藏商品接口");
			mobmap.put("name",SPUtils.getString(this,"nickeName"));
			mobmap.put("channel",Utils.getAppMetaData(this,"CHANNEL"));
			MobclickAgent.onEventObject(this, "GoodsDetailActivity", mobmap);
		}
		Map<String, Object> reqData = new HashMap<>();
        Map<String, String> reqDataObj = new HashMap<>();
        reqDataObj.put("did", ser.getId()+"");
        reqDataObj.put("type", ser.getType()+"");
        reqData.put("obj", reqDataObj);
        reqData.put("token", SPUtils.getString(activity, "token"));
        reqData.put("version", Utils.getVersion(activity));
		String json = SerializeUtils.object2Json(reqData);
		HttpUtils.inithttp_data(url, json, new HttpCallback() {
			public void onFailure(Call call, IOException e) {
				MyToast.showToast(activity, "操作失败");
			}
			public void onResponse(int code, final String res) throws IOException {
				Logger.i("结果:" + res);
				handler.post(new Runnable() {
					public void run() {
						// On success the local flag flips and the icon is swapped. Adding prefers
						// a non-empty task description from the response over the default toast.
						if (code == 0) {
							//成功
							Gson gson = new Gson();
                            CollectionInfo.ObjBean data = gson.fromJson(res, CollectionInfo.ObjBean.class);
                            if (iscollection) {
								//取消收藏
								iscollection = false;
								MyToast.showToast(activity,"成功取消收藏");
								ImageView collectionbtn_img = activity.findViewById(R.id.collectionbtn_img);
								collectionbtn_img.setBackgroundResource(R.drawable.collect);
							} else {
								//收藏
								iscollection = true;
								ImageView collectionbtn_img = activity.findViewById(R.id.collectionbtn_img);
								collectionbtn_img.setBackgroundResource(R.drawable.collect_hi);
								if (data != null && data.getTaskMsg() != null && !Utils.isEmpty(data.getTaskMsg().getDescribe())) {
									MyToast.showToast(activity, data.getTaskMsg().getDescribe());
								}else{
									MyToast.showToast(activity,"收藏成功");
								}

							}
						} else {
							SPUtils.responseCode(activity, code);
						}
					}
				});
			}
		});
	}



	/**
	 * Debounce flag shared by most click cases. A tap sets it, and a Runnable clears it 500 ms
	 * later, so repeated taps in that window are ignored.
	 */
	private boolean isenter = false;
		@Override
		public void onClick(View v) {
			// Cases are matched by view id. The tv_zan case serves every comment row, using the
			// index stored in the view's tag.
			switch (v.getId()) {
				case R.id.iv_finish:
					//退出
					if(!isenter){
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
					//头像
					if(!isenter){
						isenter = true;
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								isenter = false;
							}
						},500);
						Intent intent = new Intent(this, Other_Activity.class);
						intent.putExtra("uid",ser.getUid());
						startActivity(intent);
					}
					break;
				case R.id.btn_guanzhu:
					//关注
					if(!isenter){
						isenter = true;
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								isenter = false;
							}
						},500);
						// Without a token this closes the article before opening the login screen.
						// The like cases further down open login without closing.
						if(TextUtils.isEmpty(SPUtils.getString(this,"token"))){
							finish();
							startActivity(new Intent(this, Login_Activity.class));
							MyToast.showToast(this,"请先登录");
							break;
						}
						// Follow or unfollow is chosen from ser's current state, and
						// inithttp_guanzhu updates the button when the response arrives.
						if(ser.isFollowed()){
							inithttp_guanzhu("UnFollowUser");
						}else{
							inithttp_guanzhu("FollowUser");
						}
					}
					break;
				case R.id.iv_share:
					//分享
					responseModel.ShareObj obj = new responseModel.ShareObj();
					// The share image is the first picture, prefixed with the download path unless
					// it already contains http. The share URL is built from the article id.
					obj.imgurl = ser.getPictrue();
					if (obj.imgurl.contains(",")){
						obj.imgurl=obj.imgurl.split(",")[0];
					}
					if (!obj.imgurl.contains("http")){
						obj.imgurl =  "https://file.app.example/data/download/"+obj.imgurl;
					}
					obj.shareMsg = ser.getTitle();
					obj.title =ser.getTitle();
					obj.content = "点击查看>";
					obj.url = "https://www.app.example/contentDetail/" + ser.getId() + ".html";
					HttpUtils.showShareDlg(activity,obj,false,true,
							false,null);
					break;
				// The reply bar swaps to the input bar after 200 ms, while focus and the keyboard
				// toggle happen at once.
				case R.id.tv_huitie:
					//回帖
					handler.postDelayed(new Runnable() {
						public void run() {
							rl_xia_hi.setVisibility(View.VISIBLE);
							rl_xia.setVisibility(View.GONE);
						}
					}, 200 );

					tv_huitie2.setFocusable(true);
					tv_huitie2.setFocusableInTouchMode(true);
					tv_huitie2.requestFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm != null) {
						imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					}
					break;


				// Like toggle guarded by the debounce and the token check. Whether to like or
				// cancel depends on ser.isUped.
				case R.id.iv_xin:

					if(!isenter){
						isenter = true;
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								isenter = false;
							}
						},500);
						//点赞
						if(TextUtils.isEmpty(SPUtils.getString(this,"token"))){
							startActivity(new Intent(this, Login_Activity.class));
							MyToast.showToast(this,"请先登录");
							break;
						}
						if(ser.isUped()){
							inithttp_up("CancelLike");
						}else{
							inithttp_up("Like");
						}
					}
					break;
				// Collect toggle through inithttp_shoucang, chosen by ser.isCollected. Without a
				// token it closes the article and opens login.
				case R.id.iv_shoucang:
					//收藏
					if(!isenter){
						isenter = true;
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								isenter = false;
							}
						},500);
						if(TextUtils.isEmpty(SPUtils.getString(this,"token"))){
							finish();
							startActivity(new Intent(this, Login_Activity.class));
							MyToast.showToast(this,"请先登录");
							break;
						}
						if(ser.isCollected()){
							inithttp_shoucang("DelCollection");
						}else{
							inithttp_shoucang("Collection");
						}
					}
					break;

				case R.id.tv_publish:
					//发帖
					if(!isenter){
						isenter = true;
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								isenter = false;
							}
						},500);
						if(TextUtils.isEmpty(SPUtils.getString(this,"token"))){
							finish();
							startActivity(new Intent(this, Login_Activity.class));
							MyToast.showToast(this,"请先登录");
							break;
						}
						// Text that is blank or only whitespace is rejected with a toast.
						// Otherwise the trimmed text is posted.
						String trim = tv_huitie2.getText().toString().trim();
						if(!TextUtils.isEmpty(trim)){
							inithttp_tjpl(trim);
						}else{
							MyToast.showToast(this,"请输入内容");
						}
					}
					break;
				case R.id.likebtn:
					if(!isenter){
						isenter = true;
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								isenter = false;
							}
						},500);
						if(TextUtils.isEmpty(SPUtils.getString(activity,"token"))){
							startActivity(new Intent(activity, Login_Activity.class));
							MyToast.showToast(activity,"请先登录");
							break;
						}
						if(ser.isUped()){
							inithttp_up("CancelLike");
						}else {
							inithttp_up("Like");
						}
					}
					break;
				case R.id.collectionbtn:
					// The bottom collect button logs in first when needed, then calls
					// sendCollection from the login callback.
					if(UserFragment.checkLoginState(activity)==0) {
						UserFragment.getLogin(new LoginCallBack() {
							@Override
							public void onFailure(String err) {
								MyToast.showToast(CarLifeActivity.this.activity,"登录失败:"+err.replace("\"",""));
							}

							@Override
							public void onSuccess(String message) {
								sendCollection();
							}
						}, activity);
					} else {
						sendCollection();
					}
					break;
				case R.id.commentbtn:
					// Scrolls so the comment block inside the header reaches the top of the list.
					// The target is position 0, the header, offset by minus the block's top.
					View commentinfo = headView.findViewById(R.id.commentinfo);
                    mLoadMoreListView.smoothScrollToPositionFromTop(0, -commentinfo.getTop());
					break;
                case R.id.iv_head:
                    if(!isenter){
                        isenter = true;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isenter = false;
                            }
                        },500);
                        Intent intent = new Intent(this, Other_Activity.class);
                        intent.putExtra("uid",ser.getUid());
                        startActivity(intent);
                    }
                    break;
				case R.id.tv_zan:
					int tag = (int) v.getTag();
					if(TextUtils.isEmpty(SPUtils.getString(this,"token"))){
						startActivity(new Intent(this, Login_Activity.class));
						MyToast.showToast(this,"请先登录");
						break;
					}
					// A comment already marked uped 1 is not sent again; only null or any other
					// value triggers inithttp_pl_up.
					if(comment_list.get(tag).getUped()!=null&&comment_list.get(tag).getUped()==1){
						//已经点过赞了，不再重复点赞
					}else{
						inithttp_pl_up(tag);
					}
					break;
				default:
					break;
			}

	}
	
	
	
	
	/**
	 * Asks whether the current user follows the author. The answer is detected by whether the raw
	 * body contains the text true.
	 */
	private void getIsFollowUser() {

		Map<String, Object> reqData = new HashMap<String, Object>();
		Map<String, Object> reqDataObj = new HashMap<String, Object>();
		String urlAsString = "https://m.app.example/Rebate/Users!isFollowUser.action";
		reqDataObj.put("uid", ser.getUid());
		reqData.put("obj", reqDataObj);

		reqData.put("clientType", "android");

		reqData.put("token", SPUtils.getString(activity, "token"));
		reqData.put("version", Utils.getVersion(activity));
		String json = SerializeUtils.object2Json(reqData);

		HttpUtils.inithttp_data(urlAsString, json, new HttpCallback() {
			public void onFailure(Call call, IOException e) {
			}

			public void onResponse(int code, final String res) throws IOException {
				Logger.i("结果:" + res);

				if (code == 0) {
					handler.post(new Runnable() {
						public void run() {
							
							if (res.contains("true")) {
								ser.setFollowed(true);
								btn_guanzhu.setVisibility(View.VISIBLE);
								btn_guanzhu.setText("已关注");
								btn_guanzhu.setTextColor(Color.parseColor("#d9d9d9"));
								btn_guanzhu.setBackgroundResource(R.drawable.gray_radus_bolder);
							}else{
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
	/**
	 * On success the comment is marked liked and its count is raised by one locally, with no
	 * reload. Code 4 clears the stored token.
	 */
	private void inithttp_pl_up(final int position) {
		Map<String, Object> map = new HashMap<>();
		Map<String,Object> map_obj = new HashMap<>();
		map.put("token", SPUtils.getString(this,"token"));
		map.put("version", Utils.getVersion(activity));
		map.put("obj",map_obj);
		map_obj.put("id", comment_list.get(position).getId());
		String json = SerializeUtils.object2Json(map);
		String url = "https://m.app.example/Rebate/Articles!CommentLike.action";
		HttpUtils.inithttp_data(url, json, new HttpCallback() {
			public void onFailure(Call call, IOException e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						MyToast.showToast(CarLifeActivity.this,"连接服务器失败");
					}
				});
			}
			public void onResponse(int code, final String res) throws IOException {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if(code==0){
							comment_list.get(position).setUped(1);
							comment_list.get(position).setUpCount(comment_list.get(position).getUpCount()+1);
							myAdapter.notifyDataSetChanged();
							MyToast.showToast(CarLifeActivity.this,"赞");
						}else if (code==4){
							SPUtils.put(CarLifeActivity.this,"token","");
							MyToast.showToast(CarLifeActivity.this,"请先登录");
						}else{
							SPUtils.responseCode(CarLifeActivity.this, code);
						}
					}
				});
			}
		});
	}

    /**
     * Adapter for the comment rows. getItem returns null, so every field is read straight from
     * comment_list by position.
     */
    public class MyAdapter extends BaseAdapter{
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
            ViewHolder viewHolder = null;
            // Rows are reused through a ViewHolder kept in the view's tag, so every field below
            // must be set on each call, including visibility and padding.
            if (convertView==null) {
                convertView = View.inflate(CarLifeActivity.this, R.layout.pinglun_item, null);
                viewHolder = new ViewHolder();
                viewHolder.headima =  convertView.findViewById(R.id.iv_headima);
                viewHolder.nickname = (TextView)convertView.findViewById(R.id.tv_nickname);
                viewHolder.tv_zan =   convertView.findViewById(R.id.tv_zan);
                viewHolder.content =   convertView.findViewById(R.id.tv_content);
                viewHolder.tv_time =  convertView.findViewById(R.id.tv_time);
                viewHolder.tv_huifu =   convertView.findViewById(R.id.tv_huifu);
                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            RequestOptions options = new RequestOptions();
            options.centerCrop();
            options.error(R.mipmap.defaultimg);
            // The same 32-character rule as the author avatar decides between the download server
            // and a full URL.
            if (comment_list.get(position).getHeadImg().length()==32) {
                Glide.with(CarLifeActivity.this)
                        .load("https://file.app.example/data/download/" + comment_list.get(position).getHeadImg())
                        .apply(options)
                        .into(viewHolder.headima);
            }else{
                Glide.with(CarLifeActivity.this)
                        .load(comment_list.get(position).getHeadImg())
                        .apply(options)
                        .into(viewHolder.headima);
            }

            viewHolder.nickname.setText(comment_list.get(position).getNickname());
            // A date of 0 hides the time view.
            if (comment_list.get(position).getDate()==0){
                viewHolder.tv_time.setVisibility(View.GONE);
            }else {
                viewHolder.tv_time.setVisibility(View.VISIBLE);
                viewHolder.tv_time.setText(TimeUtil.getDateTimeFromMillisecond2(comment_list.get(position).getDate())+" ·");
            }
            // Uped 1 shows the red like icon. Null or any other value shows the plain one.
            if(comment_list.get(position).getUped()!=null&&comment_list.get(position).getUped()==1){
                viewHolder.tv_zan.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(CarLifeActivity.this, R.drawable.zan_hong), null, null, null);
            }else{
                viewHolder.tv_zan.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(CarLifeActivity.this, R.drawable.zan2), null, null, null);
            }

            if (comment_list.get(position).getUpCount()==0){
                viewHolder.tv_zan.setText("");
            }else {
                viewHolder.tv_zan.setText(""+comment_list.get(position).getUpCount());
            }
            // A non-zero reply count gets padded badge styling with the count. Zero resets the
            // padding and background, because rows are reused.
            if (comment_list.get(position).getRepNum()!=0){
                viewHolder.tv_huifu.setPadding(Utils.dpToPx(10,getResources()),Utils.dpToPx(2,getResources()),Utils.dpToPx(10,getResources()),Utils.dpToPx(2,getResources()));
                viewHolder.tv_huifu.setBackgroundResource(R.drawable.beijing_huifu);
                viewHolder.tv_huifu.setText(comment_list.get(position).getRepNum()+"回复");
            }else {
                viewHolder.tv_huifu.setPadding(0,0,0,0);
                viewHolder.tv_huifu.setBackgroundDrawable(null);
                viewHolder.tv_huifu.setText("回复");
            }
            viewHolder.content.setText(comment_list.get(position).getContent());
            
            viewHolder.headima.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CarLifeActivity.this,Other_Activity.class);
                    intent.putExtra("uid",comment_list.get(position).getUid());
                    startActivity(intent);
                }
            });

            // The row position goes into the tag so the shared onClick can find the comment to
            // like.
            viewHolder.tv_zan.setTag(position);
            viewHolder.tv_zan.setOnClickListener(CarLifeActivity.this);
            return convertView;
        }
    }
    static class  ViewHolder{
        TextView nickname;

        TextView content;

        TextView tv_huifu;

        TextView tv_time;

        TextView tv_zan;

        CircleImageView headima;


    }


	/**
	 * 点赞或取消赞文章或晒物
	 * @param type  Like为点赞，CancelLike为取消赞
	 */
	private void inithttp_up(final String type) {
		// type is inserted into the endpoint path and is expected to be Like or CancelLike.
		String url = "https://m.app.example/Rebate/Articles!" + type + ".action";
		Map<String, Object> map = new HashMap<>();
		Map<String, Object> map_obj = new HashMap<>();
		map.put("token", SPUtils.getString(this, "token"));
		map.put("version", Utils.getVersion(activity));
		map.put("obj", map_obj);
		map_obj.put("did", ser.getId());
		String json = SerializeUtils.object2Json(map);
		HttpUtils.inithttp_data(url, json, new HttpCallback() {
			public void onFailure(Call call, IOException e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						MyToast.showToast(CarLifeActivity.this, "连接服务器失败");
					}
				});
			}

			public void onResponse(int code, final String res) throws IOException {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (code == 0) {
							if (type.equals("Like")) {
								ser.setUped(true);
								// The count changes by one locally rather than being re-read, so
								// 12 becomes 13 on Like and 11 on CancelLike.
								ser.setUpCount(ser.getUpCount() + 1);
								if (res != null && res.length() != 0) {
									String tip = res.replace("\"", "");
									if (tip.length() > 0) {
										MyToast.showToast(CarLifeActivity.this, tip);
									}
								}
							} else {
								ser.setUped(false);
								ser.setUpCount(ser.getUpCount() - 1);
							}
							likenum.setText(ser.getUpCount() + "");
							if (ser.isUped()) {
								likebtn_img.setImageResource(R.drawable.bao_x_hi);
							} else {
								likebtn_img.setImageResource(R.drawable.bao_x);
							}
							// Writes the updated ser as the pending result so the caller can
							// refresh its row.
							if (position_cheka != -1) {
								Intent intent = new Intent();
								intent.putExtra("data", ser);
								setResult(resultCode, intent);
							}
						} else if (code == 4) {
							SPUtils.put(CarLifeActivity.this, "token", "");
							MyToast.showToast(CarLifeActivity.this, "请先登录");
						} else {
							SPUtils.responseCode(CarLifeActivity.this, code);
						}
					}
				});
			}
		});
	}

    /**
     * Request body: page is nested as page.page, and the article id goes in obj.did.
     */
    private void inithttp_getpinglun_list(final int page) {
		Map<String, Object> map = new HashMap<>();
		Map<String,Object> map_obj = new HashMap<>();
		Map<String,Object> page_obj = new HashMap<>();
		map.put("page", page_obj);
		map.put("obj",map_obj);
		page_obj.put("page",page);
		map_obj.put("did", ser.getId());
		map.put("token", SPUtils.getString(this,"token"));
		map.put("version", Utils.getVersion(activity));
		String json = SerializeUtils.object2Json(map);
		String url = "https://m.app.example/Rebate/Articles!LoadCommentEx.action";
		HttpUtils.inithttp_data(url, json, new HttpCallback() {
			public void onFailure(Call call, IOException e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						mRefreshAndLoadMoreView.setRefreshing(false);
						mLoadMoreListView.onLoadComplete();
						MyToast.showToast(CarLifeActivity.this, "连接服务器失败");
					}
				});
			}
			public void onResponse(int code, final String res) throws IOException {
				// The body is parsed on the callback thread before posting. A non-zero code yields
				// null, and that path never reads it.
				final List<PingLunInfo.ObjBean> mycode = code == 0 ? JSON.parseArray(res, PingLunInfo.ObjBean.class) : null;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if(code==0){

                            if(page==1){
                                // Page 1 replaces the list object itself. MyAdapter reads the
                                // comment_list field on every call, so it picks up the new list.
                                comment_list = mycode;
                                if (comment_list.size() == 0) {
                                    mLoadMoreListView.setHaveMoreData(false);
                                    mLoadMoreListView.tipContext.setText("发表想法别害羞,评论要做第一人~");
                                    myAdapter.notifyDataSetChanged();
                                }else {
                                    // A page with fewer than 15 comments marks the end. A full
                                    // page of 15 leaves load-more on, and 14 turns it off.
                                    if (comment_list.size()<15){
                                        mLoadMoreListView.setHaveMoreData(false);
                                    }else{
                                        mLoadMoreListView.setHaveMoreData(true);
                                    }
                                    myAdapter.notifyDataSetChanged();
                                }
                                mRefreshAndLoadMoreView.setRefreshing(false);
                                mLoadMoreListView.onLoadComplete();
                            }else {

                                List<PingLunInfo.ObjBean> obj = mycode;
                                if (obj.size() == 0) {
                                    mLoadMoreListView.setHaveMoreData(false);
                                } else {
                                    if (obj.size()<15){
                                        mLoadMoreListView.setHaveMoreData(false);
                                    }else{
                                        mLoadMoreListView.setHaveMoreData(true);
                                    }
                                    // Later pages are appended. An empty page only turns load-more
                                    // off.
                                    comment_list.addAll(obj);
                                }
                                myAdapter.notifyDataSetChanged();
                                mRefreshAndLoadMoreView.setRefreshing(false);
                                mLoadMoreListView.onLoadComplete();
                            }

						}else{
                            mRefreshAndLoadMoreView.setRefreshing(false);
                            mLoadMoreListView.onLoadComplete();
							SPUtils.responseCode(CarLifeActivity.this, code);
						}
					}
				});
			}
		});
	}

	/**
	 * Returns one asterisk per character, so abc gives ***.
	 */
	private String getXing(String text) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			sb.append("*");
		}
		return sb.toString();
	}
	/**
	 * Reads only as many bytes as available() reports, in a single read, and decodes them as
	 * UTF-8. Any exception gives an empty string.
	 */
	private String readStream(InputStream is) {
		String res;
		try {
			byte[] buf = new byte[is.available()];
			if (is.read(buf) != -1) {
				res = new String(buf, "UTF-8");
			} else {
				res = "";
			}
			is.close();
		} catch (Exception e) {
			res = "";
		}
		return res;
	}

	private void inithttp_guanzhu(final String type) {
		String url = "https://m.app.example/Rebate/Users!" + type + ".action";
		Map<String, Object> map = new HashMap<>();
		Map<String, Object> map_obj = new HashMap<>();
		map.put("token", SPUtils.getString(this, "token"));
		map.put("version", Utils.getVersion(activity));
		map.put("obj", map_obj);
		map_obj.put("uid", ser.getUid());
		map_obj.put("id", ser.getId());
		String guanzhuid = SPUtils.getString(this, "guanzhuid");
		// guanzhuid is a comma-joined id list with commas added around both sides before the
		// check. Stored ",5" becomes ",,5,", which contains ",5,", so first is 0; an unseen id is
		// appended and first is 1.
		if (("," + guanzhuid + ",").contains("," + ser.getId() + ",")) {
			map_obj.put("first", 0);
		} else {
			guanzhuid = guanzhuid + "," + ser.getId();
			SPUtils.put(this, "guanzhuid", guanzhuid);
			map_obj.put("first", 1);
		}
		String json = SerializeUtils.object2Json(map);
		HttpUtils.inithttp_data(url, json, new HttpCallback() {
			public void onFailure(Call call, IOException e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						MyToast.showToast(CarLifeActivity.this, "连接服务器失败");
					}
				});
			}

			public void onResponse(int code, final String res) throws IOException {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (code == 0) {
							if (type.equals("FollowUser")) {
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
							if (position_cheka != -1) {
								Intent intent = new Intent();
								intent.putExtra("data", ser);
								setResult(resultCode, intent);
							}

						} else if (code == 4) {
							SPUtils.put(CarLifeActivity.this, "token", "");
							MyToast.showToast(CarLifeActivity.this, "请先登录");
						} else {
							SPUtils.responseCode(CarLifeActivity.this, code);
						}
					}
				});
			}
		});
	}
	private void inithttp_shoucang(final String type) {
		String url = "https://m.app.example/Rebate/Articles!" + type + ".action";
		Map<String, Object> map = new HashMap<>();
		Map<String, Object> map_obj = new HashMap<>();
		map.put("token", SPUtils.getString(this, "token"));
		map.put("version", Utils.getVersion(activity));
		map.put("obj", map_obj);
		map_obj.put("did", ser.getId());
		String shoucangid = SPUtils.getString(this, "shoucangid");
		// The same comma-joined check as for following, on shoucangid. Here first is put in the
		// top-level map, not in obj.
		if (("," + shoucangid + ",").contains("," + ser.getId() + ",")) {
			map.put("first", 0);
		} else {
			shoucangid = shoucangid + "," + ser.getId();
			SPUtils.put(this, "shoucangid", shoucangid);
			map.put("first", 1);
		}
		String json = SerializeUtils.object2Json(map);
		HttpUtils.inithttp_data(url, json, new HttpCallback() {
			public void onFailure(Call call, IOException e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						MyToast.showToast(CarLifeActivity.this, "连接服务器失败");
					}
				});
			}
			public void onResponse(int code, final String res) throws IOException {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (code == 0) {
							if (type.equals("Collection")) {

								ser.setCollected(true);
								if (res != null && res.length() != 0) {
									String tip = res.replace("\"", "");
									if (tip.length() > 0) {
										MyToast.showToast(CarLifeActivity.this, tip);
									}
								}
							} else {
								ser.setCollected(false);
							}
							if (position_cheka != -1) {
								Intent intent = new Intent();
								intent.putExtra("data", ser);
								setResult(resultCode, intent);
							}
						} else if (code == 4) {
							SPUtils.put(CarLifeActivity.this, "token", "");
							MyToast.showToast(CarLifeActivity.this, "请先登录");
						} else {
							SPUtils.responseCode(CarLifeActivity.this, code);
						}
					}
				});
			}
		});
	}

	private void inithttp_tjpl(String s) {
		// The publish button stays disabled until a response or failure re-enables it.
		fabiao.setEnabled(false);
		// 提交数据

		Map<String, Object> reqData = new HashMap<>();
		Map<String, Object> reqDataObj = new HashMap<>();
		reqDataObj.put("content", s);
		reqDataObj.put("did", ser.getId());
		reqDataObj.put("pid",null);
		reqData.put("obj", reqDataObj);
		reqData.put("token", SPUtils.getString(this, "token"));
		String json ="";
		try {
			json = SerializeUtils.object2Json(reqData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String url="https://m.app.example/Rebate/Articles!Comment.action";

		HttpUtils.inithttp_data(url, json, new HttpCallback() {
			public void onFailure(Call call, IOException e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						fabiao.setEnabled(true);

						MyToast.showToast(CarLifeActivity.this, "连接服务器失败");
					}
				});
			}
			public void onResponse(int code, final String res) throws IOException {
				// On success the input is cleared, the keyboard hidden, comments reloaded from
				// page 1, and counts refreshed through getUpStatus.
				if(code==0){
					handler.post(new Runnable() {
						@Override
						public void run() {

							tv_huitie2.setText("");
							tv_huitie2.setHint("说几句...");
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(tv_huitie2.getWindowToken(),0);
							fabiao.setEnabled(true);
							page=1;
							inithttp_getpinglun_list(page);
							getUpStatus();
						}
					});

				}
				// Runs for every response, success included. It re-enables the button and passes
				// the code to SPUtils.responseCode.
				handler.post(new Runnable() {
					@Override
					public void run() {
						fabiao.setEnabled(true);
						SPUtils.responseCode(CarLifeActivity.this, code);
					}
				});
			}
		});
	}

	public class JavaScriptInterface {
		Activity mActivity;

		JavaScriptInterface(Activity context) {
			mActivity = context;
		}
		@JavascriptInterface
		public void gotoTaoBaoH5(String r) {
            final String s;
            if (!r.contains("http")) {
				s = "https:" + r;
			}else {
				s=r;
			}
			// The open flow touches views and login callbacks, so it is posted to the handler.
			handler.post(new Runnable() {
				@Override
				public void run() {
					checkAndOpenUrl(s);
				}
			});
		}

		@JavascriptInterface
		public void gotoJingDongH5(String r) {

			// Opens the given URL through openJDHomeApp.
			openJDHomeApp(r);
		}
		@JavascriptInterface
		public void gotoPinDuoDuoH5(String r) {

			// The given URL is passed directly to JinbaoUtil.openPdd.
			JinbaoUtil.openPdd(r);
		}

		@JavascriptInterface
		public void showImg(int index,String urls) {
			// Opens the image viewer with the URL string and start index that the page supplied.
			Intent i = new Intent(activity, HuaTiDetailActivity.class);
			i.putExtra("pic", urls);
			i.putExtra("pos", index);
			startActivity(i);
		}
		@JavascriptInterface
		public void showGoods(final String num_iid) {
			// Fetches the goods detail and opens it, using the single-argument overload.
			getGoodsInfoById(num_iid);

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 22 from the comment detail screen carries the updated comment, which
		// replaces the entry at startPosi.
		if(resultCode==22){
			final  PingLunInfo.ObjBean obj = (PingLunInfo.ObjBean) data.getSerializableExtra("data");
			comment_list.set(startPosi,obj);
			myAdapter.notifyDataSetChanged();

		}

	}


	// 下载文章html，去除多余标签后显示为文本
	public void loadWebView(final String url2) {

		// The HTML is fetched on a new thread. An empty result returns early and leaves the
		// progress view showing.
		new Thread(new Runnable() {
			@RequiresApi(api = Build.VERSION_CODES.KITKAT)
			@Override
			public void run() {
				String s = HttpFile.sendGetToString(url2);
				if(TextUtils.isEmpty(s)){
					return;
				}
				Logger.i("文章初始值："+s);
				// The first h3 block is removed as the title. When a style block is found, its
				// content becomes empty img and html rules. The remaining markup is then cleaned
				// by the Utils helpers, and &nbsp; becomes a space.
				String src_title = Utils.substringBetween(s,"<h3","</h3>");
				s = s.replace("<h3"+src_title+"</h3>","");//去除标题
				String style = Utils.substringBetween(s,"<style type='text/css'>","</style>");
				if(style!=null){
					s = s.replace(style,"img{}html{}");//格式精简处理
				}
				s = Utils.substringDeleteAll(Utils.substringBetweenAll(Utils.delHTMLTag(s),"<p",">"),"<a",">")
						.replace("</a>","") .replace("&nbsp;"," ");

				final String finalS = s;
				// The cleaned text is posted to the handler so the progress view and the TextView
				// are updated on the UI thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						ll_pb.setVisibility(View.GONE);
						Logger.i("文章主体："+finalS);
						tv_html.setText(finalS);
					}
				});
			}
		}).start();
	}

	private int size;
	
	/**
	 * 键盘弹出时上移输入框
	 * @param root 最外层布局，需要调整的布局
	 * @param needToScrollView 被键盘遮挡的scrollToView，键盘隐藏的控件
	 */
	private void controlKeyboardLayout(final View root, final View needToScrollView) {
		// Global layout listener on root that moves the input bar above the keyboard. It reuses
		// one Rect across calls.
		root.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					private Rect r = new  Rect();
					@Override
					public void onGlobalLayout() {
						
									
						// The visible frame shrinks when the keyboard opens. The gap between the
						// root height and its bottom is the covered height.
						root.getWindowVisibleDisplayFrame(r);
						int screenHeight = root.getRootView().getHeight();

						int heightDifference = screenHeight - (r.bottom);
						
					// Runs only when the gap differs from the last one handled in size.
					if(Math.abs(heightDifference-size)!=0){
						Logger.i("移动的距离 ："+ heightDifference);
						// During the first 800 ms the gap is taken as the fixed baseline, such as
						// a navigation bar, instead of a keyboard.
						if(isInit){
							Logger.i("虚拟键盘高度 ："+heightDifference);
							mVirtualkeyboard=heightDifference;
						}
						// Translation is minus the gap above baseline. With a baseline of 120 and
						// a keyboard gap of 900, the bar moves up 780 px, and duration 0 applies
						// it instantly.
						ObjectAnimator animator = ObjectAnimator.ofFloat(needToScrollView, "translationY",new float[]{
							0.0F,
								-(heightDifference-mVirtualkeyboard)});
							size = heightDifference;
						animator.setDuration(0);
						animator.start();
					}
					}
				});
	}
	  /** 点击EditText之外隐藏键盘 */
	    public boolean isShouldHideInput(View v, MotionEvent event) {
	        if (v != null) {
	            int[] leftTop = {0, 0};
	            //获取输入框当前的location位置
	            v.getLocationInWindow(leftTop);
	            int left = leftTop[0];
	            int top = leftTop[1];
	            int bottom = top + v.getHeight();
	            int right = left + v.getWidth();
	            // Only x > left and top < y < bottom are tested, so any touch right of the left
	            // edge within that vertical band counts as inside.
	            if (event.getX() > left && event.getY() > top && event.getY() < bottom) {
	                // 点击在输入框内，不隐藏键盘
	                return false;
	            } else {
	                return true;
	            }
	        }
	        return false;
	    }

	/**
	 * 增加文章浏览量
	 */
	  private void addReadNum() {
        // Sends the article id to raise its read count. A failure toast is delayed 800 ms.
        String url = "https://m.app.example/Rebate/Articles!ReadnumAdd.action";
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> map_obj = new HashMap<>();
        map.put("token", SPUtils.getString(this, "token"));
		map.put("version", Utils.getVersion(activity));
        map.put("obj", map_obj);
        map_obj.put("id", ser.getId());
        String json = SerializeUtils.object2Json(map);
        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            public void onFailure(Call call, IOException e) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(CarLifeActivity.this, "连接服务器失败");
                    }
                }, 800);
            }

            public void onResponse(int code, final String res) throws IOException {
                CarLifeActivity.this.handler.post(new Runnable() {
                    public void run() {
                        if (code == 0) {
                            // The read count is raised locally by one and sent back as the result.
                            // A non-empty response text is shown as a toast.
                            ser.setReadNum(ser.getReadNum()+1);
                            if (position_cheka != -1) {
                                Intent intent = new Intent();
                                intent.putExtra("data", ser);
                                setResult(resultCode, intent);
                            }
                            if (res != null && res.length() != 0) {
                                String tip = res.replace("\"", "");
                                if (tip.length() > 0) {
                                    MyToast.showToast(CarLifeActivity.this, tip);
                                }
                            }

                        } else {
                            SPUtils.responseCode(CarLifeActivity.this, code);
                        }
                    }
                });
            }
        });
    }

	private void showKeyboard(final Activity context, final EditText view) {
		InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Asks the input method to show the keyboard for the view. The view is expected to already
		// have focus.
		manager.showSoftInput(view,0);


	}

	/**
	 * 显示软件盘
	 */
	public static void showSoftInputFromWindow(Activity activity, EditText et){
		et.setFocusable(true);
		et.setFocusableInTouchMode(true);
		et.requestFocus();
		// The edit text is focused first. The window is then set to keep the soft input visible.
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

	}

	class MaxTextLengthFilter implements InputFilter {
		private int mMaxLength;

		public MaxTextLengthFilter(int max) {
			mMaxLength = max;
		}

		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			// keep is the room left after the replaced range is removed. With max 10, existing
			// length 8, nothing replaced and 5 characters typed, keep is 2 and only the first 2
			// are accepted.
			int keep = mMaxLength - (dest.length() - (dend - dstart));
			if(keep<end-start){
				Logger.i("expressionClick 内容输入过多");
			}
			// No room rejects the input. Enough room returns null, which keeps the source as
			// typed.
			if (keep <= 0) {
				return "";
			} else if (keep >= end - start) {
				return null; // keep original
			} else {
				return source.subSequence(start, start + keep);
			}
		}
	}
	private boolean isKeyboardShown(View rootView) {

		final int softKeyboardHeight = 100;

		Rect r = new Rect();

		rootView.getWindowVisibleDisplayFrame(r);

		DisplayMetrics dm = rootView.getResources().getDisplayMetrics();

		// Counts the keyboard as shown when the covered height exceeds 100 dp. At density 3 that
		// means more than 300 px.
		int heightDiff = rootView.getBottom() - r.bottom;

		/* Threshold size: dp to pixels, multiply with display density */

		return heightDiff > softKeyboardHeight * dm.density;

	}
	private int getSupportSoftInputHeight() {
		Rect r = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
		int screenHeight = getWindow().getDecorView().getRootView().getHeight();
        int softInputHeight = screenHeight - r.bottom;

		// From API 20 the covered height includes the soft buttons bar, so that bar's height is
		// subtracted.
		if (Build.VERSION.SDK_INT >= 20) { // When SDK Level >= 20 (Android
			// L), the softInputHeight will contain the
			// height of softButtonsBar (if has)
			softInputHeight = softInputHeight - getSoftButtonsBarHeight();
		}
        return softInputHeight;
	}
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private int getSoftButtonsBarHeight() {
		DisplayMetrics metrics = new DisplayMetrics();
		// Usable height excludes system bars, while real height is the full display. 2340 real and
		// 2214 usable gives 126.
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int usableHeight = metrics.heightPixels;
		getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
		int realHeight = metrics.heightPixels;
		//realHeight-usableHeight=softInputHeight
		if (realHeight > usableHeight)
			return realHeight - usableHeight;
		else
			return 0;
	}

	@Override
	public void onBackPressed() {
		// When the keyboard is up, back moves the input bar to rest, resets size and hides the
		// keyboard. Otherwise back closes the activity.
		if(isKeyboardShown(rl_wai)){
			ObjectAnimator animator2 = ObjectAnimator.ofFloat(rl_input, "translationY",new float[]{
					0.0F,

					0});
			size =0;
			animator2.setDuration(0);
			animator2.start();
			hideKeyboard(CarLifeActivity.this);
		}else {
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Hides the keyboard whenever the activity pauses.
		hideKeyboard(this);
	}

	private void hideKeyboard(Activity context){

		Logger.i("执行隐藏键盘hideKeyboard");
		if (context == null ) return;
		// peekDecorView can return null before the window has a decor view, so both it and its
		// token are checked.
		View v = context.getWindow().peekDecorView();
		if (null != v && v.getWindowToken() != null) {
			InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * Grid adapter for recommended goods, backed by recommentList, which getRecommentData fills.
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

		@SuppressLint("ViewHolder")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = View.inflate(activity, R.layout.goodsitem_h, null);
				// Image side is a third of the window width minus 20 dp. 1080 px at density 3
				// gives (1080 - 60) / 3 = 340.
				int screenWidth = activity.getWindow().getDecorView().getRootView().getWidth();
				int imgW = (screenWidth - Utils.dpToPx(20, getResources())) / 3;
				ImageView image = convertView.findViewById(R.id.image);
				ViewGroup.LayoutParams imageparams = image.getLayoutParams();
				imageparams.width=imgW;
				imageparams.height=imgW;
				image.setLayoutParams(imageparams);
			}
			// A link without http gets https: prepended.
			String imgurl = recommentList.get(position).getPict_url();
			if (imgurl != null && !imgurl.contains("http")) {
				imgurl = "https:" + imgurl;
			}
			ImageView image = convertView.findViewById(R.id.image);
			RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(8))
					.error(R.drawable.defaultbg);
			Glide.with(activity).load(imgurl).apply(options).into(image);

			TextView title = convertView.findViewById(R.id.title);
			title.setText(recommentList.get(position).getTitle());

			TextView price = convertView.findViewById(R.id.price);
			TextView quantext = convertView.findViewById(R.id.quantext);
			// The price shown is always the final price, run through Utils.getPriceLeft.
			price.setText(Utils.getPriceLeft(recommentList.get(position).getFinalPrice()));

			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, GoodsDetailActivity.class);
					intent.putExtra("detail", recommentList.get(position));
					intent.putExtra("from","晒物");
					activity.startActivity(intent);
				}
			});

			return convertView;
		}
	};


}
