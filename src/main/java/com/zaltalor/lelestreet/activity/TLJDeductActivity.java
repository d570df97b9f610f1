/*
 * Shows the user's wallet tlj_amount with a live countdown to its expiry, above a tabbed pager of
 * TLJDeduct_Fragment pages with one page per menu entry. onCreate binds the views, then sends two
 * independent requests. getMyPurseInfo fetches the wallet, and onResume runs it again each time.
 * getCids fetches the menu list. Each HTTP callback passes its result to the main thread through
 * the shared handler: the wallet reply stores userWallet and calls initView, which starts a
 * one-second Timer that recomputes the countdown, and the menu reply adds a fixed first tab and
 * installs the PagerAdater.
 */
package com.zaltalor.lelestreet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.bean.GetAppMenuByPid;
import com.zaltalor.lelestreet.bean.responseModel;
import com.zaltalor.lelestreet.fragment.TLJDeduct_Fragment;
import com.zaltalor.lelestreet.utils.AndroidUtils.Logger;
import com.zaltalor.lelestreet.utils.AndroidUtils.SPUtils;
import com.zaltalor.lelestreet.utils.HttpUtils;
import com.zaltalor.lelestreet.utils.SerializeUtils;
import com.zaltalor.lelestreet.utils.TimeUtil;
import com.zaltalor.lelestreet.utils.Utils;
import com.zaltalor.lelestreet.view.DisplayUtil;
import com.zaltalor.lelestreet.view.Interface.HttpCallback;
import com.zaltalor.lelestreet.view.MyToast;
import com.zaltalor.lelestreet.view.ViewPagerSlidingTab;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

/*
退利金抵扣
 */
