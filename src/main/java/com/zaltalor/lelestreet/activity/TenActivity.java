/*
 * Shows a titled tabbed pager with one Ten_Fragment per category returned for the fixed key sent
 * by inithttp_data, using the category names as tab titles. onCreate styles the tab strip and
 * starts the menu request. It also registers a connectivity receiver whose listener repeats the
 * request while no pages exist, and onDestroy unregisters it. A successful reply reaches the main
 * thread through handler, where menuObj is set and InitViewPager installs the adapter and selects
 * the first page. MyOnClickListener handles login, retry and search clicks.
 */
package com.zaltalor.lelestreet.activity;

import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zaltalor.lelestreet.BroadcastReceiver.NetWorkStateReceiver;
import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.bean.HomeCategoryMenu;
import com.zaltalor.lelestreet.fragment.Ten_Fragment;
import com.zaltalor.lelestreet.fragment.UserFragment;
import com.zaltalor.lelestreet.utils.AndroidUtils.Logger;
import com.zaltalor.lelestreet.utils.AndroidUtils.SPUtils;
import com.zaltalor.lelestreet.utils.HttpUtils;
import com.zaltalor.lelestreet.utils.SerializeUtils;
import com.zaltalor.lelestreet.utils.Utils;
import com.zaltalor.lelestreet.view.Interface.HttpCallback;
import com.zaltalor.lelestreet.view.Interface.LoginCallBack;
import com.zaltalor.lelestreet.view.Interface.NetWorkListener;
import com.zaltalor.lelestreet.view.MyToast;
import com.zaltalor.lelestreet.view.ViewPagerSlidingTab;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class TenActivity extends SwipeBackActivity {
	private FragmentActivity activity;
	private View rootView;
	private List<HomeCategoryMenu> menuObj;
	private ViewPager mPager;
	private int currIndex = 0;
	/**
	 * Appended to by each PagerAdater constructor; its size also serves as the sign that pages
	 * already exist, checked by the reconnect listener and the reply handler.
	 */
	ArrayList<Fragment> mFragments = new ArrayList<>();
	Handler handler = new Handler();
	private ViewPagerSlidingTab psts_expression;
	NetWorkStateReceiver netWorkStateReceiver;
	/**
	 * Hidden by MyOnClickListener when a login succeeds.
	 */
	public static RelativeLayout login;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subcategory_activity);
		activity = this;
		mPager = (ViewPager) findViewById(R.id.viewpager);
		psts_expression = (ViewPagerSlidingTab) findViewById(R.id.categorys);
		psts_expression.setUnderlineHeight(0);
		psts_expression.setSelectedTextColor(0xfffd1f3b);
		psts_expression.setTabTextColor(0xff363636);
		psts_expression.setIndicatorColor(0xfffd1f3b);
		psts_expression.setIndicatorHeight(Utils.dpToPx(2, activity.getResources()));
		psts_expression.setIndicatorPadding(Utils.dpToPx(8, activity.getResources()));
		View xian=findViewById(R.id.head_xian);
		Utils.makeStatusBarTransparent(TenActivity.this,true,xian);
		inithttp_data();

		// Creates the receiver only if none exists, then registers it for connectivity changes;
		// this registration is paired with the unregister call in onDestroy.
		if (netWorkStateReceiver == null) {
			netWorkStateReceiver = new NetWorkStateReceiver();
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		activity.registerReceiver(netWorkStateReceiver, filter);
		netWorkStateReceiver.setNetWorkListener(new NetWorkListener() {
			@Override
			public void isConn() {
				Logger.i("网络连接","十元购整体刷新");
				// Refetches only while no pages exist, for example after a first request made
				// offline; once mFragments is filled, a reconnect only logs.
				if(mFragments.size()==0){
					inithttp_data();
				}
			}
		});

		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("9.9包邮");
		ImageView iv_finish = (ImageView) findViewById(R.id.iv_finish);
		iv_finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
	}

	@Override
	public void onDestroy() {
		// Undoes the registration made in onCreate before the activity is torn down.
		activity.unregisterReceiver(netWorkStateReceiver);
		System.out.println("注销");
		super.onDestroy();
	}

	//加载ViewPager
	private void InitViewPager() {
		// Called only from the reply handler after menuObj is set, because the adapter constructor
		// reads menuObj.
		mPager.setAdapter(new PagerAdater(activity.getSupportFragmentManager()));
		psts_expression.setViewPager(mPager);
		mPager.setCurrentItem(0);
	}
	private class PagerAdater extends FragmentPagerAdapter {
		PagerAdater(FragmentManager fm) {
			super(fm);
			// Fragments are created in menu order, each keyed by its category cid, so mFragments
			// index i matches menuObj.get(i) used for the title.
			for (HomeCategoryMenu objEntity : menuObj) {
				Ten_Fragment subCategory_fragment = Ten_Fragment.newInstance(objEntity.getCid());
				mFragments.add(subCategory_fragment);
			}

		}

		@Override
		public Fragment getItem(int i) {
			return mFragments.get(i);
		}

		/**
		 * Left empty, so pages stay attached and every fragment stays in mFragments when it leaves
		 * the pager's range.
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

	private void inithttp_data() {
		String url = "https://m.lelestreet.com/Rebate/Servers!getPageMenuBrand.action";
		Map<String, Object> map = new HashMap<>();
		Map<String, String> obj = new HashMap<>();
		// The request sends a fixed key with the client type and stored token, and the reply body
		// is read as a JSON array of HomeCategoryMenu.
		obj.put("key", "十元购");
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

					}
				}, 800);
			}

			@Override
			public void onResponse(int code, final String res) throws IOException {
				Gson gson = new Gson();
				if (code == 0) {
					// Parsed on the callback thread and held in a final local so the main-thread
					// Runnable can install it.
					final List<HomeCategoryMenu> menu = JSON.parseArray(res, HomeCategoryMenu.class);
					handler.post(new Runnable() {
						@Override
						public void run() {
							// A reply to the reconnect refetch that arrives after the pages were
							// built builds no second set of pages.
							if (mFragments.size() != 0) return;
							menuObj = menu;
							InitViewPager();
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

	private class MyOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Clicks are ignored whenever Utils.isContinuity() returns false.
			if (Utils.isContinuity() == false) {
				return;
			}
			int i = v.getId();
			if (i == R.id.login) {
				// Both login outcomes are posted through handler: success hides the login view,
				// and failure shows a toast.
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
								login.setVisibility(View.GONE);
							}
						});
					}
				}, activity);
			} else if (i == R.id.oncemore) {
				// Retries the menu request; the reply is still ignored if pages already exist.
				inithttp_data();
			} else if (i == R.id.ll_search) {
				Intent intent = new Intent(activity, Search_Activity.class);
				startActivity(intent);
			}
		}
	}
}
