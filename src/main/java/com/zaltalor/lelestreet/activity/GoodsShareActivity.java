/*
 * Shows a share screen for one product, built from intent extras: the product detail, a copyable
 * token, the share text, a share link and a comma-separated list of image addresses. The images
 * fill a one-row grid in which the first is preselected and taps toggle selection. The share
 * buttons hand the text to Umeng ShareAction, and menu_3 also attaches a web card from getUMWeb.
 * The copy buttons put the text or the token on the clipboard, and the save button downloads the
 * selected images on a worker thread. The selection flags in mImageList are the state shared by
 * the adapter, getUMWeb and savePictures.
 */
package com.zaltalor.lelestreet.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.bean.Shop_Goods_Detail;
import com.zaltalor.lelestreet.utils.AndroidUtils.Logger;
import com.zaltalor.lelestreet.utils.AndroidUtils.SPUtils;
import com.zaltalor.lelestreet.utils.ImageUtils;
import com.zaltalor.lelestreet.utils.Utils;
import com.zaltalor.lelestreet.view.MyToast;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.wbtech.ums.UmsAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

public class GoodsShareActivity extends SwipeBackActivity implements View.OnClickListener{

    /**
     * Set to this in onCreate before initView. The adapter, the worker thread and the share
     * actions all reach the screen through it.
     */
    private Activity activity;
    private Shop_Goods_Detail mShop_Goods_Detail;
    /**
     * Copied to the clipboard by the copy_kouli button.
     */
    private String tkl;
    private String shareTips2;
    private String shareLink;

