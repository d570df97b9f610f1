/*
 * Shows the detail screen for one roll, identified by the "rollId" intent extra. On creation it
 * logs an analytics event, binds its views and posts a detail request. The parsed reply fills
 * shared lists and maps, which drive the join button's state, the header texts, a paged goods
 * grid, a paged grid of joined users and a list of winners. Tapping a goods cell or a winner row
 * opens that item's goodsUrl in a shopping app, after checking that the app's package is
 * installed. The join and like buttons post to the same endpoint with other cmd values, and a
 * successful join reloads the whole detail.
 */
package com.zaltalor.lelestreet.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.bean.ResponseCode;
import com.zaltalor.lelestreet.bean.responseModel;
import com.zaltalor.lelestreet.fragment.UserFragment;
import com.zaltalor.lelestreet.utils.AndroidUtils.Logger;
import com.zaltalor.lelestreet.utils.AndroidUtils.SPUtils;
import com.zaltalor.lelestreet.utils.AndroidUtils.ToastTools;
import com.zaltalor.lelestreet.utils.HttpUtils;
import com.zaltalor.lelestreet.utils.SerializeUtils;
import com.zaltalor.lelestreet.utils.TimeUtil;
import com.zaltalor.lelestreet.utils.Utils;
import com.zaltalor.lelestreet.view.Interface.HttpCallback;
import com.zaltalor.lelestreet.view.Interface.LoginCallBack;
import com.zaltalor.lelestreet.view.LoadMoreListView;
import com.zaltalor.lelestreet.view.MyToast;
import com.zaltalor.lelestreet.view.RefreshAndLoadMoreView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.wbtech.ums.UmsAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class RollDetailActivity extends SwipeBackActivity implements View.OnClickListener,ViewPager.OnPageChangeListener {
    /**
     * Roll data from the latest successful detail load; it stays null until then. initHead reads
     * every header value from it, so it is assigned before initHead runs.
     */
    responseModel.rollDetailInfo info;
    private MyAdapter myAdapter;
    private LoadMoreListView mLoadMoreListView;
    /** The m refresh and load more view. */
    private RefreshAndLoadMoreView mRefreshAndLoadMoreView;
    private FragmentActivity activity;
    private String rollId;
    private int resultCode=61;
    private ViewPager goodsViewPager;
    /**
     * Index of the selected page in each pager, set by the page-selected callbacks. currentPage is
     * read when a goods cell is tapped, to turn a cell index into a list index.
     */
    private int currentPage,usercurrentPage;
    private ImageView[] ivPoints,ivUserPoints;	//小圆点图片的集合
    private ViewGroup points,userpoints;  //放圆点的视图组
    private int mPageSize = 6;	//每页显示的最大的数量
    /**
     * Users shown per page of the joined-users grid. userGridViewAdapter.getView also reads this
     * field directly for its offset.
     */
    private int mUserPageSize = 20;
    /**
     * Pages of the joined-users pager, one GridView each. The list is cleared and refilled on
     * every load, and MyViewPagerAdapter holds a reference to it.
     */
    private List<View> viewUserPagerList = new ArrayList<View>();
    private ViewPager userViewPager;
    private int page=1;
    /**
     * Pages of the goods pager. Like the user pages, it is cleared and rebuilt on every detail
     * load.
     */
    private List<View> viewPagerList = new ArrayList<View>();
    Button joinbtn;
    /**
     * Backing list for every goods page: unlucky props first, then lucked props, in server order.
     * A cell's list index is page * mPageSize + cell.
     */
    List<responseModel.rollGoodsInfo> goods_list_data = new ArrayList<>();
    /**
     * Winners shown by MyAdapter, one row each.
     */
    List<responseModel.rollLuckedUserinfo> luckeduser_list_data = new ArrayList<>();
    /**
     * Lucked props keyed by propId turned into a String, so that the ids split from a winner's
     * comma-separated luckyProps text match directly.
     */
    Map<String,responseModel.rollGoodsInfo> luckedGoodsMap =new HashMap<>();
    Map<Integer,responseModel.rollGoodsInfo> luckedIndexGoodsMap =new HashMap<>();
    /**
     * Backing list for every page of the joined-users grid.
     */
    List<responseModel.rollUserinfo> joinUserList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.roll_detail_activity);
        View xian=this.findViewById(R.id.head_xian);
        Utils.makeStatusBarTransparent(this,xian);
        // The id is sent unchanged in every request this screen makes. getStringExtra yields null
        // when the extra is absent.
        rollId = getIntent().getStringExtra("rollId");

        // umeng 单个事件统计
        HashMap<String, Object> mobmap = new HashMap<String, Object>();
        // Event attributes: a fixed title and type, the nickname read from preferences key
        // "nickeName", and the CHANNEL meta-data value.
        mobmap.put("title", "RollDetailActivity");
        mobmap.put("type", "进入福利详情页面");
        mobmap.put("name", SPUtils.getString(RollDetailActivity.this,"nickeName"));
        mobmap.put("channel", Utils.getAppMetaData(RollDetailActivity.this, "CHANNEL"));
        MobclickAgent.onEventObject(RollDetailActivity.this, "RollDetailActivity", mobmap);

        // Order matters here. intView and the detail request both use the fields that findviewbyid
        // sets, so it must run first.
        findviewbyid();
        intView();

        inithttp_data();
    }
    /**
     * Looks up the list, refresh container, both pagers with their dot containers, and the close,
     * join and like views. This activity handles clicks on the last three through onClick.
     */
    private void findviewbyid() {
        mLoadMoreListView = (LoadMoreListView) findViewById(R.id.load_more_list);
        mRefreshAndLoadMoreView = (RefreshAndLoadMoreView) findViewById(R.id.refresh_all);
        // The winner list is filled by one request, so load-more is turned off.
        mLoadMoreListView.setHaveMoreData(false);
        goodsViewPager=(ViewPager) findViewById(R.id.viewpager);
        points = (ViewGroup) findViewById(R.id.points);
        userViewPager=(ViewPager) findViewById(R.id.userviewpager);
        userpoints = (ViewGroup) findViewById(R.id.userpoints);
        ImageView iv_finish=(ImageView)findViewById(R.id.iv_finish);
        iv_finish.setOnClickListener(this);
        joinbtn=(Button)findViewById(R.id.joinbtn);
        joinbtn.setOnClickListener(this);
        View like=findViewById(R.id.like);
        like.setOnClickListener(this);
    }
    /**
     * Attaches the winner adapter and a row-tap handler that opens the row's goods page.
     */
    private void intView() {

        myAdapter = new MyAdapter();
        mLoadMoreListView.setAdapter(myAdapter);

        mLoadMoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // The tag is the last goods id that MyAdapter.getView wrote for this row. Looking
                // it up in luckedGoodsMap gives the goodsUrl to open.
                String idstr= (String) view.getTag();
                String url = luckedGoodsMap.get(idstr).goodsUrl;
                //判断是否安装手机淘宝
                url="taobao:"+url;
                // The scheme prefix is added before the check. If the package is missing, a toast
                // is shown and nothing opens.
                if (!Utils.isPkgInstalled(activity,"com.taobao.taobao"))
                {
                    ToastTools.getDefault().show("请下载安装淘宝！");
                    return;
                }
                Utils.gotoShop(activity,url);
            }
        });

    }

    /**
     * Builds the body {obj:{cmd:"106", rollId}, clientType, token, version}, serializes it to JSON
     * and posts it. It runs at startup and again after a successful join, so every step rebuilds
     * its state rather than appending to it.
     */
    private void inithttp_data() {
        Map<String, Object> map = new HashMap<>();
        Map<String, String> obj = new HashMap<>();
        String url = "https://m.shop.example/Rebate/Rolls!GameEntrance.action";
        obj.put("cmd", "106");
        obj.put("rollId", rollId);
        map.put("obj", obj);
        map.put("clientType", "android");
        map.put("token", SPUtils.getString(activity,"token"));
        map.put("version", Utils.getVersion(this));
        String json = SerializeUtils.object2Json(map);
        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            // A transport failure stops the refresh indicator and shows a message.
            @Override
            public void onFailure(Call call, IOException e) {
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshAndLoadMoreView.setRefreshing(false);
                        MyToast.showToast(activity,"网络异常，加载失败");
                    }
                });
            }

            @Override
            public void onResponse(int code, final String res) throws IOException {
                Gson gson = new Gson();

                // Only code 0 is parsed as detail data. Any other code treats res as message text.
                if (code == 0) {
                    // The reply is parsed inside the callback. All view changes are then wrapped
                    // in a Runnable handed to h.post.
                    final responseModel.rollDetailObj data=gson.fromJson(res,responseModel.rollDetailObj.class);
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            // Status 0 shows "未开始" and status 2 shows "已结束", both with a gray,
                            // unclickable button. Status 1 disables the button only when joined is
                            // true. Any other status, or status 1 with joined false or null,
                            // leaves the button as it was.
                            switch (data.rollinfo.status)
                            {
                                case 0:
                                    joinbtn.setBackgroundResource(R.color.gray_bgcolor);
                                    joinbtn.setText("未开始");
                                    joinbtn.setClickable(false);
                                    break;
                                case 1:
                                    // joined is a Boolean, so it is checked for null before being
                                    // unboxed.
                                    if (data.rollinfo.joined!=null && data.rollinfo.joined)
                                    {
                                        joinbtn.setBackgroundResource(R.color.gray_bgcolor);
                                        joinbtn.setText("已参加");
                                        joinbtn.setClickable(false);
                                    }
                                    break;
                                case 2:
                                    joinbtn.setBackgroundResource(R.color.gray_bgcolor);
                                    joinbtn.setText("已结束");
                                    joinbtn.setClickable(false);
                                    break;
                            }
                            // Clearing each list before refilling it keeps a reload, for example
                            // after joining, from duplicating entries.
                            goods_list_data.clear();
                            if (data.rollinfo.unLuckyProps_obj!=null)
                            {goods_list_data.addAll(data.rollinfo.unLuckyProps_obj);}
                            if (data.rollinfo.luckedProps_obj!=null)
                            {
                                goods_list_data.addAll(data.rollinfo.luckedProps_obj);
                                luckedGoodsMap.clear();
                                for (int i=0;i< data.rollinfo.luckedProps_obj.size();i++) {
                                    // Each key is the propId as text. For example, a propId of 7
                                    // is stored under "7", which matches the pieces of a
                                    // luckyProps string such as "3,7".
                                    luckedGoodsMap.put("" + data.rollinfo.luckedProps_obj.get(i).propId, data.rollinfo.luckedProps_obj.get(i));
                                    luckedIndexGoodsMap.put(i,data.rollinfo.luckedProps_obj.get(i));
                                }
                            }


                            luckeduser_list_data.clear();
                            if (data.rollinfo.luckyUsers!=null)
                            {luckeduser_list_data.addAll(data.rollinfo.luckyUsers);}
                            joinUserList.clear();
                            if (data.rollinfo.joinUsers!=null)
                            {joinUserList.addAll(data.rollinfo.joinUsers);}

                            // info is set before initHead runs, because initHead reads only from
                            // this field.
                            info=data.rollinfo;
                            TextView upCount= (TextView) activity.findViewById(R.id.likenum);
                            upCount.setText(""+data.rollinfo.upCount);
                            // The pagers are rebuilt from the freshly filled lists, the header
                            // from info, and the winner list through notifyDataSetChanged.
                            initGoodsListViewPaper();

                            initUserListViewPaper();

                            initHead();
                            myAdapter.notifyDataSetChanged();

                            mRefreshAndLoadMoreView.setRefreshing(false);
                        }
                    });
                }else{
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            // Double quotes are stripped from the body before it is shown, so a
                            // body of "closed" in quotes appears as closed.
                            MyToast.showToast(activity,res.replace("\"",""));
                        }
                    });
                }
            }
        });
    }

    /**
     * Fills the header from info: icon, title, like count, description, total value and three
     * counts.
     */
    private void initHead() {
        ImageView head=(ImageView) activity.findViewById(R.id.icon);
        RequestOptions options = RequestOptions.bitmapTransform(new
                RoundedCorners(50)).error(R.drawable.defaultbg);
        // Corner radius 50. R.drawable.defaultbg is shown if the image fails to load.
        Glide.with(activity).load(info.iconUrl).apply(options).into(head);

        TextView title=(TextView) activity.findViewById(R.id.title);
        title.setText(info.title);

        activity.findViewById(R.id.subtitle);

        TextView likenum=(TextView) activity.findViewById(R.id.likenum);
        likenum.setText(""+info.upCount);

        TextView desc=(TextView) activity.findViewById(R.id.desc);
        // Turns each literal backslash-n pair in the server text into a real line break.
        desc.setText(info.comment.replace("\\n","\n"));


        TextView totalnum=(TextView) activity.findViewById(R.id.totalnum);
        totalnum.setText("¥"+info.totalValue+"元");


        TextView rollgoodsnum=(TextView) activity.findViewById(R.id.rollgoodsnum);
        // Goods counts come from list sizes, with a null list counted as 0. The winner count, by
        // contrast, is the server's luckyUserSize field.
        rollgoodsnum.setText(""+(info.luckedProps_obj==null?0:info.luckedProps_obj.size()));

        TextView rollnum=(TextView) activity.findViewById(R.id.rollnum);
        rollnum.setText(""+info.luckyUserSize);

        TextView unrollnum=(TextView) activity.findViewById(R.id.unrollnum);
        unrollnum.setText(""+(info.unLuckyProps_obj==null?0:info.unLuckyProps_obj.size()));

    }

    /**
     * 优惠券列表数据
     */
    private void initGoodsListViewPaper() {

        // Rounds up so a partial last page still gets a page. For example, 13 goods at 6 per page
        // gives ceil(2.17) = 3 pages, and 0 goods gives 0 pages and no dots.
        int pageCount = (int) Math.ceil(goods_list_data.size() * 1.0 / mPageSize);
        // Old pages and dots are dropped first, so a reload replaces them instead of adding more.
        viewPagerList.clear();
        points.removeAllViews();

        for (int i = 0; i < pageCount; i++) {

            GridView gridView = (GridView) LayoutInflater.from(activity).inflate(R.layout.roll_gridview_layout, goodsViewPager, false);
            // Every GridView shares the whole goods list. Its page index and the page size choose
            // which slice it shows.
            gridView.setAdapter(new MyGridViewAdapter(activity,goods_list_data,i,mPageSize));
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                    // The cell index is offset by the selected page. For example, cell 2 on page 1
                    // with 6 per page gives list index 8.
                    int pos=currentPage*mPageSize+i;
                    String url = goods_list_data.get(pos).goodsUrl;
                    //判断是否安装手机淘宝
                    url="taobao:"+url;
                    if (!Utils.isPkgInstalled(activity,"com.taobao.taobao"))
                    {
                        ToastTools.getDefault().show("请下载安装淘宝！");
                        return;
                    }
                    Utils.gotoShop(activity,url);

                }
            });
            //每一个GridView作为一个View对象添加到ViewPager集合中
            viewPagerList.add(gridView);

        }
        //设置ViewPager适配器
        goodsViewPager.setAdapter(new MyViewPagerAdapter(viewPagerList));

        // One dot per page. The first starts red, as the pager opens on page 0, and the rest start
        // gray.
        ivPoints = new ImageView[pageCount];
        //循环创建底部圆点
        for (int i = 0; i < ivPoints.length; i++) {
            ImageView imageView = new ImageView(activity);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
            if (i == 0) {
                imageView.setBackgroundResource(R.drawable.origin_red);
            } else {
                imageView.setBackgroundResource(R.drawable.origin_gray);
            }
            ivPoints[i] = imageView;
            //放入到线性布局
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Keeps 20 px on each side of every dot.
            layoutParams.leftMargin = 20;
            layoutParams.rightMargin = 20;
            points.addView(imageView, layoutParams);

        }
        // The activity itself receives goods-pager page changes through onPageSelected.
        goodsViewPager.addOnPageChangeListener(this);
    }

    /**
     * 参加用户list数据
     */
    private void initUserListViewPaper() {
        // Rounded up the same way as the goods pages. For example, 45 users at 20 per page gives 3
        // pages, and the last page shows 5 users.
        double pageCount = (int) Math.ceil(joinUserList.size() * 1.0 / mUserPageSize);
        viewUserPagerList.clear();
        userpoints.removeAllViews();
        for (int i = 0; i < pageCount; i++) {

            GridView gridView = (GridView) LayoutInflater.from(activity).inflate(R.layout.roll_user_gridview_layout, userViewPager, false);
            // Each page's adapter gets the whole user list plus its page index, as the goods pages
            // do.
            gridView.setAdapter(new userGridViewAdapter(activity,joinUserList,i,mUserPageSize));

            viewUserPagerList.add(gridView);

        }
        //设置ViewPager适配器
        userViewPager.setAdapter(new MyViewPagerAdapter(viewUserPagerList));

        // pageCount is a double holding a whole number, so it is cast back to int to size the dot
        // array.
        ivUserPoints = new ImageView[(int)pageCount];
        //循环创建底部圆点
        for (int i = 0; i < ivUserPoints.length; i++) {
            ImageView imageView = new ImageView(activity);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
            if (i == 0) {
                imageView.setBackgroundResource(R.drawable.origin_red);
            } else {
                imageView.setBackgroundResource(R.drawable.origin_gray);
            }
            ivUserPoints[i] = imageView;
            //放入到线性布局
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // User dots get 5 px on each side, against 20 for the goods dots.
            layoutParams.leftMargin = 5;
            layoutParams.rightMargin = 5;
            userpoints.addView(imageView, layoutParams);

        }
        // Repaints the user dots and records the selected page. This mirrors what the activity
        // does for the goods pager.
        userViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                setUserImageBackground(i);
                usercurrentPage=i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }
    @Override
    public void onPageSelected(int i) {
        setImageBackground(i);
        currentPage=i;
    }
    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * 参加用户列表图标
     */
    private void setUserImageBackground(int selectItems){
        // Every dot is repainted, so exactly one dot, the one at selectItems, ends up red.
        for(int i=0; i<ivUserPoints.length; i++){
            if(i == selectItems){
                ivUserPoints[i].setBackgroundResource(R.drawable.origin_red);
            }else{
                ivUserPoints[i].setBackgroundResource(R.drawable.origin_gray);
            }
        }
    }

    /**
     * 优惠券详情列表图标
     */
    private void setImageBackground(int selectItems){
        // Same repaint as for the user dots, applied to the goods pager's dots.
        for(int i=0; i<ivPoints.length; i++){
            if(i == selectItems){
                ivPoints[i].setBackgroundResource(R.drawable.origin_red);
            }else{
                ivPoints[i].setBackgroundResource(R.drawable.origin_gray);
            }
        }
    }


    /**
     * Backs the winner list, one row per entry in luckeduser_list_data. getItem returns null, so
     * the row-tap handler reads the row's tag instead.
     */
    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return luckeduser_list_data.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {



            View  convertView= view;
            // A layout is inflated only when there is no recycled row to reuse.
            if (view == null) {
                convertView = View.inflate(activity, R.layout.roll_lucked_users_item, null);
            }

            responseModel.rollLuckedUserinfo item = luckeduser_list_data.get(i);

            ImageView headicon = (ImageView) convertView.findViewById(R.id.headicon);
            RequestOptions options = RequestOptions.bitmapTransform(new
                    RoundedCorners(50)).error(R.drawable.defaultbg);
            Glide.with(activity).load(item.headImg).apply(options).into(headicon);



            TextView desc = (TextView) convertView.findViewById(R.id.desc);
            String descstr="";
            TextView nickname = (TextView) convertView.findViewById(R.id.nickname);
            nickname.setText(item.userName);

            String date= TimeUtil.wordTime(item.luckyDate);
            descstr=date+"免费获得商品";

            // Each comma-separated id is looked up in luckedGoodsMap. For ids "3,7", the text
            // becomes date + "免费获得商品" + name3 + "、" + name7 + "、", and the trailing "、" is then
            // cut off. The image and the tag both end up with the last id, here 7.
            String [] goodsids=item.luckyProps.split(",");
            String goodsurl="";
            ImageView goodsimg = (ImageView) convertView.findViewById(R.id.goodsimg);
            String goodsid="";
            for (String id:goodsids)
            {
                descstr+=luckedGoodsMap.get(id).propName+"、";
                goodsurl=luckedGoodsMap.get(id).iconUrl;
                goodsid=id;
            }
            // 去掉末尾的分隔符
            descstr=descstr.substring(0,descstr.length()-1);
            desc.setText(descstr);
            RequestOptions options1 = RequestOptions.bitmapTransform(new
                    RoundedCorners(20)).error(R.drawable.defaultbg);
            Glide.with(activity).load(goodsurl).apply(options1).into(goodsimg);
            // Read back by the row-tap handler in intView to find the goods to open.
            convertView.setTag(goodsid);

            // Odd rows get the light red background. Even rows reset it to 0, since a recycled row
            // may still carry the odd-row background.
            if (i % 2 == 1) {
                convertView.setBackgroundResource(R.drawable.light_red_radus_bg);
            } else {
                convertView.setBackgroundResource(0);
            }

            return convertView;
        }
    }

    /**
     * 参加用户视图
     * */
    public class userGridViewAdapter extends BaseAdapter{

        private          LayoutInflater inflater;
        private          Context context;
        private List<responseModel.rollUserinfo> listData;
        private int mIndex, mPagerSize;
        /**
         * Shows one page of the joined-users grid. Each instance sees the whole list and maps a
         * cell position to the list index mIndex * mPagerSize + position.
         */
        public userGridViewAdapter(Context context,List<responseModel.rollUserinfo> listData,int mIndex,int mPageSize) {
            super();
            this.context    = context;
            this.listData   = listData;
            this.mIndex     = mIndex ;
            this.mPagerSize = mPageSize;
            inflater        = LayoutInflater.from(context);
        }

        public int getCount() {

            // A full page unless this is the last page. For example, 45 users at 20 per page gives
            // page 0 = 20 and page 2 = 45 - 40 = 5. For 40 users, page 1 gives 40 > 40 false, so
            // 40 - 20 = 20.
            return listData.size() > (mIndex+1)*mPagerSize ? mPagerSize : listData.size()-mIndex*mPagerSize;
        }

        public Object getItem(int position) {
            // Converts a cell position into an index in the shared list.
            return listData.get(mIndex * mPagerSize+position);
        }

        public long getItemId(int position) {
            return mIndex * mPagerSize+position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            // Inflated views keep a ViewHolder in their tag, so recycled cells skip the
            // findViewById lookups.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.roll_detail_gridview_user_item, parent, false);
                holder = new ViewHolder();

                holder.headimg = (ImageView)convertView.findViewById(R.id.headimg);
                holder.nickname  = (TextView) convertView.findViewById(R.id.nickname);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The offset uses the activity's mUserPageSize. This matches mPagerSize because
            // initUserListViewPaper passes mUserPageSize into the constructor.
            int pos = mIndex * mUserPageSize + position;
            responseModel.rollUserinfo bean = listData.get(pos);
            RequestOptions options = RequestOptions.bitmapTransform(new
                    RoundedCorners(20)).error(R.drawable.defaultbg);
            Glide.with(activity).load(bean.headImg).apply(options).into(holder.headimg);
            holder.nickname.setText(bean.userName);

            return convertView;
        }

        class ViewHolder {

            private ImageView headimg;
            private TextView nickname;
        }
    }

    /**
     * One page of the goods grid, using the same slicing as the user grid. For 13 goods at 6 per
     * page, pages 0 to 2 hold 6, 6 and 1 cells.
     */
    public class MyGridViewAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;
        private List<responseModel.rollGoodsInfo> listData;
        private int mIndex, mPagerSize;
        public MyGridViewAdapter(Context context,List<responseModel.rollGoodsInfo> listData,int mIndex,int mPageSize) {
            super();
            this.context    = context;
            this.listData   = listData;
            this.mIndex     = mIndex ;
            this.mPagerSize = mPageSize;
            inflater = LayoutInflater.from(context);
        }
        public int getCount() {
            // For example, mIndex 2 with 13 items: 13 > 18 is false, so the page count is 13 - 12
            // = 1.
            return listData.size() > (mIndex+1)*mPagerSize ? mPagerSize : listData.size()-mIndex*mPagerSize;
        }
        public Object getItem(int position) {
            return listData.get(mIndex * mPagerSize+position);
        }
        public long getItemId(int position) {
            return mIndex * mPagerSize+position;
        }
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.roll_detail_gridview_item, parent, false);
                holder = new ViewHolder();
                holder.proName = (TextView) convertView.findViewById(R.id.title);
                holder.imgUrl = (ImageView) convertView.findViewById(R.id.imgUrl);
                holder.price = (TextView) convertView.findViewById(R.id.price);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            int pos = mIndex * mPagerSize + position;
            responseModel.rollGoodsInfo bean = listData.get(pos);
            holder.proName.setText(bean.propName);
            // A URL without "http", such as one starting with "//", gets an "https:" prefix. The
            // fix is written back into the shared bean, so later binds of the same item skip it.
            if (!bean.iconUrl.contains("http")) {
                bean.iconUrl = "https:" + bean.iconUrl;
            }
            RequestOptions options = RequestOptions.bitmapTransform(new
                    RoundedCorners(20)).error(R.drawable.defaultbg);
            Glide.with(activity).load(bean.iconUrl).apply(options).into(holder.imgUrl);
            // Price shown as money wrapped in ¥…元.
            holder.price.setText("¥" + bean.money + "元");

            return convertView;
        }
        class ViewHolder {
            private TextView proName;
            private ImageView imgUrl;
            private TextView price;
        }
    }

    /**
     * Pages over a fixed list of prebuilt views. Views are added to and removed from the
     * container, never recreated, so a page keeps its GridView across swipes.
     */
    public class MyViewPagerAdapter extends PagerAdapter {

        private List<View> viewLists;
        public MyViewPagerAdapter(List<View> viewLists) {
            this.viewLists=viewLists;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            // Removes the same view that instantiateItem added. The view stays in the list, so it
            // can be added back later.
            container.removeView(viewLists.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(viewLists.get(position));
            return viewLists.get(position);
        }

        @Override
        public int getCount() {
            return viewLists!=null?viewLists.size():0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so an identity check is enough here.
            return view==object;
        }
    }

    @Override
    public void onClick(View view) {
        // A click is ignored whenever Utils.isContinuity() returns false.
        if (!Utils.isContinuity())
        {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_finish:
                finish();
                break;
            case R.id.joinbtn:
                // A login state of 0 runs the login flow first, and the join request is sent only
                // after it succeeds. Any other state sends it right away.
                if (UserFragment.checkLoginState(activity) == 0) {

                    UserFragment.getLogin(new LoginCallBack() {
                        @Override
                        public void onFailure(String err) {
                            MyToast.showToast(activity,"登录失败");
                        }

                        @Override
                        public void onSuccess(String token) {
                            JoinRoll();
                        }
                    },activity);
                }else{
                    JoinRoll();
                }
                break;
            case R.id.like:
                likeClick();
        }
    }

    /**
     * Posts cmd "114" with the roll id and token. On code 0, the response body is shown as the new
     * like count. Any other code shows the body, without quotes, as a toast.
     */
    private void likeClick() {

        Map<String, Object> map = new HashMap<>();
        Map<String, String> obj = new HashMap<>();
        String url = "https://m.shop.example/Rebate/Rolls!GameEntrance.action";
        obj.put("cmd", "114");
        obj.put("rollId", rollId);
        map.put("obj", obj);
        map.put("clientType", "android");
        map.put("token", SPUtils.getString(activity,"token"));
        map.put("version", Utils.getVersion(this));
        String json = SerializeUtils.object2Json(map);
        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            // A transport failure produces no message and no change to the count.
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(int code, final String res) throws IOException {
                Gson gson = new Gson();

                if (code == 0) {

                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            MyToast.showToast(activity,"点赞成功");

                            TextView textView= (TextView) activity.findViewById(R.id.likenum);
                            // The raw response text is written straight into the like count view.
                            textView.setText(res);
                        }
                    });
                }else{
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            MyToast.showToast(activity,res.replace("\"",""));
                        }
                    });
                }
            }
        });
    }

    /**
     * Posts cmd "107" with the roll id and token. The reply decides between a success toast with a
     * full reload, or a failure toast.
     */
    private void JoinRoll() {

        Map<String, Object> map = new HashMap<>();
        Map<String, String> obj = new HashMap<>();
        String url = "https://m.shop.example/Rebate/Rolls!GameEntrance.action";
        obj.put("cmd", "107");
        obj.put("rollId", rollId);
        map.put("obj", obj);
        map.put("clientType", "android");
        map.put("token", SPUtils.getString(activity,"token"));
        map.put("version", Utils.getVersion(this));
        String json = SerializeUtils.object2Json(map);
        Logger.i("url:"+url);
        HttpUtils.inithttp_data(url, json, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(activity,"参加失败：网络异常");
                    }
                });
            }

            @Override
            public void onResponse(int code, final String res) throws IOException {
                Gson gson = new Gson();

                if (code == 0) {
                    final ResponseCode data = gson.fromJson(res, ResponseCode.class);


                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            // After the toast, inithttp_data reloads the detail. That reload
                            // redraws the lists and re-evaluates the button for the new joined
                            // flag.
                            MyToast.showToast(activity,"参加成功");
                            //刷新数据
                            inithttp_data();
                        }
                    });
                }else{
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            // Unlike the other error paths, this shows the body as-is, quotes
                            // included, after a "参加失败：" prefix.
                            MyToast.showToast(activity,"参加失败："+res);
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // UmsAgent.onResume here pairs with UmsAgent.onPause in onPause.
        UmsAgent.onResume(this);

    }
    @Override
    protected void onPause() {
        super.onPause();
        UmsAgent.onPause(this);
    }
}
