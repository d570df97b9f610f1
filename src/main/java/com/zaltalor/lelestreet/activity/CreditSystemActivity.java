/*
 * Drives the daily sign-in page: a profile header with level and experience, two streak rewards
 * (consecutive and cumulative) with claim buttons, and a task list. onCreate binds every view
 * first, then sends one sign-in status request and two task-list requests (task types 0 and 1).
 * Each response arrives in an HttpCallback, and its view work is posted via h. The parsed status
 * is kept in userSign and rendered by initView. Both the sign action and the reward claims
 * re-request the status on success, so the page redraws from server data, while task rows from
 * both requests collect in taskList, which MyAdapter reads.
 */
package com.zaltalor.lelestreet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.bean.GetUserSign;
import com.zaltalor.lelestreet.bean.SingInfo;
import com.zaltalor.lelestreet.bean.UserDataInfo;
import com.zaltalor.lelestreet.bean.responseModel;
import com.zaltalor.lelestreet.utils.AndroidUtils.Logger;
import com.zaltalor.lelestreet.utils.AndroidUtils.SPUtils;
import com.zaltalor.lelestreet.utils.HttpUtils;
import com.zaltalor.lelestreet.utils.SerializeUtils;
import com.zaltalor.lelestreet.utils.Utils;
import com.zaltalor.lelestreet.view.CircleImageView;
import com.zaltalor.lelestreet.view.Interface.HttpCallback;
import com.zaltalor.lelestreet.view.MyListView;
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

import okhttp3.Call;

/**
 * The sign button, both claim buttons and the close icon all register this activity as their
 * listener, so every click passes through onClick.
 */
