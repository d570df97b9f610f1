/*
 * Shows the sub-categories of one material type as swipeable pages, with a header of tabs or a
 * single title. onCreate reads the intent extras, wires the clicks and calls getSubMeterialData,
 * which posts the type to the server. On a successful reply, the parsed list fills meterialObjList
 * and sets up the header, and only then does InitViewPager run, because PagerAdater builds one
 * Meterial_Fragment per list entry. The tab clicks and the page listener share currIndex, which
 * keeps the highlighted tab and the visible page in step.
 */
package com.zaltalor.lelestreet.activity;

import android.content.Intent;
import android.graphics.Color;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.bean.responseModel;
import com.zaltalor.lelestreet.fragment.Meterial_Fragment;
import com.zaltalor.lelestreet.utils.AndroidUtils.Logger;
import com.zaltalor.lelestreet.utils.AndroidUtils.SPUtils;
import com.zaltalor.lelestreet.utils.HttpUtils;
import com.zaltalor.lelestreet.utils.SerializeUtils;
import com.zaltalor.lelestreet.utils.Utils;
import com.zaltalor.lelestreet.view.Interface.HttpCallback;
import com.zaltalor.lelestreet.view.MyToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class MeterialActivity extends SwipeBackActivity implements   View.OnClickListener {
	/**
	 * Tab labels in page order: coupon_view_1 stands for page 0 and coupon_view_5 for page 4, so
	 * at most five sub-categories get a tab.
	 */
	private TextView coupon_view_1, coupon_view_2, coupon_view_3, coupon_view_4,
			coupon_view_5;
	/**
	 * Containers of the tab labels; the reply handler hides the ones past the number of entries
	 * received, for example ll_view_3 to ll_view_5 when two entries arrive.
	 */
	private  View ll_view_1, ll_view_2, ll_view_3, ll_view_4, ll_view_5;
	private ViewPager mPager;
	private View oncemore;
	/**
	 * Index of the highlighted tab and shown page, 0 to 4. onClick reads it to skip re-selecting
	 * the current tab, and InitViewPager opens the pager at it.
	 */
	private int currIndex = 0;
	/**
	 * Stays null until a reply with code 0 is parsed; the header code and PagerAdater both read
	 * it, so neither may run before that.
	 */
	private List<responseModel.meterialObj> meterialObjList;
	/**
	 * Filled only by the PagerAdater constructor, one fragment per entry of meterialObjList, in
	 * the same order as the tabs.
	 */
	ArrayList<Fragment> mFragments = new ArrayList<>();
	/**
	 * Created while the activity is built, so it runs its Runnables on that thread's looper; the
	 * HTTP callbacks post through it before touching any view.
	 */
	Handler h = new Handler();
	/**
	 * material_type is sent in the request, and datatype is handed unchanged to every page
	 * fragment.
	 */
	private int material_type, datatype;
	/**
	 * Alias of this activity, used by the anonymous callbacks where this would mean the inner
	 * object.
	 */
	private FragmentActivity activity;

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meterial_activity);
		activity=this;
		mPager = (ViewPager) findViewById(R.id.viewpager);
		oncemore=findViewById(R.id.oncemore);
		oncemore.setOnClickListener(this);
		View xian = findViewById(R.id.head_xian);
		Utils.makeStatusBarTransparent(this, true, xian);
		// Both extras default to 0 when the intent does not carry them. material_type goes into
		// the request body, and datatype is passed to every page fragment.
		// The web and pop-up callers put material_type as a String, Main_ViewPager as an int.
		Object type = getIntent().getSerializableExtra("material_type");
		// A String extra is parsed, so "12" gives 12 and non-numeric text throws
		// NumberFormatException. Any other stored value goes through getIntExtra.
		material_type = type instanceof String ? Integer.parseInt((String) type) : getIntent().getIntExtra("material_type", 0);
		datatype = getIntent().getIntExtra("datatype", 0);
		RelativeLayout rl_search = (RelativeLayout) findViewById(R.id.ll_search);
		rl_search.setOnClickListener(this);
		coupon_view_1 = (TextView) findViewById(R.id.coupon_1);
		coupon_view_2 = (TextView) findViewById(R.id.coupon_2);
		coupon_view_3 = (TextView) findViewById(R.id.coupon_3);
		coupon_view_4 = (TextView) findViewById(R.id.coupon_4);
		coupon_view_5 = (TextView) findViewById(R.id.coupon_5);
		ll_view_1 = findViewById(R.id.coupon_11);
		ll_view_2 = findViewById(R.id.coupon_12);
		ll_view_3 = findViewById(R.id.coupon_13);
		ll_view_4 = findViewById(R.id.coupon_14);
		ll_view_5 = findViewById(R.id.coupon_15);
		coupon_view_1.setOnClickListener(this);
		coupon_view_2.setOnClickListener(this);
		coupon_view_3.setOnClickListener(this);
		coupon_view_4.setOnClickListener(this);
		coupon_view_5.setOnClickListener(this);
		View finish = findViewById(R.id.iv_finish);
		finish.setOnClickListener(this);
		View finish1 = findViewById(R.id.iv_finish1);
		finish1.setOnClickListener(this);
		// The pager stays without an adapter until this request succeeds.
		getSubMeterialData();
	}

	/**
	 * Builds a body carrying obj.material_type, clientType "android", the stored token and the app
	 * version, serialises it to JSON and posts it. With material_type 3 the nested part is
	 * {"material_type":3}.
	 */
	private void getSubMeterialData() {
		String url = "https://m.rebateshop.example/Rebate/Servers!getMaterialByType.action";
		Map<String, Object> map = new HashMap<>();
		Map<String, Object> obj = new HashMap<>();
		map.put("obj", obj);
		obj.put("material_type", material_type);
		map.put("clientType", "android");
		map.put("token", SPUtils.getString(activity, "token"));
		map.put("version",	Utils.getVersion(activity));
		String json = SerializeUtils.object2Json(map);
		Logger.i("类目菜单请求开始：");
		HttpUtils.inithttp_data(url, json, new HttpCallback() {
			@Override
			public void onFailure(Call call, IOException e) {
				// The failure toast is delayed 800 ms and goes through h, so the view work runs on
				// h's thread and not the network callback's.
				h.postDelayed(new Runnable() {
					@Override
					public void run() {
						MyToast.showToast(activity, "网络异常，请稍后重试");
					}
				}, 800);
			}
			@Override
			public void onResponse(int code, final String res) throws IOException {
				// Code 0 is the success path, where res is a JSON array of meterialObj. Any other
				// code treats res as a message to show.
				if (code == 0) {
					// Parsed on the callback thread; the views are touched only inside the
					// Runnable posted below.
					meterialObjList = JSON.parseArray(res, responseModel.meterialObj.class);
					h.post(new Runnable() {
						@Override
						public void run() {
						View multihead = activity.findViewById(R.id.multihead);
						View singlehead = activity.findViewById(R.id.singlehead);
						// Chooses the header by entry count. One entry shows singlehead with its
						// name as the title. Two to five entries show multihead with that many tab
						// names. Zero or more than five entries match no case, so both headers
						// keep their layout state while the pager is still built.
						switch (meterialObjList.size()) {
							case 1:
								multihead.setVisibility(View.GONE);
								singlehead.setVisibility(View.VISIBLE);
								TextView title = (TextView) activity.findViewById(R.id.title);
								title.setText(meterialObjList.get(0).material_name);
								break;
							case 2:
								multihead.setVisibility(View.VISIBLE);
								singlehead.setVisibility(View.GONE);
								coupon_view_1.setText(meterialObjList.get(0).material_name);
								coupon_view_2.setText(meterialObjList.get(1).material_name);
								// Only the unused trailing slots are hidden; slots 1 and 2 are
								// never hidden here.
								ll_view_3.setVisibility(View.GONE);
								ll_view_4.setVisibility(View.GONE);
								ll_view_5.setVisibility(View.GONE);
								break;
							case 3:
								multihead.setVisibility(View.VISIBLE);
								singlehead.setVisibility(View.GONE);
								coupon_view_1.setText(meterialObjList.get(0).material_name);
								coupon_view_2.setText(meterialObjList.get(1).material_name);
								coupon_view_3.setText(meterialObjList.get(2).material_name);
								ll_view_4.setVisibility(View.GONE);
								ll_view_5.setVisibility(View.GONE);
								break;
							case 4:
								multihead.setVisibility(View.VISIBLE);
								singlehead.setVisibility(View.GONE);
								coupon_view_1.setText(meterialObjList.get(0).material_name);
								coupon_view_2.setText(meterialObjList.get(1).material_name);
								coupon_view_3.setText(meterialObjList.get(2).material_name);
								coupon_view_4.setText(meterialObjList.get(3).material_name);
								ll_view_5.setVisibility(View.GONE);
								break;
							case 5:
								multihead.setVisibility(View.VISIBLE);
								singlehead.setVisibility(View.GONE);
								coupon_view_1.setText(meterialObjList.get(0).material_name);
								coupon_view_2.setText(meterialObjList.get(1).material_name);
								coupon_view_3.setText(meterialObjList.get(2).material_name);
								coupon_view_4.setText(meterialObjList.get(3).material_name);
								coupon_view_5.setText(meterialObjList.get(4).material_name);
								break;
						}
						View menuinfo = findViewById(R.id.menuinfo);
						menuinfo.setVisibility(View.VISIBLE);
						// Must follow the parse above, because the adapter constructor iterates
						// meterialObjList.
						InitViewPager();
					}
					});
				} else {
					h.post(new Runnable() {
						@Override
						public void run() {
							// Strips every double quote, so a reply body of "\"busy\"" is shown as
							// busy.
							MyToast.showToast(activity, res.replace("\"", ""));
						}
					});
				}
			}
		});
	}

	/**
	 * Sets the adapter, which creates the fragments, adds the listener that restyles the tabs when
	 * a page is selected, and opens the pager at currIndex.
	 */
	private void InitViewPager() {
		mPager.setAdapter(new PagerAdater(activity.getSupportFragmentManager()));
		mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Swipes restyle the tabs here: the selected tab gets white text on red_radus_bg,
				// and the others get black text on "#00000000", which is fully transparent.
				// Positions above 4 match no case.
				switch (position) {
					case 0:
						coupon_view_1.setTextColor(getResources().getColor(R.color.white));
						coupon_view_2.setTextColor(getResources().getColor(R.color.black_color));
						coupon_view_3.setTextColor(getResources().getColor(R.color.black_color));
						coupon_view_4.setTextColor(getResources().getColor(R.color.black_color));
						coupon_view_5.setTextColor(getResources().getColor(R.color.black_color));
						coupon_view_4.setBackgroundColor(Color.parseColor("#00000000"));
						coupon_view_3.setBackgroundColor(Color.parseColor("#00000000"));
						coupon_view_2.setBackgroundColor(Color.parseColor("#00000000"));
						coupon_view_5.setBackgroundColor(Color.parseColor("#00000000"));
						coupon_view_1.setBackgroundResource(R.drawable.red_radus_bg);
						// Keeps the onClick guard in step when the page changes by a swipe, not a
						// tab tap.
						currIndex = 0;
						break;
					case 1:
						coupon_view_1.setTextColor(getResources().getColor(R.color.black_color));
						coupon_view_2.setTextColor(getResources().getColor(R.color.white));
						coupon_view_3.setTextColor(getResources().getColor(R.color.black_color));
						coupon_view_4.setTextColor(getResources().getColor(R.color.black_color));
						coupon_view_5.setTextColor(getResources().getColor(R.color.black_color));
						coupon_view_3.setBackgroundColor(Color.parseColor("#00000000"));
						coupon_view_4.setBackgroundColor(Color.parseColor("#00000000"));
						coupon_view_2.setBackgroundResource(R.drawable.red_radus_bg);
						coupon_view_1.setBackgroundColor(Color.parseColor("#00000000"));
						coupon_view_5.setBackgroundColor(Color.parseColor("#00000000"));
						coupon_view_2.setTextColor(getResources().getColor(R.color.white));
						currIndex = 1;
						break;
					case 2:
						coupon_view_1.setTextColor(getResources().getColor(R.color.black_color));
						coupon_view_3.setTextColor(getResources().getColor(R.color.white));
						coupon_view_2.setTextColor(getResources().getColor(R.color.black_color));
						coupon_view_4.setTextColor(getResources().getColor(R.color.black_color));
						coupon_view_5.setTextColor(getResources().getColor(R.color.black_color));
						coupon_view_2.setBackgroundColor(Color.parseColor("#00000000"));
						coupon_view_4.setBackgroundColor(Color.parseColor("#00000000"));
						coupon_view_3.setBackgroundResource(R.drawable.red_radus_bg);
						coupon_view_1.setBackgroundColor(Color.parseColor("#00000000"));
						coupon_view_5.setBackgroundColor(Color.parseColor("#00000000"));
						coupon_view_3.setTextColor(getResources().getColor(R.color.white));
						currIndex = 2;
						break;
					case 3:
						coupon_view_1.setTextColor(getResources().getColor(R.color.black_color));
						coupon_view_3.setTextColor(getResources().getColor(R.color.black_color));
						coupon_view_2.setTextColor(getResources().getColor(R.color.black_color));
						coupon_view_5.setTextColor(getResources().getColor(R.color.black_color));
						coupon_view_4.setTextColor(getResources().getColor(R.color.white));
						coupon_view_2.setBackgroundColor(Color.parseColor("#00000000"));
						coupon_view_3.setBackgroundColor(Color.parseColor("#00000000"));
						coupon_view_4.setBackgroundResource(R.drawable.red_radus_bg);
						coupon_view_5.setBackgroundColor(Color.parseColor("#00000000"));
						coupon_view_1.setBackgroundColor(Color.parseColor("#00000000"));
						currIndex = 3;
						break;
					case 4:
						coupon_view_1.setTextColor(getResources().getColor(R.color.black_color));
						coupon_view_3.setTextColor(getResources().getColor(R.color.black_color));
						coupon_view_2.setTextColor(getResources().getColor(R.color.black_color));
						coupon_view_4.setTextColor(getResources().getColor(R.color.black_color));
						coupon_view_5.setTextColor(getResources().getColor(R.color.white));
						coupon_view_2.setBackgroundColor(Color.parseColor("#00000000"));
						coupon_view_3.setBackgroundColor(Color.parseColor("#00000000"));
						coupon_view_4.setBackgroundColor(Color.parseColor("#00000000"));
						coupon_view_5.setBackgroundResource(R.drawable.red_radus_bg);
						coupon_view_1.setBackgroundColor(Color.parseColor("#00000000"));
						currIndex = 4;
						break;
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		mPager.setCurrentItem(currIndex);
	}

	@Override
	public void onClick(View view) {
		// Returns early whenever Utils.isContinuity() reports false, and only then is the click
		// handled.
		if(!Utils.isContinuity()){
			return;
		}
		switch (view.getId()) {
			case R.id.iv_finish:
			case R.id.iv_finish1:
				activity.finish();
				break;
			case R.id.ll_search:
				startActivity(new Intent(activity,
						Search_Activity.class));
				break;
			case R.id.coupon_1:
				// The guard stops a tap on the already selected tab from restyling it or moving
				// the pager. This click styling uses red text on bg_round_white with white text on
				// the other tabs, which differs from the onPageSelected styling.
				if (currIndex != 0) {
					coupon_view_1.setTextColor(getResources().getColor(R.color.red));
					coupon_view_2.setTextColor(getResources().getColor(R.color.white));
					coupon_view_3.setTextColor(getResources().getColor(R.color.white));
					coupon_view_4.setTextColor(getResources().getColor(R.color.white));
					coupon_view_5.setTextColor(getResources().getColor(R.color.white));
					coupon_view_4.setBackgroundColor(Color.parseColor("#00000000"));
					coupon_view_3.setBackgroundColor(Color.parseColor("#00000000"));
					coupon_view_2.setBackgroundColor(Color.parseColor("#00000000"));
					coupon_view_5.setBackgroundColor(Color.parseColor("#00000000"));
					coupon_view_1.setBackgroundResource(R.drawable.bg_round_white);
					currIndex = 0;
					// When the page actually changes, ViewPager also calls onPageSelected, which
					// then applies its own styling to the tabs.
					mPager.setCurrentItem(currIndex);
				}
				break;
			case R.id.coupon_2:
				if (currIndex != 1) {
					coupon_view_1.setTextColor(getResources().getColor(R.color.white));
					coupon_view_2.setTextColor(getResources().getColor(R.color.red));
					coupon_view_3.setTextColor(getResources().getColor(R.color.white));
					coupon_view_4.setTextColor(getResources().getColor(R.color.white));
					coupon_view_5.setTextColor(getResources().getColor(R.color.white));
					coupon_view_4.setBackgroundColor(Color.parseColor("#00000000"));
					coupon_view_3.setBackgroundColor(Color.parseColor("#00000000"));
					coupon_view_2.setBackgroundResource(R.drawable.bg_round_white);
					coupon_view_1.setBackgroundColor(Color.parseColor("#00000000"));
					coupon_view_5.setBackgroundColor(Color.parseColor("#00000000"));
					currIndex = 1;
					mPager.setCurrentItem(currIndex);
				}
				break;
			case R.id.coupon_3:
				if (currIndex != 2) {
					coupon_view_1.setTextColor(getResources().getColor(R.color.white));
					coupon_view_3.setTextColor(getResources().getColor(R.color.red));
					coupon_view_2.setTextColor(getResources().getColor(R.color.white));
					coupon_view_4.setTextColor(getResources().getColor(R.color.white));
					coupon_view_5.setTextColor(getResources().getColor(R.color.white));
					coupon_view_4.setBackgroundColor(Color.parseColor("#00000000"));
					coupon_view_2.setBackgroundColor(Color.parseColor("#00000000"));
					coupon_view_3.setBackgroundResource(R.drawable.bg_round_white);
					coupon_view_1.setBackgroundColor(Color.parseColor("#00000000"));
					coupon_view_5.setBackgroundColor(Color.parseColor("#00000000"));
					currIndex = 2;
					mPager.setCurrentItem(currIndex);
				}
				break;
			case R.id.coupon_4:
				if (currIndex != 3) {
					coupon_view_1.setTextColor(getResources().getColor(R.color.white));
					coupon_view_3.setTextColor(getResources().getColor(R.color.white));
					coupon_view_2.setTextColor(getResources().getColor(R.color.white));
					coupon_view_4.setTextColor(getResources().getColor(R.color.red));
					coupon_view_5.setTextColor(getResources().getColor(R.color.white));
					coupon_view_2.setBackgroundColor(Color.parseColor("#00000000"));
					coupon_view_3.setBackgroundColor(Color.parseColor("#00000000"));
					coupon_view_4.setBackgroundResource(R.drawable.bg_round_white);
					coupon_view_1.setBackgroundColor(Color.parseColor("#00000000"));
					coupon_view_5.setBackgroundColor(Color.parseColor("#00000000"));
					currIndex = 3;
					mPager.setCurrentItem(currIndex);
				}
				break;
			case R.id.coupon_5:
				if (currIndex != 4) {
					coupon_view_1.setTextColor(getResources().getColor(R.color.white));
					coupon_view_3.setTextColor(getResources().getColor(R.color.white));
					coupon_view_2.setTextColor(getResources().getColor(R.color.white));
					coupon_view_5.setTextColor(getResources().getColor(R.color.red));
					coupon_view_4.setTextColor(getResources().getColor(R.color.white));
					coupon_view_2.setBackgroundColor(Color.parseColor("#00000000"));
					coupon_view_3.setBackgroundColor(Color.parseColor("#00000000"));
					coupon_view_5.setBackgroundResource(R.drawable.bg_round_white);
					coupon_view_1.setBackgroundColor(Color.parseColor("#00000000"));
					coupon_view_4.setBackgroundColor(Color.parseColor("#00000000"));
					currIndex = 4;
					mPager.setCurrentItem(currIndex);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * ViewPager适配器
	 */
	private class PagerAdater extends FragmentPagerAdapter {

		/**
		 * Builds every page up front from meterialObjList with its material_id and the shared
		 * datatype. mFragments is a field of the activity, so each new adapter adds another set of
		 * fragments to it.
		 */
		PagerAdater(FragmentManager fm){
			super(fm);
			for (int i = 0; i < meterialObjList.size(); i++) {
				mFragments.add(Meterial_Fragment.newInstance(meterialObjList.get(i).material_id, datatype));
			}
		}

		@Override
		public Fragment getItem(int i) {
			// Returns the prebuilt fragment, so i must be below the number of entries received.
			return mFragments.get(i);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

		@Override
		public int getCount() {
			// The page count equals the number of parsed entries, so a tab without an entry has no
			// page to move to.
			return mFragments.size();
		}
		@Nullable
		@Override
		public CharSequence getPageTitle(int i) {
			// Always empty, since the tab labels are the activity's own TextViews and this adapter
			// provides no titles.
			return "";
		}
	}
}
