/*
 * Shows one product's detail screen. It takes the item from the launching Intent and fills a list
 * header with the banner, prices, the coupon or subsidy card, recommendations and comments, and it
 * loads detail images as the list rows below. Most server calls send a JSON map of obj,
 * clientType, token and version through HttpUtils, and their results reach the views inside
 * Runnables handed to h. Purchase and share taps branch on user_type, the seckill and welfare
 * flags and login or binding state, and end in the Alibc trade SDK, the Kepler SDK or JinbaoUtil.
 * A browse countdown keeps its remaining seconds in MainActivity.dur and ttotaldur so it survives
 * pause and resume, and a reward request is sent when it completes.
 */
package com.zaltalor.lelestreet.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.fastjson.JSON;
import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.BroadcastReceiver.NetWorkStateReceiver;
import com.zaltalor.lelestreet.bean.AppCommentTag;
import com.zaltalor.lelestreet.bean.BrowedInfo;
import com.zaltalor.lelestreet.bean.CollectionInfo;
import com.zaltalor.lelestreet.bean.GetGoodsUserStatus;
import com.zaltalor.lelestreet.bean.HistoryDataBean;
import com.zaltalor.lelestreet.bean.MyAdapter;
import com.zaltalor.lelestreet.bean.Shop_Goods_Detail;
import com.zaltalor.lelestreet.bean.Shop_Goods_Detail_Simple;
import com.zaltalor.lelestreet.bean.TaoBaoH5;
import com.zaltalor.lelestreet.bean.TaobaoDetailImg;
import com.zaltalor.lelestreet.bean.responseModel;
import com.zaltalor.lelestreet.fragment.Main_ViewPager;
import com.zaltalor.lelestreet.fragment.UserFragment;
import com.zaltalor.lelestreet.utils.AndroidUtils.Logger;
import com.zaltalor.lelestreet.utils.AndroidUtils.SPUtils;
import com.zaltalor.lelestreet.utils.CalendarUtils;
import com.zaltalor.lelestreet.utils.GlideRoundTransform;
import com.zaltalor.lelestreet.utils.HttpUtils;
import com.zaltalor.lelestreet.utils.SerializeUtils;
import com.zaltalor.lelestreet.utils.TimeUtil;
import com.zaltalor.lelestreet.utils.Utils;
import com.zaltalor.lelestreet.view.ArrowTextView;
import com.zaltalor.lelestreet.view.CustomGridView;
import com.zaltalor.lelestreet.view.Dialog.BoughtTipDialog;
import com.zaltalor.lelestreet.view.Dialog.GotDialog;
import com.zaltalor.lelestreet.view.Dialog.SweetAlertDialog;
import com.zaltalor.lelestreet.view.Dialog.TLJNotEnoughDialog;
import com.zaltalor.lelestreet.view.Dialog.TljDialog;
import com.zaltalor.lelestreet.view.DisplayUtil;
import com.zaltalor.lelestreet.view.Interface.HttpCallback;
import com.zaltalor.lelestreet.view.Interface.LoginCallBack;
import com.zaltalor.lelestreet.view.Interface.NetWorkListener;
import com.zaltalor.lelestreet.view.MyListView;
import com.zaltalor.lelestreet.view.MyToast;
import com.zaltalor.lelestreet.view.RefreshAndLoadMoreView;
import com.zaltalor.lelestreet.view.RoundnessProgressBar;
import com.zaltalor.lelestreet.view.Tag;
import com.zaltalor.lelestreet.view.TagListView;
import com.zaltalor.lelestreet.view.TagView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.kepler.jd.Listener.ActionCallBck;
import com.kepler.jd.Listener.LoginListener;
import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KelperTask;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;
import com.luck.picture.lib.tools.ScreenUtils;
import com.umeng.analytics.MobclickAgent;
import com.wbtech.ums.UmsAgent;
import com.valdanor.duoduojinbao.JinbaoUtil;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;

public class GoodsDetailActivity extends SwipeBackActivity implements View.OnClickListener {

	/**
	 * Sized square to the screen width in findviewbyid and filled from imageList by showBanner.
	 */
	private Banner banner; //轮播图
	WebView webView;
	private int resultCode = 61;
	private LinearLayout collectionBtn;
	private CustomGridView recommentListView;
	private List<String> imageList = new ArrayList<>();
	private Activity activity;
	/**
	 * List position received in the "position" extra; finish() sends it back unchanged beside the
	 * returned detail.
	 */
	private int mPosition = 0;
	/**
	 * True only when the Intent carried a secSkillMenuBean. In that case detail is read directly
	 * as Shop_Goods_Detail_Simple and menuBean is non-null, which every seckill branch relies on
	 * when it reads menuBean.onDoing or menuBean.hour.
	 */
	private boolean isSecKill = false;
	List<TaoBaoH5.RateList> rateList = new ArrayList<>();
	private List<Shop_Goods_Detail> recommentList = new ArrayList<>();
	private List<Tag> mTags = new ArrayList<>();
	private TagListView mTagListView;
	private Button mSecKillBuyBtn;
	/**
	 * Whether checkIsSetRemain found a matching calendar reminder; before a sale starts, a tap
	 * only shows a toast when this is true, and otherwise asks to add the reminder.
	 */
	private boolean isremain = false;
	/**
	 * Current favourite state. getGoodsUserStatus sets it first and sendCollection flips it after
	 * a successful call; it also decides which endpoint sendCollection calls next.
	 */
	private boolean iscollection = false;
	private View mButtomInfo, secpriceinfo, priceinfo;
	private MyListView mLoadMoreListView;
	private RefreshAndLoadMoreView mRefreshAndLoadMoreView;
	/**
	 * The item being shown. Nearly every method reads it; getPromotionUrl and rushBuyEx modify
	 * url, coupon_share_url, remain and isbuy on it before finish() hands it back.
	 */
	private Shop_Goods_Detail_Simple mShop_Goods_Detail;
	private View titlebarbg;

	List<Map<String, List<Map>>> groupProps;
	/**
	 * Seckill session from the Intent; null for ordinary and welfare items.
	 */
	private responseModel.secSkillMenuBean menuBean;

	/**
	 * List header inflated in findviewbyid; most views on the page are looked up from it, so it
	 * has to exist before any response handler runs.
	 */
	private View headView;
	private boolean isWelfare = false;
	/**
	 * from builds the visit keys sent through Utils.sendUserVisitInfo; dateInfo is the tip text
	 * that showPopUp shows for welfare items.
	 */
	private String from, dateInfo;
	/**
	 * Sent with createTLJSubsidy only for deduction (tlj_amount) purchases; it is -1 when the
	 * extra is absent.
	 */
	private int cid;

