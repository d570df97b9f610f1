package com.zaltalor.lelestreet.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.activity.MainActivity;
import com.zaltalor.lelestreet.utils.AndroidUtils.SPUtils;
import com.zaltalor.lelestreet.utils.HttpUtils;
import com.zaltalor.lelestreet.utils.SerializeUtils;
import com.zaltalor.lelestreet.utils.Utils;
import com.zaltalor.lelestreet.view.Interface.HttpCallback;
import com.zaltalor.lelestreet.view.Interface.LoginCallBack;
import com.zaltalor.lelestreet.view.MyToast;
import com.zaltalor.lelestreet.view.ViewPagerSlidingTab;
import com.luck.picture.lib.tools.ScreenUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class Message_ViewPager extends Fragment {

	private Activity activity;
	ArrayList<Fragment> mFragments = new ArrayList<>();
	private  View rootView;
	private ViewPager mPager;
	private int currIndex = 0;
	private ViewPagerSlidingTab psts_expression;
	public static List<TextView> noreadList = new ArrayList<>();
	private RelativeLayout mTitleLayout;
	public static int index =0;
	public static RelativeLayout login;

	@Override
	public void onResume() {
		super.onResume();
		if (UserFragment.checkLoginState(activity) == 0) {
			login.setVisibility(View.VISIBLE);
		}else{
			login.setVisibility(View.GONE);
		}
	}
	@Override
	public void onHiddenChanged(boolean isHidden) {
		super.onHiddenChanged(isHidden);
		if (!isHidden) {
			if (UserFragment.checkLoginState(activity) == 0) {
				login.setVisibility(View.VISIBLE);
			}else{
				login.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.message_viewpager, container, false);
			activity = getActivity() == null ?new MainActivity():getActivity();
			mPager = (ViewPager)  rootView.findViewById(R.id.viewpager);
			psts_expression = (ViewPagerSlidingTab) rootView.findViewById(R.id.psts_expression);
			View xian = rootView.findViewById(R.id.head_xian);
			Utils.makeStatusBarTransparent(activity, true, xian);
			login = (RelativeLayout)rootView.findViewById(R.id.login);
			login.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					//登录
					UserFragment.getLogin(new LoginCallBack() {
						@Override
						public void onFailure(final String err) {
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
					},activity);
				}
			});

			InitViewPager();
		}

		return  rootView;

	}
	Handler handler = new Handler();
	/**
	 * ViewPager数据加载
	 */
	private void InitViewPager() {
		mPager.setAdapter(new PagerAdater(getChildFragmentManager()));
		psts_expression.setViewPager(mPager);
		psts_expression.setTextColor(Color.BLACK);
		psts_expression.setSelectedTextColor(Color.RED);
		psts_expression.setIndicatorColor(Color.RED);
		psts_expression.setIndicatorHeight(Utils.dpToPx(2, getResources()));
		psts_expression.setDividerColor(Color.RED);
		psts_expression.setTextSize(Utils.dpToPx(16, getResources()));
		psts_expression.setIndicatorPadding(30);
		psts_expression.setTabPaddingLeftRight(30);
		psts_expression.setShouldExpand(true);
		psts_expression.notifyDataSetChanged();
		mPager.setCurrentItem(index);
		psts_expression.post(new Runnable() {
			@Override
			public void run() {
				LinearLayout linearLayout = psts_expression.getTabsContainer();
				mTitleLayout = (RelativeLayout) rootView.findViewById(R.id.title);
				int num = psts_expression.getTabCount();
				final int pleft = psts_expression.getLeft();
				for (int i = 0; i < num; i++) {
					View tab = linearLayout.getChildAt(i);
					TextView numinfo = new TextView(activity);
					numinfo.setText("8");
					numinfo.setTextSize(8);
					numinfo.setGravity(Gravity.CENTER);
					numinfo.setTextColor(Color.WHITE);
					numinfo.setVisibility(View.GONE);
					numinfo.setBackgroundResource(R.drawable.red_cycle_bg);
					numinfo.setWidth(ScreenUtils.dip2px(activity, 15));
					numinfo.setHeight(ScreenUtils.dip2px(activity, 15));
					mTitleLayout.addView(numinfo);
					ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(numinfo.getLayoutParams());
					margin.setMargins(tab.getLeft()+ pleft + ScreenUtils.dip2px(activity,45), ScreenUtils.dip2px(activity, 10), 0, 0);
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(margin);
					numinfo.setLayoutParams(layoutParams);
					numinfo.setTag(i);
					noreadList.add(numinfo);
				}

			}
		});
		/*
		* 清空消息
		* */
		ImageView clearbtn = (ImageView) rootView.findViewById(R.id.clearbtn);
		clearbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (UserFragment.checkLoginState(activity) != 1) {
					//不是登录状态
					UserFragment.getLogin(new LoginCallBack() {
						@Override
						public void onFailure(final String err) {
							MyToast.showToast(activity, "登录失败");
						}

						@Override
						public void onSuccess(String token) {
							clearMsg();
						}

					},activity);
				}else{
					clearMsg();
				}
			}
		});

	}
	/**
	 * 清除消息
	 */
	private void clearMsg() {
		Map<String,Object> map = new HashMap<>();
		Map<String,String> obj = new HashMap<>();
		String url= "https://m.lelestreet.com/Rebate/Servers!clearNoticeNews.action\n";
		map.put("obj",obj);
		map.put("clientType","android");
		map.put("token",SPUtils.getString(activity, "token"));
		map.put("version",Utils.getVersion(activity));
		String json = SerializeUtils.object2Json(map);
		HttpUtils.inithttp_data(url, json, new HttpCallback() {
			@Override
			public void onFailure(Call call, IOException e) {
				handler.post(new Runnable() {
					@Override
					public void run() {

					}
				});
			}

			@Override
			public void onResponse(int code, String res) throws IOException {
				HttpUtils.loadNoReadNum(activity);
				handler.post(new Runnable() {
					@Override
					public void run() {
						MyToast.showToast(activity,"消息已清除成功");
					}
				});
			}


		});

	}
	private  class PagerAdater  extends FragmentPagerAdapter {

		PagerAdater(FragmentManager fm)
		{
			super(fm);
			if (Main_ViewPager.isShowDinYei) {
				mFragments.add(new Dingyie_Fragment());
			}
			mFragments.add(new Huodong_Fragment());
			mFragments.add(new Messages_Fragment());

		}



		@Override
		public int getCount() {
			return Main_ViewPager.isShowDinYei ? 3:2;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

		@Override
		public Fragment getItem(int position) {
			return mFragments.get(position);
		}

		@Nullable
		@Override
		public CharSequence getPageTitle(int position) {
			String title = "订阅";
			if (Main_ViewPager.isShowDinYei) {
				switch (position) {
					case 1:
						title = "活动";
						break;
					case 2:
						title = "消息";
						break;
					case 0: {
						title = "订阅";
						break;
					}
					default:
						break;
				}
			}else{
				switch (position) {
					case 1:
						title = "消息";
						break;
					case 0: {
						title = "活动";
						break;
					}
					default:
						break;
				}
			}

			return title;
		}
	}

}