public class TLJDeductActivity extends SwipeBackActivity implements View.OnClickListener{
	/**
	 * Menu entries from getCids, with a local entry at index 0; page titles and fragment ids are
	 * both read from it by position, so it must match mFragments index for index.
	 */
	private List<GetAppMenuByPid.ObjBean> menuObj;
	private ViewPager mPager;
	/**
	 * Filled by the PagerAdater constructor; each new adapter appends to this list rather than
	 * replacing it.
	 */
	ArrayList<Fragment> mFragments = new ArrayList<>();
	private FragmentActivity activity;
	/**
	 * Created on the main thread with the activity, so posts through it run on the main thread
	 * whether they come from HTTP callbacks or Timer ticks.
	 */
	Handler handler = new Handler();
	private ViewPagerSlidingTab psts_expression;
	private TextView tljNum;
	private TextView tljtime;
	/**
	 * Assigned from the wallet reply on the HTTP callback thread and read by initView and every
	 * countdown tick; null until the first successful reply.
	 */
	private responseModel.userWalletObj userWallet;
	/**
	 * At most one live timer: initView cancels the previous one before making a new one, and
	 * onDestroy cancels the last.
	 */
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tljdeduct_activity);
		activity=this;
		View xian=findViewById(R.id.head_xian);
		Utils.makeStatusBarTransparent(activity,true,xian);

		HashMap<String, Object> mobmap = new HashMap<>();
		mobmap.put("title", "PromotionAwardActivity");
		mobmap.put("type", "进入邀请好友页面");
		mobmap.put("name", SPUtils.getString(activity, "nickeName"));
		mobmap.put("channel", Utils.getAppMetaData(activity, "CHANNEL"));
		MobclickAgent.onEventObject(activity, "PromotionAwardActivity", mobmap);
		findviewbyid();
		// onResume follows onCreate, so at start the wallet is requested twice; whichever reply
		// arrives last owns the running countdown.
		getMyPurseInfo();
		getCids();
	}

	private void findviewbyid() {
		mPager = (ViewPager) findViewById(R.id.viewpager);
		ImageView iv_finish=(ImageView)findViewById(R.id.iv_finish);
		TextView rule=(TextView)findViewById(R.id.rule);
		tljNum=(TextView)findViewById(R.id.tljNum);
		tljtime=(TextView)findViewById(R.id.tljtime);
		mPager = (ViewPager) findViewById(R.id.viewpager);
		psts_expression = (ViewPagerSlidingTab) findViewById(R.id.categorys);
		psts_expression.setUnderlineHeight(0);
		psts_expression.setSelectedTextColor(0xfffd1f3b);
		psts_expression.setTabTextColor(0xff333333);
		int width = DisplayUtil.getMobileWidth(activity);
		float tabWidth=DisplayUtil.dip2px(activity,DisplayUtil.getCharacterWidth("今日",16))+1;
		// Spacing assumes three tabs, each twice the width of a two-character label at size 16
		// plus 1 px, and splits the leftover width into 10 equal gaps: with a 1080 px screen and
		// tabWidth 100, cen = (1080 - 600) / 10 = 48 px, used for both tab padding and indicator
		// padding.
		float cen=(width-3*2*tabWidth)/(3*3+1);
		psts_expression.setTabPaddingLeftRight(Float.valueOf(cen).intValue());
		psts_expression.setIndicatorPadding(cen);

		rule.setOnClickListener(this);
		iv_finish.setOnClickListener(this);
	}

	private void initView() {
		tljNum.setText(Utils.getPriceLeft(userWallet.tlj_amount));
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// With a null or non-positive amount no timer starts, so tljtime keeps whatever text it
		// already had.
		if (userWallet.tlj_amount != null && userWallet.tlj_amount > 0) {
			// This runs on a Timer thread after 1 ms and then every 1000 ms, so each tick is
			// posted through handler to touch views on the main thread. Every call to initView
			// replaces the previous timer.
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					handler.post(new Runnable() {
						public void run() {
							try{
								TextView tljtime = (TextView) activity.findViewById(R.id.tljtime);
								long totalsec = 0;
								Date curdate = new Date();
								SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								Date date = null;
								try {
									// tljInValidTime is turned into a string by TimeUtil and
									// parsed back with the same pattern, giving the expiry as a
									// Date.
									date = sf.parse(TimeUtil.getDateTimeFromMillisecondEx(userWallet.tljInValidTime));
								} catch (ParseException e) {
									e.printStackTrace();
								}
								totalsec = (date.getTime() - curdate.getTime()) / 1000;
								// Hours are not wrapped at 24: totalsec 3725 gives 1, 62 % 60 = 2
								// and 5, shown as 01:02:05, while 90000 seconds shows 25:00:00.
								String time = NumFormat(totalsec/60/60) + ":" + NumFormat(totalsec/60%60) + ":" +
										NumFormat(totalsec%60);
								if (totalsec > 0) {
									tljtime.setText(time+" 后失效");
								} else {
									tljNum.setText("0");
									tljtime.setText("00：00：00 后失效");
								}
							}catch(Exception e){
								e.printStackTrace();
							}
						}

					});
				}
			}, 1, 1000);
		}
	}

	//时分秒补位
	public String NumFormat(long i){
		// Pads by string length, so 5 becomes 05 and 12 stays 12; a negative single digit such as
		// -5 already has two characters and is returned unchanged.
		if(String.valueOf(i).length()<2){
			return "0"+i;
		}else{
			return String.valueOf(i);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		getMyPurseInfo();
	}

	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// Dropping every queued post stops pending ticks and HTTP results from touching views once
		// the activity is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	private void getMyPurseInfo() {
		Map<String, Object> map = new HashMap<>();
		String url = "https://m.lelestreet.com/Rebate/Servers!getUserWallet.action";
		map.put("token", SPUtils.getString(activity, "token"));
		String json = SerializeUtils.object2Json(map);
		HttpUtils.inithttp_data(url, json, new HttpCallback() {
			@Override
			public void onFailure(Call call, IOException e) {
				Logger.i("网络异常，请检查您的网络。");
			}

			@Override
			public void onResponse(int code, final String res) throws IOException {
				Logger.i("结果:" + res);
				Gson gson = new Gson();
				if (code == 0) {
					// Parsed on the callback thread; userWallet is set before initView is posted,
					// so that initView call sees this reply's data.
					responseModel.userWalletObj data = gson.fromJson(res, responseModel.userWalletObj.class);
					userWallet=data;
					handler.post(new Runnable() {
						@Override
						public void run() {
							initView();
						}
					});
				} else {
					handler.post(new Runnable() {
						@Override
						public void run() {
							// A non-zero code shows the response body as a toast, with its double
							// quotes removed.
							MyToast.showToast(activity, res.replace("\"", ""));
						}
					});

				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Clicks are ignored whenever Utils.isContinuity() returns false.
		if (Utils.isContinuity() == false) {
			return;
		}
		switch (v.getId()) {
			case R.id.iv_finish:
				activity.finish();
				break;
			case R.id.rule:
				Intent intent=new Intent(activity,SearchBrandActivity.class);
				activity.startActivity(intent);
				break;
		}
	}

	private class PagerAdater extends FragmentPagerAdapter {
		PagerAdater(FragmentManager fm) {
			super(fm);
			// Creates one fragment per menu entry in order, so mFragments index i pairs with
			// menuObj.get(i); index 0 is the local entry with id 0.
			for (int i=0;i<menuObj.size();i++) {
				TLJDeduct_Fragment subCategory_fragment = TLJDeduct_Fragment.newInstance(menuObj.get(i).getId());
				mFragments.add(subCategory_fragment);
			}

		}

		@Override
		public Fragment getItem(int i) {
			return mFragments.get(i);
		}

		/**
		 * Left empty, so pages are never torn down when they leave the pager's range and every
		 * fragment stays in mFragments.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

		@Override
		public int getCount() {
			return mFragments.size();
		}

		@Nullable
		@Override
		public CharSequence getPageTitle(int position) {

			return menuObj.get(position).getName();
		}
	}

	private void getCids() {
		String url = "https://m.lelestreet.com/Rebate/Servers!getAppMenuByPid.action";
		Map<String, Object> map = new HashMap<>();
		Map<String, String> obj = new HashMap<>();
		obj.put("pid","0");
		map.put("obj", obj);
		map.put("clientType", "android");
		map.put("token", SPUtils.getString(activity, "token"));
		String json = SerializeUtils.object2Json(map);
		HttpUtils.inithttp_data(url, json, new HttpCallback() {
			@Override
			public void onFailure(Call call, IOException e) {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						MyToast.showToast(activity, "网络连接失败，请稍后重试");
					}
				}, 800);
			}

			@Override
			public void onResponse(final int code, final String res) throws IOException {
				handler.post(new Runnable() {
					@Override public void run() {
						if (code == 0) {
							// Parsing and adapter setup both run inside the posted Runnable, on
							// the main thread.
							menuObj = JSON.parseArray(res, GetAppMenuByPid.ObjBean.class);
							GetAppMenuByPid.ObjBean objBean=new GetAppMenuByPid.ObjBean();
							objBean.setId(0);
							objBean.setCid("0");
							objBean.setName("精选");
							// The local first tab moves every server entry one position to the
							// right.
							menuObj.add(0,objBean);
							mPager.setAdapter(new PagerAdater(activity.getSupportFragmentManager()));
							psts_expression.setViewPager(mPager);
							mPager.setCurrentItem(0);
						} else {
							// A non-zero code goes to SPUtils.responseCode, and no pages are
							// built.
							SPUtils.responseCode(activity,code);//验证错误
						}
					}
				});
			}
		});
	}
}
