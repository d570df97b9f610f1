/*
 * Shows one tab of a referral list: a paged list of users loaded from the server, plus wallet
 * counters and an invite-share button. The tab index comes from the fragment arguments and picks
 * the mode. Index 1 adds an indirect flag to the list request, and index 2 skips list loading and
 * shows different invite texts. List pages are appended to a list that the adapter reads directly.
 * The wallet request fills counter views that belong to the host activity and supplies the share
 * data. Every network callback hands its work to the fragment's handler before touching views.
 */
package com.zaltalor.lelestreet.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.activity.MainActivity;
import com.zaltalor.lelestreet.bean.PromotionRecyclerViewAdapter;
import com.zaltalor.lelestreet.bean.responseModel;
import com.zaltalor.lelestreet.utils.AndroidUtils.Logger;
import com.zaltalor.lelestreet.utils.AndroidUtils.SPUtils;
import com.zaltalor.lelestreet.utils.HttpUtils;
import com.zaltalor.lelestreet.utils.SerializeUtils;
import com.zaltalor.lelestreet.utils.Utils;
import com.zaltalor.lelestreet.view.DisplayUtil;
import com.zaltalor.lelestreet.view.Interface.HttpCallback;
import com.zaltalor.lelestreet.view.MyToast;
import com.zaltalor.lelestreet.view.SwipeRecyclerView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class PromotionListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener{
    /**
     * One-based page number sent with each list request. It is advanced before a load-more request
     * and moved back by one after a failed page above 1, so the next scroll asks for the same page
     * again.
     */
    private int page = 1;
    private PromotionRecyclerViewAdapter adapter;
    Handler handler = new Handler();
    /**
     * The adapter holds this same list object, so responses add to it in place and then call
     * notifyDataSetChanged.
     */
    List<responseModel.promotionListBean> list_data = new ArrayList<>();
    /**
     * Read from the arguments in onCreateView. A value of 2 turns off list loading and the load
     * listener, and a value of 1 adds the isIndirect flag to the request.
     */
    private int currIndex = 0;
    private SwipeRecyclerView recyclerView;
    private FragmentActivity activity;
    /**
     * Stays null until the wallet response arrives, and the invite button does nothing until then.
     */
    private responseModel.userWalletObj userWallet;
    /**
     * Cached so that a second onCreateView returns the same tree without inflating it again or
     * repeating the requests.
     */
    private View rootView;
    private View skill;
    private View oncemore;
    private TextView tv_arrivingNum,tv_arrivedNum,tv_totalNum,tv_noBindNum;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.promtionlist_fragement, container, false);
            activity = (getActivity() == null  ? new MainActivity() : getActivity());
            // Calls getInt on getArguments() directly, so the fragment has to be created through
            // newInstance, or have its arguments set some other way, before its view is built.
            currIndex = getArguments().getInt("currIndex", 0);
            // findviewbyid must run before initView, because initView uses the recyclerView that
            // findviewbyid looks up. Both use the activity field set just above.
            findviewbyid();
            initView();
            if(currIndex!=2){inithttp_data();}
            // The wallet is fetched in every mode, including index 2, because the counters and the
            // share data depend on it.
            getMyPurseInfo();
        }
        return rootView;
    }
    public static PromotionListFragment newInstance(int currIndex) {
        PromotionListFragment newFragment = new PromotionListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("currIndex", currIndex);
        newFragment.setArguments(bundle);
        return newFragment;
    }
    private void findviewbyid(){
        recyclerView =  rootView.findViewById(R.id.swipeRecyclerView);
        skill = rootView.findViewById(R.id.skill);
        oncemore = rootView.findViewById(R.id.oncemore);
        oncemore.setOnClickListener(this);

        // Sizes the banner to the screen width minus 20dp, with a width-to-height ratio of 3.265.
        // For example, a 1080px screen at density 3 gives 1080 - 60 = 1020 wide and 1020 / 3.265 ≈
        // 312 tall.
        int screenWidth = DisplayUtil.getMobileWidth(activity);
        ImageView invateskill =  rootView.findViewById(R.id.invateskill);
        Glide.with(activity).load("https://m.rebate-app.example/appResource/shareinfo3.png").into(invateskill);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) invateskill.getLayoutParams();
        layoutParams.height = (int) ((screenWidth - Utils.dpToPx(20.0F, getResources()))/3.265);
        layoutParams.width = (screenWidth - Utils.dpToPx(20.0F, getResources()));
        invateskill.setLayoutParams(layoutParams);

        TextView invatetip = rootView.findViewById(R.id.invatetip);
        TextView invateskilltile = rootView.findViewById(R.id.invateskilltitle);
        TextView invateskilltext = rootView.findViewById(R.id.invateskilltext);
        TextView invatebtn = rootView.findViewById(R.id.invatebtn);
        View gap = rootView.findViewById(R.id.gap);
        // These counters are looked up in the host activity's view tree, not in rootView, so they
        // exist only when the activity's layout contains those ids.
        tv_arrivingNum = activity.findViewById(R.id.tv_arrivingNum);
        tv_arrivedNum = activity.findViewById(R.id.tv_arrivedNum);
        tv_totalNum = activity.findViewById(R.id.tv_totalNum);
        tv_noBindNum = activity.findViewById(R.id.tv_noBindNum);



        // Index 2 shows the skill title and text and hides the tip and the gap. Other indices do
        // the reverse.
        if(currIndex == 2){
            invateskilltext.setVisibility(View.VISIBLE);
            invatetip.setVisibility(View.GONE);
            invateskilltile.setVisibility(View.VISIBLE);
            gap.setVisibility(View.GONE);
        }else{
            invateskilltile.setVisibility(View.GONE);
            invateskilltext.setVisibility(View.GONE);
            invatetip.setVisibility(View.VISIBLE);
            gap.setVisibility(View.VISIBLE);
        }
        invatebtn.setOnClickListener(this);
    }

    private void initView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        //设置布局管理器
        recyclerView.getRecyclerView().setLayoutManager(linearLayoutManager);
        // Pull-to-refresh is turned off here, so onRefresh below is reached only through the load
        // listener.
        recyclerView.getRecyclerView().setAnimation(null);
        recyclerView.setRefreshEnable(false);
        adapter = new PromotionRecyclerViewAdapter(list_data,activity);
        recyclerView.setAdapter(adapter);
        // Without this listener, index 2 never asks for list pages.
        if(currIndex!=2)
            recyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
                @Override
                public void onRefresh() {
                    // Waits 500 ms, then resets to page 1 and requests it again.
                    handler.postDelayed(new Runnable(){
                        @Override
                        public void run() {
                            page = 1;
                            inithttp_data();
                        }
                    }, 500L);
                }

                @Override
                public void onLoadMore() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The page is advanced first, so the request asks for the next page. A
                            // failure later moves it back.
                            page = page+1;
                            inithttp_data();
                        }
                    });
                }
            });
    }

    @Override
    public void onRefresh() {

    }

    /**
     * 网求函数
     */
    private void inithttp_data(){
        // The request body has the shape {"obj":{"page":n[,
        // "isIndirect":"true"]},"clientType":"android","token":…,"version":…}. The token is read
        // from SharedPreferences.
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> obj = new HashMap<>();
        final String url = "https://m.rebate-app.example/Rebate/Users!GetRecommendTask.action";
        obj.put("page",page);
        if(currIndex==1){
            obj.put("isIndirect","true");
        }
        map.put("obj", obj);
        map.put("clientType", "android");
        map.put("token", SPUtils.getString(activity,"token"));
        map.put("version", Utils.getVersion(activity));
        String json = SerializeUtils.object2Json(map);
        HttpUtils.inithttp_data(url,json, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Stops the loading indicators and rolls back the page, so the next load-more asks
                // for the page that failed.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.complete();
                        recyclerView.setRefreshing(false);
                        if(page>1) page = page-1;
                    }
                });
            }

            @Override
            public void onResponse(int code,final String res) throws IOException {
                final Gson gson = new Gson();
                // A code of 0 means the body parses as a promotion list. For any other code, the
                // raw response text is shown as a toast.
                if (code == 0) {
                    final responseModel.promotionListObj data = gson.fromJson(res, responseModel.promotionListObj.class);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Each page's users are added to the end of the shared list.
                            if(page==0)list_data = data.users;
                            else list_data.addAll(data.users);
                            // The empty-state view is hidden whenever a page returns users. It is
                            // shown only when a page is empty and the whole list is still empty,
                            // and then the tip replaces the skill text.
                            if(data.users.size()>0){
                                skill.setVisibility(View.GONE);
                            }else{
                                if(list_data.size()==0){ skill.setVisibility(View.VISIBLE);
                                    TextView invatetip = rootView.findViewById(R.id.invatetip);
                                    TextView invateskilltext = rootView.findViewById(R.id.invateskilltext);
                                    invateskilltext.setVisibility(View.GONE);
                                    invatetip.setVisibility(View.VISIBLE);
                                }
                            }
                            // A page with fewer than 10 users is taken as the last one. For
                            // example, 7 users turns off load-more and shows the end-of-data
                            // footer.
                            if(data.users.size()<10){recyclerView.setLoadMoreEnable(false);
                                recyclerView.onNoMore("暂无更多数据");
                            }
                            adapter.notifyDataSetChanged();
                            recyclerView.complete();
                        }
                    });
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.complete();
                            if(page>1) page = page-1;
                            MyToast.showToast(activity, res);
                        }
                    });
                }
            }
        });
    }
    /**
     * Loads the wallet summary with only the token and the app version. It caches the result in
     * userWallet for the share button and writes the counters into the activity's views.
     */
    private void getMyPurseInfo() {
        Map<String, Object> map = new HashMap<>();
        final String url = "https://m.rebate-app.example/Rebate/Servers!getUserWallet.action";
        map.put("token", SPUtils.getString(activity,"token"));
        map.put("version", Utils.getVersion(activity));
        String json = SerializeUtils.object2Json(map);
        HttpUtils.inithttp_data(url,json, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is only logged here. The counters keep their old text and
                // userWallet stays null.
                Logger.i("网络异常，请检查您的网络。");
            }
            @Override
            public void onResponse(int code,final String res) throws IOException {
                final Gson gson = new Gson();
                if (code == 0) {
                    final responseModel.userWalletObj data = gson.fromJson(res, responseModel.userWalletObj.class);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            userWallet = data;
                            TextView tv_allNum = activity.findViewById(R.id.tv_allNum);
                            // The total is indirectNum plus shareNum, both unboxed. For example, 3
                            // indirect and 5 shared show "8".
                            tv_allNum.setText(""+(userWallet.indirectNum.intValue() + userWallet.shareNum.intValue()));

                            // shareNum is written to the arriving counter and indirectNum to the
                            // arrived counter.
                            tv_arrivingNum.setText(""+userWallet.shareNum);
                            tv_arrivedNum.setText(""+userWallet.indirectNum);
                        }
                    });
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            MyToast.showToast(activity, res);
                        }
                    });
                }
            }
        });
    }
    /**
     * Tracks the selected pager page by overwriting currIndex. That changes the mode used by later
     * list requests from this fragment.
     */
    private ViewPager.OnPageChangeListener MyOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            currIndex = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
    @Override
    public void onClick(View v) {

        //判断是否快速点击
        if (!Utils.isContinuity())return;
        switch (v.getId()){
            case R.id.invatebtn:{
                // The share dialog needs the wallet's texts and links, so the tap is ignored until
                // getMyPurseInfo has succeeded.
                if(userWallet==null)return;
                // The share payload combines the stored head image with the title, text, links and
                // message from the wallet response.
                responseModel.ShareObj obj = new responseModel.ShareObj();
                obj.imgurl = SPUtils.getString(activity,"headImage");
                obj.title = userWallet.shareTips;
                obj.content = userWallet.shareTipsPoint;
                obj.url = userWallet.shareLink;
                obj.wxurl = userWallet.shareWxLink;
                obj.shareMsg = userWallet.shareTips2;
                HttpUtils.showShareDlg(activity, obj,true,false,false,null);
                break;
            }
        }
    }
}
