/*
 * Shows a flash-sale screen: a row of time slots fetched from the server when the screen opens,
 * and below it a paged list of goods for the selected slot's hour. getSeckillMenuData loads the
 * slots, takes the first slot's hour and starts inithttp_data. Tapping a slot resets page to 1 and
 * reloads, and load-more raises page and appends. The network callbacks hand their work to the
 * Handler h, which changes list_data, secSkillList, page and hour on the main thread. Tapping a
 * goods row opens GoodsDetailActivity for a result, and onActivityResult writes the returned item
 * back at the same position.
 */
package com.zaltalor.lelestreet.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.bean.Shop_Goods_Detail_Simple;
import com.zaltalor.lelestreet.bean.responseModel;
import com.zaltalor.lelestreet.utils.AndroidUtils.SPUtils;
import com.zaltalor.lelestreet.utils.HttpUtils;
import com.zaltalor.lelestreet.utils.SerializeUtils;
import com.zaltalor.lelestreet.utils.Utils;
import com.zaltalor.lelestreet.view.Interface.HttpCallback;
import com.zaltalor.lelestreet.view.LoadMoreListView;
import com.zaltalor.lelestreet.view.MyToast;
import com.zaltalor.lelestreet.view.RefreshAndLoadMoreView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.umeng.analytics.MobclickAgent;
import com.wbtech.ums.UmsAgent;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Implements View.OnClickListener only to handle the back arrow registered in findviewbyid.
 */
public class SecKillActivity extends SwipeBackActivity implements View.OnClickListener{
    private FragmentActivity activity;
    private LoadMoreListView mLoadMoreListView;
    private RefreshAndLoadMoreView mRefreshAndLoadMoreView;
    private GridView secSkillMenu;
    private View headView;
    /**
     * Index into secSkillList of the highlighted slot; the menu adapter, the goods rows' button
     * text and the detail intent all read it, so it must stay a valid index once rows are shown.
     */
    private int curIndex = 0;
    private List<responseModel.secSkillMenuBean> secSkillList = new ArrayList<>();
    private int resultCode = 61;
    /**
     * Set to 1 by refresh and by slot taps, raised by load-more, and stepped back by one when a
     * load-more request fails.
     */
    private int page = 1;//请求第几页数据,默认为第一页
    /**
     * Hour value sent with every goods request; taken from the first slot when the menu loads,
     * then from whichever slot is tapped.
     */
    private int hour = 0;

    private MyAdapter myAdapter;
    /**
     * Positions here match ListView positions, which the detail intent and onActivityResult use to
     * write an edited item back in place.
     */
    List<Shop_Goods_Detail_Simple> list_data = new ArrayList<Shop_Goods_Detail_Simple>();
    /**
     * Created during field initialisation, so posted runnables run on the thread that built the
     * activity, where views may be touched.
     */
    Handler h = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so the anonymous adapters and callbacks below can reach the activity.
        activity = this;
        setContentView(R.layout.seckill_activity);
        View xian = findViewById(R.id.head_xian);
        Utils.makeStatusBarTransparent(this, xian);

        // Reports entering this screen as an analytics event, with the stored nickname and the
        // channel value read through Utils.
        HashMap<String, Object> mobmap = new HashMap<>();
        mobmap.put("title", "SecKillActivity");
        mobmap.put("type", "进入秒杀页面");
        mobmap.put("name", SPUtils.getString(this, "nickeName"));
        mobmap.put("channel", Utils.getAppMetaData(this,"CHANNEL"));
        MobclickAgent.onEventObject(this, "SecKillActivity", mobmap);

        // 查找控件
        findviewbyid();

