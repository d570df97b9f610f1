/*
 * Shows a paged list of goods fetched from the server in a swipe list, with a shimmering skeleton
 * placeholder until the first response arrives. onCreateView builds the view only once, running
 * findviewbyid and then initData before the first inithttp_data, which needs the list, adapter and
 * skeleton already in place. Every load goes through inithttp_data: it posts the shared page
 * counter as JSON, then switches back through handler to replace the list (page 1) or append to
 * it. Refresh paths reset page to 1, load-more increments it, and failed loads roll it back; the
 * static isNeedRefresh flag triggers a first-page reload on resume or when the fragment is shown.
 */
package com.zaltalor.lelestreet.fragment;

import android.app.Activity;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.activity.GoodsDetailActivity;
import com.zaltalor.lelestreet.activity.MainActivity;
import com.zaltalor.lelestreet.bean.RecyclerViewAdapter;
import com.zaltalor.lelestreet.bean.responseModel;
import com.zaltalor.lelestreet.utils.AndroidUtils.Logger;
import com.zaltalor.lelestreet.utils.AndroidUtils.SPUtils;
import com.zaltalor.lelestreet.utils.HttpUtils;
import com.zaltalor.lelestreet.utils.SerializeUtils;
import com.zaltalor.lelestreet.utils.Utils;
import com.zaltalor.lelestreet.view.Interface.MyOnItemClickListener;
import com.zaltalor.lelestreet.view.Interface.RefreshInterface;
import com.zaltalor.lelestreet.view.MyToast;
import com.zaltalor.lelestreet.view.SwipeRecyclerView;
import com.bumptech.glide.Glide;
import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class JinXian_Fragment extends Fragment implements View.OnClickListener{

	private Activity activity;
	private RecyclerViewAdapter adapter;
	private  View rootView;
	private SwipeRecyclerView recyclerView;
	private static final int BAIDU_READ_PHONE_STATE =100;
	private static final int PRIVATE_CODE = 1315;
	private LocationManager lm;//位置管理器
	/**
	 * One-based page number; it is read when a request is built and decremented again when a later
	 * page fails to load.
	 */
	private  int page = 1;
	private View loading;
	/**
	 * Set to null after its first hide, so the null checks in the callbacks hide the placeholder
	 * only once.
	 */
	private SkeletonScreen skeletonScreen;
	/**
	 * This class only reads and clears the flag; whichever of onResume or onHiddenChanged sees it
	 * first resets it, so one request causes one reload.
	 */
	public static boolean isNeedRefresh = false;
	@Override
	public void onHiddenChanged(boolean isHidden) {
		super.onHiddenChanged(isHidden);
		Logger.i("登录初始化","==onHiddenChanged:"+isNeedRefresh);
		if (!isHidden) {
			if (isNeedRefresh) {
				isNeedRefresh = false;
				page = 1;
				Logger.i("登录初始化","重新加载数据");
				inithttp_data(null);
				Logger.i("登录初始化","重新加载数据完成");
			}
		}
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

			// The view is cached, so when onCreateView runs again for this instance, the existing
			// tree is returned and no new request is sent.
			if (rootView == null) {
				activity = getActivity() == null ? new MainActivity() : getActivity();
				rootView = inflater.inflate(R.layout.viewpagercyc_fragement, container, false);
				HashMap<String, Object> mobmap = new HashMap<String, Object>();
				mobmap.put("title", "JinXian_Fragment");
				mobmap.put("type", "进入精选Fragment页面");
				mobmap.put("name", SPUtils.getString(activity, "nickeName"));
				mobmap.put("channel", Utils.getAppMetaData(activity, "CHANNEL"));
				//统计进入精选Fragment页面
				MobclickAgent.onEventObject(activity, "精选Fragment页面", mobmap);
				SPUtils.getString(activity, "first").contains("first");
				findviewbyid();
				initData();
				inithttp_data(null);
			}

		return rootView;
	}
	/**
	 * findViewById
	 */
	private void findviewbyid() {
		recyclerView = (SwipeRecyclerView) rootView.findViewById(R.id.swipeRecyclerView);
		loading = rootView.findViewById(R.id.loading);
		ImageView loadingimg = (ImageView)rootView. findViewById(R.id.loadingimg);
		Glide.with(activity).asGif().load(R.drawable.loadingani).into(loadingimg);
		loading.setVisibility(View.GONE);//默认不显示loading
		View ll_filters = rootView.findViewById(R.id.ll_filters);
		ll_filters.setVisibility(View.GONE);
		rootView.findViewById(R.id.oncemore).setOnClickListener(this);
	}


	/**
	 * 初始化列表、骨架屏和加载监听
	 */
	private void initData() {
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
		recyclerView.getRecyclerView().setLayoutManager(linearLayoutManager);
		recyclerView.getSwipeRefreshLayout().setColorSchemeColors(getResources().getColor(R.color.refresh_color_1),
				getResources().getColor(R.color.refresh_color_1),
				getResources().getColor(R.color.refresh_color_1),
				getResources().getColor(R.color.refresh_color_1));
		recyclerView.getRecyclerView().setAnimation(null);//闪动效果
		recyclerView.setRefreshEnable(false);//关闭自身下拉
		recyclerView.setFocusableInTouchMode(false);//视图不获取焦点
		// The adapter starts on the current list_data, but page 1 later swaps in a new list, so
		// each response hands the list back through updateListData.
		adapter = new RecyclerViewAdapter(null,list_data,activity);
		// Shows ten shimmering placeholder rows over the list until a response or failure hides
		// them.
		skeletonScreen = Skeleton.bind(recyclerView.getRecyclerView())
				.adapter(adapter)
				.shimmer(true)
				.angle(20)
				.frozen(false)
				.duration(1000)
				.color(R.color.transparent)
				.count(10)
				.load(R.layout.layout_default_item_skeleton)
				.show();
		recyclerView.setAdapter(adapter);
		recyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {

			@Override
			public void onRefresh() {
				// Waits 500 ms, then restarts from the first page.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						page = 1;
						inithttp_data(null);
					}
				},500);
			}

			@Override
			public void onLoadMore() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Incremented before the request; if the request fails, the callbacks undo
						// this so the next load-more asks for the same page again.
						page += 1;
						inithttp_data(null);
					}
				});
			}
		});
		adapter.setOnItemClickListener(new MyOnItemClickListener() {



			@Override
			public void onClick(int position) {
				//限制连续点击
				if (!Utils.isContinuity()) return;
				// The visit record uses goods for type 1 and article for other types, but the
				// detail screen always receives goods.
				if (position >= 0 ) {
					if (list_data.get(position).type == 1) {
						//发送用户行为信息
						Utils.sendUserVisitInfo(activity,8,list_data.get(position).goods.getNum_iid()+"_"+list_data.get(position).goods.getTitle());
					}else {
						//发送用户行为信息
						Utils.sendUserVisitInfo(activity,8,list_data.get(position).article.getNum_iid()+"_"+list_data.get(position).article.getTitle());
					}
					Intent intent = new Intent(activity, GoodsDetailActivity.class);
					intent.putExtra("detail", list_data.get(position).goods);
					intent.putExtra("from", "心选精品");
					activity.startActivity(intent);
				}
			}
		});

	}
	/**
	 * Scrolls to the top and reloads page 1; refresh.isfinish() is called when the request fails
	 * or is answered, unless the answer was dropped as stale.
	 */
	public void setRefresh(RefreshInterface refresh) {
		recyclerView.getRecyclerView().scrollToPosition(0);
		page = 1;
		inithttp_data(refresh);
	}
	/**
	 * Built when the fragment is constructed, on that thread's Looper; the network callbacks post
	 * through it before touching views.
	 */
	Handler handler = new Handler();
	List<responseModel.DataListBean> list_data = new ArrayList<responseModel.DataListBean>();
	private void inithttp_data(final RefreshInterface refresh) {
		Map<String, Object> map = new HashMap<>();
		Map<String, String> obj = new HashMap<>();
		String url = "https://m.lelestreet.com/Rebate/Serverd!XxjpDataEx.action";
		// Captures the page at send time so the callbacks can tell whether this response is still
		// the latest one.
		final int reqPage = page;
		obj.put("page", reqPage + "");
		obj.put("sort", "volume");
		obj.put("dsr", "45000");
		obj.put("hascoupon", "true");
		obj.put("XXJP", "1");
		obj.put("category_id","211104,350401,50014008,1512,50012981,50018813,50000671,50000436,50024094,50008779");
		map.put("obj", obj);
		map.put("clientType", "android");
		map.put("token", SPUtils.getString(activity, "token"));
		map.put("version", Utils.getVersion(activity));
		String json = SerializeUtils.object2Json(map);
		// OkHttp calls back on a background thread, so each branch below posts its view work
		// through handler.
		HttpUtils.inithttp_no_data(url, json, new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						recyclerView.complete();
						// Rolls back only if no other load changed page meanwhile: a failed page 3
						// while page is still 3 leaves page 2, so load-more retries 3; if a
						// refresh already set page to 1, nothing changes.
						if (reqPage > 1 && reqPage == page) {
							page -= 1;
						}
						if (refresh != null) {
							refresh.isfinish();
						}
						loading.setVisibility(View.GONE);
						if(skeletonScreen != null){
							skeletonScreen.hide();
							skeletonScreen = null;
						}
					}
				});
			}
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// The body is read once into a string and used for both parsing and logging.
				final String res = response.body().string();
				Gson gson = new Gson();
				responseModel.goodsListModelNew parsed = null;
				try {
					parsed = gson.fromJson(res, responseModel.goodsListModelNew.class);
				} catch (JsonSyntaxException e) {
					Logger.i("登录初始化", "解析失败:" + res);
				}
				// Non-2xx replies and bodies that cannot be parsed go through onFailure, so they
				// get the same cleanup on the main thread.
				if (!response.isSuccessful() || parsed == null) {
					onFailure(call, new IOException("HTTP " + response.code()));
					return;
				}
				final responseModel.goodsListModelNew data = parsed;
				//加载完数据刷新页面
				Logger.i("登录初始化","重新加载数据完成:"+res);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Drops stale pages: if page 3 was requested and a refresh then set page
						// to 1, reqPage 3 > 1 and the response is ignored, leaving loading and the
						// refresh callback to the newer request.
						if (reqPage > page) {
							return;
						}
						if (refresh != null) {
							refresh.isfinish();
						}
						loading.setVisibility(View.GONE);
						// A usable answer needs code 0 and a non-null list; anything else falls to
						// the error branch.
						if (data.getCode() == 0 && data.getObj() != null && data.getObj().list != null) {
							recyclerView.complete();
							list_data.size();
							// Page 1 replaces the list and turns load-more back on, since an
							// earlier short page may have turned it off.
							if (reqPage == 1) {
								recyclerView.setLoadMoreEnable(true);
								list_data = data.getObj().list;
							}else{
								list_data.addAll(data.getObj().list);
							}
							//刷新适配器
							adapter.updateListData(list_data);
							// A page with fewer than ten items is taken as the last one: for
							// example, seven items turn load-more off and show the no-more
							// message, even on page 1.
							if (data.getObj().list.size() < 10) {
								recyclerView.setLoadMoreEnable(false);//不可用
								recyclerView.onNoMore("暂无更多数据");
							}else{
								if (page == 1) {
									adapter.notifyDataSetChanged();
								}else{
									adapter.notifyDataSetChanged();
								}
							}
							if(skeletonScreen != null){
								skeletonScreen.hide();
								skeletonScreen = null;
							}
						}else{
							// Same page rollback as onFailure, then the server's obj is shown as a
							// toast with its double quotes stripped.
							recyclerView.complete();
							if (reqPage > 1 && reqPage == page) {
								page -= 1;
							}
							if (data.getObj() != null) {
								MyToast.showToast(activity, data.getObj().toString().replace("\"", ""));
							}
							if(skeletonScreen != null){
								skeletonScreen.hide();
								skeletonScreen = null;
							}
						}
					}
				});
			}
		});
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onClick(View view) {
		//限制连续点击
		if (!Utils.isContinuity()) return;
		switch (view.getId()) {
			// Shows the loading overlay and requests the current page again without resetting it.
			case R.id.oncemore://重新加载
				loading.setVisibility(View.VISIBLE);
				inithttp_data(null);
				break;
		}

	}
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause so the analytics page duration covers the time between
		// them.
		MobclickAgent.onPageStart("JinXian_Fragment");
		// Same reload as onHiddenChanged, for when the fragment comes back through the lifecycle
		// instead of a show transaction.
		if (isNeedRefresh) {
			isNeedRefresh = false;
			page = 1;
			Logger.i("登录初始化","重新加载数据");
			inithttp_data(null);
			Logger.i("登录初始化","重新加载数据完成");
		}

	}
	public static void onPageStart(String viewName) {
	}
	public static void onPageEnd(String viewName) {
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("JinXian_Fragment");
	}
}
