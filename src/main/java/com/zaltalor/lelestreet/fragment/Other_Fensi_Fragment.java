/*
 * Lists the fans of the user whose uid is held in Other_GuanZhu_Activity.uid, loading pages from
 * the server into a load-more list and letting the viewer follow any of them. onCreateView wires
 * the list and then requests page 1. Load-more bumps page and requests again, and a failed request
 * steps page back so the same page is retried. Responses arrive on a callback and are posted to
 * handler before they touch views or fensi_list, which the inner adapter reads row by row. Each
 * row's avatar and name open that user's profile, and its follow button sends a follow request
 * whose success marks the row as followed.
 */
package com.zaltalor.lelestreet.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.activity.Other_Activity;
import com.zaltalor.lelestreet.activity.Other_GuanZhu_Activity;
import com.zaltalor.lelestreet.bean.FanSiInfo;
import com.zaltalor.lelestreet.utils.AndroidUtils.SPUtils;
import com.zaltalor.lelestreet.utils.HttpUtils;
import com.zaltalor.lelestreet.utils.SerializeUtils;
import com.zaltalor.lelestreet.utils.Utils;
import com.zaltalor.lelestreet.view.Interface.HttpCallback;
import com.zaltalor.lelestreet.view.LoadMoreListView;
import com.zaltalor.lelestreet.view.MyToast;
import com.zaltalor.lelestreet.view.RefreshAndLoadMoreView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class Other_Fensi_Fragment extends Fragment {

    private View rootView;
    private MyAdapter myAdapter;
    private LoadMoreListView mLoadMoreListView;
    private RefreshAndLoadMoreView mRefreshAndLoadMoreView;
    /**
     * Replaced by a page-1 response and appended to by later pages. The adapter and the click
     * listener both index it by row position.
     */
    private List<FanSiInfo.ObjBean> fensi_list = new ArrayList<>();
    /**
     * Last page requested. The failure paths step it back so the next load-more repeats that page.
     */
    private int page = 1;
    /**
     * Empty-state layout, shown in place of the list when page 1 comes back empty.
     */
    private LinearLayout ll_kong;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //获得加载布局的View对象
        rootView = inflater.inflate(R.layout.fensi_fragment, container, false);
        mLoadMoreListView = (LoadMoreListView) rootView.findViewById(R.id.load_more_list);
        mRefreshAndLoadMoreView = (RefreshAndLoadMoreView) rootView.findViewById(R.id.refresh_and_load_more);
        ll_kong = (LinearLayout) rootView.findViewById(R.id.ll_kong);
        // Listeners are attached before the first request so the response can already drive the
        // refresh and load-more state.
        initData();
        // page is reset each time the view is built, because the list is fetched again from the
        // start.
        page = 1;
        inithttp_data(page, Other_GuanZhu_Activity.uid);
        return rootView;
    }

    Handler handler = new Handler();

    private void initData() {
        mRefreshAndLoadMoreView.setLoadMoreListView(mLoadMoreListView);
        mLoadMoreListView.setRefreshAndLoadMoreView(mRefreshAndLoadMoreView);
        mRefreshAndLoadMoreView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh only hides its spinner after 500 ms; it does not fetch the data
                // again.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        mRefreshAndLoadMoreView.setRefreshing(false);
                    }
                }, 500);
            }
        });
        mLoadMoreListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // page is advanced before the request. The failure branches of inithttp_data undo
                // this when the request fails.
                page++;
                inithttp_data(page, Other_GuanZhu_Activity.uid);
            }
        });
    }

    /**
     * Sends a follow request for uid with the given token and the app version. position names the
     * row to mark as followed on success.
     */
    private void inithttp_guanzhu(long uid, String token, final int position) {
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> map_obj = new HashMap<>();
        map.put("token", token);
        map.put("version", Utils.getVersion(getActivity()));
        map.put("obj", map_obj);
        map_obj.put("uid", uid);
        String json = SerializeUtils.object2Json(map);
        String url = "https://m.shop.example/Rebate/Users!FollowUser.action";
        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(getActivity(), "连接服务器失败");
                    }
                });

            }

            @Override
            public void onResponse(final int code, final String res) throws IOException {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Code 0 marks the row as followed, so getView draws it grey and disabled.
                        // Code 4 clears the saved token and asks the user to log in. Any other
                        // code is passed to SPUtils.responseCode.
                        if (code == 0) {
                            fensi_list.get(position).setCollected(true);
                            myAdapter.notifyDataSetChanged();
                        } else if (code == 4) {
                            SPUtils.put(getActivity(), "token", "");
                            MyToast.showToast(getActivity(), "请先登录");
                        } else {

                            SPUtils.responseCode(getActivity(), code);
                        }
                    }
                });
            }
        });
    }

    /**
     * The page parameter shadows the field, so the callbacks use the page this request asked for,
     * even if the field has moved on since.
     */
    private void inithttp_data(int page, int uid) {
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> map_obj = new HashMap<>();
        map.put("token", SPUtils.getString(getActivity(), "token"));
        map.put("version", Utils.getVersion(getActivity()));
        map.put("obj", map_obj);
        map_obj.put("page", page);
        map_obj.put("uid", uid);
        String json = SerializeUtils.object2Json(map);
        String url = "https://m.shop.example/Rebate/Users!LoadFansUser.action";
        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On failure the spinners are stopped after a 500 ms delay and a connection-error
                // toast is shown.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshAndLoadMoreView.setRefreshing(false);
                        mLoadMoreListView.onLoadComplete();
                        // Rolls the field back one page. For example, load-more raises the field
                        // to 3, the request fails, and the field returns to 2, so the next
                        // load-more asks for 3 again. Page 1 is never rolled back.
                        if (page > 1) Other_Fensi_Fragment.this.page = page - 1;
                        MyToast.showToast(getActivity(), "连接服务器失败");
                    }
                }, 500);

            }

            @Override
            public void onResponse(final int code, final String res) throws IOException {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 0) {
                            // The response body is parsed as a JSON array of ObjBean. Empty or
                            // absent lists are handled by the size and null checks that follow.
                            List<FanSiInfo.ObjBean> mycode = JSON.parseArray(res, FanSiInfo.ObjBean.class);
                            if (page == 1) {
                                // Page 1 replaces the list and builds a new adapter. Fewer than 10
                                // rows turns load-more off; 10 or more keeps it on.
                                fensi_list = mycode;
                                if (fensi_list != null && fensi_list.size() != 0) {
                                    ll_kong.setVisibility(View.INVISIBLE);
                                    mLoadMoreListView.setVisibility(View.VISIBLE);
                                    myAdapter = new MyAdapter();
                                    mLoadMoreListView.setAdapter(myAdapter);
                                    if (fensi_list.size() < 10) {
                                        mRefreshAndLoadMoreView.setRefreshing(false);
                                        mLoadMoreListView.onLoadComplete();
                                        mLoadMoreListView.setHaveMoreData(false);
                                    } else {
                                        mRefreshAndLoadMoreView.setRefreshing(false);
                                        mLoadMoreListView.onLoadComplete();
                                        mLoadMoreListView.setHaveMoreData(true);
                                    }
                                } else {
                                    // An empty first page shows the empty-state layout and hides
                                    // the list.
                                    ll_kong.setVisibility(View.VISIBLE);
                                    mLoadMoreListView.setVisibility(View.INVISIBLE);
                                }
                            } else {
                                // Later pages append any rows and keep load-more on. An empty page
                                // turns load-more off and shows a no-more-data toast.
                                if (mycode != null && mycode.size() != 0) {
                                    fensi_list.addAll(mycode);
                                    myAdapter.notifyDataSetChanged();
                                    mRefreshAndLoadMoreView.setRefreshing(false);
                                    mLoadMoreListView.setHaveMoreData(true);
                                    mLoadMoreListView.onLoadComplete();
                                } else {
                                    mRefreshAndLoadMoreView.setRefreshing(false);
                                    mLoadMoreListView.onLoadComplete();
                                    mLoadMoreListView.setHaveMoreData(false);
                                    MyToast.showToast(getActivity(), "暂无更多数据");
                                }
                            }

                        } else {
                            // A non-zero code stops both spinners, rolls page back as in
                            // onFailure, and leaves the code to SPUtils.responseCode.
                            mRefreshAndLoadMoreView.setRefreshing(false);
                            mLoadMoreListView.onLoadComplete();
                            if (page > 1) Other_Fensi_Fragment.this.page = page - 1;
                            SPUtils.responseCode(getActivity(), code);
                        }
                    }
                });
            }
        });
    }

    /**
     * Draws one row per entry in fensi_list, reading whatever list the field holds at draw time.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return fensi_list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint({"SetTextI18n", "InflateParams"})
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ImageView iv_head;
            TextView tv_nickname;
            TextView tv_guanzhu;
            // The recycled row is reused when one is given, but its child views are looked up
            // again on every call.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.fensi_item, null);
            }
            iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
            tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
            tv_guanzhu = (TextView) convertView.findViewById(R.id.tv_guanzhu);
            RequestOptions options = new RequestOptions();
            options.centerCrop();
            options.error(R.mipmap.defaultimg);
            // A headImg of exactly 32 characters is appended to the download base URL; any other
            // value is loaded as given. Both paths center-crop and fall back to defaultimg on
            // error.
            if (fensi_list.get(position).getHeadImg().length() == 32) {
                Glide.with(getActivity()).load("https://file.shop.example/data/download/" + fensi_list.get(position).getHeadImg()).apply(options).into(iv_head);
            } else {
                Glide.with(getActivity()).load(fensi_list.get(position).getHeadImg()).apply(options).into(iv_head);
            }


            tv_nickname.setText(fensi_list.get(position).getNickname());
            // The follow button is hidden on the viewer's own row. fromId is compared as text with
            // the saved uid; for example, a fromId of 42 matches the saved string "42".
            if ((fensi_list.get(position).getFromId() + "").equals(SPUtils.getString(getActivity(), "uid"))) {
                tv_guanzhu.setVisibility(View.INVISIBLE);
            } else {
                // Followed rows get grey text, the grey background and a disabled button, so they
                // cannot be followed twice. Other rows get white text, the green background and an
                // enabled button.
                if (fensi_list.get(position).isCollected()) {
                    tv_guanzhu.setVisibility(View.VISIBLE);
                    tv_guanzhu.setText("已关注");
                    tv_guanzhu.setTextColor(Color.parseColor("#d9d9d9"));
                    tv_guanzhu.setBackgroundResource(R.drawable.custom_hui);
                    tv_guanzhu.setEnabled(false);
                } else {
                    tv_guanzhu.setVisibility(View.VISIBLE);
                    tv_guanzhu.setEnabled(true);
                    tv_guanzhu.setText("+ 关注");
                    tv_guanzhu.setTextColor(Color.parseColor("#ffffff"));
                    tv_guanzhu.setBackgroundResource(R.drawable.custom_lv);
                }
            }
            // The avatar stores its position under the key R.id.iv_head, while the name and follow
            // button use the plain tag. MyonclickListenr reads each form to match, so both must
            // change together.
            iv_head.setTag(R.id.iv_head, position);
            iv_head.setOnClickListener(new MyonclickListenr());
            tv_nickname.setTag(position);
            tv_nickname.setOnClickListener(new MyonclickListenr());
            tv_guanzhu.setTag(position);
            tv_guanzhu.setOnClickListener(new MyonclickListenr());
            return convertView;
        }
    }

    /**
     * Dispatches on the id of the tapped view and reads that view's row position from its tag.
     */
    class MyonclickListenr implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_head:
                    // The position is read with the keyed tag to match how getView stored it on
                    // the avatar.
                    int position = (int) v.getTag(R.id.iv_head);
                    Intent intent = new Intent(getActivity(), Other_Activity.class);
                    intent.putExtra("uid", fensi_list.get(position).getFromId());
                    startActivity(intent);
                    break;
                case R.id.tv_nickname:
                    int position1 = (int) v.getTag();
                    Intent intent1 = new Intent(getActivity(), Other_Activity.class);
                    intent1.putExtra("uid", fensi_list.get(position1).getFromId());
                    startActivity(intent1);
                    break;
                case R.id.tv_guanzhu:
                    int position2 = (int) v.getTag();
                    // Follows the row's fromId using the saved token. Passing position2 lets the
                    // success branch mark that same row.
                    inithttp_guanzhu(fensi_list.get(position2).getFromId(), SPUtils.getString(getActivity(), "token"), position2);

                    break;
            }
        }
    }
}
