/*
 * Shows one user's page. A header view with avatar, nickname, follow button and links to the
 * follow and fan lists sits at the top of a RecyclerView whose rows are the user's posts.
 * inithttp_data loads the posts by page, wraps each as a type-2 DataListBean, and fills the
 * header's name and avatar from the first post. Scrolling to the last item loads the next page
 * while isLoading and haveMore allow it. When the viewer is logged in, inithttp_isFollow sets the
 * button's state, and setFollowed keeps isFollowed and the button text in step.
 */
package com.zaltalor.lelestreet.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.bean.DataInfo;
import com.zaltalor.lelestreet.bean.RecyclerViewAdapter;
import com.zaltalor.lelestreet.bean.responseModel;
import com.zaltalor.lelestreet.fragment.UserFragment;
import com.zaltalor.lelestreet.utils.AndroidUtils.SPUtils;
import com.zaltalor.lelestreet.utils.HttpUtils;
import com.zaltalor.lelestreet.utils.SerializeUtils;
import com.zaltalor.lelestreet.utils.Utils;
import com.zaltalor.lelestreet.view.Interface.HttpCallback;
import com.zaltalor.lelestreet.view.Interface.LoginCallBack;
import com.zaltalor.lelestreet.view.MyToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * A user's page (extra "uid"): avatar and name, follow or unfollow, the user's follows and fans,
 * and the user's posts.
 */
