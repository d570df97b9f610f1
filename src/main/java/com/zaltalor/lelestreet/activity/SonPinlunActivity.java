/*
 * Shows one comment and its replies. The comment passed in the launch intent is drawn as a list
 * header, and its replies are fetched page by page into a load-more list. Tapping the input bar,
 * the publish button or a reply row swaps the collapsed bar for the edit row and raises the soft
 * keyboard. A global layout listener then measures the keyboard, slides the input row above it and
 * tracks whether it is open. Likes, follow toggles and new replies are posted as JSON through
 * HttpUtils. Each callback posts back through the shared Handler before touching views, and
 * changes to the header comment go back to the caller with setResult.
 */
package com.zaltalor.lelestreet.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.bean.PingLunInfo;
import com.zaltalor.lelestreet.utils.AndroidUtils.Logger;
import com.zaltalor.lelestreet.utils.AndroidUtils.SPUtils;
import com.zaltalor.lelestreet.utils.HttpUtils;
import com.zaltalor.lelestreet.utils.SerializeUtils;
import com.zaltalor.lelestreet.utils.TimeUtil;
import com.zaltalor.lelestreet.utils.Utils;
import com.zaltalor.lelestreet.view.CircleImageView;
import com.zaltalor.lelestreet.view.DisplayUtil;
import com.zaltalor.lelestreet.view.Interface.HttpCallback;
import com.zaltalor.lelestreet.view.LoadMoreListView;
import com.zaltalor.lelestreet.view.MyToast;
import com.zaltalor.lelestreet.view.RefreshAndLoadMoreView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * Keeps the reply list, the reply target, paging and keyboard state in fields shared by the click
 * handlers, the layout listener and the network callbacks. All of them run on the main thread,
 * because every network callback posts through handler first.
 */
public class SonPinlunActivity extends SwipeBackActivityAppCompat implements View.OnClickListener {

    private RelativeLayout rl_input;
    private RelativeLayout rl_wai;
    private LinearLayout rl_xia;
    private TextView tv_huitie;
    /**
     * The tv_publish opener; inithttp_tjpl disables it while a reply is being sent.
     */
    private TextView fabiao;
    /**
     * The send button inside the edit row; its clicks reach the tv_publish2 case.
     */
    private TextView fabiao2;
    private LoadMoreListView mLoadMoreListView;
    private RefreshAndLoadMoreView mRefreshAndLoadMoreView;
    /**
     * The replies shown. A page-1 load replaces the list and later pages append to it. The adapter
     * reads this field on every call, so a swapped list is picked up by notifyDataSetChanged.
     */
    private List<PingLunInfo.ObjBean> comment_list = new ArrayList<>();
    /**
     * Page counter for load-more. onLoadMore increments it before requesting, and a failed request
     * for the current page steps it back.
     */
    private int page = 1;
    private MyAdapter adapter;
    /**
     * Id of the reply being answered; null means new text replies to the header comment itself. A
     * row tap sets it, and a send or a keyboard collapse clears it.
     */
    private Long isson = null;
    /**
     * Collapsed bottom bar shown while not typing; rl_xia is the edit row shown in its place while
     * typing.
     */
    private LinearLayout rl_xia_hi;
    /**
     * Hint shown in the edit field while a reply row is targeted; an empty value selects the
     * default hint.
     */
    private String replyPrefix = "";
    //头部
    private TextView tv_head_zan;
    private TextView gz;

    /**
     * The header comment from the launch intent. Its id is the pid for loading and posting
     * replies. It is edited in place after a like or follow change and returned through setResult.
     */
    private PingLunInfo.ObjBean data;
    private EditText tv_huitie2;
    private int position_cheka;
    private LinearLayout ll_suiyi;
    private boolean ishide = true;
    private boolean ismax = true;
    private boolean isKey = false;                 //标识记录键盘状态  true 键盘展开   false 键盘收起
    /**
     * Gap between the root view's height and the visible frame bottom measured in the first 800
     * ms, before any keyboard opens. Later keyboard heights are taken relative to it.
     */
    private int mVirtualkeyboard = 0;           //虚拟键盘高度
    private boolean isInit = true;              //页面初始化阶段标识