	private TextView jinbinum;
	private View jiajinbi;
	private View jinbi;
	private RoundnessProgressBar jishi;
	private View jishi_rl;
	private ArrowTextView tipLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.goodsdetail_activity);
		View xian = findViewById(R.id.head_xian);
		Utils.makeStatusBarTransparent(this, true, xian);

		// Reports a page-entry event to MobclickAgent with the stored nickname and the CHANNEL
		// meta-data value.
		HashMap<String, Object> mobmap = new HashMap<>();
		mobmap.put("title", "GoodsDetailActivity");
		mobmap.put("type", "进入商品详情页面");
		mobmap.put("name", SPUtils.getString(this, "nickeName"));
		mobmap.put("channel", Utils.getAppMetaData(this, "CHANNEL"));
		MobclickAgent.onEventObject(this, "GoodsDetailActivity", mobmap);

		mLoadMoreListView = findViewById(R.id.load_more_list);
		mRefreshAndLoadMoreView = findViewById(R.id.refresh_all);
		// Pull-to-refresh is turned off on the wrapper, so reloads here come from the connectivity
		// listener registered below.
		mRefreshAndLoadMoreView.setEnabled(false);

		// A non-null secSkillMenuBean selects the seckill flow; nexthour and cid default to -1
		// when their extras are missing.
		menuBean = (responseModel.secSkillMenuBean) getIntent().getSerializableExtra("secSkillMenuBean");
		nexthour = getIntent().getIntExtra("nexthour", -1);
		mPosition = getIntent().getIntExtra("position", 0);
		dateInfo = getIntent().getStringExtra("dateInfo");
		from = getIntent().getStringExtra("from");
		cid = getIntent().getIntExtra("cid", -1);
		isWelfare = getIntent().getBooleanExtra("isWelfare", false);
		if (menuBean != null) {
			isSecKill = true;
			mShop_Goods_Detail = (Shop_Goods_Detail_Simple) getIntent().getSerializableExtra("detail");
		} else {
			// Ordinary callers pass a Shop_Goods_Detail. The Gson round trip copies its fields
			// into a Shop_Goods_Detail_Simple by JSON name, so fields the target lacks are dropped
			// and fields the source lacks stay at their defaults.
			Shop_Goods_Detail detail = (Shop_Goods_Detail) getIntent().getSerializableExtra("detail");
			Gson gson = new Gson();
			mShop_Goods_Detail = gson.fromJson(gson.toJson(detail), Shop_Goods_Detail_Simple.class);
		}
		// Order matters: findviewbyid needs mShop_Goods_Detail, and it creates headView, banner
		// and the list header that initData, showBanner and the request handlers write into.
		findviewbyid();
		initData();
		showBanner();
		getRecommentData();
		// At start, comments are requested for every user_type except 3.
		if (mShop_Goods_Detail.getUser_type() != 3) {
			getJdComment();
		}
		// Fades the title bar in as the list scrolls. Rows are recycled, so no absolute offset can
		// be read; the listener records each position's height and top and rebuilds the offset in
		// getScrollY.
		mLoadMoreListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			private SparseArray recordSp = new SparseArray(0);
			private int mCurrentfirstVisibleItem = 0;
			private int preH = 0;
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				mCurrentfirstVisibleItem = firstVisibleItem;

				// Child 0 is the first visible row, which at the top of the list is the header
				// view added in findviewbyid.
				View firstView = view.getChildAt(0);

				if (null != firstView) {
					ItemRecod itemRecord = (ItemRecod) recordSp.get(firstVisibleItem);
					if (null == itemRecord) {
						itemRecord = new ItemRecod();
					}
					itemRecord.height = firstView.getHeight();
					itemRecord.top = firstView.getTop();
					recordSp.append(firstVisibleItem, itemRecord);

					// Alpha is the scroll distance divided by screen width minus 60 px, capped at
					// 1. Example: a 1080 px wide screen gives 1020; at 510 px scrolled, rl_biaoti
					// and the head line reach 0.5 and rl_biaoti1 drops to 0.5.
					int h = getScrollY();
					int height = DisplayUtil.getMobileWidth(activity)-60;
					View rl_biaoti = activity.findViewById(R.id.rl_biaoti);
					View rl_biaoti1 = activity.findViewById(R.id.rl_biaoti1);
					View xian = findViewById(R.id.head_xian);
					// At or above the top, the solid bar and the line are hidden and the
					// transparent bar is fully shown.
					if (h <= 0) {
						rl_biaoti.setAlpha(0);
						xian.setAlpha(0);
						rl_biaoti1.setAlpha(1);
					} else {
						float ss = (float) (h * (1.0 / height));
						if (ss > 1) {
							ss = 1f;
						}
						rl_biaoti.setAlpha(ss);
						xian.setAlpha(ss);
						rl_biaoti1.setAlpha(1 - ss);
					}

					preH = h;
				}
			}

			// Adds the recorded heights of all positions above the first visible one and subtracts
			// that row's top, which is negative once it slides up. Example: positions 0 and 1
			// recorded at 800 and 200 px, with position 2 first and its top at -50, give 1050.
			// Positions never seen count as 0.
			private int getScrollY() {

				int height = 0;
				for (int i = 0; i < mCurrentfirstVisibleItem; i++) {
					ItemRecod itemRecod = (ItemRecod) recordSp.get(i);
					if (null != itemRecod) {
						height += itemRecod.height;
					}
				}
				ItemRecod itemRecod = (ItemRecod) recordSp.get(mCurrentfirstVisibleItem);
				if (null == itemRecod) {
					itemRecod = new ItemRecod();
				}
				return height - itemRecod.top;
			}


			// Last measured height and top of one list position, kept in recordSp.
			class ItemRecod {
				int height = 0;
				int top = 0;
			}
		});

		// Registered here and unregistered in onDestroy; the two calls have to stay paired,
		// because unregistering a receiver that is not registered throws.
		if (netWorkStateReceiver == null) {
			netWorkStateReceiver = new NetWorkStateReceiver();
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		activity.registerReceiver(netWorkStateReceiver, filter);
		netWorkStateReceiver.setNetWorkListener(new NetWorkListener() {
			@Override
			public void isConn() {
				Logger.i("网络连接", "刷新");
				// An empty recommendation list is taken as a sign that the first loads failed, so
				// a reconnect repeats them. getBrowseTaskByUser runs only when checkLoginState is
				// non-zero, and getJdComment here runs for every user_type.
				if (recommentList.size() == 0) {
					getRecommentData();
					if (UserFragment.checkLoginState(activity) != 0) {
						getBrowseTaskByUser(mShop_Goods_Detail.getNum_iid());
					}
					getJdComment();
				}
			}
		});

		// Records the visit with type 30 and a key of from, an underscore and num_iid, then logs a
		// footmark and the local history entry.
		Utils.sendUserVisitInfo(this, 30, from + "_" + mShop_Goods_Detail.getNum_iid());
		footmark();
		addHistory("" + mShop_Goods_Detail.getNum_iid());
	}
	/**
	 * Created once in onCreate and reused if onCreate finds it already set.
	 */
	NetWorkStateReceiver netWorkStateReceiver;
	/**
	 * Asks the server for detail image addresses, sending a 'j'-prefixed id for user_type 2 and a
	 * plain id otherwise. On code 0, a body longer than 10 characters is treated as a
	 * comma-separated list; a shorter one hides the detail section.
	 */
	private void getGoodsDetailImgs() {
		String url = "https://m.mall.example/Rebate/Servers!getGoodsDetailContent.action";
		Map<String, Object> map = new HashMap<>();
		Map<String, String> obj = new HashMap<>();
		if (mShop_Goods_Detail.getUser_type() == 2) {
			obj.put("num_iid", "j"+mShop_Goods_Detail.getNum_iid());
		} else {
			obj.put("num_iid", "" + mShop_Goods_Detail.getNum_iid());
		}
		map.put("obj", obj);
		map.put("clientType", "android");
		map.put("token", SPUtils.getString(activity, "token"));
		map.put("version", Utils.getVersion(activity));
		String json = SerializeUtils.object2Json(map);
		HttpUtils.inithttp_data(url, json, new HttpCallback() {
			@Override
			public void onFailure(Call call, IOException e) {
				Logger.i("访问失败:");
			}

			@Override
			public void onResponse(int code, final String res) throws IOException {
				Logger.i("结果:" + res);
				Gson gson = new Gson();
				if (code == 0) {
					h.post(new Runnable() {
						@Override
						public void run() {
							if (res.length() > 10) {
								View view = headView.findViewById(R.id.detail);
								view.setVisibility(View.VISIBLE);
								// Quotes are removed. From each entry, the text between index 6
								// and the first occurrence of a fixed host marker is cut out
								// before it becomes a row with an empty width, which makes
								// detailImgAdapter size it from the loaded bitmap.
								String[] imgurls = res.replace("\"","").split(",");
								for (int i = 0; i < imgurls.length; i++) {
									TaobaoDetailImg.dataObj item = new TaobaoDetailImg.dataObj();
									String url = imgurls[i];
									url = url.replace(url.substring(6,url.indexOf("//img30.360buyimg.com")),"");
									item.img = url;
									item.width = "";
									detailImageList.add(item);
								}
								detailImgAdapter.notifyDataSetChanged();
							} else {
								headView.findViewById(R.id.detail).setVisibility(View.GONE);
							}
						}
					});
				}
			}
		});
	}
	/*
    把当天浏览的商品记录到本地历史数据中
     */
	private void addHistory(String numiid) {
		// The stored key follows the prefixes used for server ids: 'p' plus goods_sign for
		// user_type 3, 'j' plus num_iid for user_type 2, and plain num_iid otherwise.
		String num_iid = "" + mShop_Goods_Detail.getNum_iid();
		if (mShop_Goods_Detail.getUser_type() == 3) {
			num_iid = "p" + mShop_Goods_Detail.getGoods_sign();
		} else if (mShop_Goods_Detail.getUser_type() == 2) {
			num_iid = "j" + num_iid;
		}
		String str = SPUtils.getString(this, "historydata");
		//当前日期
		Date curdate = new Date();
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		List<HistoryDataBean> list = new ArrayList<>();
		HistoryDataBean newobj = new HistoryDataBean();
		newobj.date = format.format(curdate);
		newobj.id = num_iid;
		// An entry with the same key and the same day is removed before the new one is appended,
		// so each item appears once per day, with its latest visit at the end. Example: stored [A
		// today, B today] plus a new visit to A gives [B today, A today]; an A entry from
		// yesterday stays and a new A today is added.
		if (str != null && !str.equals("")) {
			list = JSON.parseArray(str, HistoryDataBean.class);
			for (HistoryDataBean bean : list) {
				if (bean.id.equals(num_iid) && bean.date.equals(newobj.date)) {
					list.remove(bean);
					break;
				}
			}
		}
		list.add(newobj);
		// The whole list is written back as JSON under historydata; inithttp_data later sends this
		// raw string as its num_iid.
		String result = JSON.toJSON(list).toString();
		SPUtils.put(this, "historydata", result);
		return;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Also stops the seckill countdown Timer, whose task would otherwise keep posting view
		// updates every second after the activity is gone.
		unregisterReceiver(netWorkStateReceiver);
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
	}

	/**
	 * Binds the fixed views and fills the header once from mShop_Goods_Detail: share label, banner
	 * size, coupon card, prices, badges and bottom buttons. It finishes by starting
	 * getGoodsUserStatus. Later handlers look up the views it prepares.
	 */
	private void findviewbyid() {
		ImageView iv_finish = findViewById(R.id.iv_finish);
		iv_finish.setOnClickListener(this);
		RelativeLayout share = findViewById(R.id.share);
		share.setOnClickListener(this);
		TextView share_text1 = findViewById(R.id.share_text1);
		TextView share_text2 = findViewById(R.id.share_text2);
		TextView share_tag = findViewById(R.id.share_tag);
		// The share button shows the relation price only while Main_ViewPager.isShare is on: for
		// user_type 0 or 1 outside seckill when the price is non-null, or for user_type 2 or 3
		// when it is positive. In every other case it falls back to a plain label and hides the
		// price and tag.
		if (mShop_Goods_Detail.getUser_type()<2 && Main_ViewPager.isShare && !isSecKill) {
			if (mShop_Goods_Detail.getRelationPrice() != null) {
				share_text2.setText("" + Utils.getPriceLeft(mShop_Goods_Detail.getRelationPrice()));
			}
		} else if ((mShop_Goods_Detail.getUser_type() == 3 || mShop_Goods_Detail.getUser_type() == 2) && Main_ViewPager.isShare && mShop_Goods_Detail.getRelationPrice() != null && mShop_Goods_Detail.getRelationPrice() > 0) {
			share_text2.setText("" + Utils.getPriceLeft(mShop_Goods_Detail.getRelationPrice()));
		} else {
			share_text1.setText("分享");
			share_text2.setVisibility(View.GONE);
			share_tag.setVisibility(View.GONE);
		}
		RelativeLayout buybtn = findViewById(R.id.buybtn);
		buybtn.setOnClickListener(this);
		TextView buy_text2 = findViewById(R.id.buy_text2);

		headView = View.inflate(activity, R.layout.goodsdetail_head, null);
		banner = headView.findViewById(R.id.imgviewpager);

		LinearLayout history = findViewById(R.id.history);
		history.setOnClickListener(this);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) banner.getLayoutParams();
		// Banner height is set to the screen width, so the banner is square.
		layoutParams.height = DisplayUtil.getMobileWidth(activity);
		banner.setLayoutParams(layoutParams);

		LinearLayout reasoninfo = headView.findViewById(R.id.reasoninfo);
		if (mShop_Goods_Detail.getReason() != null && mShop_Goods_Detail.getReason().length() > 0) {
			reasoninfo.setVisibility(View.VISIBLE);
			TextView reason = headView.findViewById(R.id.reason);
			reason.setVisibility(View.VISIBLE);
			// Literal backslash-n sequences in the reason text become real line breaks.
			reason.setText(mShop_Goods_Detail.getReason().replace("\\n","\n"));
		} else {
			reasoninfo.setVisibility(View.GONE);
		}
		recommentListView = headView.findViewById(R.id.goods_list);
		// The recommendation grid sits inside the header, while the list body shows the detail
		// images through detailImgAdapter.
		recommentListView.setAdapter(recomment_adapter);

		mLoadMoreListView.addHeaderView(headView);
		mLoadMoreListView.setAdapter(detailImgAdapter);
		mLoadMoreListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int i) {
				Logger.i("============滑动状态:"+i);
			}

			@Override
			public void onScroll(AbsListView absListView, int i, int i1, int i2) {
			}
		});

		collectionBtn = findViewById(R.id.collectionbtn);
			collectionBtn.setOnClickListener(this);

		TextView price = headView.findViewById(R.id.price);
		LinearLayout coupon = headView.findViewById(R.id.couponinfo);
		TextView oldprice = headView.findViewById(R.id.oldprice);
		// Strike-through with anti-aliasing for the old price.
		oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		if (mShop_Goods_Detail.getUser_type() == 3 || mShop_Goods_Detail.getUser_type() == 2) {
			headView.findViewById(R.id.detail).setVisibility(View.GONE);
			headView.findViewById(R.id.ll_rateinfo).setVisibility(View.GONE);
		}

		// zgsprice starts as the current repay amount. When the coupon card appears, the coupon
		// amount is added; both branches of the nested ternary give the same value. Example: repay
		// 3.5 and coupon 10 show 13.5 in buy_text2; without the card it stays 3.5.
		double zgsprice = (mShop_Goods_Detail.getCurrRepayPrice() == null) ? 0 : mShop_Goods_Detail.getCurrRepayPrice();
		// The coupon card appears when any coupon, subsidy, deduction or gift amount is positive.
		// The branches below pick its text in this order: seckill, deduction, subsidy, gift, then
		// plain coupon or welfare.
		if ((mShop_Goods_Detail.getCoupon_amount() != null && mShop_Goods_Detail.getCoupon_amount() > 0.0)||
				(mShop_Goods_Detail.getTlj_subsidy()!=null&&mShop_Goods_Detail.getTlj_subsidy()>0)||
				(mShop_Goods_Detail.getTlj_amount()!=null&&mShop_Goods_Detail.getTlj_amount()>0) ||
				(mShop_Goods_Detail.getRepayTLJAmount()!=null && mShop_Goods_Detail.getRepayTLJAmount()>0) ) {
			coupon.setVisibility(View.VISIBLE);
			zgsprice = zgsprice + ((mShop_Goods_Detail.getUser_type() == 3) ? (mShop_Goods_Detail.getCoupon_amount() == null) ? 0 : mShop_Goods_Detail.getCoupon_amount() : (mShop_Goods_Detail.getCoupon_amount() == null) ? 0 : mShop_Goods_Detail.getCoupon_amount());
			if (mShop_Goods_Detail.getUser_type() == 2) {
				price.setText("" + Utils.getPriceLeft((mShop_Goods_Detail.getFinalPrice())));
			} else if (mShop_Goods_Detail.getUser_type() == 3) {
				price.setText("" + Utils.getPriceLeft((mShop_Goods_Detail.getFinalPrice())));
			} else {
				price.setText("" + Utils.getPriceLeft(mShop_Goods_Detail.getFinalPrice()));
			}
			TextView coupon_amount = headView.findViewById(R.id.coupon_amount);
			TextView coupon_date = headView.findViewById(R.id.coupon_date);
			String date = mShop_Goods_Detail.getCoupon_end_time();
			// An end time without '-' is taken as epoch milliseconds and converted by TimeUtil; a
			// value containing a dash is used as is.
			if (date != null && !date.contains("-")) {
				date =  TimeUtil.getDateTimeFromMillisecond(Long.parseLong(date));
			}
			TextView coupon_tip = headView.findViewById(R.id.coupon_tip);
			TextView mtag = headView.findViewById(R.id.mtag);
			// Seckill items hide the coupon value and show the subsidy, optionally with the
			// coupon, and the purchase limit from getTotal().
			if (isSecKill) {
				coupon_amount.setVisibility(View.GONE);
				mtag.setVisibility(View.GONE);
				TextView desc = findViewById(R.id.desc);
				desc.setText("补贴"+ Utils.getPriceLeft(mShop_Goods_Detail.getTlj_subsidy())+"元");
				if (mShop_Goods_Detail.getCoupon_amount() != null && mShop_Goods_Detail.getCoupon_amount()>0) {
					coupon_tip.setText("领"+mShop_Goods_Detail.getCoupon_amount()+"元优惠券+补贴"+ Utils.getPriceLeft(mShop_Goods_Detail.getTlj_subsidy())+"元");
				} else {
					coupon_tip.setText("补贴"+ Utils.getPriceLeft(mShop_Goods_Detail.getTlj_subsidy())+"元");
				}
				coupon_date.setText("仅限" + mShop_Goods_Detail.getTotal() + "件");
			} else if (mShop_Goods_Detail.getTlj_amount()!=null && mShop_Goods_Detail.getTlj_amount()>0) {
				coupon_amount.setVisibility(View.GONE);
				mtag.setVisibility(View.GONE);
				TextView subsidy = findViewById(R.id.subsidy);
				subsidy.setVisibility(View.VISIBLE);
				subsidy.setText("抵扣"+ Utils.getPriceLeft(mShop_Goods_Detail.getTlj_amount())+"元");
				if (mShop_Goods_Detail.getCoupon_amount() != null && mShop_Goods_Detail.getCoupon_amount()>0) {
					coupon_tip.setText("领"+mShop_Goods_Detail.getCoupon_amount()+"元优惠券+抵扣"+ Utils.getPriceLeft(mShop_Goods_Detail.getTlj_amount())+"元");
				} else {
					coupon_tip.setText("抵扣"+ Utils.getPriceLeft(mShop_Goods_Detail.getTlj_amount())+"元");
				}
				coupon_date.setText("点击抵扣购买可直接抵扣");
				TextView coupon_btn = headView.findViewById(R.id.coupon_btn);
				coupon_btn.setText("抵扣购买");
			} else if (mShop_Goods_Detail.getTlj_subsidy()!=null && mShop_Goods_Detail.getTlj_subsidy()>0) {
				coupon_amount.setVisibility(View.GONE);
				mtag.setVisibility(View.GONE);
				TextView subsidy = findViewById(R.id.subsidy);
				subsidy.setVisibility(View.VISIBLE);
				subsidy.setText("补贴"+ Utils.getPriceLeft(mShop_Goods_Detail.getTlj_subsidy())+"元");
				if (mShop_Goods_Detail.getCoupon_amount() != null && mShop_Goods_Detail.getCoupon_amount()>0) {
					coupon_tip.setText("领"+mShop_Goods_Detail.getCoupon_amount()+"元优惠券+补贴"+ Utils.getPriceLeft(mShop_Goods_Detail.getTlj_subsidy())+"元");
				} else {
					coupon_tip.setText("补贴"+ Utils.getPriceLeft(mShop_Goods_Detail.getTlj_subsidy())+"元");
				}
				coupon_date.setText("点击补贴购买可直接抵扣");
				TextView coupon_btn = headView.findViewById(R.id.coupon_btn);
				coupon_btn.setText("补贴购买");
			} else if (mShop_Goods_Detail.getRepayTLJAmount()!=null && mShop_Goods_Detail.getRepayTLJAmount()>0) {
				coupon_amount.setVisibility(View.GONE);
				mtag.setVisibility(View.GONE);
				TextView subsidy = findViewById(R.id.subsidy);
				subsidy.setVisibility(View.VISIBLE);
				subsidy.setText("返"+ Utils.getPriceLeft(mShop_Goods_Detail.getRepayTLJAmount())+"元礼金");
				if (mShop_Goods_Detail.getCoupon_amount() != null && mShop_Goods_Detail.getCoupon_amount()>0) {
					if (mShop_Goods_Detail.getUser_type() == 3) {
						coupon_tip.setText("领"+mShop_Goods_Detail.getCoupon_amount()+"元优惠券+返"+ Utils.getPriceLeft(mShop_Goods_Detail.getRepayTLJAmount())+"元礼金");
					} else {
						coupon_tip.setText("领"+mShop_Goods_Detail.getCoupon_amount()+"元优惠券+返"+ Utils.getPriceLeft(mShop_Goods_Detail.getRepayTLJAmount())+"元礼金");
					}
					coupon_date.setText(date + "前有效");
				} else {
					coupon_tip.setText("返"+ Utils.getPriceLeft(mShop_Goods_Detail.getRepayTLJAmount())+"元礼金");
					coupon_date.setText("点击领取可直接获得");
				}
				TextView coupon_btn = headView.findViewById(R.id.coupon_btn);
				coupon_btn.setText("领取");
			} else {
				// Welfare items replace the coupon value with a full-refund note and force the
				// shown price to 0.
				if (isWelfare) {
					coupon_amount.setVisibility(View.GONE);
					mtag.setVisibility(View.GONE);
					coupon_tip.setText("领"+mShop_Goods_Detail.getCoupon_amount()+"元优惠券,下单全额返");
					coupon_date.setText("新人专享福利");
					price.setText("0");
				} else {
					coupon_date.setText(date + "前有效");
					if (mShop_Goods_Detail.getUser_type() == 3) {
						coupon_amount.setText("" + mShop_Goods_Detail.getCoupon_amount());
					} else if (mShop_Goods_Detail.getUser_type() == 2) {
						// For user_type 2, only the first ten characters of the end date are kept.
						if (date != null) {
							coupon_date.setText(date.substring(0, 10) + "前有效");
						}
						coupon_amount.setText("" + mShop_Goods_Detail.getCoupon_amount());
					} else {
						coupon_amount.setText("" + mShop_Goods_Detail.getCoupon_amount());
					}
				}
			}
			// When the coupon card is shown, zk_final_price serves as the struck-through old
			// price.
			if (mShop_Goods_Detail.getUser_type() == 3) {
				oldprice.setText("\u00A5" + Utils.getPriceLeft(mShop_Goods_Detail.getZk_final_price()));
			} else {
				oldprice.setText("\u00A5" + Utils.getPriceLeft(mShop_Goods_Detail.getZk_final_price()));
			}
			oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			coupon.setOnClickListener(this);
		} else {
			coupon.setVisibility(View.GONE);
			if (mShop_Goods_Detail.getUser_type() == 3) {
				price.setText("" + Utils.getPriceLeft((mShop_Goods_Detail.getFinalPrice())));
			} else if (mShop_Goods_Detail.getUser_type() == 2) {
				price.setText("" + Utils.getPriceLeft((mShop_Goods_Detail.getFinalPrice())));
			} else {
				price.setText("" + Utils.getPriceLeft((mShop_Goods_Detail.getFinalPrice())));
			}
			// Without the card, the reserve price serves as the old price; a null reserve price
			// hides both the currency sign and the value.
			if (mShop_Goods_Detail.getReserve_price() == null) {
				TextView sign = headView.findViewById(R.id.oldpricesign);
				sign.setVisibility(View.GONE);
				oldprice.setVisibility(View.GONE);
			} else {
				if (mShop_Goods_Detail.getUser_type() == 3) {
					oldprice.setText("\u00A5" + Utils.getPriceLeft(mShop_Goods_Detail.getReserve_price()));
				} else {
					oldprice.setText("\u00A5" + Utils.getPriceLeft(mShop_Goods_Detail.getReserve_price()));
				}
				oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			}
			if (isWelfare) {
				price.setText("0");
			}
		}
		// A positive first-order amount reveals its estimate line.
		if (mShop_Goods_Detail.getFirstOrderAmount()!=null && mShop_Goods_Detail.getFirstOrderAmount()>0) {
			TextView firstbuycoupon = headView.findViewById(R.id.firstbuycoupon);
			firstbuycoupon.setVisibility(View.VISIBLE);
			firstbuycoupon.setText("预估首购"+Utils.getPriceLeft(mShop_Goods_Detail.getFirstOrderAmount())+"元礼金");
		}
		if (isSecKill) {
			TextView desc = findViewById(R.id.desc);
			desc.setText("补贴"+ Utils.getPriceLeft(mShop_Goods_Detail.getTlj_subsidy())+"元");
		}
		buy_text2.setText(""+Utils.getPriceLeft(zgsprice));
		TextView title = headView.findViewById(R.id.title);
		ImageView shoptype = headView.findViewById(R.id.shoptype);
		// Leading spaces push the title text past the shoptype badge; the wider badge chosen below
		// is paired with more spaces.
		title.setText("          "+mShop_Goods_Detail.getTitle());
		if (mShop_Goods_Detail.getUser_type() == 1) {
			shoptype.setBackgroundResource(R.drawable.ic_tm_text_svg);
		} else if (mShop_Goods_Detail.getUser_type() == 2) {
			// For user_type 2, an owner of 'g' in either case selects the wider badge, whose width
			// is set to 3.4 times its layout height. Example: a height of 42 px gives a width of
			// 142 px.
			if (mShop_Goods_Detail.getOwner()!=null && mShop_Goods_Detail.getOwner().equalsIgnoreCase("g")) {
				RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) shoptype.getLayoutParams();
				//根据控件的高度来动态修改控件的宽度
				layoutParams1.width = (int) (layoutParams1.height * 3.4);
				//把修改过的布局样式设置给控件
				shoptype.setLayoutParams(layoutParams1);
				shoptype.setBackgroundResource(R.drawable.ic_jdzy_text_svg);
				title.setText("              "+mShop_Goods_Detail.getTitle());
			} else {
				shoptype.setBackgroundResource(R.drawable.ic_jd_text_svg);
				title.setText("          "+mShop_Goods_Detail.getTitle());
			}
			// The rule image is loaded into a container that stays hidden; only the rule link gets
			// a click handler.
			RelativeLayout seckillrule = headView.findViewById(R.id.seckillrule);
			String headimgurl = "https://m.mall.example/Rebate".replace("/Rebate","") + "/appResource/seckilltip.png";
			ImageView seckillruleimg = headView.findViewById(R.id.seckillruleimg);
			Glide.with(activity).load(headimgurl).into(seckillruleimg);
			seckillrule.setVisibility(View.GONE);
			TextView rule = headView.findViewById(R.id.rule);
			rule.setOnClickListener(this);
		} else if (mShop_Goods_Detail.getUser_type() == 3) {
			shoptype.setBackgroundResource(R.drawable.ic_pinduoduo_svg);
			title.setText("          　"+mShop_Goods_Detail.getTitle());
		}

		TextView shoptitle = headView.findViewById(R.id.shoptitle);
		shoptitle.setText(mShop_Goods_Detail.getShop_title());

		TextView maxrepay = headView.findViewById(R.id.maxrepay);
		// The highest-repay line appears only for a non-null, non-zero value; otherwise it is
		// hidden together with its rebate block.
		if (mShop_Goods_Detail.getHightRepayPrice() != null && mShop_Goods_Detail.getHightRepayPrice() != 0) {
			maxrepay.setText("最高可获取收益"+Utils.getPriceLeft(mShop_Goods_Detail.getHightRepayPrice())+"元");
		} else {
			headView.findViewById(R.id.rebateinfo).setVisibility(View.GONE);
			maxrepay.setVisibility(View.GONE);
		}
		TextView volume = headView.findViewById(R.id.volume);
		volume.setText("月销：" + mShop_Goods_Detail.getVolume());
		mTagListView = headView.findViewById(R.id.tagview);
		mSecKillBuyBtn = findViewById(R.id.seckillbuy);
		mButtomInfo = findViewById(R.id.bottominfo);
		mSecKillBuyBtn.setOnClickListener(this);
		secpriceinfo = headView.findViewById(R.id.secpriceinfo);
		priceinfo = headView.findViewById(R.id.priceinfo);
		View rebateinfo = headView.findViewById(R.id.rebateinfo);
		// Bottom bar choice: seckill, welfare, subsidy and deduction items use the single
		// mSecKillBuyBtn and hide the rebate block, while ordinary items keep the bottom info bar
		// with the rebate text and upgrade button.
		if (isSecKill) {
			mSecKillBuyBtn.setVisibility(View.VISIBLE);
			mButtomInfo.setVisibility(View.GONE);
			secpriceinfo.setVisibility(View.VISIBLE);
			priceinfo.setVisibility(View.GONE);
			rebateinfo.setVisibility(View.GONE);
			TextView seckillprice = headView.findViewById(R.id.seckillprice);
			seckillprice.setText(""+Utils.getPriceLeft(mShop_Goods_Detail.getCurrPrice()));
			TextView reserve_price = headView.findViewById(R.id.reserve_price);
			reserve_price.setText("\u00A5" + Utils.getPriceLeft(mShop_Goods_Detail.getReserve_price()));
			reserve_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			TextView countdown = headView.findViewById(R.id.countdown);
			// While the sale runs, a Timer ticks every 1000 ms after a 1 ms delay. Each tick moves
			// to the UI thread with runOnUiThread and redraws the remaining time from endtime;
			// onDestroy cancels the Timer.
			if (menuBean.onDoing) {
				countdownTimer = new Timer();
				countdownTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {

								try {
									TextView countdown = headView.findViewById(R.id.countdown);
									//当前日期
									Date curdate = new Date();
									DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
									Date date = null;
									try {
										date = format.parse(mShop_Goods_Detail.getEndtime());
									} catch (ParseException e) {
										e.printStackTrace();
									}
									// Remaining seconds are split into hours, minutes and seconds,
									// each padded by NumFormat. Example: 3725 s shows 01:02:05; at
									// zero or below the label switches to the ended text.
									long totalsec = (date.getTime() - curdate.getTime()) / 1000;
									String time = NumFormat(totalsec / 60 / 60) + ":" + NumFormat(totalsec / 60 % 60) + ":" + NumFormat(totalsec % 60);
									if (totalsec > 0) {
										countdown.setText("距离结束:" + time);
									} else {
										countdown.setText("已结束");
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					}
				}, 1, 1000);
			} else {
				// Before the sale starts, the label shows the about-to-begin text, and request 12
				// checks for an existing calendar reminder, which sets the button text.
				countdown.setText("即将开始");
				fetchPermission(12);
			}
		} else if (isWelfare) {
			mSecKillBuyBtn.setVisibility(View.VISIBLE);
			mButtomInfo.setVisibility(View.GONE);
			secpriceinfo.setVisibility(View.GONE);
			priceinfo.setVisibility(View.VISIBLE);
			rebateinfo.setVisibility(View.GONE);
		} else if (mShop_Goods_Detail.getTlj_subsidy()!=null && mShop_Goods_Detail.getTlj_subsidy()>0){
			mSecKillBuyBtn.setVisibility(View.VISIBLE);
			mSecKillBuyBtn.setText("补贴购买");
			rebateinfo.setVisibility(View.GONE);
			secpriceinfo.setVisibility(View.GONE);
			priceinfo.setVisibility(View.VISIBLE);
			mButtomInfo.setVisibility(View.GONE);
		} else if (mShop_Goods_Detail.getTlj_amount()!=null && mShop_Goods_Detail.getTlj_amount()>0){
			mSecKillBuyBtn.setVisibility(View.VISIBLE);
			mSecKillBuyBtn.setText("抵扣购买");
			rebateinfo.setVisibility(View.GONE);
			secpriceinfo.setVisibility(View.GONE);
			priceinfo.setVisibility(View.VISIBLE);
			mButtomInfo.setVisibility(View.GONE);
		} else {
			mButtomInfo.setVisibility(View.VISIBLE);
			mSecKillBuyBtn.setVisibility(View.GONE);
			secpriceinfo.setVisibility(View.GONE);
			priceinfo.setVisibility(View.VISIBLE);
			TextView rebate = headView.findViewById(R.id.rebate);
			// The rebate text is hidden when current repay is null or zero, though its text is
			// still set below.
			if (mShop_Goods_Detail.getCurrRepayPrice() == null || mShop_Goods_Detail.getCurrRepayPrice() == 0.0 || mShop_Goods_Detail.getCurrRepayPrice() == 0) {
				rebate.setVisibility(View.GONE);
			}
			rebate.setText("收益"+ Utils.getPriceLeft(mShop_Goods_Detail.getCurrRepayPrice() == null ? 0 : mShop_Goods_Detail.getCurrRepayPrice())+"元");

			TextView updatebtn = headView.findViewById(R.id.updatebtn);
			// Members at vipLevel 2 get no upgrade button; everyone else can open the membership
			// page from it.
			if (UserFragment.userWallet != null && UserFragment.userWallet.vipLevel == 2) {
				updatebtn.setVisibility(View.GONE);
			} else {
				updatebtn.setOnClickListener(this);
			}
		}

		tipLogin = findViewById(R.id.tipLogin);
		jishi = findViewById(R.id.jishi);
		jinbi = findViewById(R.id.jinbi);

		jishi_rl = findViewById(R.id.jishi_rl);
		jinbinum = findViewById(R.id.jinbinum);
		jiajinbi = findViewById(R.id.jiajinbi);

		// With duration 0 and fillAfter, jishi turns a quarter turn counter-clockwise at once and
		// stays there.
		final RotateAnimation rotateAnimation = new RotateAnimation(0, -90,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		//设置动画执行的时间
		rotateAnimation.setDuration(0);
		//如果不想回到原位置，设置为true
		rotateAnimation.setFillAfter(true);
		//开始动画
		jishi.startAnimation(rotateAnimation);
		// Fetched last, once every view it updates has been bound.
		getGoodsUserStatus();
	}
	/**
	 * The one browse-countdown animation; setanimation does not start another while this one runs.
	 */
	ValueAnimator animator;
	private Timer countdownTimer;
	/**
	 * dur is the number of seconds left when setanimation starts; tempDur is the live remainder,
	 * updated on each frame and saved to MainActivity.dur in onPause.
	 */
	Double dur = 0.0;
	Double tempDur = 0.0;
	/**
	 * Animates the ring from the share of ttotaldur already elapsed up to mprogressbar over the
	 * remaining seconds. Example: ttotaldur 30 and dur 12 start at 60 and reach 100 in 12000 ms.
	 */
	private void setanimation(final RoundnessProgressBar view, int mprogressbar) {
		if (animator != null && animator.isRunning()) {
			return;
		}
		double v = ((MainActivity.ttotaldur - dur) / MainActivity.ttotaldur) * 100;
		animator = ValueAnimator.ofInt((int)v, mprogressbar).setDuration((long) (dur * 1000));
		Logger.i("倒计时 初始化时间: ", dur+"  "+v);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// getCurrentPlayTime()/1000 is whole-second long division, so tempDur drops in
				// 1-second steps; at 11999 ms of a 12 s run it is still 1.
				tempDur = dur - animation.getCurrentPlayTime() / 1000;
				Logger.i("倒计时 剩余时间: ", tempDur);
				view.setProgress((Integer) animation.getAnimatedValue());
			}
		});
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {

			}

			// Android also calls onAnimationEnd after a cancel, such as the one in onPause, so the
			// reward request is sent only when less than 0.2 s remained.
			@Override
			public void onAnimationEnd(Animator animator) {
				if (tempDur < 0.2) {
					Logger.i("倒计时 结束: ", tempDur);
					browseGoodsByID(mShop_Goods_Detail.getNum_iid());
				}
			}

			@Override
			public void onAnimationCancel(Animator animator) {

			}

			@Override
			public void onAnimationRepeat(Animator animator) {

			}
		});
		animator.start();
	}

	private int nexthour;

	/**
	 * Pads single-character values with a leading zero: 5 becomes "05", while 12 stays "12".
	 */
	public String NumFormat(long i) {
		if (String.valueOf(i).length() < 2) {
			return "0" + i;
		} else {
			return String.valueOf(i);
		}
	}

	/**
	 * Loads the item's price history, sending a 'j'-prefixed id for user_type 2. The handler
	 * reverses the list, appends a copy dated updatetime when the newest entry differs from it,
	 * and fills each gap between neighbouring entries with copies of the earlier one. An empty
	 * list hides the history section.
	 */
	private void getHistoryPrice() {
		String url = "https://m.mall.example/Rebate/Servers!LoadHistoryPrice.action";
		Map<String, Object> map = new HashMap<>();
		Map<String, String> obj = new HashMap<>();
		if (mShop_Goods_Detail.getUser_type() == 2) {
			obj.put("num_iid", "j"+mShop_Goods_Detail.getNum_iid());
		} else {
			obj.put("num_iid", "" + mShop_Goods_Detail.getNum_iid());
		}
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
			public void onResponse(final int code, final String res) throws IOException {
				Logger.i("结果:" + res);
				Gson gson = new Gson();
				if (code == 0) {
					final responseModel.historyObj data = gson.fromJson(res, responseModel.historyObj.class);
					h.post(new Runnable() {
						@Override
						public void run() {
							if (code == 0) {
								if (data.list.size() > 0) {
									String lastdate = data.updatetime;
									List<responseModel.historyBean> historylist = data.list;
									// Reversed in place; afterwards its last element is compared
									// with updatetime.
									Collections.reverse(historylist);
									if (lastdate != null && !lastdate.equals(historylist.get(historylist.size() - 1).addtime)) {
										//最后一个不等直接添加等于最后一个的数据
										responseModel.historyBean last = historylist.get(historylist.size() - 1);
										responseModel resp = new responseModel();
										responseModel.historyBean newre = resp.new historyBean();
										newre.addtime = lastdate;
										newre.zk_final_price = last.zk_final_price;

										newre.coupon_amount = last.coupon_amount;
										newre.coupon_info = last.coupon_info;
										newre.coupon_start_fee = last.coupon_start_fee;
										newre.num_iid = last.num_iid;
										historylist.add(newre);
									}
									//根据相邻两条数据的日期差，补全中间缺少的日期数据
									List<responseModel.historyBean> newList = new ArrayList<>();
									for (int i = 0; i < historylist.size(); i++) {
										newList.add(historylist.get(i));
										if (i < historylist.size() - 1) {
											try {
												SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
												Date date1 = simpleDateFormat.parse(historylist.get(i).addtime);
												Date date2 = simpleDateFormat.parse(historylist.get(i + 1).addtime);
												// Entries three days apart get two filler entries
												// for the days between them; entries on consecutive
												// days get none.
												int days = TimeUtil.differentDays(date1, date2);
												for (int j = 0; j < days - 1; j++) {
													Calendar calendar = new GregorianCalendar();
													calendar.setTime(date1);
													calendar.add(Calendar.DATE, j + 1);

													responseModel.historyBean last = historylist.get(i);
													responseModel resp = new responseModel();
													responseModel.historyBean newre = resp.new historyBean();
													SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
													String dateString = formatter.format(calendar.getTime());
													newre.addtime = dateString;
													newre.zk_final_price = last.zk_final_price;

													newre.coupon_amount = last.coupon_amount;
													newre.coupon_info = last.coupon_info;
													newre.coupon_start_fee = last.coupon_start_fee;
													newre.num_iid = last.num_iid;
													newList.add(newre);
												}
											} catch (Exception ex) {
												ex.printStackTrace();
											}
										}
									}
								} else {
									headView.findViewById(R.id.historyinfo).setVisibility(View.GONE);
								}
							} else {
								SPUtils.responseCode(activity, code);
							}
						}
					});
				} else {
					h.post(new Runnable() {
						@Override
						public void run() {
							// Non-zero codes show the response body as a toast, with quotes
							// stripped.
							MyToast.showToast(activity, res.replace("\"", ""));
						}
					});
				}
			}
		});
	}

	/**
	 * Requests up to 4 related items (page 1, pageSize 4). User_type 2 and 3 search by category
	 * name as word, other types by category_id; the current num_iid and datatype are sent as well.
	 * On code 0 the list is replaced, not appended to.
	 */
	private void getRecommentData() {
		String url = "https://m.mall.example/Rebate/Serverd!GetDataByRecommend.action";
		Map<String, Object> map = new HashMap<>();
		Map<String, String> obj = new HashMap<>();
		if (mShop_Goods_Detail.getUser_type() == 3 || mShop_Goods_Detail.getUser_type() == 2 ) {
			obj.put("word",mShop_Goods_Detail.getCategory_name());
		} else {
			obj.put("category_id", "" + mShop_Goods_Detail.getCategory_id());
		}
		obj.put("datatype", "" + mShop_Goods_Detail.getUser_type());
		obj.put("page", "1");
		obj.put("pageSize", "4");
		obj.put("num_iid", "" + mShop_Goods_Detail.getNum_iid());
		map.put("obj", obj);
		map.put("clientType", "android");
		map.put("token", SPUtils.getString(activity, "token"));
		map.put("version", Utils.getVersion(activity));
		String json = SerializeUtils.object2Json(map);
		HttpUtils.inithttp_no_data(url, json, new okhttp3.Callback() {
			@Override
			public void onFailure(okhttp3.Call call, IOException e) {
				Logger.i("error:");
			}

			@Override
			public void onResponse(okhttp3.Call call, Response response) throws IOException {
				// This callback type receives the raw OkHttp Response, so the body is read here
				// and the code is checked on the parsed model.
				String res = response.body().string();
				Logger.i("结果:" + res);
				Gson gson = new Gson();
				final responseModel.goodsListModel data = gson.fromJson(res, responseModel.goodsListModel.class);
				if (data.getCode() == 0) {
					h.post(new Runnable() {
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
	 * Starts the browse-reward countdown. A remainder saved in MainActivity.dur resumes without a
	 * request. An id that appears together with today's date in ReadGoodsID is skipped. Otherwise
	 * the server returns the total seconds, and a positive value becomes both ttotaldur and dur.
	 */
	private void getBrowseTaskByUser(final Long num_iid) {
		if (MainActivity.dur>0) {
			dur = MainActivity.dur;
			jishi_rl.setVisibility(View.VISIBLE);
			jishi.setMax(100);
			setanimation(jishi, 100);
			return;
		}
		// ReadGoodsID is the comma-joined string that browseGoodsByID writes; contains() on that
		// string is the whole check.
		if (SPUtils.getString(activity, "ReadGoodsID").contains(num_iid.toString()+TimeUtil.getDateCurn())) {
			return;
		}
		String url = "https://m.mall.example/Rebate/Users!GetBrowseTaskByUser.action";
		Map<String, Object> map = new HashMap<>();
		Map<String, Object> obj = new HashMap<>();
		obj.put("num_iid", num_iid);
		map.put("obj", obj);
		map.put("clientType", "android");
		map.put("token", SPUtils.getString(activity, "token"));
		map.put("version", Utils.getVersion(activity));
		String json = SerializeUtils.object2Json(map);
		HttpUtils.inithttp_data(url, json, new HttpCallback() {
			@Override
			public void onFailure(okhttp3.Call call, IOException e) {
			}

			@Override
			public void onResponse(final int code, final String res) throws IOException {
				Logger.i("结果:GetBrowseTaskByUser" + res);
				Gson gson = new Gson();
				if (code == 0 && Double.parseDouble(res)>0) {
					h.post(new Runnable() {
						@Override
						public void run() {
							MainActivity.ttotaldur = Double.parseDouble(res);
							dur = Double.parseDouble(res);
							jishi_rl.setVisibility(View.VISIBLE);
							jishi.setMax(100);
							setanimation(jishi, 100);
						}
					});
				}
			}
		});
	}

	/**
	 * Reports a completed browse. On code 0 it appends a comma, num_iid and the
	 * TimeUtil.getDateCurn value to ReadGoodsID and clears the saved remainder. When taskMsg is
	 * present it plays a coin-gain animation. A failed call or a missing taskMsg just hides the
	 * ring.
	 */
	private void browseGoodsByID(final Long num_iid) {
		String url = "https://m.mall.example/Rebate/Servers!browseGoodsByID.action";
		Map<String, Object> map = new HashMap<>();
		Map<String, Object> obj = new HashMap<>();
		obj.put("num_iid", num_iid);
		map.put("obj", obj);
		map.put("clientType", "android");
		map.put("token", SPUtils.getString(activity, "token"));
		map.put("version", Utils.getVersion(activity));
		String json = SerializeUtils.object2Json(map);
		HttpUtils.inithttp_data(url, json, new HttpCallback() {
			@Override
			public void onFailure(okhttp3.Call call, IOException e) {
				// A failed call also clears the saved remainder, so onResume will not restart the
				// countdown.
				h.post(new Runnable() {
					@Override
					public void run() {
						MainActivity.dur = 0.0;
						jiajinbi.setVisibility(View.GONE);
						jishi_rl.setVisibility(View.GONE);
					}
				});
			}

			@Override
			public void onResponse(final int code, final String res) throws IOException {
				Logger.i("结果:" + res);
				Gson gson = new Gson();
				if (code == 0) {
					final BrowedInfo.ObjBean data = gson.fromJson(res, BrowedInfo.ObjBean.class);
					h.post(new Runnable() {
						@Override
						public void run() {
							SPUtils.put(activity,"ReadGoodsID", SPUtils.getString(activity,"ReadGoodsID")+","+String.valueOf(num_iid)+TimeUtil.getDateCurn());
							MainActivity.dur = 0.0;
							if (data.getTaskMsg() != null) {
								jinbinum.setText("  +" + data.getTaskMsg().getCoin());
								jiajinbi.setVisibility(View.VISIBLE);
								// The coin label fades in over 500 ms while it rises 28 dp and
								// grows to 1.2 times over 1000 ms; when the set ends, both the
								// label and the ring are hidden.
								AnimationSet animationSet = new AnimationSet(true);
								animationSet.setDuration(1000);

								AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
								alphaAnimation.setDuration(500);
								animationSet.addAnimation(alphaAnimation);
								//位移动画
								TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -Utils.dpToPx(28,getResources()));
								translateAnimation.setDuration(1000);
								animationSet.addAnimation(translateAnimation);
								//放大缩小动画
								ScaleAnimation animation = new ScaleAnimation(1,1.2f,1,1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
								//设置动画执行的时间
								animation.setDuration(1000);
								//设置动画播放完成后是否停留当前位置
								animation.setFillAfter(true);
								//设置动画执行次数
								animation.setRepeatCount(0);
								//给控件添加动画
								animationSet.addAnimation(animation);
								jiajinbi.startAnimation(animationSet);

								animationSet.setAnimationListener(new Animation.AnimationListener() {
									@Override
									public void onAnimationStart(Animation animation) {
									}

									@Override
									public void onAnimationEnd(Animation animation) {
										jiajinbi.setVisibility(View.GONE);
										jishi_rl.setVisibility(View.GONE);
									}

									@Override
									public void onAnimationRepeat(Animation animation) {
									}
								});
							} else {
								MainActivity.dur = 0.0;
								jiajinbi.setVisibility(View.GONE);
								jishi_rl.setVisibility(View.GONE);
								SPUtils.responseCode(activity, code);
							}
						}
					});
				} else {
					h.post(new Runnable() {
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
	 * Builds imageList from the comma-separated small images or, when they are empty, from
	 * pict_url. Entries lacking "https:" get it prepended. The banner then starts with MyLoader
	 * and a 3000 ms delay.
	 */
	private void showBanner() {
		imageList.clear();
		if (!Utils.isEmpty(mShop_Goods_Detail.getSmallImages())) {
			for (String imageurl : mShop_Goods_Detail.getSmallImages().split(",")) {
				if (!imageurl.contains("https:")) {
					imageurl = "https:" + imageurl;
				}
				imageList.add(imageurl);
			}
		} else {
			if (!Utils.isEmpty(mShop_Goods_Detail.getPict_url())) {
				for (String imageurl : mShop_Goods_Detail.getPict_url().split(",")) {
					if (!imageurl.contains("https:")) {
						imageurl = "https:" + imageurl;
					}
					imageList.add(imageurl);
				}
			}
		}
		banner.setImages(imageList);
		banner.setBannerStyle(2);
		banner.setImageLoader(new MyLoader());
		banner.setIndicatorGravity(7).start();
		banner.setDelayTime(3000);
		banner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});

	}


	/**
	 * Banner image loader: Glide loads each path as a String; an exception is printed and leaves
	 * that slot unchanged.
	 */
	private class MyLoader extends ImageLoader {
		@Override
		public void displayImage(Context context, Object path, ImageView imageView) {
			try {
				Glide.with(context).load((String) path).into(imageView);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return container;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	private MyPagerAdapter imageAdapter;

	/**
	 * Fills the page from a TaoBaoH5 payload. It adds images only while the banner is still empty,
	 * adds comment rows from rateList with 10 px spacers between them, and adds keyword tags with
	 * their counts. A null rate shows a zero count and a single placeholder tag.
	 */
	private void updateUi(final TaoBaoH5 detail) {
		if (imageList.size() == 0) {
			for (String imageurl : detail.data.item.images) {
				if (!imageurl.contains("https:")) {
					imageurl = "https:" + imageurl;
				}
				imageList.add(imageurl);
			}
			banner.setImages(imageList);
			banner.setImageLoader(new MyLoader());
			banner.setBannerStyle(2);
			banner.setIndicatorGravity(7).start();
			banner.setDelayTime(3000);
		}
		//----------用户评论---------------
		TextView commentnum = headView.findViewById(R.id.commentnum);
		if (detail.data.rate != null) {
			commentnum.setText("商品评价(" + detail.data.rate.totalCount + ")");
			View rateinfo = headView.findViewById(R.id.rateinfo);
			rateinfo.setOnClickListener(this);
			View taginfo = headView.findViewById(R.id.taginfo);
			taginfo.setOnClickListener(this);
			LinearLayout commentlist = headView.findViewById(R.id.commentlist);
			for (int position = 0; position < rateList.size(); position++) {
				if (position != 0) {
					LinearLayout div = new LinearLayout(activity);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					params.width = ScreenUtils.getScreenWidth(activity);    //设置线的宽度
					params.height = 10;  //设置间隔的高度
					div.setLayoutParams(params);
					commentlist.addView(div);
				}
				View convertView = View.inflate(activity, R.layout.commentitem, null);
				ImageView headicon = convertView.findViewById(R.id.headicon);
				TextView nickname = convertView.findViewById(R.id.nickname);
				TextView content = convertView.findViewById(R.id.content);
				TextView date = convertView.findViewById(R.id.tv_date);
				TextView skuinfo = convertView.findViewById(R.id.skuinfo);
				date.setText(rateList.get(position).dateTime);
				skuinfo.setText(rateList.get(position).skuInfo);
				nickname.setText(rateList.get(position).userName);
				content.setText(rateList.get(position).content);
				String headurl = rateList.get(position).headPic;
				if (!headurl.contains("https:")) {
					headurl = "https:" + headurl;
				}
				RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(50))
						.error(R.drawable.defaultbg);
				// Glide refuses to load into a destroyed activity, so avatar loading is skipped
				// once isDestroyed() returns true.
				if (!activity.isDestroyed()) {
					Glide.with(activity).load(headurl).apply(options).into(headicon);
				}
				commentlist.addView(convertView);
			}
		} else {
			commentnum.setText("商品评价(" + 0 + ")");
			TextView ratemore = headView.findViewById(R.id.ratemore);
			ratemore.setVisibility(View.GONE);
		}

		if (detail.data.rate != null) {
			List<TaoBaoH5.Keywords> list = detail.data.rate.keywords;
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					Tag tag = new Tag();
					tag.setId(i);
					tag.setShowDel(false);
					tag.setTitle(list.get(i).word + "(" + list.get(i).count + ")");
					mTags.add(tag);
				}
			}
			mTagListView.addTags(mTags);
			mTagListView.setOnTagClickListener(new TagListView.OnTagClickListener() {
				@Override
				public void onTagClick(TagView tagView, Tag tag) {
					Intent intent = new Intent(activity, CommentActivity.class);
					intent.putExtra("detail", mShop_Goods_Detail);
					activity.startActivity(intent);
				}
			});
		} else {
			Tag tag = new Tag();
			tag.setId(0);
			tag.setShowDel(false);
			tag.setTitle("暂无评价");
			mTags.add(tag);
			mTagListView.addTags(mTags);
		}
		//----------用户评论 结束---------------
	}

	/**
	 * Any call to finish(), including the back arrow, returns result 1 with the item and its list
	 * position, so changes such as isbuy reach the caller.
	 */
	@Override
	public void finish() {
		Intent intent = new Intent();
		intent.putExtra("detail", mShop_Goods_Detail);
		intent.putExtra("position", mPosition);
		setResult(1, intent);
		super.finish();
	}

	/**
	 * Opens the item through the Alibc trade SDK. With istlj 0, the url argument is replaced by
	 * the item url, or by the coupon share url when the coupon is positive; with istlj 1, the
	 * given url is used. A native open that fails falls back to H5, and trade results are only
	 * logged.
	 */
	private void gotoTaoBao(String url,int istlj) {
		// Stops with a toast when the package checked here is not installed.
		if (!Utils.isPkgInstalled(activity, "com.taobao.taobao")) {
			MyToast.showToast(activity, "请下载安装淘宝！");
			return;
		}
		if (istlj == 0) {
			url = mShop_Goods_Detail.getUrl();
			if (mShop_Goods_Detail.getCoupon_amount() != null && mShop_Goods_Detail.getCoupon_amount()>0) {
				url = mShop_Goods_Detail.getCoupon_share_url();
			}

			AlibcLogin alibcLogin = AlibcLogin.getInstance();
		}
		// A url without any "http" gets "https:" prepended.
		if (!url.contains("http")) {
			url = "https:"+url;
		}
		Logger.i(url);
		// Visit type 6, keyed by from, num_iid and istlj joined with underscores.
		Utils.sendUserVisitInfo(activity, 6,from+"_"+mShop_Goods_Detail.getNum_iid()+"_"+istlj);
		Map<String, String> exParams = new HashMap<String, String>();
		AlibcShowParams showParams = new AlibcShowParams();
		showParams.setOpenType(OpenType.Native);
		showParams.setBackUrl("alisdk://");
		showParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpH5);
		Logger.i("商品链接：" + url);
		AlibcTrade.openByUrl(activity, "open", url, null, null, null, showParams, null, null, new AlibcTradeCallback() {
			@Override
			public void onTradeSuccess(AlibcTradeResult tradeResult) {
				Logger.i("========购买成功:" + tradeResult.toString());
				if (tradeResult.payResult != null && tradeResult.payResult.paySuccessOrders != null && !tradeResult.payResult.paySuccessOrders.isEmpty())
					Logger.i("==============购买成功:"+tradeResult.payResult.paySuccessOrders.get(0));
				if (tradeResult.payResult != null && tradeResult.payResult.payFailedOrders != null && !tradeResult.payResult.payFailedOrders.isEmpty())
					Logger.i("============购买失败订单:"+tradeResult.payResult.payFailedOrders.get(0));
			}
			@Override
			public void onFailure(int code, String msg) {
				Logger.i("===================购买失败：" + msg);
			}
		});
	}


	//获取京东/拼多多推广链接
	private void getPromotionUrl(final int dataType, final boolean isshare) {
		// dataType 3 sends the 'p' id with search_id and goods_sign; other types send the 'j' id,
		// item_url, and coupon_share_url when it is present.
		String url = "https://m.mall.example/Rebate/Servers!getPromotionUrl.action";
		Map<String, Object> map = new HashMap<>();
		Map<String, Object> obj = new HashMap<>();
		obj.put("dataType", dataType);
		if (dataType == 3) {
			obj.put("num_iid", "p"+mShop_Goods_Detail.getNum_iid());
			obj.put("search_id", mShop_Goods_Detail.getSearch_id());
			obj.put("goods_sign", mShop_Goods_Detail.getGoods_sign());
		} else {
			obj.put("num_iid", "j"+mShop_Goods_Detail.getNum_iid());
			obj.put("item_url", "" + mShop_Goods_Detail.getItem_url());
			if (mShop_Goods_Detail.getCoupon_share_url() != null) {
				obj.put("coupon_share_url", "" + mShop_Goods_Detail.getCoupon_share_url());
			}
		}
		map.put("obj", obj);
		map.put("clientType", "android");
		map.put("token", SPUtils.getString(activity, "token"));
		map.put("version", Utils.getVersion(activity));
		String json = SerializeUtils.object2Json(map);
		HttpUtils.inithttp_data(url, json, new HttpCallback() {
			@Override
			public void onFailure(okhttp3.Call call, IOException e) {
				MyToast.showToast(activity, "操作失败");
			}

			@Override
			public void onResponse(final int code, final String res) throws IOException {
				Logger.i("结果:" + res);
				h.post(new Runnable() {
					@Override
					public void run() {
						if (code == 0) {
							// For dataType 2, the unquoted link replaces both url and
							// coupon_share_url on the item, so later shares and finish() carry it;
							// then it either opens the share dialog or calls goToJD. Other types
							// record a type 6 visit and open the link with JinbaoUtil.
							if (dataType == 2) {
								mShop_Goods_Detail.setUrl(res.replace("\"", ""));
								mShop_Goods_Detail.setCoupon_share_url(res.replace("\"", ""));
								if (isshare) {
									responseModel.ShareObj obj = new responseModel.ShareObj();

									if (mShop_Goods_Detail.getPict_url() != null && !mShop_Goods_Detail.getPict_url().contains("http")) {
										obj.imgurl = "https:" + mShop_Goods_Detail.getPict_url();
									} else {
										obj.imgurl = mShop_Goods_Detail.getPict_url();
									}
									obj.title = mShop_Goods_Detail.getTitle();
									obj.content = "戳我去查看>";
									obj.url = mShop_Goods_Detail.getUrl();
									obj.shareMsg = mShop_Goods_Detail.getTitle();
									HttpUtils.showShareDlg(activity, obj, false, true, false, null);
								} else {
									goToJD();
								}
							} else {
								Utils.sendUserVisitInfo(activity, 6,from+"_p"+mShop_Goods_Detail.getNum_iid());
								JinbaoUtil.openPdd(res.replace("\"", ""));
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
	 * Chooses the purchase route by user_type. Type 2 fetches a promotion link. Type 3 needs the
	 * checked package installed first. Every other type goes to gotoTaoBao once the "istid"
	 * preference is "true", and binds the account first when it is not.
	 */
	private void gotoBuy(){
		if (mShop_Goods_Detail.getUser_type() == 2) {//京东
			getPromotionUrl(2, false);
		} else if (mShop_Goods_Detail.getUser_type() == 3) {//拼多多
			if (Utils.isPkgInstalled(activity, "com.valdanor.pinduoduo")) {
				getPromotionUrl(3, false);
			} else {
				MyToast.showToast(activity, "请先下载安装拼多多软件！");
			}
		} else {
			String url = mShop_Goods_Detail.getUrl();
			if (SPUtils.getString(activity, "istid").equals("true")) {
				if (mShop_Goods_Detail.getCoupon_amount() != null && mShop_Goods_Detail.getCoupon_amount()>0) {
					url = mShop_Goods_Detail.getCoupon_share_url();
				}
				String s = "taobao:" + url;
				gotoTaoBao("",0);
			} else {
				UserFragment.loginByTaobaoBind(new LoginCallBack() {
					@Override
					public void onFailure(String err) {
						h.post(new Runnable() {
							@Override
							public void run() {
								MyToast.showToast(activity,"绑定失败:"+err.replace("\"", "") );
							}
						});
					}

					@Override
					public void onSuccess(String token) {
						String url = mShop_Goods_Detail.getUrl();
						gotoTaoBao("",0);
					}
				}, activity,0);
			}
		}
	}

	/**
	 * Dispatches taps by view id. Purchase-like taps first make sure the user is logged in through
	 * UserFragment, then rerun the same decision in the login callback.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_finish:
				finish();
				break;
			case R.id.buybtn:
				// Here the user counts as logged in only when checkLoginState returns 1; after a
				// new login, UpdateInfo also refreshes member-only text.
				if (UserFragment.checkLoginState(activity) == 1) {
					gotoBuy();
				} else {
					UserFragment.getLogin(new LoginCallBack() {
						@Override
						public void onFailure(String err) {
							MyToast.showToast(activity,"授权失败:"+err.replace("\"", "") );
						}

						@Override
						public void onSuccess(String token) {
							UpdateInfo();
							gotoBuy();
						}
					}, activity);
				}
				break;
			case R.id.seckillbuy:
				// This button serves welfare, seckill, subsidy and deduction items. Welfare items
				// and running seckills show the tip dialog when already bought, and call rushBuy
				// otherwise. Before a seckill starts, a reserved item only shows a toast;
				// otherwise request 11 adds a calendar reminder. Everything else goes to tljBuy.
				if (UserFragment.checkLoginState(activity) == 0) {
					UserFragment.getLogin(new LoginCallBack() {
						@Override
						public void onFailure(String err) {
							h.post(new Runnable() {
								@Override
								public void run() {
									MyToast.showToast(activity, "登录失败！");
								}
							});
						}

						@Override
						public void onSuccess(String token) {
							// After login, the same decision runs inside h.post.
							h.post(new Runnable() {
								@Override
								public void run() {
									if (isWelfare) {
										if (mShop_Goods_Detail.isIsbuy()) {
											showPopUp();
										} else {
											rushBuy();
										}
									} else if (isSecKill) {
										if (menuBean.onDoing) {
											if (mShop_Goods_Detail.isIsbuy()) {
												showPopUp();
											} else {
												rushBuy();
											}
										} else {
											if (isremain) {
												MyToast.showToast(activity, "已经预约抢购");
											} else {
												fetchPermission(11);
											}
										}
									} else {
										tljBuy();
									}
								}
							});
						}
					}, activity);
				} else {
					if (isWelfare) {
						if (mShop_Goods_Detail.isIsbuy()) {
							showPopUp();
						} else {
							rushBuy();
						}
					} else if (isSecKill) {
						if (menuBean.onDoing) {//秒杀页面
							if (mShop_Goods_Detail.isIsbuy()) {
								showPopUp();
							} else {
								rushBuy();
							}
						} else {//预售页面
							if (isremain) {
								MyToast.showToast(activity, "已经预约抢购");
							} else {
								fetchPermission(11);
							}
						}
					} else {
						tljBuy();
					}
				}
				break;
			case R.id.collectionbtn:
				if (UserFragment.checkLoginState(activity) == 0) {
					UserFragment.getLogin(new LoginCallBack() {
						@Override
						public void onFailure(String err) {
							MyToast.showToast(activity,"登录失败:"+err.replace("\"", ""));
						}

						@Override
						public void onSuccess(String token) {
							UpdateInfo();
							sendCollection();
						}
					}, activity);
				} else {
					sendCollection();
				}
				break;
			case R.id.ll_search:
				if (Utils.isContinuity()) {
					Intent intent = new Intent(activity, Search_Activity.class);
					startActivity(intent);
				}
				break;
			case R.id.couponinfo:
				// Tapping the coupon card on a seckill item follows the same decision as the
				// seckill button.
				if (isSecKill) {//秒杀页面跳转
					if (UserFragment.checkLoginState(activity) == 0) {
						UserFragment.getLogin(new LoginCallBack() {
							@Override
							public void onFailure(final String err) {
								h.post(new Runnable() {
									@Override
									public void run() {
										MyToast.showToast(activity, "登录失败:" + err.replace("\"", ""));
									}
								});
							}

							@Override
							public void onSuccess(String token) {
								h.post(new Runnable() {
									@Override
									public void run() {
										if (menuBean.onDoing) {
											if (mShop_Goods_Detail.isIsbuy()) {
												showPopUp();
											} else {
												rushBuy();
											}
										} else {
											if (isremain) {
												MyToast.showToast(activity, "已经预约抢购");
											} else {
												fetchPermission(11);
											}
										}
									}
								});
							}
						}, activity);
					} else {
						if (menuBean.onDoing) {
							if (mShop_Goods_Detail.isIsbuy()) {
								showPopUp();
							} else {
								rushBuy();
							}
						} else {
							if (isremain) {
								MyToast.showToast(activity, "已经预约抢购");
							} else {
								fetchPermission(11);
							}
						}
					}
				} else {
					// For other items, a positive subsidy or deduction goes through tljBuy;
					// otherwise the tap follows the normal gotoBuy path.
					if ((mShop_Goods_Detail.getTlj_subsidy()!=null && mShop_Goods_Detail.getTlj_subsidy()>0)||
							(mShop_Goods_Detail.getTlj_amount()!=null && mShop_Goods_Detail.getTlj_amount()>0)) {
						if (UserFragment.checkLoginState(activity) == 1) {
							tljBuy();
						} else {
							UserFragment.getLogin(new LoginCallBack() {
								@Override
								public void onFailure(String err) {
									MyToast.showToast(activity,"授权失败:"+err.replace("\"", "") );
								}

								@Override
								public void onSuccess(String token) {
									tljBuy();
								}
							}, activity);
						}
					} else {
						if (UserFragment.checkLoginState(activity) == 1) {
							gotoBuy();
						} else {
							UserFragment.getLogin(new LoginCallBack() {
								@Override
								public void onFailure(String err) {
									MyToast.showToast(activity,"授权失败:"+err.replace("\"", "") );
								}

								@Override
								public void onSuccess(String token) {
									UpdateInfo();
									gotoBuy();
								}
							}, activity);
						}
					}
				}
				break;
			case R.id.history:
				showHistoryListView();
				break;
			case R.id.share:
				// User_type 2 shares through a promotion link without a login check; other types
				// log in first and then request share text in getTaoBaoKL.
				if (mShop_Goods_Detail.getUser_type() == 2) {
					getPromotionUrl(2, true);
				} else {
					if (UserFragment.checkLoginState(activity) == 0) {
						UserFragment.getLogin(new LoginCallBack() {
							@Override
							public void onFailure(String err) {
								h.post(new Runnable() {
									@Override
									public void run() {
										MyToast.showToast(activity, "登录失败！");
									}
								});
							}

							@Override
							public void onSuccess(String token) {
								getTaoBaoKL();
							}
						}, activity);
					} else {
						getTaoBaoKL();
					}
				}

				break;
			case R.id.updatebtn:
				if (UserFragment.checkLoginState(activity) == 0) {
					UserFragment.getLogin(new LoginCallBack() {
						@Override
						public void onFailure(String err) {
						}

						@Override
						public void onSuccess(String token) {
							UpdateInfo();
							Intent intent = new Intent(activity, MenberActivity.class);
							activity.startActivity(intent);
						}
					}, activity);
				} else {
					Intent intent = new Intent(activity, MenberActivity.class);
					activity.startActivity(intent);
				}
				break;
			// Rule pages are passed as relative paths, chosen by whether this is a seckill item.
			case R.id.rule:
				Intent intent = new Intent(activity, RuleActivity.class);
				if (isSecKill) {
					intent.putExtra("title", "秒杀规则");
					intent.putExtra("url", "about/miaoshaguize.html");
				} else {
					intent.putExtra("title", "返利规则");
					intent.putExtra("url", "about/fanliguize.html");
				}
				activity.startActivity(intent);
				break;
			case R.id.rateinfo:
			case R.id.taginfo:
				Intent intent2 = new Intent(activity, CommentActivity.class);
				intent2.putExtra("detail", mShop_Goods_Detail);
				activity.startActivity(intent2);
				break;
			default:
				break;
		}
	}

	/**
	 * Runs 2000 ms later and reads UserFragment.userWallet at that moment. A vipLevel 2 member
	 * gets the upgrade button hidden and the rebate text switched to the highest repay price.
	 */
	private void UpdateInfo() {
		h.postDelayed(new Runnable() {
			@Override
			public void run() {
				//更新会员式
				if (UserFragment.userWallet != null && UserFragment.userWallet.vipLevel == 2) {
					TextView updatebtn = headView.findViewById(R.id.updatebtn);
					updatebtn.setVisibility(View.GONE);
					TextView rebate = headView.findViewById(R.id.rebate);
					rebate.setText("收益"+ Utils.getPriceLeft(mShop_Goods_Detail.getHightRepayPrice())+"元");
				}
			}
		}, 2000);
	}

	/**
	 * Requests share text and a link for the item: a 'p' id with search_id and goods_sign for
	 * user_type 3, a 'j' id for user_type 2, and a plain id otherwise.
	 */
	private void getTaoBaoKL() {
		String url = "https://m.mall.example/Rebate/Servers!generateTklEx.action";
		Map<String, Object> map = new HashMap<>();
		Map<String, String> obj = new HashMap<>();
		map.put("obj", obj);
		if (mShop_Goods_Detail.getUser_type() == 3) {
			obj.put("num_iid", "p"+mShop_Goods_Detail.getNum_iid());
			obj.put("search_id", mShop_Goods_Detail.getSearch_id());
			obj.put("goods_sign", mShop_Goods_Detail.getGoods_sign());
		} else if (mShop_Goods_Detail.getUser_type() == 2) {
			obj.put("num_iid", "j"+mShop_Goods_Detail.getNum_iid());
		} else {
			obj.put("num_iid", "" + mShop_Goods_Detail.getNum_iid());
		}

		map.put("clientType", "android");
		map.put("token", SPUtils.getString(activity, "token"));
		map.put("version", Utils.getVersion(activity));
		String json = SerializeUtils.object2Json(map);
		HttpUtils.inithttp_data(url, json, new HttpCallback() {
			@Override
			public void onFailure(okhttp3.Call call, IOException e) {
				// On network failure, user_type 0 or 1 with sharing on only shows a toast; other
				// items still open a share dialog built from the local title, image and url.
				if ((mShop_Goods_Detail.getUser_type() < 2 && Main_ViewPager.isShare)) {
					h.post(new Runnable() {
						@Override
						public void run() {
							MyToast.showToast(activity, "网络连接失败");
						}
					});
				} else {
					h.post(new Runnable() {
						@Override
						public void run() {
							responseModel.ShareObj obj = new responseModel.ShareObj();
							if (mShop_Goods_Detail.getPict_url() != null && !mShop_Goods_Detail.getPict_url().contains("http")) {
								obj.imgurl = "https:"+mShop_Goods_Detail.getPict_url();
							} else {
								obj.imgurl = mShop_Goods_Detail.getPict_url();
							}
							obj.title = mShop_Goods_Detail.getTitle();
							obj.content = mShop_Goods_Detail.getTitle();
							obj.url = mShop_Goods_Detail.getUrl();
							obj.shareMsg = mShop_Goods_Detail.getTitle();
							HttpUtils.showShareDlg(activity, obj, false, true, false, null);
						}
					});
				}
			}

			@Override
			public void onResponse(final int code, final String res) throws IOException {
				if (code == 0) {
					h.post(new Runnable() {
						@Override
						public void run() {
							Gson gson = new Gson();
							final responseModel.sharePar data = gson.fromJson(res, responseModel.sharePar.class);
							// With isShare off, a share dialog uses shareLink and shareTips2. With
							// it on, GoodsShareActivity receives the images joined by commas, plus
							// tkl and the tips. Example: imageList [a, b] builds ",a,b", and
							// dropping the first character gives "a,b".
							if (!Main_ViewPager.isShare) {

								responseModel.ShareObj obj = new responseModel.ShareObj();
								if (mShop_Goods_Detail.getPict_url() != null && !mShop_Goods_Detail.getPict_url().contains("http")) {
									obj.imgurl = "https:"+mShop_Goods_Detail.getPict_url();
								} else {
									obj.imgurl = mShop_Goods_Detail.getPict_url();
								}
								obj.title = mShop_Goods_Detail.getTitle();
								obj.content = "戳我去购买>";
								obj.url = data.shareLink;
								obj.shareMsg = data.shareTips2;
								HttpUtils.showShareDlg(activity, obj, true, true, false, null);
							} else {
								String imgstr = "";
								if(imageList.size() > 0) {
									for (String str : imageList) {
										imgstr += "," + str;
									}
									imgstr = imgstr.substring(1);
								} else {
									// With no banner images, it falls back to smallImages, or to
									// pict_url when that is null.
									imgstr = mShop_Goods_Detail.getSmallImages()==null? mShop_Goods_Detail.getPict_url():mShop_Goods_Detail.getSmallImages();
								}
								Intent intent = new Intent(activity, GoodsShareActivity.class);
								intent.putExtra("imageList", imgstr);
								intent.putExtra("detail", mShop_Goods_Detail);
								intent.putExtra("tkl", data.tkl);
								intent.putExtra("shareTips2", data.shareTips2);
								intent.putExtra("shareLink", data.shareLink);
								activity.startActivity(intent);
							}
						}
					});
				} else if (code == 101) {
					// Code 101 is handled as missing authorization. User_type 3 gets a dialog that
					// opens the returned link with JinbaoUtil; other types bind the account and,
					// on success, call getTaoBaoKL again.
					h.post(new Runnable() {
						@Override
						public void run() {
							if (mShop_Goods_Detail.getUser_type() == 3) {
								new SweetAlertDialog(activity, SweetAlertDialog.CUSTOM_IMAGE_TYPE)
										.setTitleText("提示")
										.setContentText("推广之前需要拼多多授权")
										.showCancelButton(true)
										.setCancelText("取消")
										.setConfirmText("去授权")
										.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
											@Override
											public void onClick(SweetAlertDialog sweetAlertDialog) {
												sweetAlertDialog.dismiss();
												JinbaoUtil.openPdd(res.replace("\"", ""));
											}
										}).show();
							} else {
								UserFragment.loginByTaobaoBind(new LoginCallBack() {
									@Override
									public void onFailure(final String errmsg) {
										h.post(new Runnable() {
											@Override
											public void run() {
												MyToast.showToast(activity, "授权绑定失败:" + (errmsg.replace("\"", "")));
											}
										});
									}

									@Override
									public void onSuccess(String token) {
										getTaoBaoKL();
									}
								}, activity,1);
							}
						}
					});
				} else {
					h.post(new Runnable() {
						@Override
						public void run() {
							MyToast.showToast(activity, "获取推广信息失败：" + (res.replace("\"", "")));
						}
					});
				}
			}
		});
	}

	/**
	 * Task handle returned by the Kepler SDK for the page being opened; set to null when a status
	 * other than 1 is reported.
	 */
	private KelperTask mKelperTask = null;

	/**
	 * Opens the item detail page through the Kepler SDK when the checked package is installed,
	 * passing mOpenAppAction and a final argument of 15; exceptions are printed.
	 */
	private void getJDApp() {
		Logger.i("=================getJDApp");
		try {
			if (Utils.isPkgInstalled(MainActivity.activity, "com.jingdong.app.mall")) {
				KeplerAttachParameter mKeplerAttachParameter = new KeplerAttachParameter();
				try {
					String info = mShop_Goods_Detail.getUrl();
					 mKelperTask = KeplerApiManager.getWebViewService().openItemDetailsPage(info, mKeplerAttachParameter, this, mOpenAppAction, 15);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				MyToast.showToast(MainActivity.activity, "请下载安装京东APP！");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	OpenAppAction mOpenAppAction = new OpenAppAction() {
		@Override
		public void onStatus(final int status) {
			h.post(new Runnable() {
				@Override
				public void run() {
					if (status != 1) {
						mKelperTask = null;
					}
				}
			});
		}

	};

	/**
	 * Records a type 6 visit keyed 'J' plus num_iid, then opens the item url through
	 * openJDUrlPage; the status callback moves to the UI thread with runOnUiThread.
	 */
	public void openJDHomeApp() {
		if (!Utils.isPkgInstalled(activity, "com.jingdong.app.mall")) {
			MyToast.showToast(activity, "请下载安装京东APP！");
			return;
		}
		try {
			Utils.sendUserVisitInfo(activity, 6,from+"_J"+mShop_Goods_Detail.getNum_iid());
			KeplerAttachParameter parameter = new KeplerAttachParameter();
			mKelperTask = KeplerApiManager.getWebViewService().openJDUrlPage(mShop_Goods_Detail.getUrl(), parameter, activity, new OpenAppAction() {
				@Override
				public void onStatus(final int status) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (status != 1) {
								mKelperTask = null;
							}
						}
					});
				}
			}, 15);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Kepler auth listener: on success it opens the item page, shows a toast and checks login
	 * state; on failure it shows a toast with the error code unless the code is 176 or 19.
	 */
	LoginListener mLoginListener = new LoginListener() {

		@Override
		public void authSuccess() {
			h.post(new Runnable(){
				@Override
				public void run() {
					openJDHomeApp();
					Toast.makeText(activity,"login成功",Toast.LENGTH_SHORT ).show();
					checkLoginStatus();
				}
			});
		}

		@Override
		public void authFailed(final int errorCode) {
			switch (errorCode) {
				case -1:
					break;
				case 1:
				case 2:
					break;
				case 6:
					break;
				case 3:
					break;
				case 4:
					break;
				case 7:
					break;
				case 8:
					break;
				case 11:
					break;
				case 12:
					break;
				case 15:
					break;
				case 14:
					break;
				case 16:
					break;
			}
			if (errorCode != 176 && errorCode != 19) {
				h.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(activity, errorCode + ":authFailed", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
	};
	/**
	 * Asks Kepler for the login state; both callbacks only show a toast through h and return false
	 * to the SDK.
	 */
	private void checkLoginStatus() {
		KeplerApiManager.getWebViewService().checkLoginState(new ActionCallBck() {
			@Override
			public boolean onDateCall(int i, String s) {
				h.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(activity,"login成功",Toast.LENGTH_SHORT).show();
					}
				});
				return false;
			}

			@Override
			public boolean onErrCall(int i, String s) {
				h.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(activity,"登录失败",Toast.LENGTH_SHORT).show();
					}
				});
				return false;
			}
		});

	}

	/**
	 * Entry used by the promotion-link flow; it opens the page through openJDHomeApp.
	 */
	private void goToJD() {
		openJDHomeApp();
	}


	/**
	 * Shows GotDialog, which outside taps do not close. 3000 ms later, a Timer thread posts
	 * gotoTaoBao with the same url and istlj and dismisses the dialog.
	 */
	private void showGotDialog(final String url,final int istlj) {
		final GotDialog gotDialog = new GotDialog(activity);
		gotDialog.setCanceledOnTouchOutside(false);
		gotDialog.show();
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				h.post(new Runnable() {
					@Override
					public void run() {
						gotoTaoBao(url,istlj);
						gotDialog.dismiss();
					}
				});
			}
		}, 3000);
	}

	/**
	 * Tip dialog for an item already bought, offering close, the upload-order page, or paying
	 * through gotoTaoBao with the default url. Welfare items show dateInfo as the tip; others show
	 * the sale end time.
	 */
	private void showPopUp() {
		BoughtTipDialog boughtTipDialog = new BoughtTipDialog(activity);
		boughtTipDialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				switch (view.getId()) {
					case R.id.closebtn:
						boughtTipDialog.dismiss();
						break;
					case R.id.submitbtn:
						Intent intent = new Intent(activity, UploadOrderActivity.class);
						activity.startActivity(intent);
						break;
					case R.id.paybtn:
						gotoTaoBao("", 0);
						break;
				}
			}
		});
		if (isWelfare) {
			boughtTipDialog.setTip(dateInfo);
		} else {
			boughtTipDialog.setTip("活动结束时间："+mShop_Goods_Detail.getEndtime());
		}
		boughtTipDialog.setCanceledOnTouchOutside(false);
		boughtTipDialog.show();
	}

	/**
	 * Requires the "istid" preference to be "true"; otherwise it binds the account first and
	 * continues with rushBuyEx on success.
	 */
	private void rushBuy() {
		if (SPUtils.getString(activity, "istid").equals("true")) {
			rushBuyEx();
		} else {
			UserFragment.loginByTaobaoBind(new LoginCallBack() {
				@Override
				public void onFailure(String err) {
					h.post(new Runnable() {
						@Override
						public void run() {
							MyToast.showToast(activity,"绑定失败:"+err.replace("\"", "") );
						}
					});
				}

				@Override
				public void onSuccess(String token) {
					rushBuyEx();
				}
			}, activity,0);
		}
	}

	/**
	 * Claims a seckill or welfare slot for an hour: welfare items send timepart, seckill items
	 * send menuBean.hour. Code 0 marks the item bought and, after GotDialog, opens the returned
	 * url (storing remain) for seckill or the item url for welfare. Code 71 shows the
	 * already-bought tip, code 4 logs in and retries rushBuy, and any other code shows TljDialog.
	 */
	private void rushBuyEx() {
		Map<String, Object> map = new HashMap<>();
		Map<String, Object> obj = new HashMap<>();
		String url = "https://m.mall.example/Rebate/Servers!rushBuyEx.action";
		if (isWelfare) {
			obj.put("hour", mShop_Goods_Detail.getTimepart());
		} else {
			obj.put("hour", "" + menuBean.hour);
		}
		obj.put("num_iid", "" + mShop_Goods_Detail.getNum_iid());
		map.put("obj", obj);
		map.put("clientType", "android");
		map.put("token", SPUtils.getString(activity, "token"));
		map.put("version", Utils.getVersion(activity));
		String json = SerializeUtils.object2Json(map);
		HttpUtils.inithttp_data(url, json, new HttpCallback() {
			@Override
			public void onFailure(okhttp3.Call call, IOException e) {
			}

			@Override
			public void onResponse(final int code, final String res) throws IOException {
				Logger.i("结果:" + res);
				if (code == 0) {
					h.post(new Runnable() {
						@Override
						public void run() {
							Gson gson = new Gson();
							final responseModel.tljObj obj = gson.fromJson(res, responseModel.tljObj.class);
							if (isSecKill) {
								mShop_Goods_Detail.setRemain(obj.remain);
								showGotDialog(obj.url,1);
							} else {
								showGotDialog(mShop_Goods_Detail.getUrl(),1);
							}
							mShop_Goods_Detail.setIsbuy(true);
						}
					});
				}else if (code == 71) {
					h.post(new Runnable() {
						@Override
						public void run() {
							showPopUp();
						}
					});
				} else if (code == 4) {
					UserFragment.loginByTaobao(new LoginCallBack() {
						@Override
						public void onFailure(final String err) {
							h.post(new Runnable() {
								@Override
								public void run() {
									MyToast.showToast(activity,"登陆失败:"+err.replace("\"", "") );
								}
							});
						}

						@Override
						public void onSuccess(String token) {
							rushBuy();
						}
					}, activity);
				} else {
					h.post(new Runnable() {
						@Override
						public void run() {
							final TljDialog tljDialog = new TljDialog(activity);
							tljDialog.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// In that fallback dialog, a deduction item only repeats the
									// server message; other items can buy directly through
									// gotoTaoBao with the defaults.
									if (mShop_Goods_Detail.getTlj_amount() != null && mShop_Goods_Detail.getTlj_amount() > 0) {
										MyToast.showToast(activity, res.replace("\"", ""));
									} else {
										gotoTaoBao(null,0);
									}
								}
							});
							tljDialog.setTip(Utils.getPriceLeft(mShop_Goods_Detail.getRepayPrice()));
							tljDialog.setCanceledOnTouchOutside(true);
							tljDialog.show();
						}
					});
				}
			}
		});
	}

	/**
	 * Adds or removes the favourite depending on iscollection and logs a MobclickAgent event in
	 * either case. The flag and icon change only after code 0, and a task description in the
	 * response replaces the default success toast.
	 */
	private void sendCollection() {
		String url;
		if (iscollection) {
			url = "https://m.mall.example/Rebate/Users!DelCollection.action";
			HashMap<String, Object> mobmap = new HashMap<>();
			mobmap.put("title", "GoodsDetailActivity");
			mobmap.put("type", "调用删除收藏商品接口");
			mobmap.put("name", SPUtils.getString(this, "nickeName"));
			mobmap.put("channel", Utils.getAppMetaData(this, "CHANNEL"));
			MobclickAgent.onEventObject(this, "GoodsDetailActivity", mobmap);
		} else {
			url = "https://m.mall.example/Rebate/Users!Collection.action";
			HashMap<String, Object> mobmap = new HashMap<>();
			mobmap.put("title", "GoodsDetailActivity");
			mobmap.put("type", "调用收藏商品接口");
			mobmap.put("name", SPUtils.getString(this, "nickeName"));
			mobmap.put("channel", Utils.getAppMetaData(this, "CHANNEL"));
			MobclickAgent.onEventObject(this, "GoodsDetailActivity", mobmap);
		}
		Map<String, Object> map = new HashMap<>();
		Map<String, String> obj = new HashMap<>();
		// User_type 3 items also send goods_sign.
		if (mShop_Goods_Detail.getUser_type() == 3) {
			obj.put("goods_sign", ""+mShop_Goods_Detail.getGoods_sign());
		}
		obj.put("num_iid", "" + mShop_Goods_Detail.getNum_iid());
		obj.put("datatype", ""+mShop_Goods_Detail.getUser_type());
		map.put("obj", obj);
		map.put("token", SPUtils.getString(activity, "token"));
		map.put("version", Utils.getVersion(activity));
		String json = SerializeUtils.object2Json(map);
		HttpUtils.inithttp_data(url, json, new HttpCallback() {
			@Override
			public void onFailure(okhttp3.Call call, IOException e) {
				MyToast.showToast(activity, "操作失败");
			}

			@Override
			public void onResponse(final int code, final String res) throws IOException {
				Logger.i("结果:" + res);
				h.post(new Runnable() {
					@Override
					public void run() {
						if (code == 0) {
							Gson gson = new Gson();
							final CollectionInfo.ObjBean data = gson.fromJson(res, CollectionInfo.ObjBean.class);
							if (iscollection) {
								iscollection = false;
								MyToast.showToast(activity, "成功取消收藏");
								ImageView img = activity.findViewById(R.id.collectionbtn_img);
								img.setBackgroundResource(R.drawable.ic_collect_svg);

							} else {
								iscollection = true;
								ImageView img = activity.findViewById(R.id.collectionbtn_img);
								img.setBackgroundResource(R.drawable.ic_collected_svg);
								if (data.getTaskMsg() != null && !Utils.isEmpty(data.getTaskMsg().getDescribe())) {
									MyToast.showToast(activity, data.getTaskMsg().getDescribe());
								} else {
									MyToast.showToast(activity, "收藏成功");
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
	 * Bottom sheet for the consumer-protection layout, as wide as the screen.
	 */
	private void showProtectionView() {
		final Dialog mParamsDialog = new Dialog(this, R.style.BottomDialog);
		LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.goods_consumerprotection_view, null);
		LinearLayout params = root.findViewById(R.id.params);
		params.invalidate();


		View confirmbtn = root.findViewById(R.id.confirmbtn);
		confirmbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mParamsDialog.cancel();
			}
		});

		//将布局设置给Dialog
		mParamsDialog.setContentView(root);
		//获取当前Activity所在的窗体
		Window dialogWindow = mParamsDialog.getWindow();
		//设置Dialog从窗体底部弹出
		dialogWindow.setGravity(Gravity.BOTTOM);

		//获得窗体的属性
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;//设置x坐标
		lp.y = 0;//设置y坐标

		lp.width = getResources().getDisplayMetrics().widthPixels;//设置宽度
		// measure(0, 0) passes UNSPECIFIED specs, so the measured height is the content's natural
		// height, which becomes the window height.
		root.measure(0, 0);
		lp.height = root.getMeasuredHeight();    //设置高度
		lp.alpha = 9f; //设置透明度
		dialogWindow.setAttributes(lp);
		mParamsDialog.show();

	}

	/**
	 * Fills a bottom sheet with name/value rows, taken only from the "基本信息" key of the first
	 * group; each entry of each map becomes one row. Without groupProps, a single placeholder row
	 * is shown.
	 */
	private void showParamsView() {
		final Dialog mParamsDialog = new Dialog(this, R.style.BottomDialog);
		//填充对话框的布局
		LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.goods_params_view, null);
		LinearLayout params = root.findViewById(R.id.params);
		if (groupProps != null ) {
			Map<String, List<Map>> map = groupProps.get(0);
			for (String key : map.keySet()) {
				if (key.equals("基本信息")) {
					for (Map m : map.get(key)) {
						for (Object str : m.keySet()) {
							LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.goods_params_item, null);
							TextView name = view.findViewById(R.id.name);
							name.setText((String) str);
							TextView value = view.findViewById(R.id.value);
							value.setText(m.get(str).toString());
							params.addView(view);
						}
					}
				}
			}
		} else {
			LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.goods_params_item, null);
			TextView name = view.findViewById(R.id.name);
			name.setText("参数：");
			TextView value = view.findViewById(R.id.value);
			value.setText("暂无");
			params.addView(view);
		}
		params.invalidate();


		View confirmbtn = root.findViewById(R.id.confirmbtn);
		confirmbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mParamsDialog.cancel();
			}
		});

		//将布局设置给Dialog
		mParamsDialog.setContentView(root);
		//获取当前Activity所在的窗体
		Window dialogWindow = mParamsDialog.getWindow();
		//设置Dialog从窗体底部弹出
		dialogWindow.setGravity(Gravity.BOTTOM);

		//获得窗体的属性
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;//设置x坐标
		lp.y = 0;//设置y坐标

		lp.width = getResources().getDisplayMetrics().widthPixels;//设置宽度
		root.measure(0, 0);
		lp.height = root.getMeasuredHeight();    //设置高度
		lp.alpha = 9f; //设置透明度
		dialogWindow.setAttributes(lp);
		mParamsDialog.show();

	}

	/**
	 * Created anew each time the history sheet opens; the response of inithttp_data writes into
	 * whichever instance is current.
	 */
	MyAdapter historyAdapter;
	List<Shop_Goods_Detail> historList = new ArrayList<>();

	/**
	 * Sends the raw historydata JSON as num_iid, replaces historList with the returned goods, and
	 * pushes the list to historyAdapter.
	 */
	private void inithttp_data() {
		Map<String, Object> map = new HashMap<>();
		Map<String, String> obj = new HashMap<>();
		String url = "https://m.mall.example/Rebate/Serverd!GetGoodsDataByIds.action";
		obj.put("num_iid", SPUtils.getString(this, "historydata"));
		map.put("obj", obj);
		map.put("clientType", "android");
		map.put("token", SPUtils.getString(activity, "token"));
		map.put("version", Utils.getVersion(activity));
		String json = SerializeUtils.object2Json(map);
		HttpUtils.inithttp_no_data(url, json, new okhttp3.Callback() {
			@Override
			public void onFailure(okhttp3.Call call, IOException e) {
			}

			@Override
			public void onResponse(okhttp3.Call call, Response response) throws IOException {
				String res = response.body().string();
				Gson gson = new Gson();
				final responseModel.goodsListModel data = gson.fromJson(res, responseModel.goodsListModel.class);
				if (data.getCode() == 0) {
					h.post(new Runnable() {
						@Override
						public void run() {
							historList = data.getObj().list;
							historyAdapter.updateList(historList);
							historyAdapter.notifyDataSetChanged();
						}
					});
				}
			}
		});
	}

	/**
	 * Records the view on the server with datatype, plus goods_sign when present; the response
	 * body is read and discarded.
	 */
	private void footmark() {
		Map<String, Object> map = new HashMap<>();
		Map<String, String> obj = new HashMap<>();
		String url = "https://m.mall.example/Rebate/Users!Footmark.action";
		obj.put("num_iid", "" + mShop_Goods_Detail.getNum_iid());
		obj.put("datatype",""+mShop_Goods_Detail.getUser_type());
		if (mShop_Goods_Detail.getGoods_sign() != null) {
			obj.put("goods_sign", "" + mShop_Goods_Detail.getGoods_sign());
		}
		map.put("obj", obj);
		map.put("clientType", "android");
		map.put("token", SPUtils.getString(activity, "token"));
		map.put("version", Utils.getVersion(activity));
		String json = SerializeUtils.object2Json(map);
		HttpUtils.inithttp_no_data(url, json, new okhttp3.Callback() {
			@Override
			public void onFailure(okhttp3.Call call, IOException e) {
			}

			@Override
			public void onResponse(okhttp3.Call call, Response response) throws IOException {
				String res = response.body().string();
				Gson gson = new Gson();
			}
		});
	}

	//{num_iid,datatype}
	private void getGoodsUserStatus() {
		Map<String, Object> map = new HashMap<>();
		Map<String, Object> obj = new HashMap<>();
		String url = "https://m.mall.example/Rebate/Servers!getGoodsUserStatus.action";
		obj.put("num_iid", mShop_Goods_Detail.getNum_iid());
		obj.put("datatype",mShop_Goods_Detail.getUser_type());
		map.put("obj", obj);
		map.put("clientType", "android");
		map.put("token", SPUtils.getString(activity, "token"));
		map.put("version", Utils.getVersion(activity));
		String json = SerializeUtils.object2Json(map);
		HttpUtils.inithttp_data(url, json, new HttpCallback() {
			@Override
			public void onFailure(okhttp3.Call call, IOException e) {
			}

			@Override
			public void onResponse(final int code, final String res) throws IOException {
				h.post(new Runnable() {
					@Override
					public void run() {
						if (code == 0) {
							Gson gson = new Gson();
							GetGoodsUserStatus data = gson.fromJson(res, GetGoodsUserStatus.class);
							if (data.isCollected()) {
								iscollection = true;
								ImageView img = activity.findViewById(R.id.collectionbtn_img);
								img.setBackgroundResource(R.drawable.ic_collected_svg);
							} else {
								iscollection = false;
								ImageView img = activity.findViewById(R.id.collectionbtn_img);
								img.setBackgroundResource(R.drawable.ic_collect_svg);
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
	 * Fetches history only while historList is empty, so later openings in this activity reuse the
	 * loaded list. The sheet is screen-wide and three quarters of the screen height tall; a 1920
	 * px tall screen gives 1440 px.
	 */
	private void showHistoryListView() {
		if (historList.size() == 0) {
			inithttp_data();
		}
		final Dialog mHistoryDialog = new Dialog(this, R.style.BottomDialog);
		//填充对话框的布局
		LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.history_list_view, null);
		ListView listview = root.findViewById(R.id.listview);
		historyAdapter = new MyAdapter(historList, activity);
		listview.setAdapter(historyAdapter);

		View close = root.findViewById(R.id.close);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mHistoryDialog.cancel();
			}
		});

		//将布局设置给Dialog
		mHistoryDialog.setContentView(root);
		//获取当前Activity所在的窗体
		Window dialogWindow = mHistoryDialog.getWindow();
		//设置Dialog从窗体底部弹出
		dialogWindow.setGravity(Gravity.BOTTOM);

		//获得窗体的属性
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;//设置x坐标
		lp.y = 0;//设置y坐标

		lp.width = getResources().getDisplayMetrics().widthPixels;//设置宽度
		root.measure(0, 0);
		lp.height = DisplayUtil.getMobileHeight(activity) * 3 / 4;    //设置高度
		lp.alpha = 9f; //设置透明度
		dialogWindow.setAttributes(lp);
		mHistoryDialog.show();

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps are dropped when Utils.isContinuity() returns false; otherwise a new detail
				// page opens for that entry.
				if (!Utils.isContinuity()) {
					return;
				}
				Intent intent = new Intent(activity, GoodsDetailActivity.class);
				intent.putExtra("detail", historList.get(position));
				activity.startActivity(intent);
			}
		});
	}

	/**
	 * Binds the recommendation grid in the header. Clicks read recommentList directly rather than
	 * getItem or getItemId.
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(activity, R.layout.goodsitem_h, null);
			}
			TextView title = (TextView) convertView.findViewById(R.id.title);
			ImageView image = (ImageView) convertView.findViewById(R.id.image);
			TextView price = (TextView) convertView.findViewById(R.id.price);
			TextView couponamount = (TextView) convertView.findViewById(R.id.couponamount);
			TextView maxreplay = (TextView) convertView.findViewById(R.id.maxrepay);
			TextView oldprice = (TextView) convertView.findViewById(R.id.oldprice);
			TextView quantext = (TextView) convertView.findViewById(R.id.quantext);
			TextView tag = convertView.findViewById(R.id.tag);
			LinearLayout couponinfo = convertView.findViewById(R.id.couponinfo);
			View repayinfo = convertView.findViewById(R.id.repayinfo);

			int screenWidth = DisplayUtil.getMobileWidth(activity);
			// The square image side is half of the screen width minus 30 dp. Example: a 1080 px
			// screen at density 3 gives (1080 - 90) / 2 = 495 px.
			int imgW = (screenWidth - Utils.dpToPx(30,getResources())) / 2;
			ViewGroup.LayoutParams imageparams = image.getLayoutParams();
			imageparams.width = imgW;//设置当前控件布局的宽度
			imageparams.height = imgW;//设置当前控件布局的高度
			String imgurl = recommentList.get(position).getPict_url();
			if (imgurl != null && !imgurl.contains("http")) {
				imgurl = "https:" + imgurl;
			}

			RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(8))
					.error(R.drawable.defaultbg);

			Glide.with(activity)
					.load(imgurl)
					.apply(new RequestOptions()
							.dontAnimate()
							.override(imgW,imgW)//加载图片的尺寸
							.optionalCenterCrop()
							.transform(new GlideRoundTransform(10)))//圆角
					.into(image);
			title.setText(recommentList.get(position).getTitle());
			// A positive coupon shows the coupon tag and the struck-through old price; otherwise
			// only the final price is shown.
			if (recommentList.get(position).getCoupon_amount() != null && recommentList.get(position).getCoupon_amount() > 0) {
				couponinfo.setVisibility(View.VISIBLE);
				couponamount.setText(recommentList.get(position).getCoupon_amount() + "元券");
				quantext.setVisibility(View.VISIBLE);
				price.setText(Utils.getPriceLeft(recommentList.get(position).getFinalPrice()));
				oldprice.setText("\u00A5"+ Utils.getPriceLeft(recommentList.get(position).getZk_final_price()));
				oldprice.setVisibility(View.VISIBLE);
				oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			} else {
				couponinfo.setVisibility(View.GONE);
				price.setText(Utils.getPriceLeft(recommentList.get(position).getFinalPrice()));
				oldprice.setVisibility(View.GONE);
			}

			// User_type 2 overrides the price with zk_final_price and hides the tag; types 0 and 1
			// keep the price set above, and other types are only logged.
			if (recommentList.get(position).getUser_type() == 0 || recommentList.get(position).getUser_type() == 1) {
			} else if (recommentList.get(position).getUser_type() == 2) {
				price.setText(Utils.getPriceLeft(recommentList.get(position).getZk_final_price()));
				tag.setVisibility(View.GONE);
			} else {
				Logger.i("===================getUser_type:"+recommentList.get(position).getUser_type());
			}
			if (recommentList.get(position).getCurrRepayPrice() != null && recommentList.get(position).getCurrRepayPrice() != 0) {
				repayinfo.setVisibility(View.VISIBLE);
				maxreplay.setVisibility(View.VISIBLE);
				maxreplay.setText(Utils.getPriceLeft(recommentList.get(position).getCurrRepayPrice())+"元");
			} else {
				// INVISIBLE rather than GONE keeps these rows the same height as rows with a
				// rebate.
				repayinfo.setVisibility(View.INVISIBLE);
				maxreplay.setVisibility(View.INVISIBLE);
			}
			// A new listener on every bind captures this position, so a recycled view opens the
			// item it currently shows.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, GoodsDetailActivity.class);
					intent.putExtra("detail", recommentList.get(position));
					activity.startActivity(intent);
				}
			});
			return convertView;
		}
	};


	/**
	 * requestCode picks the action once WRITE_CALENDAR is granted: 11 adds a reminder event at the
	 * sale's starttime, and 12 checks for an existing one. Without the grant, it requests write
	 * and read calendar permissions under the same code, and onRequestPermissionsResult repeats
	 * the action.
	 */
	public void fetchPermission(int requestCode) {
		int checkSelfPermission;
		try {
			// A RuntimeException from the check ends with a toast asking the user to enable the
			// calendar permission.
			checkSelfPermission = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_CALENDAR);
		} catch (RuntimeException e) {
			e.printStackTrace();
			MyToast.showToast(activity, "请打开日历权限");
			return;
		}

		if (checkSelfPermission == PackageManager.PERMISSION_GRANTED) {
			if (requestCode == 11) {
				// Title, description, start and end have to match checkIsSetRemain exactly,
				// because that lookup finds the event by these values.
				String title = "【 打开乐乐街抢秒杀】数量有限，手慢无！";
				String desc = mShop_Goods_Detail.getTitle()+";限购"+mShop_Goods_Detail.getTotal()+"件";
				DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date date = null;
				try {
					date = format.parse(mShop_Goods_Detail.getStarttime());
				} catch (ParseException e) {
					e.printStackTrace();
				}
				Long starttime = date.getTime();
				Long endtime = starttime + 60 * 60 * 100;
				CalendarUtils.addCalendarEventRemind(activity, title, desc, starttime, endtime,2, new CalendarUtils.onCalendarRemindListener() {
					@Override
					public void onFailed(CalendarUtils.onCalendarRemindListener.Status error_code) {
						h.post(new Runnable() {
							@Override
							public void run() {
								MyToast.showToast(activity, "定时提醒设置失败!");
							}
						});
					}

					@Override
					public void onSuccess() {
						MyToast.showToast(activity, "定时提醒设置成功，提前3分钟提醒!");
					}
				});
			} else if (requestCode == 12) {
				checkIsSetRemain();
			}
		} else {
			ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.WRITE_CALENDAR,android.Manifest.permission.READ_CALENDAR}, requestCode);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Only grantResults[0], the write permission listed first in the request, decides the
		// outcome. On denial, a toast appears only when the system will no longer show a
		// rationale, for example after the user chose not to be asked again.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 11) {
			if (grantResults.length > 0  && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				String title = "【 打开乐乐街抢秒杀】数量有限，手慢无！";
				String desc = mShop_Goods_Detail.getTitle()+";限购"+mShop_Goods_Detail.getTotal()+"件";
				DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date date = null;
				try {
					date = format.parse(mShop_Goods_Detail.getStarttime());
				} catch (ParseException e) {
					e.printStackTrace();
				}
				Long starttime = date.getTime();
				Long endtime = starttime + 60 * 60 * 100;
				CalendarUtils.addCalendarEventRemind(activity, title, desc, starttime, endtime,2, new CalendarUtils.onCalendarRemindListener() {
					@Override
					public void onFailed(CalendarUtils.onCalendarRemindListener.Status error_code) {
						h.post(new Runnable() {
							@Override
							public void run() {
								MyToast.showToast(activity, "定时提醒设置失败!");
							}
						});
					}

					@Override
					public void onSuccess() {
						MyToast.showToast(activity, "定时提醒设置成功，提前3分钟提醒!");
					}
				});
			} else if (!ActivityCompat.shouldShowRequestPermissionRationale(this,android.Manifest.permission.WRITE_CALENDAR)) {
				MyToast.showToast(activity, "请打开日历权限");
			}
		} else if (requestCode == 12) {
			if (grantResults.length > 0  && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				checkIsSetRemain();
			} else if (!ActivityCompat.shouldShowRequestPermissionRationale(this,android.Manifest.permission.WRITE_CALENDAR)) {
				MyToast.showToast(activity, "请打开日历权限");
			}
		}
	}

	/**
	 * 判断日历中是否已设置抢购提醒
	 */
	private void checkIsSetRemain() {
		// Rebuilds the same title, description and times that were used when the reminder was
		// added. A non-empty query result marks the item reserved and relabels the button.
		String title = "【 打开乐乐街抢秒杀】数量有限，手慢无！";
		String desc = mShop_Goods_Detail.getTitle()+";限购"+mShop_Goods_Detail.getTotal()+"件";
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			date = format.parse(mShop_Goods_Detail.getStarttime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Long starttime = date.getTime();
		Long endtime = starttime + 60 * 60 * 100;
		// Gets the calendar id, adding an account when needed, before the query.
		long calendar_id = CalendarUtils.checkAndAddCalendarAccounts(activity);
		if (!CalendarUtils.queryCalendarEvent(activity, calendar_id, title, desc, starttime, endtime).equals("")) {
			isremain = true;
			mSecKillBuyBtn.setText("已预约");
		} else {
			isremain = false;
			mSecKillBuyBtn.setText("预约抢购");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		UmsAgent.onResume(this);
		// Resumes a countdown left in MainActivity.dur; a non-null jiajinbi shows that
		// findviewbyid has already bound the ring views.
		if (MainActivity.dur>0 && jiajinbi!=null) {
			dur = MainActivity.dur;
			jishi_rl.setVisibility(View.VISIBLE);
			jishi.setMax(100);
			setanimation(jishi, 100);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		UmsAgent.onPause(this);
		// Saves the live remainder for the next onResume, then cancels the animation. The cancel
		// still triggers onAnimationEnd, but its 0.2 s check skips the reward unless the time had
		// run out. Before any countdown has run, tempDur is 0.0, so this clears the saved value.
		MainActivity.dur = tempDur;
		if (animator!=null) {
			animator.cancel();
		}
	}

	/**
	 * Renders detailImageList as list rows: a single entry flagged iswebview becomes a WebView of
	 * that page, and every other entry becomes an ImageView scaled to screen width.
	 */
	private BaseAdapter detailImgAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return detailImageList.size();
		}

		@Override
		public Object getItem(int position) {
			// For user_type 0 this returns null; getView reads the list directly either way.
			if (mShop_Goods_Detail.getUser_type() == 0) {
				return null;
			} else {
				return detailImageList.get(position);
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// The WebView is built and loaded only when no view is offered for reuse; a recycled
			// convertView keeps the page it already loaded.
			if (detailImageList.size() == 1 && detailImageList.get(0).iswebview) {
				if(convertView == null){
					WebView webView = new WebView(activity);
					WebSettings webSettings = webView.getSettings();
					webSettings.setUseWideViewPort(true);
					webSettings.setLoadWithOverviewMode(true);
					webSettings.setJavaScriptEnabled(true);
					webView.setVerticalScrollBarEnabled(false);
					webView.setClickable(false);
					webView.loadUrl("https:"+ detailImageList.get(0).url);
					convertView = webView;
				}
			} else {
				if (convertView == null) {
					convertView = new ImageView(activity);
				}
				final TaobaoDetailImg.dataObj item = detailImageList.get(position);

				String url = item.img;
				if (!item.img.contains("http")) {
					url = "https:" + item.img;
				}
				// With a known width and height, the row height is screen width times height
				// divided by width. Example: a 1080 px screen and a 750x1000 image give 1440 px.
				if (item.width != null && !item.width.equals("")) {
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					layoutParams.width = ScreenUtils.getScreenWidth(activity);
					layoutParams.height = layoutParams.width * Integer.parseInt(item.height) / Integer.parseInt(item.width);
					convertView.setLayoutParams(layoutParams);
					Glide.with(activity).load(url).into((ImageView) convertView);
				} else {
					// 没有尺寸信息时，按图片实际宽高比调整高度
					final View finalConvertView = convertView;
					// Without sizes, the height is computed from the drawable's intrinsic size
					// once it is ready; returning false from both callbacks lets Glide still set
					// or fail the image itself.
					Glide.with(activity).load(url).listener(new RequestListener<Drawable>() {
						@Override
						public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
							return false;
						}

						@Override
						public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
							int imageHeight = resource.getIntrinsicHeight();
							int imageWidth = resource.getIntrinsicWidth();

							AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
							layoutParams.width = ScreenUtils.getScreenWidth(activity);
							layoutParams.height = layoutParams.width * imageHeight / imageWidth;
							finalConvertView.setLayoutParams(layoutParams);
							return false;
						}
					}).into((ImageView) convertView);
				}
			}
			return convertView;
		}
	};
	/**
	 * Rows for detailImgAdapter, filled by handleDetailImgEx, handleDetailImg or
	 * getGoodsDetailImgs, always from within h.post Runnables.
	 */
	private List<TaobaoDetailImg.dataObj> detailImageList = new ArrayList<>();

	private int tryTime = 0;

	/**
	 * Loads comment tags and sample comments; dataType is user_type plus one, so user_type 2 sends
	 * 3. With a non-empty tag list it shows the rating section, adds tags only when there is more
	 * than one, and appends each comment row with 10 px spacers between rows.
	 */
	private void getJdComment() {
		String url = "https://data.mall.example:8088/daily/Manager!getCommentTotalIOS.action";
		Map<String, Object> map = new HashMap<>();
		Map<String, Object> obj = new HashMap<>();
		obj.put("num_iid", mShop_Goods_Detail.getNum_iid());
		obj.put("dataType", mShop_Goods_Detail.getUser_type()+1);
		map.put("obj", obj);
		map.put("clientType", "android");
		map.put("token", SPUtils.getString(activity, "token"));
		map.put("version", Utils.getVersion(activity));
		String json = SerializeUtils.object2Json(map);
		HttpUtils.inithttp_data(url, json, new HttpCallback() {
			@Override
			public void onFailure(okhttp3.Call call, IOException e) {
				h.post(new Runnable() {
					@Override
					public void run() {
					}
				});
			}

			@Override
			public void onResponse(final int code, final String res) throws IOException {
				if (code == 0) {
					Gson gson = new Gson();
					final responseModel.commentTotal result = gson.fromJson(res, responseModel.commentTotal.class);
					h.post(new Runnable() {
						@Override
						public void run() {
							if (result.list!=null && result.list.size()>0) {
								View rateinfo = headView.findViewById(R.id.rateinfo);
								rateinfo.setOnClickListener(GoodsDetailActivity.this);
								headView.findViewById(R.id.ll_rateinfo).setVisibility(View.VISIBLE);
								TextView commentnum = headView.findViewById(R.id.commentnum);
								commentnum.setText("商品评价");
								if (result.list.size() > 1) {
									List<Tag> mTags = new ArrayList<>();
									for (int i = 0; i < result.list.size(); i++) {
										AppCommentTag commentTag = result.list.get(i);
										Tag tag = new Tag();
										tag.setId(i);
										tag.setShowDel(false);
										tag.setTitle(commentTag.tag);
										tag.setBackgroundResId(R.drawable.red_border_bg);
										tag.setChecked(false);
										mTags.add(tag);
									}
									mTagListView.addTagsEx(mTags, R.layout.tagex);
									mTagListView.setOnTagClickListener(new TagListView.OnTagClickListener() {
										@Override
										public void onTagClick(TagView tagView, Tag tag) {
											Intent intent = new Intent(activity, CommentActivity.class);
											intent.putExtra("detail", mShop_Goods_Detail);
											activity.startActivity(intent);
										}
									});
								}
								LinearLayout commentlist = headView.findViewById(R.id.commentlist);
								for (int position = 0; position < result.listComment.size(); position++) {
									if (position != 0) {
										LinearLayout div = new LinearLayout(activity);
										LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
												LinearLayout.LayoutParams.WRAP_CONTENT);
										params.width = ScreenUtils.getScreenWidth(activity);    //设置线的宽度
										params.height = 10;  //设置间隔的高度
										div.setLayoutParams(params);
										commentlist.addView(div);
									}
									View convertView = View.inflate(activity, R.layout.commentitem, null);
									ImageView headicon = convertView.findViewById(R.id.headicon);
									TextView nickname = convertView.findViewById(R.id.nickname);
									TextView content = convertView.findViewById(R.id.content);
									TextView date = convertView.findViewById(R.id.tv_date);
									TextView skuinfo = convertView.findViewById(R.id.skuinfo);
									date.setText(result.listComment.get(position).date);
									// Rows without sku text hide their info line.
									if (result.listComment.get(position).sku != null && !result.listComment.get(position).sku.equals("")) {
										skuinfo.setText(result.listComment.get(position).sku);
									} else {
										convertView.findViewById(R.id.info).setVisibility(View.GONE);
									}
									nickname.setText(result.listComment.get(position).nickname);
									content.setText(result.listComment.get(position).content);
									String headurl = result.listComment.get(position).headimg;
									if (!headurl.contains("https:")) {
										headurl = "https:" + headurl;
									}
									RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(50))
											.error(R.drawable.taobaoicon);
									// Glide refuses a destroyed activity, so avatar loading is
									// skipped once isDestroyed() returns true.
									if (!activity.isDestroyed()) {
										Glide.with(activity).load(headurl).apply(options).into(headicon);
									}
									commentlist.addView(convertView);
								}
							}
						}
					});
				}
			}
		});
	}

	/**
	 * Same binding gate as rushBuy: the "istid" preference has to be "true", or a successful bind
	 * continues with tljBuyEx.
	 */
	private void tljBuy() {
		if (SPUtils.getString(activity, "istid").equals("true")) {
			tljBuyEx();
		} else {
			UserFragment.loginByTaobaoBind(new LoginCallBack() {
				@Override
				public void onFailure(String err) {
					h.post(new Runnable() {
						@Override
						public void run() {
							MyToast.showToast(activity,"绑定失败:"+err.replace("\"", "") );
						}
					});
				}

				@Override
				public void onSuccess(String token) {
					tljBuyEx();
				}
			}, activity,0);
		}
	}

	/**
	 * Requests a subsidy or deduction gift: type 2 with cid for deduction items, type 1 otherwise.
	 * A returned url opens through gotoTaoBao with istlj 1. A null url or an error ends in a
	 * toast, in TLJNotEnoughDialog for code 102 on deduction items, or in TljDialog offering a
	 * direct purchase with the current repay amount.
	 */
	private void tljBuyEx() {
		Map<String, Object> map = new HashMap<>();
		Map<String, Object> obj = new HashMap<>();
		String url = "https://m.mall.example/Rebate/Servers!createTLJSubsidy.action";
		if (mShop_Goods_Detail.getTlj_amount()!=null && mShop_Goods_Detail.getTlj_amount() > 0) {
			obj.put("type", 2);
			obj.put("cid", cid);
		} else {
			obj.put("type", 1);
		}
		obj.put("datatype", mShop_Goods_Detail.getUser_type());
		obj.put("num_iid", "" + mShop_Goods_Detail.getNum_iid());
		map.put("obj", obj);
		map.put("clientType", "android");
		map.put("token", SPUtils.getString(activity, "token"));
		map.put("version", Utils.getVersion(activity));
		String json = SerializeUtils.object2Json(map);
		HttpUtils.inithttp_data(url, json, new HttpCallback() {
			@Override
			public void onFailure(okhttp3.Call call, IOException e) {
				h.post(new Runnable() {
					@Override
					public void run() {
						MyToast.showToast(activity, "网络连接失败，请检查网络");
					}
				});
			}

			@Override
			public void onResponse(final int code, final String res) throws IOException {
				Logger.i("结果:" + res);
				h.post(new Runnable() {
					@Override
					public void run() {
						if (code == 0) {
							Gson gson = new Gson();
							final responseModel.tljObj obj = gson.fromJson(res, responseModel.tljObj.class);
							if (obj.url == null) {
								if (mShop_Goods_Detail.getTlj_amount() != null && mShop_Goods_Detail.getTlj_amount() > 0) {
									MyToast.showToast(activity, res.replace("\"", ""));
								} else {
									final TljDialog tljDialog = new TljDialog(activity);
									tljDialog.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											gotoTaoBao(null,0);
										}
									});
									tljDialog.setCanceledOnTouchOutside(true);
									tljDialog.setTip("直接购买返"+Utils.getPriceLeft(mShop_Goods_Detail.getCurrRepayPrice())+"元");
									tljDialog.show();
								}
							} else {
								gotoTaoBao(obj.url,1);
							}
						} else if (mShop_Goods_Detail.getTlj_amount() != null && mShop_Goods_Detail.getTlj_amount() > 0) {
							if (code == 102) {
								TLJNotEnoughDialog dlg = new TLJNotEnoughDialog(activity);
								dlg.setCanceledOnTouchOutside(true);
								dlg.show();
							} else {
								MyToast.showToast(activity, res.replace("\"", ""));
							}
						} else {
							final TljDialog tljDialog = new TljDialog(activity);
							tljDialog.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									gotoTaoBao(null,0);
								}
							});
							tljDialog.setCanceledOnTouchOutside(true);
							tljDialog.setTip("直接购买返"+Utils.getPriceLeft(mShop_Goods_Detail.getCurrRepayPrice())+"元");
							tljDialog.show();
						}
					}
				});
			}
		});
	}

	/**
	 * Fetches the item description on a new thread and extracts the sized images. When none are
	 * found, it hides the detail section if hurl is empty, and otherwise falls back to
	 * handleDetailImg(hurl).
	 */
	private void handleDetailImgEx(final String hurl) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = "https://h5api.m.taobao.com/h5/mtop.taobao.detail.getdesc/6.0/?jsv=2.4.11&appKey=YOUR_APP_KEY&t=1541515546003&sign=YOUR_SIGN&api=mtop.taobao.detail.getdesc&v=6.0&type=jsonp&dataType=jsonp&timeout=20000&callback=mtopjsonp1&data={\"id\":\""+mShop_Goods_Detail.getNum_iid()+"\",\"type\":\"1\",\"f\":\"TB15fWEnNTpK1RjSZFM8qvG_Vla\"}";
				final String result =  HttpUtils.sendGetDetail(url);
				// Success is recognised by a fixed marker in the response text; without it, the
				// fallback branch below runs.
				if (result.contains("调用成功")) {
					h.post(new Runnable() {
						@Override
						public void run() {
							try {
								detailImageList.clear();
								// The response carries escaped HTML, so attribute quotes appear as
								// backslash-quote. Example: a fragment with src=\"//a.jpg\" and
								// size=\"750x1000\" yields img //a.jpg (6 characters skip src=\")
								// with width 750 and height 1000 (7 characters skip size=\").
								// Images without a size are not added.
								String[] imgs = Utils.substringsBetween(result,"<img",">");
								for (int i = 0; i < imgs.length; i++) {
									String str = imgs[i];
									TaobaoDetailImg.dataObj data = new TaobaoDetailImg.dataObj();
									String url = str.substring(str.indexOf("src=\\\"")+6);
									url = url.substring(0,url.indexOf("\\\""));
									data.img = url;
									if (str.indexOf("size=\\\"") >= 0) {
										String sizestr = str.substring(str.indexOf("size=\\\"") + 7);
										sizestr = sizestr.substring(0, sizestr.indexOf("\\\""));
										data.width = sizestr.split("x")[0];
										data.height = sizestr.split("x")[1];
										detailImageList.add(data);
									}
								}
							} catch (Exception ex) {
								ex.printStackTrace();
								Logger.i("获取图片错误："+mShop_Goods_Detail.getNum_iid()+":"+mShop_Goods_Detail.getTitle());
							}
							h.post(new Runnable() {
								@Override
								public void run() {
									if (detailImageList.size() == 0) {
										if (hurl.equals("")) {//没拿到图片的时候隐藏
											LinearLayout detail = findViewById(R.id.detail);
											detail.setVisibility(View.GONE);
										} else {//解析网页图片
											handleDetailImg(hurl);
										}
									} else {
										detailImgAdapter.notifyDataSetChanged();
									}
								}
							});
						}
					});
				} else {//获取不到数据，去page
					Logger.i("=========================:" + result);
					h.post(new Runnable() {
						@Override
						public void run() {
							if (hurl.equals("")) {
								LinearLayout detail = headView.findViewById(R.id.detail);
								detail.setVisibility(View.GONE);
							} else {
								handleDetailImg(hurl);
							}
						}
					});
					return;
				}
				Logger.i(result);
			}
		}).start();
	}

	/**
	 * Downloads the description page on a new thread and returns silently when the result contains
	 * the timeout text. It parses the JSON after Desc.init( (10 characters skipped) once the
	 * trailing script text is stripped. Without newWapDescJson, the page itself becomes one
	 * WebView row; otherwise every entry with both img and width becomes a row.
	 */
	private void handleDetailImg(final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String result =  HttpUtils.sendGet2("https:"+url);
				if (result.contains("超时")) {
					return;
				}
				final String data = result.substring(result.indexOf("Desc.init(")+10).replace(");    });</script></html>","");
				final TaobaoDetailImg obj = SerializeUtils.json2Object(data, TaobaoDetailImg.class);
				h.post(new Runnable() {
					@Override
					public void run() {
						detailImageList.clear();
						if (obj.TDetail.api.newWapDescJson == null) {
							detailImageList.clear();
							TaobaoDetailImg.dataObj data = new TaobaoDetailImg.dataObj();
							data.iswebview = true;
							data.url = url;
							detailImageList.add(data);
						} else {
							for (int i = 0; i < obj.TDetail.api.newWapDescJson.size(); i++) {
								TaobaoDetailImg.newWapDescJsonObj item = obj.TDetail.api.newWapDescJson.get(i);
								if (item.data != null) {
									for (int j = 0; j < item.data.size(); j++) {
										TaobaoDetailImg.dataObj data = item.data.get(j);
										if (data.img != null && data.width != null) {
											detailImageList.add(data);
										}
									}
								}
							}
						}
						detailImgAdapter.notifyDataSetChanged();
					}
				});
				Logger.i(data);
			}
		}).start();
	}

	private void initData() {
		// Only user_type 0 and 1 load detail images, starting with an empty fallback url so that a
		// failed lookup hides the section.
		if (mShop_Goods_Detail.getUser_type() < 2) {//淘宝/天猫商品加载详情图片
			handleDetailImgEx("");
		}
	}
}