public class Other_Activity extends SwipeBackActivity implements View.OnClickListener {
    private Activity activity;
    private int uid;
    /**
     * Decides which action the follow button sends. It changes only through setFollowed.
     */
    private boolean isFollowed = false;
    /**
     * Stops the scroll listener from starting a second request while one is in flight.
     * inithttp_data sets it, and both callbacks clear it.
     */
    private boolean isLoading = false;
    /**
     * Becomes false once a page comes back with fewer than 15 posts, which stops further automatic
     * loading.
     */
    private boolean haveMore = true;
    private int page = 1;
    private List<responseModel.DataListBean> list_data = new ArrayList<>();
    private RecyclerViewAdapter adapter;
    private ImageView iv_head;
    private TextView tv_nickname, btn_guanzhu, tv_hi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.other_activity);
        activity = this;
        uid = getIntent().getIntExtra("uid", 0);
        Utils.makeStatusBarTransparent(this, true, findViewById(R.id.head_xian));
        findViewById(R.id.iv_finish).setOnClickListener(this);

        RecyclerView rv_list = (RecyclerView) findViewById(R.id.rv_list);
        final LinearLayoutManager manager = new LinearLayoutManager(this);
        rv_list.setLayoutManager(manager);
        // The header is inflated against rv_list without being attached, so it gets list layout
        // params and is then given to the adapter.
        View head = LayoutInflater.from(this).inflate(R.layout.other_activity_head, rv_list, false);
        iv_head = (ImageView) head.findViewById(R.id.iv_head);
        tv_nickname = (TextView) head.findViewById(R.id.tv_nickname);
        btn_guanzhu = (TextView) head.findViewById(R.id.btn_guanzhu);
        tv_hi = (TextView) head.findViewById(R.id.tv_hi);
        btn_guanzhu.setOnClickListener(this);
        head.findViewById(R.id.tv_guanzhu_list).setOnClickListener(this);
        head.findViewById(R.id.tv_fensi_list).setOnClickListener(this);
        // No follow button on one's own page.
        if (("" + uid).equals(SPUtils.getString(this, "uid"))) {
            btn_guanzhu.setVisibility(View.GONE);
        }

        adapter = new RecyclerViewAdapter(head, list_data, this);
        rv_list.setAdapter(adapter);
        rv_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // This runs on every scroll step. Loading starts only when the last adapter
                // position is visible, no request is pending and more data is expected.
                if (!isLoading && haveMore && manager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    page++;
                    inithttp_data();
                }
            }
        });
        inithttp_data();
        // The follow state is requested only when checkLoginState returns 1 and the button is
        // visible, so logged-out visits and the viewer's own page skip it.
        if (UserFragment.checkLoginState(this) == 1 && btn_guanzhu.getVisibility() == View.VISIBLE) {
            inithttp_isFollow();
        }
    }

    /**
     * The user's posts, 15 a page.
     */
    private void inithttp_data() {
        // Set before sending, so any scroll events during the request cannot start another page.
        isLoading = true;
        String url = "https://m.shop.example/Rebate/Articles!LoadDataByTypePage.action";
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> map_obj = new HashMap<>();
        map_obj.put("uid", uid);
        map_obj.put("page", page);
        map.put("token", SPUtils.getString(this, "token"));
        map.put("version", Utils.getVersion(this));
        map.put("obj", map_obj);
        String json = SerializeUtils.object2Json(map);
        // Records which page this request is for, for the callbacks.
        final int reqPage = page;
        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        isLoading = false;
                        // A failed later page sets page back to reqPage - 1, so a failed page 3
                        // leaves page at 2 and the next scroll asks for 3 again. Page 1 stays 1.
                        if (reqPage > 1) page = reqPage - 1;
                        MyToast.showToast(activity, "连接服务器失败");
                    }
                });
            }

            @Override
            public void onResponse(final int code, final String res) throws IOException {
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        isLoading = false;
                        if (code != 0) {
                            if (reqPage > 1) page = reqPage - 1;
                            SPUtils.responseCode(activity, code);
                            return;
                        }
                        // The reply is a JSON array of posts, and a null result is treated as no
                        // posts.
                        List<DataInfo.ObjBean> list = JSON.parseArray(res, DataInfo.ObjBean.class);
                        if (reqPage == 1) {
                            list_data.clear();
                        }
                        if (list != null) {
                            for (DataInfo.ObjBean item : list) {
                                responseModel.DataListBean bean = new responseModel.DataListBean();
                                // Type 2 marks these rows as posts for RecyclerViewAdapter.
                                bean.type = 2;
                                bean.article = item;
                                list_data.add(bean);
                            }
                        }
                        // A short page, such as 9 of 15, ends paging. A full page of 15 allows one
                        // more request.
                        haveMore = list != null && list.size() >= 15;
                        if (list_data.size() > 0) {
                            // The header's name and avatar come from the author of the first post.
                            // With no posts, showUser is never called.
                            showUser(list_data.get(0).article.getNickname(), list_data.get(0).article.getHeadImg());
                        }
                        tv_hi.setVisibility(list_data.size() == 0 ? View.VISIBLE : View.GONE);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /**
     * An avatar value of exactly 32 characters gets the head-image path put in front of it. Any
     * other value goes to Glide unchanged, and a failed load shows defaultimg.
     */
    private void showUser(String nickname, String headImg) {
        tv_nickname.setText(nickname);
        if (headImg != null && headImg.length() == 32) {
            headImg = "https://file.shop.example/data/head/" + headImg;
        }
        Glide.with(this).load(headImg).apply(new RequestOptions().error(R.mipmap.defaultimg)).into(iv_head);
    }

    /**
     * Failures are ignored, so the button keeps its current text. With code 0, the button shows
     * the followed state when the reply text contains "true".
     */
    private void inithttp_isFollow() {
        String url = "https://m.shop.example/Rebate/Users!isFollowUser.action";
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> map_obj = new HashMap<>();
        map_obj.put("uid", uid);
        map.put("token", SPUtils.getString(this, "token"));
        map.put("version", Utils.getVersion(this));
        map.put("obj", map_obj);
        HttpUtils.inithttp_data(url, SerializeUtils.object2Json(map), new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(final int code, final String res) throws IOException {
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 0) {
                            setFollowed(res.contains("true"));
                        }
                    }
                });
            }
        });
    }

    /**
     * type becomes part of the URL path, and onClick passes only "FollowUser" or "UnFollowUser".
     */
    private void inithttp_guanzhu(final String type) {
        String url = "https://m.shop.example/Rebate/Users!" + type + ".action";
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> map_obj = new HashMap<>();
        map_obj.put("uid", uid);
        map.put("token", SPUtils.getString(this, "token"));
        map.put("version", Utils.getVersion(this));
        map.put("obj", map_obj);
        HttpUtils.inithttp_data(url, SerializeUtils.object2Json(map), new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(activity, "连接服务器失败");
                    }
                });
            }

            @Override
            public void onResponse(final int code, final String res) throws IOException {
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 0) {
                            setFollowed(type.equals("FollowUser"));
                            // setFollowed runs first, so the message is chosen from the new
                            // isFollowed value.
                            MyToast.showToast(activity, isFollowed ? "关注成功" : "已取消关注");
                        } else if (code == 4) {
                            SPUtils.put(activity, "token", "");
                            MyToast.showToast(activity, "请先登录");
                        } else {
                            // Any other code shows the reply text with its double quotes removed.
                            MyToast.showToast(activity, res.replace("\"", ""));
                        }
                    }
                });
            }
        });
    }

    /**
     * Updates isFollowed and the button text together, so the next click sends the opposite
     * action.
     */
    private void setFollowed(boolean followed) {
        isFollowed = followed;
        btn_guanzhu.setText(followed ? "已关注" : "+ 关注");
    }

    @Override
    public void onClick(View v) {
        if (!Utils.isContinuity()) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_finish:
                finish();
                break;
            case R.id.btn_guanzhu:
                // For a logged-out viewer (state 0), it logs in first. A successful login only
                // fetches the follow state, through h, so the user taps again to follow.
                if (UserFragment.checkLoginState(this) == 0) {
                    UserFragment.getLogin(new LoginCallBack() {
                        @Override
                        public void onSuccess(String token) {
                            h.post(new Runnable() {
                                @Override
                                public void run() {
                                    inithttp_isFollow();
                                }
                            });
                        }

                        @Override
                        public void onFailure(String err) {
                            MyToast.showToast(activity, "登录失败");
                        }
                    }, this);
                } else {
                    // The action is the opposite of the current state.
                    inithttp_guanzhu(isFollowed ? "UnFollowUser" : "FollowUser");
                }
                break;
            case R.id.tv_guanzhu_list:
                Intent intent = new Intent(this, GuanZhu_Activity.class);
                // GuanZhu_Activity receives uid as an intent extra.
                intent.putExtra("uid", uid);
                startActivity(intent);
                break;
            case R.id.tv_fensi_list:
                // Other_GuanZhu_Activity reads uid from its static field, which is set before it
                // starts.
                Other_GuanZhu_Activity.uid = uid;
                startActivity(new Intent(this, Other_GuanZhu_Activity.class));
                break;
        }
    }
}