public class CreditSystemActivity extends SwipeBackActivity implements View.OnClickListener {
    private FragmentActivity activity;
    private MyListView listview;
    private TextView lx_daynum;
    private TextView lj_daynum;
    private TextView lx_jinbi;
    private TextView lj_jinbi;
    private TextView lx_progressbartext;
    private TextView lj_progressbartext;
    private ProgressBar lx_progressbar;
    private ProgressBar lj_progressbar;
    private ImageView iv_finish;
    private TextView signbtn;
    private CircleImageView headimg;
    private TextView nickname;
    private TextView level;
    private TextView jinbinum;
    private TextView coinnum;
    private TextView integralnum;
    private ProgressBar head_progressbar;
    private TextView head_progressbartext;
    private TextView tip;
    /**
     * Created in findviewbyid, so each task callback that calls notifyDataSetChanged depends on
     * findviewbyid having run first.
     */
    private MyAdapter myAdapter;
    private TextView sigantip1;
    private TextView sigantip2;
    private ImageView signicon1;
    private ImageView signicon2;
    private TextView continuitySign;
    private TextView totalSign;
    public static UserDataInfo.ObjBean mycodes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.credit_system_activity);
        View xian = findViewById(R.id.head_xian);
        Utils.makeStatusBarTransparent(this, xian);
        // Analytics event logged on each page entry, tagged with the stored nickname and the
        // CHANNEL value read by Utils.getAppMetaData.
        HashMap<String, Object> mobmap = new HashMap<>();
        mobmap.put("title", "CreditSystemActivity");
        mobmap.put("type", "进入签到赚钱页面");
        mobmap.put("name", SPUtils.getString(this, "nickeName"));
        mobmap.put("channel", Utils.getAppMetaData(this, "CHANNEL"));
        MobclickAgent.onEventObject(this, "CreditSystemActivity", mobmap);
        // Views and the adapter must exist before the requests below, because their callbacks
        // write to those views and to myAdapter.
        findviewbyid();
        getUserSign();
        // The two task requests run at the same time and may answer in either order; initTask puts
        // type 0 rows at the front and type 1 rows at the end, so the final order does not depend
        // on which answers first.
        initTask(0);
        initTask(1);
    }

    private void findviewbyid() {
        iv_finish = (ImageView) findViewById(R.id.iv_finish);
        listview = (MyListView) findViewById(R.id.listview);
        sigantip1 = (TextView) findViewById(R.id.sigantip1);
        sigantip2 = (TextView) findViewById(R.id.sigantip2);
        signicon1 = (ImageView) findViewById(R.id.signicon1);
        signicon2 = (ImageView) findViewById(R.id.signicon2);
        lx_daynum = (TextView) findViewById(R.id.lx_daynum);
        lj_daynum = (TextView) findViewById(R.id.lj_daynum);
        lx_jinbi = (TextView) findViewById(R.id.lx_jinbi);
        lj_jinbi = (TextView) findViewById(R.id.lj_jinbi);
        lx_progressbartext = (TextView) findViewById(R.id.lx_progressbartext);
        lj_progressbartext = (TextView) findViewById(R.id.lj_progressbartext);
        lx_progressbar = (ProgressBar) findViewById(R.id.lx_progressbar);
        lj_progressbar = (ProgressBar) findViewById(R.id.lj_progressbar);
        continuitySign = (TextView) findViewById(R.id.continuitySign);
        totalSign = (TextView) findViewById(R.id.totalSign);
        signbtn = (TextView) findViewById(R.id.signbtn);
        headimg = (CircleImageView) findViewById(R.id.headimg);
        nickname = (TextView) findViewById(R.id.nickname);
        level = (TextView) findViewById(R.id.level);
        jinbinum = (TextView) findViewById(R.id.jinbinum);
        head_progressbar = (ProgressBar) findViewById(R.id.head_progressbar);
        head_progressbartext = (TextView) findViewById(R.id.head_progressbartext);
        tip = (TextView) findViewById(R.id.tip);
        ImageView signtip = (ImageView) findViewById(R.id.signtip);
        // Removes the "/Rebate" segment from the base address before appending the resource path,
        // so the banner loads from the site root rather than under the API path.
        String imageUrl = "https://m.shop.example/Rebate".replace("/Rebate", "") + "/appResource/signtip.png";
        Glide.with(activity).load(imageUrl).into(signtip);
        signbtn.setOnClickListener(this);
        continuitySign.setOnClickListener(this);
        totalSign.setOnClickListener(this);
        iv_finish.setOnClickListener(this);
        myAdapter = new MyAdapter();
        listview.setAdapter(myAdapter);
        // A tap on any row, whatever its position, sends the user to MainActivity.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ((RadioButton) MainActivity.mainRg.getChildAt(0)).setChecked(true);
                // Checking the first radio button and setting MainActivity.id to 0 before starting
                // MainActivity selects its first tab; this relies on the static
                // MainActivity.mainRg being non-null.
                MainActivity.id = 0;
                startActivity(new Intent(activity, MainActivity.class));
            }
        });

    }

    /**
     * Last sign-in status parsed from the server. It is written in the network callback and read
     * by initView and Sign, and stays null until the first successful status response.
     */
    private GetUserSign.ObjBean userSign;

    /**
     * Writes every value of userSign into the header, the two streak cards and the buttons; it
     * runs after each successful status response, so each call replaces what the previous one
     * showed.
     */
    private void initView() {
        tip = (TextView) findViewById(R.id.tip);
        String headImage = SPUtils.getString(activity, "headImage");
        String nickeName = SPUtils.getString(activity, "nickeName");
        Glide.with(activity).load(headImage).into(headimg);
        nickname.setText(nickeName);
        // Level, coins and experience all come from userSign.getTaskMsg().
        level.setText("LV" + userSign.getTaskMsg().getLevel());
        jinbinum.setText(userSign.getTaskMsg().getCoin() + "");
        // Worked example: with exp 30 and nextExp 100 the bar shows 30 of 100, the label reads
        // 30/100, and the tip below reports 70 points missing.
        head_progressbar.setMax(userSign.getTaskMsg().getNextExp());
        head_progressbar.setProgress(userSign.getTaskMsg().getExp());
        head_progressbartext.setText(userSign.getTaskMsg().getExp() + "/" + userSign.getTaskMsg().getNextExp());
        // The target level is the current level plus one, so at LV2 the tip names LV3.
        tip.setText("还差"+(userSign.getTaskMsg().getNextExp()-userSign.getTaskMsg().getExp()) +"点经验升级到LV"+(userSign.getTaskMsg().getLevel()+1));
        // currDay is the count reached so far and totalDay the count the streak reward needs; this
        // line pairs the consecutive and cumulative current counts.
        sigantip2.setText("本月已连续签到" + userSign.getKeepAccept().getCurrDay() + "天,累计签到" + userSign.getTotalAccept().getCurrDay() + "天");
        lx_daynum.setText("连续签到" + userSign.getKeepAccept().getTotalDay() + "天");
        lj_daynum.setText("累计签到" + userSign.getTotalAccept().getTotalDay() + "天");
        lx_jinbi.setText("+" + userSign.getKeepAccept().getCoinValue() + "金币, +" + userSign.getKeepAccept().getExpValue() + "经验");
        lj_jinbi.setText("+" + userSign.getTotalAccept().getCoinValue() + "金币, +" + userSign.getTotalAccept().getExpValue() + "经验");
        // Each streak bar shows currDay out of totalDay, e.g. 3 of 7 with the label 3/7.
        lx_progressbar.setProgress(userSign.getKeepAccept().getCurrDay());
        lx_progressbar.setMax(userSign.getKeepAccept().getTotalDay());
        lj_progressbar.setProgress(userSign.getTotalAccept().getCurrDay());
        lj_progressbar.setMax(userSign.getTotalAccept().getTotalDay());
        lx_progressbartext.setText(userSign.getKeepAccept().getCurrDay() + "/" + userSign.getKeepAccept().getTotalDay());
        lj_progressbartext.setText(userSign.getTotalAccept().getCurrDay() + "/" + userSign.getTotalAccept().getTotalDay());
        // Icon fields are appended straight to the host address, so they are treated as paths on
        // the same host.
        Glide.with(activity).load("https://m.shop.example" + userSign.getKeepAccept().getIcon()).into(signicon1);
        Glide.with(activity).load("https://m.shop.example" + userSign.getTotalAccept().getIcon()).into(signicon2);
        // Turns each entry of the signed-date list into a day number by taking the text after the
        // last dash, e.g. "x-y-07" gives 7; a non-numeric last part throws NumberFormatException
        // and stops the rest of the render.
        List<Integer> dateArr = new ArrayList<Integer>();
        for (String dateitem : userSign.getList()) {
            String[] resultStrArr = dateitem.split("-");
            String dateStr = resultStrArr[resultStrArr.length - 1];
            int date = Integer.parseInt(dateStr);
            dateArr.add(date);

        }
        // The sign flag is a string compared with "true"; any other value leaves the button as
        // laid out.
        if (userSign.getTaskMsg().getSign().equals("true")) {
            sigantip1.setText("今日已签到");
            signbtn.setText("已签到");
            signbtn.setBackgroundResource(R.drawable.gray_radus_bg2);
            signbtn.setEnabled(false);
        }
        // 状态0：未完成；1：已领取；2：可领取
        if (userSign.getKeepAccept().getStatus() == 0) {
            continuitySign.setText("未完成");
            continuitySign.setBackgroundResource(R.drawable.gray_radus_bg2);
            continuitySign.setEnabled(false);
        } else if (userSign.getKeepAccept().getStatus() == 1) {
            continuitySign.setText("已领取");
            continuitySign.setBackgroundResource(R.drawable.gray_radus_bg2);
            continuitySign.setEnabled(false);
        } else if (userSign.getKeepAccept().getStatus() == 2) {
            continuitySign.setText("领取");
            continuitySign.setBackgroundResource(R.drawable.red_radus_bg);
            continuitySign.setEnabled(true);
        }
        // The same status mapping is applied to the cumulative card.
        if (userSign.getTotalAccept().getStatus()== 0) {
            totalSign.setText("未完成");
            totalSign.setBackgroundResource(R.drawable.gray_radus_bg2);
            totalSign.setEnabled(false);
        } else if (userSign.getTotalAccept().getStatus() == 1) {
            totalSign.setText("已领取");
            totalSign.setBackgroundResource(R.drawable.gray_radus_bg2);
            totalSign.setEnabled(false);
        } else if (userSign.getTotalAccept().getStatus() == 2) {
            totalSign.setText("领取");
            totalSign.setBackgroundResource(R.drawable.red_radus_bg);
            totalSign.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Every click is dropped when Utils.isContinuity() returns false, before the view id is
        // even checked.
        if (!Utils.isContinuity()) {
            return;
        }
        switch (v.getId()) {
            case R.id.signbtn:
                Sign();
                break;
            case R.id.iv_finish:
                finish();
                break;
            // scoreType "1" claims the consecutive reward and "2" the cumulative one;
            // UserAcceptSign uses the same value to choose which button to grey out.
            case R.id.continuitySign:
                UserAcceptSign("1");
                break;
            case R.id.totalSign:
                UserAcceptSign("2");
                break;
        }
    }

    /**
     * Fetches the sign-in status; the request body carries only clientType and the stored token.
     */
    private void getUserSign() {
        // 传递参数
        Map<String, Object> map = new HashMap<>();
        map.put("clientType", "android");
        map.put("token", SPUtils.getString(activity, "token"));
        String json = SerializeUtils.object2Json(map);
        final String url = "https://m.shop.example/Rebate/Users!GetUserSign.action";
        // The callback does no view work itself; anything that touches the screen is posted via h.
        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure an empty runnable is posted, so nothing on screen changes.
                h.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onResponse(final int code, final String res) throws IOException {
                Logger.i(res);
                final Gson gson = new Gson();
                // Code 0 means success, and res is then parsed directly as the JSON of
                // GetUserSign.ObjBean.
                if (code == 0) {
                    final GetUserSign.ObjBean rsp = gson.fromJson(res, GetUserSign.ObjBean.class);
                    // Assigned before initView is posted, so the posted render reads the freshly
                    // parsed value.
                    userSign = rsp;
                    if (code == 0) {
                        h.post(new Runnable() {
                            @Override
                            public void run() {
                                initView();
                            }
                        });
                    } else {
                        // 失败
                        SPUtils.responseCode(activity, code);
                    }
                } else {
                    // A non-zero code treats res as a message and strips its double quotes, so
                    // "abc" with quotes shows as abc.
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            MyToast.showToast(activity, res.replace("\"",""));
                        }
                    });

                }
            }
        });
    }

    /**
     * Rows from both initTask calls; rows are only ever added here, so each initTask call stacks
     * its rows on top of those already present.
     */
    List<responseModel.taskBean> taskList = new ArrayList<>();

    /**
     * type is sent as obj.taskType; the body has the shape {obj:{taskType}, clientType, token}.
     */
    private void initTask(final int type) {
        String url = "https://m.shop.example/Rebate/Users!GetTaskList.action";
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> obj = new HashMap<>();
        obj.put("taskType", type);
        map.put("obj", obj);
        map.put("clientType", "android");
        map.put("token", SPUtils.getString(activity, "token"));
        String json = SerializeUtils.object2Json(map);
        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                h.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onResponse(final int code, final String res) throws IOException {
                Logger.i("res:" + res);
                if (code == 0) {
                    // The task response is parsed with fastjson into a list of taskBean, while the
                    // other requests parse with Gson.
                    final List<responseModel.taskBean> responseCode = JSON.parseArray(res, responseModel.taskBean.class);
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            if (code == 0) {
                                // An empty batch adds no rows and sets no head mark.
                                if (responseCode.size() > 0) {
                                    // The first row of a batch is marked head 1 for type 0 or head
                                    // 2 for type 1. Type 0 rows go in at index 0 and type 1 rows
                                    // are appended, e.g. if type 1 returns C, D first and type 0
                                    // then returns A, B, the list becomes A, B, C, D.
                                    if (type == 0) {
                                        responseCode.get(0).head = 1;
                                        taskList.addAll(0, responseCode);
                                    } else {
                                        responseCode.get(0).head = 2;
                                        taskList.addAll(responseCode);
                                    }
                                }
                                // The list is hidden while no batch has produced rows and shown
                                // once any row exists.
                                if (taskList.size() == 0) {
                                    listview.setVisibility(View.GONE);
                                } else {
                                    listview.setVisibility(View.VISIBLE);
                                }
                                myAdapter.notifyDataSetChanged();
                            } else {
                                SPUtils.responseCode(activity, code);
                            }
                        }
                    });
                } else {
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            MyToast.showToast(activity, res.replace("\"",""));
                        }
                    });

                }
            }
        });
    }

    /**
     * Row views come from taskList by position; getItem and getItemId return fixed placeholders,
     * which the row click handler never reads.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return taskList.size();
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
            // Reuses a recycled row when one is given. Every field below is set on each call, so a
            // recycled row never keeps values from its previous position.
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.task_item, null);
            }
            View sigantip = convertView.findViewById(R.id.sigantip);
            ImageView image = (ImageView) convertView.findViewById(R.id.iv);
            TextView title = (TextView) convertView.findViewById(R.id.title);
            TextView text = (TextView) convertView.findViewById(R.id.text);
            TextView continuitySign = (TextView) convertView.findViewById(R.id.continuitySign);
            TextView progresstext = (TextView) convertView.findViewById(R.id.progresstext);
            ProgressBar progressbar = (ProgressBar) convertView.findViewById(R.id.progressbar);
            View progressinfo = convertView.findViewById(R.id.progressinfo);
            View xian = convertView.findViewById(R.id.xian);
            // The icon path is appended to the host, as with the streak icons.
            Glide.with(activity).load("https://m.shop.example" + taskList.get(position).icon).into(image);
            title.setText(taskList.get(position).describe);
            text.setText("+" + taskList.get(position).minValue + "金币, +" + taskList.get(position).expValue + "经验");
            // num 0 means the task has no counter and the progress block is hidden; otherwise,
            // e.g. currNum 2 and num 5 give the label 2/5 and a bar at 2 of 5.
            if (taskList.get(position).num != 0) {
                progresstext.setText(taskList.get(position).currNum + "/" + taskList.get(position).num);
                progressbar.setMax(taskList.get(position).num);
                progressbar.setProgress(taskList.get(position).currNum);
                progressinfo.setVisibility(View.VISIBLE);
            } else {
                progressinfo.setVisibility(View.GONE);
            }
            // true shows the grey completed label and false the red incomplete one; only the text
            // and background change here.
            if (taskList.get(position).status) {
                continuitySign.setText("已完成");
                continuitySign.setBackgroundResource(R.drawable.gray_radus_bg2);
            } else {
                continuitySign.setText("未完成");
                continuitySign.setBackgroundResource(R.drawable.red_radus_bg);
            }
            // The divider is hidden under the last row only.
            if (position == (taskList.size() - 1)) {
                xian.setVisibility(View.GONE);
            } else {
                xian.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
    }
    /**
     * Sends the daily sign request after logging an analytics event with the same tags as the
     * page-entry event.
     */
    private void Sign() {
        HashMap<String, Object> mobmap = new HashMap<>();
        mobmap.put("title", "CreditSystemActivity");
        mobmap.put("type", "调用每日签到接口");
        mobmap.put("name", SPUtils.getString(this, "nickeName"));
        mobmap.put("channel", Utils.getAppMetaData(this, "CHANNEL"));
        MobclickAgent.onEventObject(this, "CreditSystemActivity", mobmap);
        // 传递参数
        Map<String, Object> map = new HashMap<>();
        map.put("clientType", "android");
        map.put("token", SPUtils.getString(activity, "token"));
        String json = SerializeUtils.object2Json(map);
        final String url = "https://m.shop.example/Rebate/Users!Sign.action";
        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                h.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onResponse(final int code, final String res) throws IOException {
                Logger.i(res);
                final Gson gson = new Gson();
                if (code == 0) {
                    final SingInfo.ObjEntity rsp = gson.fromJson(res, SingInfo.ObjEntity.class);
                    if (code == 0) {
                        // On success the button is greyed and disabled right away, the server's
                        // describe text is shown, and the status is fetched again so the counters
                        // and streak cards update.
                        h.post(new Runnable() {
                            @Override
                            public void run() {
                                signbtn.setText("今日已签到");
                                signbtn.setBackgroundResource(R.drawable.gray_radus_bg2);
                                signbtn.setEnabled(false);
                                // Setting the local flag keeps userSign in step with the button
                                // until the fresh status arrives.
                                userSign.getTaskMsg().setSign("true");
                                MyToast.showToast(activity, rsp.getTaskMsg().getDescribe());
                                getUserSign();

                            }
                        });
                    } else {
                        // 失败
                        SPUtils.responseCode(activity, code);
                    }
                } else {
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            MyToast.showToast(activity, res.replace("\"",""));
                        }
                    });

                }
            }
        });
    }

    /**
     * Claims a streak reward; the body has the shape {obj:{scoreType}, clientType, token}.
     */
    private void UserAcceptSign(final String scoreType) {
        // 传递参数
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> obj = new HashMap<>();
        obj.put("scoreType", scoreType);
        map.put("obj", obj);
        map.put("clientType", "android");
        map.put("token", SPUtils.getString(activity, "token"));
        String json = SerializeUtils.object2Json(map);
        final String url = "https://m.shop.example/Rebate/Users!UserAcceptSign.action";
        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                h.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onResponse(final int code, final String res) throws IOException {
                Logger.i(res);
                final Gson gson = new Gson();
                if (code == 0) {
                    // The claim response is parsed into the same SingInfo.ObjEntity type as the
                    // sign response, and its describe text is what gets shown.
                    final SingInfo.ObjEntity rsp = gson.fromJson(res, SingInfo.ObjEntity.class);
                    if (code == 0) {
                        h.post(new Runnable() {
                            @Override
                            public void run() {
                                // Any scoreType other than "1" updates the cumulative button.
                                if (scoreType.equals("1")) {
                                    continuitySign.setText("已领取");
                                    continuitySign.setBackgroundResource(R.drawable.gray_radus_bg2);
                                    continuitySign.setEnabled(false);
                                    MyToast.showToast(activity, rsp.getTaskMsg().getDescribe() + "");
                                } else {
                                    totalSign.setText("已领取");
                                    totalSign.setBackgroundResource(R.drawable.gray_radus_bg2);
                                    totalSign.setEnabled(false);
                                    MyToast.showToast(activity, rsp.getTaskMsg().getDescribe() + "");
                                }
                                // Fetching the status again makes the header coin and experience
                                // values include the claimed reward.
                                getUserSign();
                            }
                        });
                    } else {
                        // 失败
                        SPUtils.responseCode(activity, code);
                    }
                } else {
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            MyToast.showToast(activity, res.replace("\"",""));
                        }
                    });

                }
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reports the resume to UmsAgent, paired with the pause report in onPause.
        UmsAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports the pause to UmsAgent, closing the period opened in onResume.
        UmsAgent.onPause(this);
    }
}