    //emoji 布局
    private FrameLayout fl_emogi;
    private boolean isEmogiShow;                   //emoji  按钮是否展示
    private ImageView iv_emogi;
    private ImageView iv_emogi2;
    /**
     * Debounce flag: set on a click and cleared 500 ms later, so the buttons that check it ignore
     * repeat taps within that window.
     */
    private boolean isenter = false;
    private boolean tempChange = false;    //用来重置键盘收起标识
    /**
     * Last keypad height the input row was moved for. The layout listener only animates when a new
     * measurement differs from it, and an outside tap resets it to 0.
     */
    private int size = 0;
    /**
     * Created during construction on the main thread, so it is bound to the main looper and every
     * runnable posted to it runs where views may be touched.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sonpinlun_activity);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Must be read before findViewById and getHead, since getHead and the listeners bound
        // there dereference data.
        data = (PingLunInfo.ObjBean) getIntent().getSerializableExtra("data");
        //进入页面0.8秒内记录虚拟键盘高度
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isInit = false;
            }
        }, 800);

        // The header is added before any adapter exists. initData sets the adapter only after the
        // first successful page-1 response, which keeps the header-before-adapter order that older
        // ListView releases require.
        findViewById();
        getHead();
        inithttp_getpinglun_list(1);

    }

    /**
     * Attaches the adapter and the refresh, load-more and row-tap listeners. It is called from the
     * page-1 success path only while adapter is still null, so the wiring happens once.
     */
    private void initData() {
        adapter = new MyAdapter();
        mLoadMoreListView.setAdapter(adapter);
        mRefreshAndLoadMoreView.setLoadMoreListView(mLoadMoreListView);
        mLoadMoreListView.setRefreshAndLoadMoreView(mRefreshAndLoadMoreView);
        //刷新
        mRefreshAndLoadMoreView.setEnablePull(false);
        mRefreshAndLoadMoreView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Going back to page 1 makes the response replace the list instead of appending to
                // it.
                page = 1;
                inithttp_getpinglun_list(page);
            }
        });
        //加载更多
        mLoadMoreListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // The counter moves before the request; the failure and error paths in
                // inithttp_getpinglun_list undo this step if it is still the current page.
                page++;
                inithttp_getpinglun_list(page);
            }
        });

        mLoadMoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Logger.i("onItemClick   " + isKey);

                // While the keyboard is flagged open, a row tap only closes it; the next tap can
                // pick a reply target.
                if (isKey) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                } else {
                    // Position 0 is the header view added in getHead, so replies start at position
                    // 1 and map to comment_list index position - 1; the row at position 3 is
                    // comment_list.get(2).
                    if (position != 0) {

                        rl_xia_hi.setVisibility(View.GONE);
                        rl_xia.setVisibility(View.VISIBLE);

                        InputMethodManager inputMethodManager2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (inputMethodManager2 != null) {
                            inputMethodManager2.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }

                        tv_huitie2.setFocusable(true);
                        tv_huitie2.setFocusableInTouchMode(true);
                        tv_huitie2.requestFocus();
                        // The hint is not set here; the layout listener applies replyPrefix once
                        // it sees the keyboard open.
                        isson = comment_list.get(position - 1).getId();
                        replyPrefix = "回复" + comment_list.get(position - 1).getNickname();

                    }
                }
            }
        });
    }

    /**
     * Handles the back arrow, both input openers, likes on the header and rows, the follow toggle
     * and send. Row like buttons carry their list index as a view tag.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_finish: {
                if (!isenter) {
                    isenter = true;
                    //过0.5秒后释放按钮
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isenter = false;
                        }
                    }, 500);

                    finish();

                }
                break;
            }

            // This opener and tv_publish below do the same steps: show the edit row, toggle the
            // keyboard and focus the field so typed text lands in it.
            case R.id.tv_huitie: {

                rl_xia_hi.setVisibility(View.GONE);
                rl_xia.setVisibility(View.VISIBLE);

                InputMethodManager inputMethodManager2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager2 != null) {
                    inputMethodManager2.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                tv_huitie2.setFocusable(true);
                tv_huitie2.setFocusableInTouchMode(true);
                tv_huitie2.requestFocus();

                break;
            }
            case R.id.tv_publish: {

                rl_xia_hi.setVisibility(View.GONE);
                rl_xia.setVisibility(View.VISIBLE);

                InputMethodManager inputMethodManager2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager2 != null) {
                    inputMethodManager2.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                tv_huitie2.setFocusable(true);
                tv_huitie2.setFocusableInTouchMode(true);
                tv_huitie2.requestFocus();
                break;
            }
            case R.id.iv_headima: {

                if (!isenter) {
                    isenter = true;
                    //过0.5秒后释放按钮
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isenter = false;
                        }
                    }, 500);

                    Intent intent = new Intent(SonPinlunActivity.this, Other_Activity.class);
                    intent.putExtra("uid", data.getUid());
                    startActivity(intent);
                }
                break;
            }
            case R.id.tv_zan:
                // The tag is the adapter position set in getView, which is a direct comment_list
                // index because the adapter itself counts no header.
                int tag = (int) v.getTag();
                // An empty stored token means not logged in, so the login screen opens instead of
                // a request.
                if (TextUtils.isEmpty(SPUtils.getString(SonPinlunActivity.this, "token"))) {
                    startActivity(new Intent(this, Login_Activity.class));
                    MyToast.showToast(SonPinlunActivity.this, "请先登录");
                } else {
                    //是否点过赞
                    if (comment_list.get(tag).getUped() == null || comment_list.get(tag).getUped() != 1) {
                        // The index goes along so the success callback can update that row; a
                        // reply already liked (uped == 1) sends nothing.
                        inithttp_pl_up(comment_list.get(tag).getId(), tag);
                    }
                }
                break;
            case R.id.gz: {

                if (!isenter) {
                    isenter = true;
                    //过0.5秒后释放按钮
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isenter = false;
                        }
                    }, 500);
                    if (TextUtils.isEmpty(SPUtils.getString(SonPinlunActivity.this, "token"))) {
                        startActivity(new Intent(this, Login_Activity.class));
                        MyToast.showToast(SonPinlunActivity.this, "请先登录");
                    } else {
                        // The request follows the current follow flag, so each tap asks for the
                        // opposite state.
                        if (data.isFollow()) {
                            inithttp_guanzhu("UnFollowUser");
                        } else {
                            inithttp_guanzhu("FollowUser");
                        }

                    }
                }

                break;
            }
            case R.id.tv_head_zan: {
                if (TextUtils.isEmpty(SPUtils.getString(SonPinlunActivity.this, "token"))) {
                    startActivity(new Intent(this, Login_Activity.class));
                    MyToast.showToast(SonPinlunActivity.this, "请先登录");
                } else {
                    if (data.getUped() == null || data.getUped() != 1) {
                        // -1 tells inithttp_pl_up to update the header instead of a list row.
                        inithttp_pl_up(data.getId(), -1);
                    }
                }
                break;
            }
            case R.id.tv_publish2: {
                if (!isenter) {
                    isenter = true;
                    //过0.5秒后释放按钮
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isenter = false;
                        }
                    }, 500);
                    if (TextUtils.isEmpty(SPUtils.getString(SonPinlunActivity.this, "token"))) {
                        startActivity(new Intent(this, Login_Activity.class));
                        MyToast.showToast(SonPinlunActivity.this, "请先登录");
                    } else {
                        // Trimming makes whitespace-only input count as empty.
                        String trim = tv_huitie2.getText().toString().trim();
                        //评论内容不为空
                        if (!TextUtils.isEmpty(trim)) {
                            // A reply target from a row tap is used once and then cleared, so the
                            // next send goes to the header comment unless another row is tapped.
                            if (isson == null) {
                                inithttp_tjpl(trim, null);
                            } else {
                                inithttp_tjpl(trim, isson);
                                isson = null;
                            }
                        } else {
                            MyToast.showToast(SonPinlunActivity.this, "请输入内容");
                        }
                    }
                }

                break;
            }

        }
    }

    //生成与字符串等长的星号
    private String getXing(String s) {
        // For "abc" the loop runs three times and returns "***".
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            builder.append("*");
        }
        return builder.toString();
    }


    /**
     * Reads as many bytes as available() reports in a single read and decodes them as GBK. A read
     * that returns -1, or any exception, yields an empty string.
     */
    private String readStream(InputStream inputStream) {
        String result;
        try {
            byte[] buffer = new byte[inputStream.available()];
            if (inputStream.read(buffer) != -1) {
                result = new String(buffer, "GBK");
            } else {
                result = "";
            }
            inputStream.close();
        } catch (Exception e) {
            result = "";
        }
        return result;
    }

    /**
     * Sends a follow or unfollow request for the header author with the body {token, version,
     * obj:{uid}}.
     */
    private void inithttp_guanzhu(final String sNet) {
        Map<String, Object> map = new HashMap<String, Object>();
        Map<String, Object> map_obj = new HashMap<String, Object>();
        map.put("token", SPUtils.getString(SonPinlunActivity.this, "token"));
        map.put("version", Utils.getVersion(SonPinlunActivity.this));
        map.put("obj", map_obj);
        map_obj.put("uid", data.getUid());
        String json = SerializeUtils.object2Json(map);
        // sNet becomes the action segment of the endpoint path; the two callers pass "FollowUser"
        // or "UnFollowUser".
        final String url = "https://m.shop-api.example/Rebate/Users!" + sNet + ".action";
        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(SonPinlunActivity.this, "连接服务器失败");
                    }
                });
            }

            @Override
            public void onResponse(final int code, String response) throws IOException {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Code 0 is success. Code 4 clears the stored token so later actions send
                        // the user to login. Other codes go to SPUtils.responseCode.
                        if (code == 0) {
                            if (sNet.equals("UnFollowUser")) {
                                //是否关注
                                gz.setText("关注");
                                gz.setTextColor(Color.parseColor("#FF4200"));
                                data.setFollow(false);
                                MyToast.showToast(SonPinlunActivity.this, "取消关注");
                            } else {
                                gz.setText("已关注");
                                gz.setTextColor(Color.parseColor("#969696"));
                                data.setFollow(true);
                                MyToast.showToast(SonPinlunActivity.this, "关注成功");
                            }
                            Intent intent = new Intent();
                            intent.putExtra("data", data);
                            // Result code 22 carries the updated header comment back to the caller
                            // under "data"; the header-like path uses the same code.
                            setResult(22, intent);
                        } else if (code == 4) {
                            SPUtils.put(SonPinlunActivity.this, "token", "");
                            MyToast.showToast(SonPinlunActivity.this, "请先登录");
                        } else {
                            SPUtils.responseCode(SonPinlunActivity.this, code);
                        }
                    }
                });
            }
        });
    }

    /**
     * 初始化页面
     */
    private void findViewById() {
        rl_wai = (RelativeLayout) findViewById(R.id.rl_wai);
        rl_xia = (LinearLayout) findViewById(R.id.rl_xia);
        rl_xia_hi = (LinearLayout) findViewById(R.id.rl_xia_hi);
        ll_suiyi = (LinearLayout) findViewById(R.id.ll_suiyi);
        ImageView fanhui = (ImageView) findViewById(R.id.iv_finish);
        tv_huitie2 = (EditText) findViewById(R.id.tv_huitie2);
        tv_huitie = (TextView) findViewById(R.id.tv_huitie);
        rl_input = (RelativeLayout) findViewById(R.id.rl_input);
        fabiao = (TextView) findViewById(R.id.tv_publish);
        fabiao2 = (TextView) findViewById(R.id.tv_publish2);
        mLoadMoreListView = (LoadMoreListView) findViewById(R.id.load_more_list);
        mRefreshAndLoadMoreView = (RefreshAndLoadMoreView) findViewById(R.id.refresh_and_load_more);

        //emoji 表情
        TextView xian = (TextView) findViewById(R.id.xian);
        fl_emogi = (FrameLayout) findViewById(R.id.fl_emogi);

        iv_emogi = (ImageView) findViewById(R.id.iv_emogi);
        iv_emogi2 = (ImageView) findViewById(R.id.iv_emogi2);
        iv_emogi.setOnClickListener(this);
        iv_emogi2.setOnClickListener(this);
        fl_emogi.setVisibility(View.INVISIBLE);

        //emoji 布局高度为屏幕高度的0.4
        ViewGroup.LayoutParams layoutParams = fl_emogi.getLayoutParams();
        layoutParams.height = (int) (DisplayUtil.getMobileHeight(this) * 0.4);
        fl_emogi.requestLayout();
        // FLAG_TRANSLUCENT_STATUS set in onCreate takes effect from KITKAT onward, so this view is
        // shown only where the status bar can be translucent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            xian.setVisibility(View.VISIBLE);
        } else {
            xian.setVisibility(View.GONE);
        }

        fanhui.setOnClickListener(this);
        fabiao.setOnClickListener(this);
        fabiao2.setOnClickListener(this);
        tv_huitie.setOnClickListener(this);
        // Makes the input row follow the soft keyboard, measured against the outer layout.
        controlKeyboardLayout(rl_wai, rl_input);
    }

    //root 根布局   needToScrollView 需要随键盘移动的布局
    private void controlKeyboardLayout(final View root, final View needToScrollView) {
        // Runs on every layout pass of the window. It recomputes the keyboard height each time and
        // acts only when that value changes or the open or closed state flips.
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Reused across layout passes instead of allocating a Rect on each one.
            private Rect r = new Rect();

            @Override
            public void onGlobalLayout() {
                // Ask the window for the visible area
                root.getWindowVisibleDisplayFrame(r);

                // Get root view height
                int screenHeight = root.getRootView().getHeight();

                // r.bottom is the position above soft keypad or device button.
                // if keypad is shown, the r.bottom is smaller than that before.
                int keypadHeight = screenHeight - r.bottom;

                // Skipped while the emoji panel is open, so the row keeps its place when the panel
                // replaces the keyboard.
                if (Math.abs(keypadHeight - size) != 0 && !isEmogiShow) {
                    //初始化移动距离
                    Logger.i("移动的距离 ：" + keypadHeight);
                    // During the first 800 ms the measured gap is stored as the baseline, so a bar
                    // that is present before any keyboard does not move the row.
                    if (isInit) {
                        Logger.i("虚拟键盘高度 ：" + keypadHeight);
                        mVirtualkeyboard = keypadHeight;
                    }
                    // Moves the row by the height above the baseline. With a root of 2000 px, a
                    // baseline of 100 and a visible bottom of 1100, keypadHeight is 900 and the
                    // row moves up 800 px.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(needToScrollView, "translationY",
                            0, -(keypadHeight - mVirtualkeyboard));
                    size = keypadHeight;
                    // Zero duration applies the offset at once.
                    animator.setDuration(0);
                    animator.start();
                }

                // A separate threshold test is used here, so small height changes move the row but
                // do not count as the keyboard opening.
                boolean keyboardShown = isKeyboardShown(root);
                if (fl_emogi != null) {
                    if (keyboardShown) {
                        Logger.i("键盘弹出");
                        // The !isKey guard limits the open-state setup to the first pass. Because
                        // isKey turns true only after 300 ms, passes within that window repeat it.
                        if (!isKey) {
                            rl_xia_hi.setVisibility(View.GONE);
                            rl_xia.setVisibility(View.VISIBLE);

                            tv_huitie2.setHint(replyPrefix.length() == 0 ? "说几句..." : replyPrefix);
                            //0.3秒后标记键盘已展开
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    isKey = true;
                                }
                            }, 300);
                        }
                        iv_emogi.setImageResource(R.drawable.fabu_biaoqing_icon);
                        iv_emogi2.setImageResource(R.drawable.fabu_biaoqing_icon);
                        isEmogiShow = false;
                        Logger.i("isEmogiShow 设置 false");
                        fl_emogi.setVisibility(View.INVISIBLE);

                    } else {
                        Logger.i("键盘收起");
                        // Collapses only after a real open (isKey) and when the emoji panel is not
                        // what replaced the keyboard. The collapse also drops the reply target and
                        // restores the default hint.
                        if (isKey && !isEmogiShow && !tempChange) {
                            Logger.i("键盘收起  ----- 且表情未展示");
                            rl_xia_hi.setVisibility(View.VISIBLE);
                            rl_xia.setVisibility(View.GONE);
                            isson = null;
                            replyPrefix = "";
                            tv_huitie2.setHint("说几句...");
                            //0.3秒后标记键盘已收起
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    isKey = false;
                                }
                            }, 300);
                        }
                        //键盘收起
                        if (!isEmogiShow) {
                            Logger.i("键盘收起  emoji 未显示");

                            fl_emogi.setVisibility(View.INVISIBLE);
                            iv_emogi.setImageResource(R.drawable.fabu_biaoqing_icon);
                            iv_emogi2.setImageResource(R.drawable.fabu_biaoqing_icon);
                        } else {
                            Logger.i("键盘收起  emoji 显示");
                        }
                    }
                }
            }
        });
    }

    //头部评论
    private void getHead() {
        // Inflates the header comment and adds it to the list. tv_head_zan and gz are kept in
        // fields so the like and follow callbacks can update them.
        View view = View.inflate(this, R.layout.sonpinglun_head, null);
        mLoadMoreListView.addHeaderView(view);

        CircleImageView iv_headima = (CircleImageView) view.findViewById(R.id.iv_headima);
        TextView tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
        tv_head_zan = (TextView) view.findViewById(R.id.tv_head_zan);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
        gz = (TextView) view.findViewById(R.id.gz);

        iv_headima.setOnClickListener(this);
        tv_content.setOnClickListener(this);
        tv_head_zan.setOnClickListener(this);
        tv_nickname.setOnClickListener(this);
        gz.setOnClickListener(this);

        RequestOptions options = new RequestOptions();
        options.centerCrop();
        options.error(R.mipmap.defaultimg);

        if (data.getHeadImg() != null) {
            //用户头像
            if (data.getHeadImg().length() == 32) {
                Glide.with(this).load("https://file.shop-api.example/data/download/" + data.getHeadImg()).apply(options).into(iv_headima);
            } else {
                Glide.with(this).load(data.getHeadImg()).apply(options).into(iv_headima);
            }
        } else {
            Glide.with(this).load(R.mipmap.defaultimg).apply(options).into(iv_headima);
        }

        //名称
        tv_nickname.setText(data.getNickname());
        tv_content.setText(data.getContent());
        tv_time.setText(TimeUtil.getDateTimeFromMillisecond2(data.getDate()));
        //是否点过赞
        if (data.getUped() != null && data.getUped() == 1) {
            tv_head_zan.setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(SonPinlunActivity.this, R.drawable.zan_hong), null, null, null);
        } else {
            tv_head_zan.setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(SonPinlunActivity.this, R.drawable.zan2), null, null, null);
        }
        //赞多少
        if (data.getUpCount() != 0) {
            tv_head_zan.setText(data.getUpCount() + "");
        }
        //是否关注
        if (data.isFollow()) {
            gz.setText("已关注");
            gz.setTextColor(Color.parseColor("#969696"));
        } else {
            gz.setText("关注");
            gz.setTextColor(Color.parseColor("#FF4200"));
        }
    }

    /**
     * Holds a row's child views in the row's tag, so recycled rows skip findViewById.
     */
    static class ViewHolder {
        CircleImageView headima;
        TextView nickname;
        TextView tv_zan;
        TextView content;
        TextView tv_time;
        TextView tv_huifu;
    }

    /**
     * Binds comment_list with no header offset. ListView accounts for the header itself, so
     * getView positions are list indexes.
     */
    public class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return comment_list.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows read comment_list directly, so no item object is returned.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(SonPinlunActivity.this, R.layout.pinglun_item, null);
                viewHolder.headima = (CircleImageView) convertView.findViewById(R.id.iv_headima);
                viewHolder.nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
                viewHolder.tv_zan = (TextView) convertView.findViewById(R.id.tv_zan);
                viewHolder.content = (TextView) convertView.findViewById(R.id.tv_content);
                viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                viewHolder.tv_huifu = (TextView) convertView.findViewById(R.id.tv_huifu);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Every bound field is set on each call, since a recycled row still holds the previous
            // comment's values.
            viewHolder.tv_huifu.setVisibility(View.GONE);
            RequestOptions options = new RequestOptions();
            options.centerCrop();
            options.error(R.mipmap.defaultimg);
            //用户头像
            if (comment_list.get(position).getHeadImg() != null) {
                if (comment_list.get(position).getHeadImg().length() == 32) {
                    Glide.with(SonPinlunActivity.this).load("https://file.shop-api.example/data/download/" + comment_list.get(position).getHeadImg()).apply(options).into(viewHolder.headima);
                } else {
                    Glide.with(SonPinlunActivity.this).load(comment_list.get(position).getHeadImg()).apply(options).into(viewHolder.headima);
                }
            } else {
                Glide.with(SonPinlunActivity.this).load(R.mipmap.defaultimg).apply(options).into(viewHolder.headima);
            }

            //名称
            viewHolder.nickname.setText(comment_list.get(position).getNickname());

            // A date of 0 hides the time; any other date shows it again on recycled rows.
            if (comment_list.get(position).getDate() == 0) {
                viewHolder.tv_time.setVisibility(View.GONE);
            } else {
                viewHolder.tv_time.setVisibility(View.VISIBLE);
                viewHolder.tv_time.setText(TimeUtil.getDateTimeFromMillisecond2(comment_list.get(position).getDate()));
            }

            //是否点过赞
            if (comment_list.get(position).getUped() != null && comment_list.get(position).getUped() == 1) {
                viewHolder.tv_zan.setCompoundDrawablesWithIntrinsicBounds(
                        ContextCompat.getDrawable(SonPinlunActivity.this, R.drawable.zan_hong), null, null, null);
            } else {
                viewHolder.tv_zan.setCompoundDrawablesWithIntrinsicBounds(
                        ContextCompat.getDrawable(SonPinlunActivity.this, R.drawable.zan2), null, null, null);
            }
            //赞多少
            if (comment_list.get(position).getUpCount() == 0) {
                viewHolder.tv_zan.setText("");
            } else {
                viewHolder.tv_zan.setText(comment_list.get(position).getUpCount() + "");
            }

            // A non-null fNickname marks a reply to another reply. It is shown as the reply's own
            // text, then "//@", the quoted author and that author's text, e.g. "ok//@A：hi".
            if (comment_list.get(position).getfNickname() == null) {
                String con = comment_list.get(position).getContent();
                viewHolder.content.setMovementMethod(LinkMovementMethod.getInstance());
                // LinkMovementMethod makes spans in the text clickable, and a fully transparent
                // highlight hides the tap tint.
                viewHolder.content.setHighlightColor(0x00000000);
                viewHolder.content.setText(con);
            } else {

                String con = comment_list.get(position).getContent() + "//@" +
                        comment_list.get(position).getfNickname() + "：" + comment_list.get(position).getfContent();
                viewHolder.content.setMovementMethod(LinkMovementMethod.getInstance());
                viewHolder.content.setHighlightColor(0x00000000);
                viewHolder.content.setText(con);
            }


            viewHolder.headima.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SonPinlunActivity.this, Other_Activity.class);
                    // position is captured per bind, so the listener opens the profile of the
                    // comment this row currently shows.
                    intent.putExtra("uid", comment_list.get(position).getUid());
                    startActivity(intent);
                }
            });

            // The position tag lets the activity's shared onClick find which reply to like.
            viewHolder.tv_zan.setTag(position);
            viewHolder.tv_zan.setOnClickListener(SonPinlunActivity.this);

            return convertView;
        }
    }

    //给用户点赞
    private void inithttp_pl_up(final long itemid, final int type) {
        Map<String, Object> map = new HashMap<String, Object>();
        Map<String, Object> map_obj = new HashMap<String, Object>();
        map.put("token", SPUtils.getString(SonPinlunActivity.this, "token"));
        map.put("version", Utils.getVersion(SonPinlunActivity.this));
        map.put("obj", map_obj);
        map_obj.put("id", itemid);
        String json = SerializeUtils.object2Json(map);
        final String url = "https://m.shop-api.example/Rebate/Articles!CommentLike.action";
        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(SonPinlunActivity.this, "连接服务器失败");
                    }
                });
            }

            @Override
            public void onResponse(final int code, String response) throws IOException {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 0) {
                            if (type != -1) {
                                comment_list.get(type).setUped(1);
                                // An upCount of 4 becomes 5, and the redraw shows the red icon
                                // because uped is now 1.
                                comment_list.get(type).setUpCount(comment_list.get(type).getUpCount() + 1);
                                adapter.notifyDataSetChanged();
                            } else {
                                data.setUped(1);
                                data.setUpCount(data.getUpCount() + 1);
                                tv_head_zan.setCompoundDrawablesWithIntrinsicBounds(
                                        ContextCompat.getDrawable(SonPinlunActivity.this, R.drawable.zan_hong), null, null, null);
                                tv_head_zan.setText(data.getUpCount() + "");

                                Intent intent = new Intent();
                                intent.putExtra("data", data);
                                setResult(22, intent);
                            }

                            MyToast.showToast(SonPinlunActivity.this, "赞");
                        } else if (code == 4) {
                            SPUtils.put(SonPinlunActivity.this, "token", "");
                            MyToast.showToast(SonPinlunActivity.this, "请先登录");
                        } else {
                            SPUtils.responseCode(SonPinlunActivity.this, code);
                        }
                    }
                });
            }
        });
    }

    //获取评论列表
    private void inithttp_getpinglun_list(final int page) {
        Map<String, Object> map = new HashMap<String, Object>();
        Map<String, Object> map_obj = new HashMap<String, Object>();
        Map<String, Object> map_page = new HashMap<String, Object>();
        map.put("token", SPUtils.getString(SonPinlunActivity.this, "token"));
        map.put("version", Utils.getVersion(SonPinlunActivity.this));
        map.put("page", map_page);
        map_page.put("page", page);
        map.put("obj", map_obj);
        map_obj.put("did", data.getDid());
        map_obj.put("pid", data.getId());
        String json = SerializeUtils.object2Json(map);
        final String url = "https://m.shop-api.example/Rebate/Articles!LoadCommentEx.action";
        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Rolls back only a failed load-more whose page is still current. Page 3
                        // failing while page is 3 returns it to 2, so the next scroll asks for 3
                        // again; a refresh that already reset page to 1 is left alone.
                        if (page > 1 && SonPinlunActivity.this.page == page) {
                            SonPinlunActivity.this.page--;
                        }
                        mRefreshAndLoadMoreView.setRefreshing(false);
                        mLoadMoreListView.onLoadComplete();
                        MyToast.showToast(SonPinlunActivity.this, "连接服务器失败");
                    }
                });
            }

            @Override
            public void onResponse(final int code, final String response) throws IOException {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only a code-0 body is a list; another code's body is a message.
                        final List<PingLunInfo.ObjBean> list = code == 0 ? JSON.parseArray(response, PingLunInfo.ObjBean.class) : null;

                        // The footer is first reset to "no more" with its tip text; the branches
                        // below turn more-data back on when a page warrants it.
                        mLoadMoreListView.setHaveMoreData(false);
                        mLoadMoreListView.tipContext.setText("发表想法别害羞,评论要做第一人~");

                        if (code == 0) {
                            if (page == 1) {
                                // A first page replaces the list reference; the adapter picks it
                                // up because it reads the field each time.
                                comment_list = list;
                                if (adapter == null) {
                                    initData();
                                }

                                if (comment_list.size() != 0) {
                                    // Fewer than 15 replies on the first page is taken as the
                                    // whole set, so load-more is turned off; 15 or more leaves it
                                    // on.
                                    if (comment_list.size() < 15) {
                                        mLoadMoreListView.setHaveMoreData(false);
                                    } else {
                                        mLoadMoreListView.setHaveMoreData(true);
                                    }
                                    adapter.notifyDataSetChanged();
                                } else {
                                    mLoadMoreListView.setHaveMoreData(false);
                                    mLoadMoreListView.tipContext.setText("发表想法别害羞,评论要做第一人~");
                                }
                                mRefreshAndLoadMoreView.setRefreshing(false);
                                mLoadMoreListView.onLoadComplete();
                            } else {
                                final List<PingLunInfo.ObjBean> obj = list;
                                // A later page that comes back empty ends loading; a non-empty one
                                // is appended and keeps load-more on.
                                if (obj.size() == 0) {
                                    mLoadMoreListView.setHaveMoreData(false);
                                } else {
                                    mLoadMoreListView.setHaveMoreData(true);
                                    comment_list.addAll(obj);
                                }
                                adapter.notifyDataSetChanged();
                                mRefreshAndLoadMoreView.setRefreshing(false);
                                mLoadMoreListView.onLoadComplete();
                            }
                        } else {
                            if (page > 1 && SonPinlunActivity.this.page == page) {
                                SonPinlunActivity.this.page--;
                            }
                            mRefreshAndLoadMoreView.setRefreshing(false);
                            mLoadMoreListView.onLoadComplete();
                            SPUtils.responseCode(SonPinlunActivity.this, code);
                        }
                    }
                });
            }
        });
    }

    //提交评论
    private void inithttp_tjpl(String content, Long fid) {
        // The first send button stays disabled until the request finishes, whatever its result.
        fabiao.setEnabled(false);

        MediaType.parse("application/json; Charset=utf-8");
        Map<String, Object> reqData = new HashMap<String, Object>();
        Map<String, Object> reqDataObj = new HashMap<String, Object>();
        //请求数据内容
        reqDataObj.put("content", content);
        reqDataObj.put("did", data.getDid());
        reqDataObj.put("pid", data.getId());
        reqDataObj.put("fid", fid);

        //总请求
        reqData.put("obj", reqDataObj);
        reqData.put("token", SPUtils.getString(SonPinlunActivity.this, "token"));
        String json = "";
        try {
            // If serialization throws, the json string stays empty and is sent as is.
            json = SerializeUtils.object2Json(reqData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String url = "https://m.shop-api.example/Rebate/Articles!Comment.action";
        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        fabiao.setEnabled(true);
                        MyToast.showToast(SonPinlunActivity.this, "连接服务器失败");
                    }
                });
            }

            @Override
            public void onResponse(final int code, String response) throws IOException {
                // Only code 0 clears the input, hides the keyboard and panel and reloads page 1;
                // every code re-enables the first send button. setResult(55) signals the caller
                // that a comment was posted.
                if (code == 0) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            MyToast.showToast(SonPinlunActivity.this, "评论发表成功！");
                            tv_huitie2.setText("");
                            tv_huitie2.setHint("说几句...");
                            isEmogiShow = false;
                            Logger.i("isEmogiShow 设置 false");
                            fl_emogi.setVisibility(View.INVISIBLE);
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(tv_huitie2.getWindowToken(), 0);
                            fabiao.setEnabled(true);
                            page = 1;
                            // Reloading page 1 replaces the list, so the new reply appears as the
                            // server returns it.
                            inithttp_getpinglun_list(page);
                            setResult(55);
                        }
                    });
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        fabiao.setEnabled(true);
                        SPUtils.responseCode(SonPinlunActivity.this, code);
                    }
                });
            }
        });
    }

    //点击输入区域外部时隐藏键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only presses are checked. A press outside the focused view, the input row and the emoji
        // panel collapses the input.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            // isShouldHideInput returns false for a null view, so with no focused view the block
            // is skipped and view is non-null when its window token is read below.
            if (isShouldHideInput(view, ev) && isShouldHideInput(rl_input, ev) && isShouldHideInput(fl_emogi, ev)) {
                // 点击位置在焦点控件、输入栏和表情区域之外
                Logger.i("收回弹出层");
                isEmogiShow = false;
                Logger.i("isEmogiShow 设置 false");
                fl_emogi.setVisibility(View.INVISIBLE);
                rl_xia_hi.setVisibility(View.VISIBLE);
                rl_xia.setVisibility(View.GONE);

                iv_emogi.setImageResource(R.drawable.fabu_biaoqing_icon);
                iv_emogi2.setImageResource(R.drawable.fabu_biaoqing_icon);
                // Animating from 0 to 0 with zero duration returns the row to its resting offset.
                // Resetting size to 0 lets the layout listener move the row again for the next
                // keyboard.
                ObjectAnimator animator = ObjectAnimator.ofFloat(rl_input, "translationY",
                        0, 0);
                size = 0;
                animator.setDuration(0);
                animator.start();

                // 收起键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
            // The press is still dispatched normally, so it also reaches the view under it.
            return super.dispatchTouchEvent(ev);

        }

        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * True when the event point lies outside v's rectangle in window coordinates; edges count as
     * outside because the checks are strict. For a view at left 0 with width 100, x 50 is inside
     * and x 100 is outside. A null view yields false.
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
            return !(event.getX() > left)
                    || !(event.getX() < right)
                    || !(event.getY() > top)
                    || !(event.getY() < bottom);
        }

        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Leaving the screen restores the collapsed bar, so it is what shows on return.
        rl_xia_hi.setVisibility(View.VISIBLE);
        rl_xia.setVisibility(View.GONE);
    }

    /**
     * Compares the space below the visible frame with 100 dp. At density 3 the keyboard counts as
     * shown only when rootView's bottom exceeds r.bottom by more than 300 px.
     */
    private boolean isKeyboardShown(View rootView) {
        /* Minimum height in dp used to detect a keyboard being shown. */
        final int SOFT_KEYBOARD_MIN_HEIGHT = 100;

        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        DisplayMetrics dm = rootView.getResources().getDisplayMetrics();
        /* heightDiff = rootView height - status bar height (r.top) - visible frame height (r.bottom - r.top) */
        int heightDiff = rootView.getBottom() - r.bottom;
        /* Threshold size: dp to pixels, multiply with display density */
        return heightDiff > SOFT_KEYBOARD_MIN_HEIGHT * dm.density;
    }
}