        //初始化界面
        intView();
    }
    private void findviewbyid() {
        mLoadMoreListView = (LoadMoreListView) findViewById(R.id.load_more_list);
        mRefreshAndLoadMoreView = (RefreshAndLoadMoreView) findViewById(R.id.refresh_all);
        secSkillMenu = (GridView) findViewById(R.id.seckillmenu);
        ImageView iv_finish = (ImageView) findViewById(R.id.iv_finish);

        iv_finish.setOnClickListener(this);
    }

    private void intView() {
        //refreshListener
        mRefreshAndLoadMoreView.setLoadMoreListView(mLoadMoreListView);
        mLoadMoreListView.setRefreshAndLoadMoreView(mRefreshAndLoadMoreView);
        mRefreshAndLoadMoreView.setEnablePull(false);//禁用下拉刷新
        mRefreshAndLoadMoreView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Back to page 1 so the response replaces list_data instead of appending to it.
                page =1;
                inithttp_data();//向服务器获取商品详情
            }
        });
        mLoadMoreListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is raised before the request; if the request fails, onFailure steps it
                // back so the same page is asked for again.
                page = page + 1;
                inithttp_data();//向服务器获取商品详情
            }
        });

        //获取秒杀时间段菜单
        getSeckillMenuData();
        //为gridview设置适配器
        secSkillMenu.setAdapter(seckill_adapter);

        secSkillMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // curIndex changes before notifyDataSetChanged so the tapped cell is redrawn
                // highlighted; page and hour change before the request so any older response in
                // flight no longer matches and is dropped.
                curIndex = position;
                seckill_adapter.notifyDataSetChanged();
                responseModel.secSkillMenuBean item = secSkillList.get(position);
                page = 1;
                hour = item.hour;
                inithttp_data();//向服务器获取商品详情
            }
        });

        myAdapter = new MyAdapter();
        mLoadMoreListView.setAdapter(myAdapter);
        //列表项点击监听
        mLoadMoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The detail screen opens only when Utils.isContinuity() returns true.
                if (Utils.isContinuity()) {
                    Intent intent = new Intent(activity, GoodsDetailActivity.class);
                    intent.putExtra("secSkillMenuBean", (Serializable) secSkillList.get(curIndex));
                    // The row position goes out with the item and comes back in the result, so the
                    // edited item lands in the same slot of list_data.
                    intent.putExtra("position", position);
                    intent.putExtra("detail", list_data.get(position));
                    intent.putExtra("from", "秒杀");
                    activity.startActivityForResult(intent, 1);
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The parameter resultCode hides the field of the same name; this checks the result code
        // the detail screen returned, not requestCode, and a missing position defaults to 0.
        if (resultCode == 1){
            Shop_Goods_Detail_Simple detail = ((Shop_Goods_Detail_Simple) data.getSerializableExtra("detail"));
            int position = data.getIntExtra("position", 0);
            list_data.set(position, detail);
            myAdapter.notifyDataSetChanged();

        }
    }

    /**
     * getItem returns null and every id is 0, so the slot click listener reads secSkillList
     * directly by position.
     */
    private  BaseAdapter seckill_adapter = new BaseAdapter() {
        @Override
        public int getCount() {

            return secSkillList.size();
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
            // Recycled cells are reused; the ViewHolder is built fresh on every call and never
            // attached with setTag, so it only groups the two TextViews for the styling below.
            if (convertView == null)
                convertView = View.inflate(activity, R.layout.seckillmenu_item, null);
            ViewHolder viewHolder;

            viewHolder = new ViewHolder();

            TextView title = (TextView) convertView.findViewById(R.id.title);
            title.setText(secSkillList.get(position).name);
            viewHolder.title = title;

            TextView subtitle = (TextView) convertView.findViewById(R.id.subtitle);
            subtitle.setText(secSkillList.get(position).explain);
            viewHolder.subtitle = subtitle;

            // The selected slot is drawn larger and white (20/16) and the others grey (18/14);
            // with curIndex 2, only the third cell gets the large white text.
            if (curIndex == position){
                viewHolder.subtitle.setTextSize(16);
                viewHolder.title.setTextSize(20);
                viewHolder.subtitle.setTextColor(Color.WHITE);
                viewHolder.title.setTextColor(Color.WHITE);
            }else{
                viewHolder.subtitle.setTextSize(14);
                viewHolder.title.setTextSize(18);
                viewHolder.subtitle.setTextColor(Color.parseColor("#e5e7e6"));
                viewHolder.title.setTextColor(Color.parseColor("#e5e7e6"));
            }
            return convertView;
        }
    };

    public class ViewHolder{
        public TextView title;
        public TextView subtitle;
    }

    /**
     * ListView适配器
     *
     *
     */
    class  MyAdapter extends BaseAdapter{
        @Override
        public int getCount(){
            // Reads the list_data field on every call, so replacing that list takes effect after
            // notifyDataSetChanged.
            return list_data.size();
        }
        @Override
        public Object getItem(int position){
            return list_data.get(position);
        }
        @Override
        public long getItemId(int position){
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = View.inflate(SecKillActivity.this.activity, R.layout.seckill_item, null);
            Shop_Goods_Detail_Simple item = list_data.get(position);
            String imgurl = item.getPict_url();
            if (imgurl != null && !imgurl.contains("http"))
                imgurl = "https:" + imgurl;

            ImageView image = (ImageView) convertView.findViewById(R.id.image);
            // Rounds the corners with radius 8 and shows defaultbg if the image fails to load.
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(8))
                            .error(R.drawable.defaultbg);
            Glide.with(SecKillActivity.this.activity)
                    .load(imgurl)
                    .apply(options)
                    .into(image);

            TextView title = (TextView)convertView.findViewById(R.id.title);
            title.setText(item.getTitle());
            TextView totalnum = (TextView) convertView.findViewById(R.id.totalnum);
            totalnum.setText("仅限：" + item.getRemain() + "件");

            convertView.findViewById(R.id.price_info);
            TextView curprice = (TextView)convertView.findViewById(R.id.curprice);
            TextView reserve_price = (TextView)convertView.findViewById(R.id.reserve_price);
            curprice.setText(Utils.getPriceLeft(item.getCurrPrice().doubleValue()));
            reserve_price.setText("¥" + Utils.getPriceLeft(item.getReserve_price().doubleValue()));
            // setFlags replaces all paint flags with these two, giving the original price a
            // strike-through line with anti-aliasing.
            reserve_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG| Paint.ANTI_ALIAS_FLAG);

            TextView repaysidy = (TextView)convertView.findViewById(R.id.repaysidy);
            repaysidy.setText("补贴"+Utils.getPriceLeft(item.getTlj_subsidy().doubleValue())+"元");

            ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.progressbar1);
            TextView progersstext = (TextView) convertView.findViewById(R.id.progresstext1);
            // Sold share from total and remain: total 200 and remain 30 give 170 / 200 * 100 = 85,
            // shown as "已售85%"; the int cast truncates, and total 0 with remain 0 gives 0.0/0.0
            // (NaN), which casts to 0.
            double sellTotal = (double) (item.getTotal() - item.getRemain());
            double total = (double) (item.getTotal());
            int progress = (int) (sellTotal / (1.0 * total) * 100);
            // Above 95 percent the text switches to a near-sold-out label, while the bar still
            // shows the exact number.
            if (progress > 95)
                progersstext.setText("即将售罄");
            else
                progersstext.setText("已售" + progress + "%");
            progressBar.setProgress(progress);
            TextView buybtn = (TextView)convertView.findViewById(R.id.buybtn);
            // The button text depends on whether the selected slot is running (onDoing), not on
            // the row's own goods.
            if (!secSkillList.get(curIndex).onDoing)
                buybtn.setText("预约抢购");
            else
                buybtn.setText("抢购");
            return convertView;
        }
    }

    /**
     * Sends clientType, token and version as JSON; the callback receives a status code and the
     * response body as a string.
     */
    private void getSeckillMenuData(){
        String url = "https://m.mall.example/Rebate/Servers!getSeckillTime.action";
        Map<String, Object> map=new HashMap();
        map.put("clientType", "android");
        map.put("token", SPUtils.getString(activity, "token"));
        map.put("version", Utils.getVersion(activity));
        String json= SerializeUtils.object2Json(map);

        HttpUtils.inithttp_data(url, json, new HttpCallback(){
            @Override
            public void onFailure(Call call, IOException e) {
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 800);
            }

            @Override
            public void onResponse(int code,  final String res) throws IOException {
                Gson gson = new Gson();
                // A code of 0 means res is a JSON array of slots, parsed with fastjson; any other
                // code shows res as a toast.
                if (code == 0){
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            List<responseModel.secSkillMenuBean> menu = JSON.parseArray(res, responseModel.secSkillMenuBean.class);
                            // With a null or empty menu the grid stays empty and no goods request
                            // is sent.
                            if (menu == null || menu.isEmpty()) {
                                return;
                            }
                            // The first slot's hour drives the first goods request, and curIndex
                            // is still 0, matching that slot.
                            hour = menu.get(0).hour;
                            // The request is asynchronous, and its response is posted to h after
                            // this runnable ends, so secSkillList is already filled before any
                            // goods row reads secSkillList.get(curIndex).
                            inithttp_data();//向服务器获取商品详情
                            secSkillList.clear();
                            secSkillList.addAll(menu);
                            int size = secSkillList.size();
                            //动态修改gridview的列数和宽度
                            DisplayMetrics dm = new DisplayMetrics();
                            float density;
                            activity.getWindowManager().getDefaultDisplay()
                                    .getMetrics(dm);
                            // Density is fixed at 1, so the widths below are raw pixels.
                            density = 1;  //屏幕密度（像素比例：0.75/1.0/1.5/2.0）
                            // With a 1080-pixel screen, colWidth is 270; five slots give a grid
                            // width of (270 + 20) * 5 = 1450 and an item width of 250, so more
                            // than three slots make the grid wider than the screen.
                            int colWidth = dm.widthPixels / 4;//一个item的宽度是总宽度的1/4
                            int gridviewWidth = (int) ((colWidth + 20) * size * density);
                            int itemWidth = (int) (colWidth * density) - 20;

                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth,
                                    LinearLayout.LayoutParams.FILL_PARENT);
                            secSkillMenu.setLayoutParams(params);
                            secSkillMenu.setColumnWidth(itemWidth);
                            secSkillMenu.setHorizontalSpacing(10);
                            secSkillMenu.setStretchMode(GridView.STRETCH_SPACING_UNIFORM);
                            // One column per slot keeps every slot in a single row.
                            secSkillMenu.setNumColumns(size);
                            seckill_adapter.notifyDataSetChanged();
                        }
                    });
                }else{
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            // Quote characters are stripped from the server's message before it is
                            // shown.
                            MyToast.showToast(activity, res.replace("\"",""));
                        }
                    });
                }
            }
        });
    }

    /**
     * page and hour are nested under "obj" in the request, next to the same clientType, token and
     * version fields the menu request sends.
     */
    private void inithttp_data(){
        Map<String, Object> map= new HashMap();
        Map<String, Object> obj = new HashMap<>();
        String url = "https://m.mall.example/Rebate/Serverd!getSeckillData.action";
        obj.put("page", page);
        obj.put("hour", hour);
        map.put("obj", obj);
        map.put("clientType", "android");
        map.put("token", SPUtils.getString(activity, "token"));
        map.put("version", Utils.getVersion(activity));
        String json= SerializeUtils.object2Json(map);
        // Snapshots of the values this request was sent with, so the callbacks can tell whether
        // their response is still the current one.
        final int reqPage = page;
        final int reqHour = hour;

        HttpUtils.inithttp_no_data(url, json, new Callback(){
            @Override
            public void onFailure(Call call,IOException e) {
                // On failure the refresh and load-more indicators are cleared and a failed
                // load-more page is stepped back, so the list can trigger loading again.
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        // Steps back only if nothing changed meanwhile: a failed page 3 with page
                        // still 3 sets page to 2, but after a slot tap (page 1, new hour) nothing
                        // is rolled back.
                        if (reqPage > 1 && reqPage == page && reqHour == hour) {
                            page = reqPage - 1;
                        }
                        mRefreshAndLoadMoreView.setRefreshing(false);
                        mLoadMoreListView.onLoadComplete();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A body that Gson cannot parse gives null and takes the same path as a non-zero
                // code, which only clears the loading indicators.
                final String res = response.body().string();
                Gson gson = new Gson();
                responseModel.secKillListModel parsed;
                try {
                    parsed = gson.fromJson(res, responseModel.secKillListModel.class);
                } catch (JsonParseException e) {
                    parsed = null;
                }
                final responseModel.secKillListModel data = parsed;
                if(data != null && data.getCode() == 0) {
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            // Drops stale responses, for example a page-2 response for hour 10
                            // that arrives after the user has tapped the slot for hour 12.
                            if (reqPage != page || reqHour != hour) {
                                return;
                            }
                            if (page == 1) {
                                // Page 1 swaps in the parsed list itself; later pages append to
                                // whatever list page 1 installed.
                                list_data = data.getObj().list;
                            }else{
                                list_data.addAll(data.getObj().list);
                            }
                            // A page with fewer than 10 items is treated as the last one, which
                            // stops further load-more calls.
                            if(data.getObj().list.size() < 10){
                                mLoadMoreListView.setHaveMoreData(false);
                            }else{
                                mLoadMoreListView.setHaveMoreData(true);
                            }
                            mLoadMoreListView.onLoadComplete();
                            mRefreshAndLoadMoreView.setRefreshing(false);
                            myAdapter.notifyDataSetChanged();
                        }
                    });
                }else{
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            mLoadMoreListView.onLoadComplete();
                            mRefreshAndLoadMoreView.setRefreshing(false);
                        }
                    });
                }
            }
        });
    }

    /**
     * Asks the server to reserve the goods at goodindex for the selected slot's hour; goodindex
     * must still be a valid index into list_data when the response arrives.
     */
    private void rushBuy( final int goodindex) {
        Map<String, Object> map= new HashMap();
        Map<String, String> obj = new HashMap<>();
        String url = "https://m.mall.example/Rebate/Servers!rushBuy.action";
        obj.put("hour", "" + secSkillList.get(curIndex).hour);
        obj.put("num_iid", "" + list_data.get(goodindex).getNum_iid());
        map.put("obj", obj);
        map.put("clientType", "android");
        map.put("token", SPUtils.getString(activity, "token"));
        map.put("version", Utils.getVersion(activity));
        String json= SerializeUtils.object2Json(map);
        HttpUtils.inithttp_data(url, json, new HttpCallback(){
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(int code,  final String res) throws IOException {
                Gson gson = new Gson();
                if (code == 0){
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            // On success the body must be a plain integer string, the new
                            // remaining count; Integer.parseInt throws on anything else.
                            list_data.get(goodindex).setRemain(Integer.parseInt(res));
                            myAdapter.notifyDataSetChanged();
                        }
                    });
                }else{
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
    public void onClick(View v) {
        // The back arrow closes the screen.
        if (v.getId() == R.id.iv_finish){
            finish();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // UmsAgent.onResume here and UmsAgent.onPause in onPause are called as a pair, so the
        // analytics agent sees each visible period of this screen.
        UmsAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        UmsAgent.onPause(this);
    }
}
