/*
 * Runs a feedback chat screen. It loads the message history from the server, lets the user send
 * typed text or tap a suggested question, and polls every three seconds for new replies. All rows
 * live in list_content_map and are drawn by MyAdap. curID records the ids already added, so the
 * poll skips rows it has seen. Startup requests history with id "-1", and pull-to-refresh sends
 * the first row's id and puts the result at the front. A global layout listener shifts the content
 * up by the keyboard height, measured against a baseline taken during the first 800 ms.
 */
package com.zaltalor.lelestreet.activity;

import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.bean.FanKuiInfo;
import com.zaltalor.lelestreet.utils.AndroidUtils.Logger;
import com.zaltalor.lelestreet.utils.AndroidUtils.SPUtils;
import com.zaltalor.lelestreet.utils.HttpUtils;
import com.zaltalor.lelestreet.utils.SerializeUtils;
import com.zaltalor.lelestreet.utils.TimeUtil;
import com.zaltalor.lelestreet.utils.Utils;
import com.zaltalor.lelestreet.view.Interface.HttpCallback;
import com.zaltalor.lelestreet.view.MySwipeRefreshLayout;
import com.zaltalor.lelestreet.view.MyToast;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.wbtech.ums.UmsAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

public class Fankui extends SwipeBackActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
	ListView lv;
	MyAdap myAdap;
	private EditText et_con;
	private TextView enter;
	private ImageView finish;
	private LinearLayout head_ll, ll_huadong;
	private MySwipeRefreshLayout mRefreshLayout;
	private RelativeLayout biaoti, rl_wai;
	private FragmentActivity activity;
	private String trim;
	private List<String> list_content = new ArrayList<>();
	/**
	 * Backing list for MyAdap; index 0 is the anchor whose id onRefresh sends, so new history is
	 * always inserted at the front.
	 */
	List<FanKuiInfo.ObjBean> list_content_map = new ArrayList<>();
	/**
	 * Ids already placed in list_content_map, filled by the initial load, by send responses and by
	 * the poll; the poll checks it to avoid adding duplicates.
	 */
	List<String> curID = new ArrayList<>();
	/**
	 * Null whenever polling is not running; finish and onDestroy both cancel it and reset it to
	 * null, so the second call does nothing.
	 */
	Timer mTimer = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.fankui_activity);

		View xian = findViewById(R.id.head_xian);
		Utils.makeStatusBarTransparent(this, true, xian);

		// isInit stays true for 800 ms so that layout passes in that window record the
		// keyboard-free height difference as the baseline mVirtualkeyboard.
		h.postDelayed(new Runnable() {
			@Override
			public void run() {
				isInit = false;
			}
		}, 800);

		HashMap<String, Object> mobmap = new HashMap<>();
		mobmap.put("title", "Fankui");
		mobmap.put("type", "进入用户反馈页面");
		mobmap.put("name", SPUtils.getString(this, "nickeName"));
		mobmap.put("channel", Utils.getAppMetaData(this, "CHANNEL"));
		MobclickAgent.onEventObject(this, "Fankui", mobmap);
		findId();
		// Only the first open after MainActivity sets isFirstStart sends type 2; the flag is
		// cleared here, so later opens send type 0.
		if (MainActivity.isFirstStart) {
			MainActivity.isFirstStart = false;
			inithttp_init_fankui("-1", 2);
		} else
			inithttp_init_fankui("-1", 0);
		// Polling starts right after the first load request is issued, not after its response
		// arrives.
		setTime();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On ACTION_DOWN the keyboard hides only when the touch falls outside both the focused
		// view and the send button, so tapping send keeps the keyboard open; the event is then
		// dispatched normally.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			// isShouldHideInput returns false for a null view, so nothing hides when no view has
			// focus, and v.getWindowToken is never reached with null.
			if (isShouldHideInput(v, ev) && isShouldHideInput(enter, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);/* 隐藏软键盘 */
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	/**
	 * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘
	 *
	 * @param v     当前视图
	 * @param event 用户的触摸事件
	 * @return 是否隐藏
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
			// True when the point lies outside the view's window rectangle; strict comparisons put
			// the edges outside. For example, with left 0 and width 100, an x of 100 fails x <
			// right and counts as outside.
			return !(event.getX() > left) || !(event.getX() < right)
					|| !(event.getY() > top) || !(event.getY() < bottom);
		}
		return false;
	}

	@Override
	public void onRefresh() {
		// An empty list has no anchor id to send, so the spinner is just stopped.
		if (list_content_map.size() > 0)
			inithttp_init_fankui(list_content_map.get(0).getId(), 0);
		else
			mRefreshLayout.setRefreshing(false);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_finish:
				finish();
				break;
			case R.id.bt_fabiao:
				// Trimmed text is checked; a blank or whitespace-only entry shows a toast and
				// sends nothing.
				trim = et_con.getText().toString().trim();
				if (TextUtils.isEmpty(trim))
					MyToast.showToast(this, "请输入反馈内容");
				else
					inithttp_fankui(trim, null);
				break;
		}
	}

	/**
	 * s is the message text; id is null for typed text and holds the question id when a suggested
	 * question is tapped. The body is {"obj":{"content","id"?},"token","version"}.
	 */
	private void inithttp_fankui(final String s, final Integer id) {
		HashMap<String, Object> mobmap = new HashMap<>();
		mobmap.put("title", "Fankui");
		mobmap.put("type", "调用提交反馈信息接口");
		mobmap.put("name", SPUtils.getString(this, "nickeName"));
		mobmap.put("channel", Utils.getAppMetaData(this, "CHANNEL"));
		MobclickAgent.onEventObject(this, "Fankui", mobmap);
		Map map = new HashMap();
		Map<String, Object> map_obj = new HashMap<>();
		map_obj.put("content", s);
		if (id != null)
			map_obj.put("id", id);
		map.put("obj", map_obj);
		map.put("token", SPUtils.getString(this, "token"));
		map.put("version", Utils.getVersion(activity));
		String json = SerializeUtils.object2Json(map);
		String url = "https://m.shop.example/Rebate/Users!FeedBack.action";
		HttpUtils.inithttp_data(url, json, new HttpCallback() {
			@Override
			public void onFailure(Call call, IOException e) {
				h.post(new Runnable() {
					@Override
					public void run() {

						MyToast.showToast(Fankui.this, "网络异常，请检查您的网络。");
					}
				});

			}

			@Override
			public void onResponse(int code, final String res) throws IOException {
				h.post(new Runnable() {
					@Override
					public void run() {
						if (code == 0) {
							// Typed messages get a local type 0 row stamped with the current
							// millis; question taps add only what the server returns.
							if (id == null) {
								FanKuiInfo.ObjBean objBean = new FanKuiInfo.ObjBean();
								objBean.setAddDate("" + System.currentTimeMillis());
								objBean.setContent(s);
								objBean.setType(0);
								list_content_map.add(objBean);
							}

							// A literal "null" body adds nothing more; otherwise it is one
							// ObjBean, and its id goes into curID so the poll will not add it
							// again.
							if (res != null && !res.equals("null")) {
								Gson gson = new Gson();
								FanKuiInfo.ObjBean result = gson.fromJson(res, FanKuiInfo.ObjBean.class);
								curID.add(result.getId());
								list_content_map.add(result);
							}
							myAdap.notifyDataSetChanged();
							// Clears the input and jumps to the end; setSelection with getCount,
							// one past the last index, lands on the last row.
							et_con.setText(null);
							lv.setSelection(myAdap.getCount());
						} else {
							// Any non-zero code is handed to SPUtils.responseCode instead of
							// updating the list.
							SPUtils.responseCode(Fankui.this, code);
						}
					}
				});
			}
		});
	}

	private void setTime() {
		mTimer = new Timer();
		// First run after 3000 ms, then every 3000 ms on the Timer's own thread; initHttpTimer
		// makes the request and posts UI work through h.
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				initHttpTimer();
			}
		}, 3000, 3000);
	}

	/**
	 * Cancelling here stops polling as soon as the screen starts closing, before onDestroy runs.
	 */
	@Override
	public void finish() {
		super.finish();
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	private void initHttpTimer() {
		Map map = new HashMap();
		Map<String, Object> obj = new HashMap<>();
		map.put("obj", obj);
		// Same endpoint as the initial load with id -1 and no type field; new rows are found by
		// filtering on curID rather than by the request.
		obj.put("id", -1);
		map.put("token", SPUtils.getString(this, "token"));
		map.put("version", Utils.getVersion(activity));
		String json = SerializeUtils.object2Json(map);
		String url = "https://m.shop.example/Rebate/Users!LoadFeedback.action";
		Logger.i("===========initHttpTimer=============");
		HttpUtils.inithttp_data(url, json, new HttpCallback() {
			// Poll failures are ignored; the next tick simply tries again.
			@Override
			public void onFailure(Call call, IOException e) {
			}

			@Override
			public void onResponse(int code, final String res) throws IOException {
				Logger.i(res);
				h.post(() -> {
					if (code == 0) {
						List<FanKuiInfo.ObjBean> list = JSONObject.parseArray(res, FanKuiInfo.ObjBean.class);
						List<FanKuiInfo.ObjBean> tempArr = new ArrayList<>();
						// Ids already in curID are skipped; type 0 rows (the user's own) are
						// neither added nor recorded.
						for (FanKuiInfo.ObjBean objBean : list) {
							if (curID.contains(objBean.getId()))
								continue;
							if (objBean.getType() != 0) {
								tempArr.add(objBean);
								curID.add(objBean.getId());
							}
						}
						if (tempArr.size() > 0) {
							list_content_map.addAll(tempArr);
							myAdap.notifyDataSetChanged();
							Logger.i(lv.getSelectedItemPosition());
							lv.setSmoothScrollbarEnabled(true);
							// Auto-scrolls only when the user is near the bottom. With 20 rows
							// after the add, a last visible position of 16 (above 15) scrolls, but
							// 15 does not.
							if (lv.getLastVisiblePosition() > list_content_map.size() - 5)
								lv.smoothScrollToPosition(myAdap.getCount());
						}
					} else {
						SPUtils.responseCode(Fankui.this, code);
					}
				});
			}
		});
	}

	/**
	 * id is "-1" for the first load or the first row's id on refresh; type is 2 or 0 as chosen in
	 * onCreate.
	 */
	private void inithttp_init_fankui(final String id, final int type) {
		Logger.i("参数", id);
		Map map = new HashMap();
		Map<String, Object> obj = new HashMap<>();
		map.put("obj", obj);
		obj.put("id", id);
		obj.put("type", type);
		map.put("token", SPUtils.getString(this, "token"));
		map.put("version", Utils.getVersion(activity));
		String json = SerializeUtils.object2Json(map);
		String url = "https://m.shop.example/Rebate/Users!LoadFeedback.action";
		HttpUtils.inithttp_data(url, json, new HttpCallback() {
			@Override
			public void onFailure(Call call, IOException e) {
				h.post(new Runnable() {
					@Override
					public void run() {
						mRefreshLayout.setRefreshing(false);
						MyToast.showToast(Fankui.this, "网络异常，请检查您的网络。");
					}
				});

			}

			@Override
			public void onResponse(int code, final String res) throws IOException {
				Logger.i(res);
				h.post(new Runnable() {
					@Override
					public void run() {
						if (code == 0) {
							List<FanKuiInfo.ObjBean> list = JSONObject.parseArray(res, FanKuiInfo.ObjBean.class);
							// Every returned id is recorded without checking, so the poll treats
							// them all as seen.
							for (FanKuiInfo.ObjBean objBean : list) {
								curID.add(objBean.getId());
							}
							if (list_content_map.size() == 0)
								list_content_map.addAll(list);
							else
								list_content_map.addAll(0, list);
							mRefreshLayout.setRefreshing(false);
							myAdap.notifyDataSetChanged();
							// The adapter is set again after notifying, which makes the list
							// rebuild its rows from scratch.
							lv.setAdapter(myAdap);
							lv.setSmoothScrollbarEnabled(true);
							// The first load jumps to the bottom; a refresh scrolls to list.size()
							// - 1, the last inserted row, which sits just above the earlier first
							// row.
							if ("-1".equals(id))
								lv.setSelection(myAdap.getCount());
							else
								lv.smoothScrollToPosition(list.size() - 1);
							HttpUtils.loadNoReadNum(activity);
						} else {
							SPUtils.responseCode(Fankui.this, code);
						}
					}
				});
			}
		});

	}

	/**
	 * Binds the views, registers this activity as the click and refresh listener, and attaches the
	 * keyboard listener to head_ll so that it moves the content view.
	 */
	private void findId() {
		biaoti = (RelativeLayout) findViewById(R.id.rl_biaoti);
		rl_wai = (RelativeLayout) findViewById(R.id.rl_wai);
		ll_huadong = (LinearLayout) findViewById(R.id.rl_dicontent);
		finish = (ImageView) findViewById(R.id.iv_finish);
		lv = (ListView) findViewById(R.id.lv);
		et_con = (EditText) findViewById(R.id.tv_huitie);
		enter = (TextView) findViewById(R.id.bt_fabiao);

		head_ll = (LinearLayout) findViewById(R.id.head_ll);
		myAdap = new MyAdap();
		lv.setAdapter(myAdap);
		mRefreshLayout = (MySwipeRefreshLayout) findViewById(R.id.SwipeRefreshLayout);
		mRefreshLayout.setEnabled(true);
		mRefreshLayout.setOnRefreshListener(this);
		View content = findViewById(R.id.content);
		controlKeyboardLayout(head_ll, content);
		lv.setClickable(false);
		finish.setOnClickListener(this);
		enter.setOnClickListener(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// lvTop stays 0 until head_ll has been laid out, so the heights are captured on the first
		// focus change after layout and then kept.
		if (lvTop == 0) {
			lvTop = head_ll.getHeight();
			lvH = lv.getHeight();
		}
	}

	int lvTop = 0;
	int lvH = 0;
	/**
	 * Last heightDifference handled; the layout listener acts only when the difference moves away
	 * from this value.
	 */
	private int size = 0;

	int unKnowH = 0;
	/**
	 * Baseline height difference with no keyboard showing, recorded while isInit is true and
	 * subtracted from every later measurement.
	 */
	private int mVirtualkeyboard = 0;
	private boolean isInit = true;

	private void controlKeyboardLayout(final View root, final View needToScrollView) {
		root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			private Rect r = new Rect();

			@Override
			public void onGlobalLayout() {
				root.getWindowVisibleDisplayFrame(r);
				final int screenHeight = root.getRootView().getHeight();
				// Root height minus the visible frame's bottom. For example, with a root of 2000
				// and a bottom of 1900 at start, the baseline is 100; when the keyboard opens and
				// the bottom becomes 1100, the difference is 900 and the content moves by -800.
				final int heightDifference = screenHeight - r.bottom;

				if (Math.abs(heightDifference - size) != 0) {
					Logger.i("移动的距离 ：" + heightDifference);
					if (isInit) {
						Logger.i("虚拟键盘高度 ：" + heightDifference);
						mVirtualkeyboard = heightDifference;
					}
					// Duration 0 makes the animator jump straight to the new translation.
					ObjectAnimator animator = ObjectAnimator.ofFloat(needToScrollView, "translationY",
							0f, -(heightDifference - mVirtualkeyboard));
					size = heightDifference;
					animator.setDuration(0);
					animator.start();
				}
			}
		});
	}

	/**
	 * A new holder is built for each row; it is tagged on the view but never reused through
	 * convertView.
	 */
	static class ViewHolder {
		ImageView iv_1;
		ImageView iv_2;
		TextView tv_1;
		TextView tv_2;
		TextView tv_date;
	}

	/**
	 * getItem always returns null and getItemId always returns 0; rows are read straight from
	 * list_content_map by position.
	 */
	class MyAdap extends BaseAdapter {
		@Override
		public int getCount() {
			return list_content_map.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is ignored, so every call inflates a fresh row.
			final FanKuiInfo.ObjBean item = list_content_map.get(position);
			View view;
			// Type 2 content is a JSON array of question/id objects; each becomes a tappable row
			// that sends the id as text and as the feedback id.
			if (item.getType() == 2) {
				List<Shop_Question_Info_Front> list = JSONObject.parseArray(item.getContent(), Shop_Question_Info_Front.class);
				view = View.inflate(Fankui.this, R.layout.fankui_question_item, null);
				TextView tv_date = (TextView) view.findViewById(R.id.tv_date);
				LinearLayout questionlist = (LinearLayout) view.findViewById(R.id.questionlist);
				questionlist.removeAllViews();
				for (Shop_Question_Info_Front info : list) {
					View view1 = View.inflate(Fankui.this, R.layout.question_item, null);
					TextView tv = (TextView) view1.findViewById(R.id.content);
					tv.setText(info.question);
					view1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							inithttp_fankui("" + info.id, info.id);
						}
					});
					questionlist.addView(view1);
				}
				// addDate must parse as a millisecond long; local rows store
				// System.currentTimeMillis as a string for this reason.
				tv_date.setText(TimeUtil.getDateTimeFromMillisecon4(Long.parseLong(item.getAddDate())));
			} else {
				view = View.inflate(Fankui.this, R.layout.fankui_item, null);
				ViewHolder viewHolder = new ViewHolder();
				viewHolder.iv_1 = (ImageView) view.findViewById(R.id.iv_1);
				viewHolder.iv_2 = (ImageView) view.findViewById(R.id.iv_2);
				viewHolder.tv_1 = (TextView) view.findViewById(R.id.textView);
				viewHolder.tv_2 = (TextView) view.findViewById(R.id.textView2);
				viewHolder.tv_date = (TextView) view.findViewById(R.id.tv_date);

				view.setTag(viewHolder);

				viewHolder = (ViewHolder) view.getTag();
				// Type 1 rows use the left-side views, with the date hidden on row 0. All other
				// non-2 types use the right-side views with the stored headImage loaded by Glide.
				if (item.getType() == 1) {
					if (position == 0) {
						viewHolder.tv_date.setVisibility(View.GONE);
					} else {
						viewHolder.tv_date.setVisibility(View.VISIBLE);
						if (item.getAddDate() != null)
							viewHolder.tv_date.setText(TimeUtil.getDateTimeFromMillisecon4(Long.parseLong(item.getAddDate())));
					}
					viewHolder.iv_2.setVisibility(View.GONE);
					viewHolder.iv_1.setVisibility(View.VISIBLE);

					viewHolder.tv_2.setVisibility(View.GONE);
					viewHolder.tv_1.setVisibility(View.VISIBLE);

					viewHolder.tv_1.setText(item.getContent());

				} else {
					viewHolder.iv_1.setVisibility(View.GONE);
					viewHolder.iv_2.setVisibility(View.VISIBLE);

					viewHolder.tv_1.setVisibility(View.GONE);
					viewHolder.tv_2.setVisibility(View.VISIBLE);

					viewHolder.tv_2.setText(item.getContent());
					viewHolder.tv_date.setText(TimeUtil.getDateTimeFromMillisecon4(Long.parseLong(item.getAddDate())));

					Glide.with(Fankui.this).load(SPUtils.getString(Fankui.this, "headImage")).into(viewHolder.iv_2);
				}
			}

			return view;
		}
	}

	/**
	 * UmsAgent resume and pause calls are paired with the activity lifecycle.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		UmsAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UmsAgent.onPause(this);
	}

	/**
	 * Target of fastjson parsing for type 2 content; id is passed on as the Integer feedback id
	 * when its row is tapped.
	 */
	private static class Shop_Question_Info_Front {
		public String question;
		public Integer id;
	}

}
