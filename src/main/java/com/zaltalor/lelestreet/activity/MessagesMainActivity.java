package com.zaltalor.lelestreet.activity;

import android.app.Activity;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.bean.NoticeType;
import com.zaltalor.lelestreet.bean.responseModel;
import com.zaltalor.lelestreet.fragment.UserFragment;
import com.zaltalor.lelestreet.utils.AndroidUtils.Logger;
import com.zaltalor.lelestreet.utils.AndroidUtils.SPUtils;
import com.zaltalor.lelestreet.utils.HttpUtils;
import com.zaltalor.lelestreet.utils.SerializeUtils;
import com.zaltalor.lelestreet.utils.Utils;
import com.zaltalor.lelestreet.view.Interface.HttpCallback;
import com.zaltalor.lelestreet.view.Interface.LoginCallBack;
import com.zaltalor.lelestreet.view.Interface.MyOnItemClickListener;
import com.zaltalor.lelestreet.view.MyToast;
import com.zaltalor.lelestreet.view.SwipeRecyclerView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Shows the logged-in user's notice categories in a swipe-refresh list. Only categories with type
 * 3 are kept, and a category with subType 1 expands into its own sub-entries.
 */
public class MessagesMainActivity extends SwipeBackActivity implements  View.OnClickListener{
    private Activity activity;
    /**
     * The page number is 1-based. A refresh sets it back to 1, and load-more raises it before
     * sending the request.
     */
    private int page = 1;
    Handler handler = new Handler();// 创建消息处理器对象
    List<NoticeType> list_data = new ArrayList<NoticeType>();
    private MyAdapter adapter;
    private LocationManager locationManager;
    private SwipeRecyclerView recyclerView;
    private TextView nologin;
    private View loading,oncemore;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.messagesmainactivity);
        activity = this;
        View head_xian = findViewById(R.id.head_xian);
        Utils.makeStatusBarTransparent(this, true, head_xian);
        //友盟统计-TITLE
        HashMap<String,Object> mobmap=new HashMap<String,Object>();
        mobmap.put("title","Dingyie_Fragment");
        mobmap.put("type","进入订阅Fragment页面");
        mobmap.put("name",SPUtils.getString(activity,"nickeName"));
        mobmap.put("channel",Utils.getAppMetaData(activity,"CHANNEL"));
        MobclickAgent.onEventObject(activity,"订阅Fragment页面",mobmap);
        findviewbyid();
        initData();
    }

    private void findviewbyid() {
        recyclerView = (SwipeRecyclerView) findViewById(R.id.swipeRecyclerView);

        oncemore=findViewById(R.id.oncemore);
        loading=findViewById(R.id.loading);
        ImageView loadingimg=(ImageView)findViewById(R.id.loadingimg);
        //设置图片加载
        Glide.with(activity).asGif().load(R.drawable.loadingani).into(loadingimg);
        oncemore.setOnClickListener(this);
        nologin=(TextView)findViewById(R.id.nologin);
        // A login state of 0 only shows the login prompt. Any other state hides the spinner and
        // empties the list. The adapter is still null here because initData runs after this
        // method, so the notify call is skipped on first creation.
        if(UserFragment.checkLoginState(activity)==0) {
            nologin.setVisibility(View.VISIBLE);
        }else {
            loading.setVisibility(View.GONE);
            nologin.setVisibility(View.GONE);
            list_data.clear();
            if (adapter!=null){
                adapter.notifyDataSetChanged();
            }
        }
        ImageView iv_finish =(ImageView)findViewById(R.id.iv_finish);
        iv_finish.setOnClickListener(this);
        ImageView clearbtn=(ImageView)findViewById(R.id.clearbtn);
        clearbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any state other than 1 goes through login first, and clearMsg then runs only
                // from the success callback. A failed login shows a toast and clears nothing.
                if(UserFragment.checkLoginState(activity)!=1){//非正常登录状态
                    UserFragment.getLogin(new LoginCallBack() {
                        @Override
                        public void onFailure(String err) {
                            MyToast.showToast(activity,"登录失败");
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
     * Sends an empty obj with the token. After any response it refreshes the unread total, reloads
     * the current page and then shows the toast. A failure posts an empty runnable, so nothing
     * changes on screen.
     */
    private void clearMsg() {
        Map<String, Object> map = new HashMap<String, Object>();
        Map<String, String> obj = new HashMap<String, String>();
        String url = "https://m.shop.example/Rebate/Servers!clearNoticeNews.action\n";
        map.put("obj", obj);
        map.put("clientType", "android");
        map.put("token", SPUtils.getString(activity, "token"));
        map.put("version", Utils.getVersion(activity));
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
            public void onResponse(int i, String res) throws IOException {
                HttpUtils.loadNoReadNum(activity);
                inithttp_data();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(activity,"消息已清除成功");
                    }
                });
            }
        });
    }


    /**
     * 初始化列表与刷新加载
     */
    private void initData() {
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.getRecyclerView().setLayoutManager(linearLayoutManager);
        recyclerView.getSwipeRefreshLayout().setColorSchemeColors(
                getResources().getColor(R.color.refresh_color_1), getResources().getColor(R.color.refresh_color_1),
                getResources().getColor(R.color.refresh_color_1), getResources().getColor(R.color.refresh_color_1));
        recyclerView.getRecyclerView().setAnimation(null);
        // The adapter holds the same list instance as list_data, so clearing or adding to
        // list_data changes what it shows once it is notified.
        adapter = new MyAdapter(list_data, activity);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // The reload starts 500 ms after the pull-to-refresh gesture.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        inithttp_data();
                    }
                }, 500);
            }

            @Override
            public void onLoadMore() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The page number is raised before the request; a failed load-more sets
                        // it back.
                        page = page + 1;
                        inithttp_data();
                    }
                });
            }
        });
        adapter.setOnItemClickListener(new MyOnItemClickListener() {
            @Override
            public void onClick(int position) {
                if (Utils.isContinuity()){
                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) for a holder that
                    // is no longer bound, which is why negative positions are dropped here.
                    if (position<0)
                        return;
                    NoticeType noticeType = list_data.get(position);
                    Intent intent = new Intent(activity, SystemMessageActivity.class);
                    intent.putExtra("title", noticeType.subTypeName);
                    intent.putExtra("subType", noticeType.subType);
                    intent.putExtra("subType2", noticeType.subType2);
                    // Request code 1 marks a top-level category. onActivityResult uses it to clear
                    // that category's unread count by subType.
                    activity.startActivityForResult(intent, 1);
                }
            }
        });


    }

    private void inithttp_data() {
        Map<String, Object> map = new HashMap<String, Object>();
        Map<String, String> obj = new HashMap<String, String>();
        String url = "https://m.shop.example/Rebate/Serverd!getNoticeType.action";
        obj.put("page", page + "");
        map.put("obj", obj);
        map.put("clientType", "android");
        map.put("token", SPUtils.getString(activity, "token"));
        map.put("version", Utils.getVersion(activity));
        String json = SerializeUtils.object2Json(map);
        HttpUtils.inithttp_no_data(url, json, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.complete();
                        if (page > 1) {
                            page = page - 1;
                        }
                        oncemore.setVisibility(View.VISIBLE);
                        loading.setVisibility(View.GONE);
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                HttpUtils.loadNoReadNum(activity);
                // The body is read and parsed before posting, so only view changes run through the
                // handler.
                String res = response.body().string();
                Gson gson = new Gson();
                responseModel.NoticeTypeObj parsed;
                try {
                    parsed = gson.fromJson(res, responseModel.NoticeTypeObj.class);
                } catch (JsonParseException e) {
                    parsed = null;
                }
                final responseModel.NoticeTypeObj data = parsed;
                Logger.i("登录初始化", "重新加载数据完成:" + res);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loading.setVisibility(View.GONE);
                        oncemore.setVisibility(View.GONE);
                        // Code 0 is success. Any other code only stops the refresh indicator and
                        // keeps the current rows.
                        if (data != null && data.getCode() == 0) {
                            recyclerView.complete();
                            // The list is emptied on every successful response, so it holds only
                            // the latest page's type-3 entries.
                            list_data.clear();
                            for (NoticeType bean: data.getObj().list) {
                               if(bean.type==3){
                                   list_data.add(bean);
                               }
                            }
                            // The same list instance is passed back, so the adapter's reference
                            // does not change.
                            adapter.updateListData(list_data);
                            // The end check counts the server list before the type filter. For
                            // example, 4 entries of which 2 have type 3 show 2 rows and turn off
                            // load-more, because 4 is below 5.
                            if (data.getObj().list.size() < 5) {
                                recyclerView.setLoadMoreEnable(false);
                                recyclerView.onNoMore("暂无更多数据");
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            recyclerView.complete();
                            if (page > 1) {
                                page = page - 1;
                            }
                        }
                    }
                });
            }
        });

    }

    @Override
    public void onClick(View v) {
        if (!Utils.isContinuity())
            return;
        switch(v.getId()){
            case R.id.iv_finish:
                finish();
                break;
        }
    }

    public class MyAdapter extends RecyclerView.Adapter<HuodongHolder> {
        private List<NoticeType> list_data;
        private Activity activity;
        private MyOnItemClickListener listener;

        public MyAdapter(List<NoticeType> list_data, Activity activity) {
            this.list_data = list_data;
            this.activity = activity;
        }

        public void updateListData(List<NoticeType> list_data) {
            this.list_data = list_data;
        }

        public void setOnItemClickListener(MyOnItemClickListener listener) {
            this.listener = listener;
        }


        @Override
        public int getItemCount() {
            // A null list shows no rows.
            return list_data == null ? 0 : list_data.size();
        }

        @Override
        public HuodongHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.messagesmenuitem, parent, false);
            return new HuodongHolder(view);
        }

        @Override
        public void onBindViewHolder(final HuodongHolder viewHolder, int i) {
            final NoticeType item = list_data.get(i);
            String date="";
            if(!Utils.isEmpty(item.date)){
                date=item.date;
            }
            viewHolder.date.setText(date);
            viewHolder.title.setText(item.subTypeName);
            Glide.with(activity).load(item.icon).into(viewHolder.icon);
            // A subType 1 row replaces the message preview with one inflated view per sub-entry
            // inside submenu.
            if (item.subType == 1) {
                viewHolder.msg.setVisibility(View.GONE);
                viewHolder.submenu.setVisibility(View.VISIBLE);
                viewHolder.detailicon.setVisibility(View.GONE);
                viewHolder.detail.setVisibility(View.GONE);
                List<NoticeType> list = item.list;
                // Holders are recycled, so sub-entries from an earlier bind must be removed.
                // Without this they would pile up under the new row.
                viewHolder.submenu.removeAllViews();
                for (final NoticeType subitem : list) {
                    View view = LayoutInflater.from(activity).inflate(R.layout.submessagesmenuitem, null, false);
                    ImageView subicon = (ImageView) view.findViewById(R.id.subicon);
                    Glide.with(activity).load(subitem.icon).into(subicon);
                    TextView subtitle = (TextView) view.findViewById(R.id.subtitle);
                    subtitle.setText(subitem.subTypeName2);
                    if (subitem.msgs != null) {
                        TextView subcontent = (TextView) view.findViewById(R.id.subcontent);
                        // Only the first message is used as the sub-entry preview.
                        subcontent.setText(subitem.msgs.get(0));
                    }
                    TextView subbignoread = (TextView) view.findViewById(R.id.subbignoread);
                    TextView subnoread = (TextView) view.findViewById(R.id.subnoread);
                    subbignoread.setVisibility(View.GONE);
                    subnoread.setVisibility(View.GONE);
                    // A sub-entry with subType2 1 shows a numeric badge, capped so that 42 reads
                    // "42" and 150 reads "99+". Other sub-entries show only a plain dot when their
                    // count is above 0.
                    if (subitem.subType2 == 1) {
                        if (subitem.noReadNum > 0) {
                            subbignoread.setVisibility(View.VISIBLE);
                            if (subitem.noReadNum > 99) {
                                subbignoread.setText("99+");
                            } else {
                                subbignoread.setText("" + subitem.noReadNum);
                            }
                        }
                    } else {
                        if (subitem.noReadNum > 0) {
                            subnoread.setVisibility(View.VISIBLE);
                        }
                    }
                    //点击进入子消息列表界面
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NoticeType type = subitem;
                            Intent intent = new Intent(activity, SystemMessageActivity.class);
                            intent.putExtra("title", subitem.subTypeName2);
                            intent.putExtra("subType", subitem.subType);
                            intent.putExtra("subType2", subitem.subType2);
                            // Request code 2 marks a sub-entry opened from an expanded category.
                            activity.startActivityForResult(intent, 2);
                        }
                    });
                    viewHolder.submenu.addView(view);
                }
            } else {
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener!=null)
                            listener.onClick(viewHolder.getAdapterPosition());
                    }
                });
                viewHolder.msg.setVisibility(View.VISIBLE);
                viewHolder.submenu.setVisibility(View.GONE);
                viewHolder.detailicon.setVisibility(View.VISIBLE);
                viewHolder.detail.setVisibility(View.VISIBLE);
                String msgstr="";
                // Messages are joined with CRLF, one per line. A null or empty list shows the
                // placeholder text instead.
                if(item.msgs!=null&&item.msgs.size()!=0){
                    for (String msg : item.msgs) {
                        if(msgstr.length()==0){
                            msgstr=msg;
                        }else {
                            msgstr=msgstr+"\r\n"+msg;
                        }
                    }
                }else{
                    msgstr="暂无消息";
                }
                viewHolder.msg.setText(msgstr);
                // Any non-zero unread count shows the dot. There is no number for top-level rows.
                if (item.noReadNum == 0) {
                    viewHolder.v_noread.setVisibility(View.GONE);
                } else {
                    viewHolder.v_noread.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both extras fall back to 0 when the returned intent lacks them.
        int subType =data.getIntExtra("subType",0);
        int subType2 =data.getIntExtra("subType2",0);
        // Only the first top-level row whose subType matches is reset, and then the loop stops.
        if(requestCode==1){
        for (NoticeType item: list_data) {
            if(item.subType==subType){
                item.noReadNum=0;
                adapter.notifyDataSetChanged();
                break;
            }
        }}else{//2
            for (NoticeType item: list_data) {
               if(item.subType==1){
                   for (NoticeType no: item.list) {
                      if(item.subType==subType2){
                          no.noReadNum=0;
                          adapter.notifyDataSetChanged();
                          break;
                      }
                   }
               }
            }
        }
        // The unread total is reloaded after every return from a message screen, whatever the
        // request code.
        HttpUtils.loadNoReadNum(activity);
    }

    public class HuodongHolder extends RecyclerView.ViewHolder {
        public ImageView icon,detailicon;
        public TextView title,date,msg,detail;
        public View v_noread;
        public LinearLayout submenu;

        public HuodongHolder(View view) {
            super(view);
            icon=(ImageView)view.findViewById(R.id.icon);
            date=(TextView)view.findViewById(R.id.date);
            title=(TextView)view.findViewById(R.id.title);
            msg=(TextView)view.findViewById(R.id.msg);
            v_noread=view.findViewById(R.id.v_noread);
            submenu=(LinearLayout)view.findViewById(R.id.submenu);
            detail=(TextView)view.findViewById(R.id.detail);
            detailicon=(ImageView)view.findViewById(R.id.detailicon);

        }
    }
    @Override
    public void onResume() {
        super.onResume();
        //友盟统计-onpagestart
        MobclickAgent.onPageStart("Dingyie_Fragment");
        // The list is fetched again on every resume while the login state is 1. The check in
        // findviewbyid tests for 0, so a state other than 0 or 1 shows the prompt here but not at
        // creation.
        if(UserFragment.checkLoginState(activity)==1) {//已经登录
            inithttp_data();
            nologin.setVisibility(View.GONE);
        }else {
            loading.setVisibility(View.GONE);
            nologin.setVisibility(View.VISIBLE);
            list_data.clear();
            if (adapter!=null){
                adapter.notifyDataSetChanged();
            }
        }
    }
    //友盟统计-onpageend
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Dingyie_Fragment");
    }
}