    /**
     * Holds one entry per comma-separated address. The grid toggles the isselect flags, and
     * savePictures and getUMWeb read them.
     */
    private ArrayList<ImageInfo> mImageList = new ArrayList<>();
    private MyGridViewAdapter myGridViewAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_share_activity);

        View xian = findViewById(R.id.head_xian);
        Utils.makeStatusBarTransparent(this, true,xian);

        // The extras must be present. A missing shareTips2 or imageList throws
        // NullPointerException at the replace or split call below.
        mShop_Goods_Detail = (Shop_Goods_Detail) getIntent().getSerializableExtra("detail");
        tkl = getIntent().getStringExtra("tkl");
        shareTips2 = getIntent().getStringExtra("shareTips2");
        shareLink = getIntent().getStringExtra("shareLink");
        String imageList = getIntent().getStringExtra("imageList");

        TextView rebatetip = (TextView) findViewById(R.id.rebatetip);
        rebatetip.setText("您的奖励预计为: ¥"+Utils.getPriceLeft(mShop_Goods_Detail.getRelationPrice()));

        TextView share_text = (TextView) findViewById(R.id.share_text);
        // Turns each two-character backslash-n sequence into a real newline for display only. The
        // share and copy actions still send the raw shareTips2.
        share_text.setText(shareTips2.replace("\\n","\n"));

        // For example, "a,b,c" gives three entries with only "a" selected. An empty string gives
        // one entry with an empty address.
        String[] pics = imageList.split(",");
        for(int i=0;i<pics.length;i++) {
            ImageInfo info = new ImageInfo();
            info.addr=pics[i];
            if(i==0) {
                info.isselect=true;
            }else{
                info.isselect=false;
            }
            mImageList.add(info);
        }

        HashMap<String, Object> mobmap = new HashMap<String, Object>();
        mobmap.put("title", "GoodsShareActivity");
        mobmap.put("type", "商品分享界面");
        mobmap.put("name", SPUtils.getString(this,"nickeName"));
        mobmap.put("channel", Utils.getAppMetaData(this,"CHANNEL"));
        MobclickAgent.onEventObject(this, "RuleActivity", mobmap);

        ImageView iv_finish = (ImageView) findViewById(R.id.iv_finish);
        iv_finish.setOnClickListener(this);

        // Must come before initView, which reads the window metrics through activity.
        activity = this;
        initView();

        LinearLayout savebtn = (LinearLayout) findViewById(R.id.savebtn);
        savebtn.setOnClickListener(this);
    }

    private void initView() {
        mGridView = (GridView) findViewById(R.id.imagegrid);
        int size = mImageList.size();

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = 1.0f;
        // Density is fixed at 1.0, so the sizes are raw pixels. For example, with widthPixels 1080
        // and three images, the grid width is (270+10)*3+20 = 860 and each column is 260.
        int gridviewWidth = (int) ((dm.widthPixels/4 + 10) * size * density)+20;
        int itemWidth = (int) ((dm.widthPixels/4)* density)-10;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth,
                LinearLayout.LayoutParams.MATCH_PARENT);
        mGridView.setLayoutParams(params);
        mGridView.setColumnWidth(itemWidth);
        mGridView.setHorizontalSpacing(2);
        mGridView.setStretchMode(GridView.STRETCH_SPACING);
        // One column per image, so all thumbnails sit in a single row as wide as gridviewWidth.
        mGridView.setNumColumns(size);

        myGridViewAdapter = new MyGridViewAdapter(activity);
        mGridView.setAdapter(myGridViewAdapter);

        LinearLayout menu_1 = (LinearLayout) findViewById(R.id.menu_1);
        menu_1.setOnClickListener(this);
        LinearLayout menu_2 = (LinearLayout) findViewById(R.id.menu_2);
        menu_2.setOnClickListener(this);
        LinearLayout menu_3 = (LinearLayout) findViewById(R.id.menu_3);
        menu_3.setOnClickListener(this);
        LinearLayout menu_4 = (LinearLayout) findViewById(R.id.menu_4);
        menu_4.setOnClickListener(this);
        LinearLayout menu_5 = (LinearLayout) findViewById(R.id.menu_5);
        menu_5.setOnClickListener(this);
        findViewById(R.id.menu_6);

        TextView copy_text = (TextView) findViewById(R.id.copy_text);
        copy_text.setOnClickListener(this);

        TextView copy_kouli = (TextView) findViewById(R.id.copy_kouli);
        // Hides the copy-token button when user_type is 2 or more. The listener is still attached,
        // but the hidden view cannot be clicked.
        if(mShop_Goods_Detail.getUser_type()>=2){
            copy_kouli.setVisibility(View.GONE);
        }
        copy_kouli.setOnClickListener(this);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_finish: {
                finish();
            }
            break;
            // Each menu button shares shareTips2 as plain text to the platform in its SHARE_MEDIA
            // constant.
            case R.id.menu_1:
                new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN).withText(shareTips2).setCallback(shareListener).share();
                break;
            case R.id.menu_2:
                new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withText(shareTips2).setCallback(shareListener).share();
                break;
            case R.id.menu_3:
                // Only this platform also gets the web card. getUMWeb returns null when shareLink
                // is null.
                new ShareAction(activity).setPlatform(SHARE_MEDIA.QQ).withText(shareTips2).withMedia(getUMWeb()).setCallback(shareListener).share();
                break;
            case R.id.menu_4:
                new ShareAction(activity).setPlatform(SHARE_MEDIA.QZONE).withText(shareTips2).setCallback(shareListener).share();
                break;
            case R.id.menu_5:
                new ShareAction(activity).setPlatform(SHARE_MEDIA.SINA).withText(shareTips2).setCallback(shareListener).share();
                break;
            case R.id.copy_text:{
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText(null, shareTips2);
                clipboard.setPrimaryClip(clipData);
                MyToast.showToast(activity, "文案已复制到粘贴板");
            }
            break;
            case R.id.copy_kouli:{
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText(null, tkl);
                clipboard.setPrimaryClip(clipData);
                MyToast.showToast(activity, "口令已复制到粘贴板");
            }
            break;
            case R.id.savebtn:{
                // Runs on a new thread because savePictures blocks on Glide downloads. Images are
                // saved only if the write permission is already granted. Otherwise the permission
                // is requested with code 1 and nothing is saved on this click.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        int hasWriteStoragePermission = 0;
                        try {
                            hasWriteStoragePermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        }catch(RuntimeException e){
                            e.printStackTrace();
                            MyToast.showToast(activity, "请打开文件读写权限");
                            return ;
                        }
                        if (hasWriteStoragePermission == PackageManager.PERMISSION_GRANTED) {
                            savePictures();
                        } else {
                            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                        }
                    }
                }).start();
            }
            break;
        }
    }
    /**
     * Static and shared by every instance of this screen. Its toasts go through
     * MainActivity.activity rather than this screen, so the listener holds no reference to a
     * GoodsShareActivity. onStart and onCancel do nothing.
     */
    private static UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            MyToast.showToast(MainActivity.activity, "分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            MyToast.showToast(MainActivity.activity, "分享失败："+throwable.getMessage());
            Logger.i("分享失败:"+throwable.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
        }
    };

    private GridView mGridView;

    /**
     * Walks every selected image, downloads it and saves it under a new name. It shows one toast
     * at the end, and if any image failed it shows the failure message. When nothing is selected,
     * the loop saves nothing and the success toast still shows.
     */
    private void savePictures(){
        boolean failed = false;
        for(int i=0;i<mImageList.size();i++) {
            if(mImageList.get(i).isselect) {
                File file = null;
                try {
                    String imgurl = mImageList.get(i).addr;
                    // An address without "http", such as one starting with "//", is treated as
                    // protocol-relative and gets "https:" in front. The adapter and getUMWeb use
                    // the same rule.
                    if(!imgurl.contains("http")){
                        imgurl = "https:"+imgurl;
                    }
                    // get() blocks until Glide has fetched the image into its cache and returns
                    // that file. An ExecutionException or InterruptedException leaves file null,
                    // so the image counts as failed.
                    file = Glide.with(activity).load(imgurl).downloadOnly(100,100).get();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if(file == null){
                    failed = true;
                    continue;
                }
                // A random UUID name with a ".jpg" suffix, so repeated saves of the same image
                // never reuse a name.
                String filename = UUID.randomUUID().toString().replace("_", "") + ".jpg";
                if (!ImageUtils.saveFile(activity, file, filename)) failed = true;
            }
        }
        MyToast.showToast(activity, failed ? "保存失败" : "保存成功");
    }

    /**
     * Uses the first selected image as the thumbnail and falls back to the product's pict_url when
     * none is selected. The "https:" prefix is written back into the shareLink field, so later
     * calls see the prefixed link.
     */
    private UMWeb getUMWeb(){
        String imgurl = mShop_Goods_Detail.getPict_url();
        for(int i=0;i<mImageList.size();i++) {
            if (mImageList.get(i).isselect) {
                imgurl = mImageList.get(i).addr;
                break;
            }
        }
        if(imgurl != null && !imgurl.contains("http")){
            imgurl = "https:"+imgurl;
        }
        UMWeb umWeb = null;
        if(shareLink != null ) {
            if(!shareLink.contains("http")){
                shareLink = "https:"+shareLink;
            }
            UMImage thumg = new UMImage(activity, imgurl);
            thumg.compressStyle = UMImage.CompressStyle.SCALE;
            umWeb = new UMWeb(shareLink);
            umWeb.setTitle(mShop_Goods_Detail.getTitle());
            umWeb.setThumb(thumg);
            umWeb.setDescription("戳我去购买>");
        }
        return umWeb;
    }

    /**
     * Reads mImageList directly instead of keeping its own copy, so toggling a flag and calling
     * notifyDataSetChanged is enough to redraw the grid.
     */
    public class MyGridViewAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;

        public MyGridViewAdapter(Context c) {
            this.context = c;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mImageList.size();
        }

        @Override
        public Object getItem(int position) {
            return mImageList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses the child views cached in the tag of a recycled convertView, so findViewById
            // runs only when a cell is inflated.
            ViewHolder holder = null;
            final ImageInfo item = mImageList.get(position);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.imageitem,parent,false);
                holder = new ViewHolder();
                holder.img = (ImageView) convertView.findViewById(R.id.img);
                holder.select = (ImageView) convertView.findViewById(R.id.select);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            // The badge is reset on every bind, because a recycled view may still show the
            // previous item's state.
            if(item.isselect) {
                holder.select.setBackgroundResource(R.drawable.selectedbtn);
            }else{
                holder.select.setBackgroundResource(R.drawable.selectbtn);
            }
            String imgurl = item.addr;
            if(!imgurl.contains("http")){
                imgurl = "https:"+imgurl;
            }
            Glide.with(activity).load(imgurl).into(holder.img);
            // The listener is replaced on every bind so that a recycled view toggles the entry at
            // its current position. notifyDataSetChanged then rebinds every cell, which updates
            // the badge.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mImageList.get(position).isselect = !mImageList.get(position).isselect;
                    myGridViewAdapter.notifyDataSetChanged();
                }
            });

            // Records which ImageView currently shows this entry. set() puts back the same object,
            // so the list order is unchanged.
            item.imageView = holder.img;
            mImageList.set(position,item);
            return convertView;
        }

        class ViewHolder {
            public ImageView img;
            public ImageView select;
        }
    }
    /**
     * One grid entry: the image address as given in the intent, the view last bound to it, and
     * whether it is selected for saving and sharing.
     */
    public class ImageInfo{
        public String addr;
        public ImageView imageView;
        public boolean isselect;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with UmsAgent.onPause below, so each visible stretch of this screen is reported
        // as one resume–pause interval.
        UmsAgent.onResume(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        UmsAgent.onPause(this);
    }
}
