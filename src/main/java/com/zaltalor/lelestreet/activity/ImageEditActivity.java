/*
 * Lets the user page through images whose paths arrive in the launching Intent, choose one of the
 * thumbnail filters for each, crop the visible one, and send the resulting paths back. A ViewPager
 * shows one PhotoView per ImageInfo, and onPageSelected keeps mCurIndex on the visible page. The
 * horizontal GridView of filter thumbnails reads and writes the filter index of the image at
 * mCurIndex. While editing, filters are only rendered with GPUImage for display; they are written
 * to new JPEG files under the app's cachFilePath folder when the next button is pressed. Cropping
 * runs through UCrop, and onActivityResult puts the cropped path into the current ImageInfo and
 * redraws the visible page.
 */
package com.zaltalor.lelestreet.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.utils.AndroidUtils.Logger;
import com.zaltalor.lelestreet.utils.AndroidUtils.SPUtils;
import com.zaltalor.lelestreet.utils.ImageUtils;
import com.zaltalor.lelestreet.utils.Utils;
import com.bumptech.glide.Glide;
import com.luck.picture.lib.photoview.PhotoView;
import com.umeng.analytics.MobclickAgent;
import com.wbtech.ums.UmsAgent;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSobelEdgeDetectionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToonFilter;

public class ImageEditActivity extends SwipeBackActivity implements View.OnClickListener {

    /**
     * Per-image edit state: the current file path and the chosen filter index. Index 0 means no
     * filter, because every place that renders or saves checks filter != 0 before calling
     * getFilterByIndex.
     */
    public class ImageInfo {
        public String addr;
        public int filter;
    }

    private Activity activity;
    private MyAdapter myAdapter;
    private MyGridViewAdapter myGridViewAdapter;
    private ViewPager mViewPager;
    private GridView mGridView;
    /**
     * Same order as the pager pages, so a page position is an index into this list.
     */
    private ArrayList<ImageInfo> mImageList = new ArrayList<>();
    private int mCurIndex = 0;
    /**
     * Copy of the current image's filter index; the grid adapter reads the filter straight from
     * mImageList, so this value only carries a grid click into getFilterByIndex.
     */
    private int mCurFilter = 0;
    /**
     * Thumbnail drawables for the filter grid. The array length sets the column count and grid
     * width, and a thumbnail's position is the filter index stored in ImageInfo.filter.
     */
    private int[] FILTERRESOURCEID = {R.drawable.filter0, R.drawable.filter1, R.drawable.filter2, R.drawable.filter3,
            R.drawable.filter4, R.drawable.filter5, R.drawable.filter6, R.drawable.filter7, R.drawable.filter8};

    /**
     * Not used in editing; it is handed back unchanged in the result Intent, or -1 if the caller
     * sent none.
     */
    private int editIndex = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_edit_activity);
        View xian = findViewById(R.id.head_xian);
        Utils.makeStatusBarTransparent(this,true,xian);
        ArrayList<String> pic_list = (ArrayList<String>) getIntent().getSerializableExtra("pic_list");
        editIndex = getIntent().getIntExtra("editIndex", -1);
        // Every incoming path starts unfiltered, so the first render of each page goes through
        // Glide.
        for (int i = 0; i < pic_list.size(); i++) {
            ImageInfo info = new ImageInfo();
            info.addr = pic_list.get(i);
            info.filter = 0;
            mImageList.add(info);
        }

        // Analytics event for entering this screen, sent to MobclickAgent with the stored nickname
        // and the CHANNEL metadata value.
        HashMap<String, Object> mobmap = new HashMap<String, Object>();
        mobmap.put("title", "ImageEditActivity");
        mobmap.put("type", "进入图片编辑页面");
        mobmap.put("name", SPUtils.getString(this, "nickeName"));
        mobmap.put("channel", Utils.getAppMetaData(this, "CHANNEL"));
        MobclickAgent.onEventObject(this, "RuleActivity", mobmap);

        ImageView iv_finish = (ImageView) findViewById(R.id.iv_finish);
        iv_finish.setOnClickListener(this);

        // Must be assigned before initView, which reads this.activity for display metrics and
        // passes it to the grid adapter.
        activity = this;
        initView();
    }

    private void initView() {
        View title = findViewById(R.id.title);
        mGridView = (GridView) findViewById(R.id.filters);

        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        myAdapter = new MyAdapter();
        mViewPager.setAdapter(myAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeping mCurIndex on the visible page makes crop, thumbnail clicks and the focus
                // marker act on that image; the grid is refreshed so the marker moves to this
                // image's filter.
                mCurIndex = i;
                mCurFilter = mImageList.get(i).filter;
                myGridViewAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Grid sizing with density fixed at 1.0. For a 1080-pixel-wide screen and 9 thumbnails:
        // column width 1080/6 - 10 = 170, grid width (180 + 10) * 9 + 20 = 1730. That places all
        // thumbnails in one row wider than the screen.
        int size = FILTERRESOURCEID.length;
        DisplayMetrics dm;
        dm = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = 1.0F;
        int gridviewWidth = (int) ((dm.widthPixels / 6 + 10) * size * density) + 20;
        int itemWidth = (int) ((dm.widthPixels / 6) * density) - 10;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        mGridView.setLayoutParams(params);// 设置GirdView布局参数,横向布局的关键
        mGridView.setColumnWidth(itemWidth);// 设置列表项宽
        mGridView.setHorizontalSpacing(10); // 设置列表项水平间距
        mGridView.setStretchMode(GridView.STRETCH_SPACING_UNIFORM);
        mGridView.setNumColumns(size); // 设置列数量=列表集合数

        myGridViewAdapter = new MyGridViewAdapter(activity);
        mGridView.setAdapter(myGridViewAdapter);

        View ll_cut = findViewById(R.id.ll_cut);
        ll_cut.setOnClickListener(this);

        View btn_next = findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);
    }

    /**
     * Tolerates null because callers pass a stream that stays null when opening the file failed;
     * close errors are only printed.
     */
    private void closeStream(FileInputStream fis) {
        if (fis != null) {
            try {
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps a grid position to a new GPUImage filter. Indexes outside 0 to 8 fall back to
     * grayscale, and positions 0 and 5 both give grayscale. Callers never pass 0, since they skip
     * filtering when the index is 0.
     */
    private GPUImageFilter getFilterByIndex(int index) {
        GPUImageFilter filter = new GPUImageGrayscaleFilter();
        switch (index) {
            case 0:
                filter = new GPUImageGrayscaleFilter();
                break;
            case 1:
                filter = new GPUImageSepiaToneFilter();
                break;
            case 2:
                filter = new GPUImageSketchFilter();
                break;
            case 3:
                filter = new GPUImageSobelEdgeDetectionFilter();
                break;
            case 4:
                filter = new GPUImageEmbossFilter();
                break;
            case 5:
                filter = new GPUImageGrayscaleFilter();
                break;
            case 6:
                filter = new GPUImageGaussianBlurFilter();
                break;
            case 7:
                filter = new GPUImageToonFilter();
                break;
            case 8:
                filter = new GPUImageMonochromeFilter();
                break;
        }
        return filter;
    }

    /**
     * Adds no handling of its own; back and other keys go to the SwipeBackActivity behaviour.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_finish:
                finish();
                break;
            case R.id.ll_cut:
                // Crops the visible image. A path already inside cachFilePath is a file this
                // screen or UCrop produced, so the crop writes over it. Any other path gets a new
                // file named after a random UUID in that folder, which leaves the caller's
                // original untouched.
                Uri sourceUri = Uri.fromFile(new File(mImageList.get(mCurIndex).addr));

                Uri destinationUri = sourceUri;
                String randname = UUID.randomUUID().toString().replace("_", "");
                if (!mImageList.get(mCurIndex).addr.contains("cachFilePath")) {
                    File folderfile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.zaltalor.lelestreet/cachFilePath");
                    if (!folderfile.exists()) {
                        // mkdir creates only the last folder level, so this relies on the parent
                        // folders already existing.
                        folderfile.mkdir();
                    }
                    File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.zaltalor.lelestreet/cachFilePath/" + randname + ".jpg");
                    destinationUri = Uri.fromFile(file);
                }
                UCrop uCrop = UCrop.of(sourceUri, destinationUri);
                UCrop.Options options = new UCrop.Options();
                options.setAllowedGestures(1, 2, 3);
                uCrop.withOptions(options);
                // UCrop reports back through onActivityResult with UCrop.REQUEST_CROP.
                uCrop.start(this);
                break;

            // Writes the filters to disk. Each filtered image is decoded, filtered and saved to a
            // new random file, and its ImageInfo path is switched to that file. Unfiltered images
            // keep their path. The order of pic_list matches the pager.
            case R.id.btn_next:
                ArrayList<String> pic_list = new ArrayList<>();
                for (int i = 0; i < mImageList.size(); i++) {
                    ImageInfo info = mImageList.get(i);

                    if (info.filter != 0) {
                        String addr = info.addr;
                        String randname1 = UUID.randomUUID().toString().replace("_", "");
                        File folderfile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.zaltalor.lelestreet/cachFilePath/");
                        if (!folderfile.exists()) {
                            folderfile.mkdir();
                        }
                        String newfilename = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.zaltalor.lelestreet/cachFilePath/" + randname1 + ".jpg";
                        GPUImage gpuImage = new GPUImage(activity);
                        FileInputStream fis = null;
                        try {
                            fis = new FileInputStream(info.addr);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        // Decodes the full image on the main thread; the stream is closed right
                        // after decoding because only the Bitmap is needed.
                        Bitmap bitmap = BitmapFactory.decodeStream(fis);
                        closeStream(fis);
                        gpuImage.setImage(bitmap);
                        gpuImage.setFilter(getFilterByIndex(info.filter));
                        bitmap = gpuImage.getBitmapWithFilterApplied();
                        // This runs before info.addr is reassigned, so the delete removes the old
                        // cached file and not the newly saved one.
                        if (info.addr.contains("cachFilePath")) {// 剪切过的直接删除,不保存
                            File file = new File(info.addr);
                            file.delete();
                        }
                        // The new path is what goes into pic_list, and it stays in mImageList for
                        // the rest of this screen's life.
                        info.addr = newfilename;
                        ImageUtils.saveBitmapImg(bitmap, info.addr);
                    }
                    pic_list.add(info.addr);
                }
                // Results go back under the same extra names the caller used: pic_list and
                // editIndex.
                Intent intent = new Intent();
                intent.putExtra("pic_list", pic_list);
                intent.putExtra("editIndex", editIndex);
                this.activity.setResult(RESULT_OK, intent);
                this.activity.finish();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == UCrop.REQUEST_CROP) {
                Uri resultUri = UCrop.getOutput(data);
                // Later thumbnail clicks, page rebuilds and the next button all read this path, so
                // they work on the cropped file.
                mImageList.get(mCurIndex).addr = resultUri.getPath();
                // The cropped file is unfiltered, so a chosen filter is applied again here before
                // the visible page is redrawn; without a filter the view just loads the crop from
                // its URI.
                if (mImageList.get(mCurIndex).filter != 0) {
                    GPUImage gpuImage = new GPUImage(activity);
                    FileInputStream fis = null;
                    try {
                        fis = new FileInputStream(mImageList.get(mCurIndex).addr);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    Bitmap bitmap = BitmapFactory.decodeStream(fis);
                    closeStream(fis);
                    gpuImage.setImage(bitmap);
                    gpuImage.setFilter(getFilterByIndex(mImageList.get(mCurIndex).filter));
                    bitmap = gpuImage.getBitmapWithFilterApplied();
                    myAdapter.getPrimaryItem().setImageBitmap(bitmap);
                } else {
                    myAdapter.getPrimaryItem().setImageURI(resultUri);
                }
            }

        } else if (resultCode == UCrop.RESULT_ERROR) {
            // A crop failure only logs the error message; the image path and view stay as they
            // were.
            final Throwable cropError = UCrop.getError(data);
            Logger.i(cropError.getMessage());
        }
    }

    /**
     * Pager adapter that builds one PhotoView per image and keeps removed views in imgCache for
     * reuse. It also records the current page's view, which the crop result and thumbnail clicks
     * draw into.
     */
    private class MyAdapter extends PagerAdapter {
        private PhotoView mCurrentView;
        private List<PhotoView> imgCache = new ArrayList<PhotoView>();

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // ViewPager calls this once the page is settled; getPrimaryItem returns null until the
            // first call.
            mCurrentView = (PhotoView) object;
        }

        public PhotoView getPrimaryItem() {
            return mCurrentView;
        }

        @Override
        public int getCount() {
            return mImageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page's key object is its PhotoView, so a view matches only itself.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView iv = null;
            // Takes a view from the pool that destroyItem fills before creating a new PhotoView,
            // so the pager keeps only a few views alive.
            if (imgCache.size() > 0) {
                iv = imgCache.remove(0);
            } else {
                iv = new PhotoView(activity);
            }
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Unfiltered pages load through Glide from the path. Filtered pages are decoded and
            // filtered at once on the main thread, because the filtered result exists only in
            // memory.
            if (mImageList.get(position).filter == 0) {
                Glide.with(activity).load(mImageList.get(position).addr)
                        .into(iv);
            } else {
                GPUImage gpuImage = new GPUImage(activity);
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(mImageList.get(position).addr);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                Bitmap bitmap = BitmapFactory.decodeStream(fis);
                closeStream(fis);
                gpuImage.setImage(bitmap);
                gpuImage.setFilter(getFilterByIndex(mImageList.get(position).filter));
                bitmap = gpuImage.getBitmapWithFilterApplied();
                iv.setImageBitmap(bitmap);
            }
            ((ViewPager) container).addView(iv);

            return iv;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object != null) {
                if (object instanceof PhotoView) {
                    PhotoView iv = (PhotoView) object;
                    ((ViewPager) container).removeView(iv);
                    imgCache.add(iv);
                }
            }
        }
    }

    /**
     * Filter thumbnail adapter. Each cell shows one drawable from FILTERRESOURCEID and a focus
     * marker, and a tap sets that filter on the current image.
     */
    public class MyGridViewAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;


        /**
         * Cached in the cell's tag so recycled cells skip the findViewById lookups.
         */
        class ViewHolder {
            public ImageView img;
            public ImageView focus;
        }


        public MyGridViewAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return FILTERRESOURCEID.length;
        }

        @Override
        public Object getItem(int position) {
            return FILTERRESOURCEID[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.filteritem, parent, false);
                holder = new ViewHolder();
                holder.img = (ImageView) convertView.findViewById(R.id.img);
                holder.focus = (ImageView) convertView.findViewById(R.id.focus);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.img.setImageResource(FILTERRESOURCEID[position]);

            // The marker follows the current image's own filter. If page 2 has filter 4, the fifth
            // thumbnail is marked, and switching pages moves the marker after onPageSelected
            // refreshes the grid.
            if (mImageList.get(mCurIndex).filter == position) {
                holder.focus.setVisibility(View.VISIBLE);
            } else {
                holder.focus.setVisibility(View.GONE);
            }

            // Tapping the thumbnail that is already chosen does nothing. Any other thumbnail
            // stores its index on the current image and redraws the primary page. Index 0 reloads
            // the unfiltered file through Glide, and other indexes decode and filter the file on
            // disk.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mImageList.get(mCurIndex).filter != position) {
                        mCurFilter = position;
                        mImageList.get(mCurIndex).filter = mCurFilter;
                        if (mCurFilter != 0) {
                            GPUImage gpuImage = new GPUImage(activity);
                            FileInputStream fis = null;
                            try {
                                fis = new FileInputStream(mImageList.get(mCurIndex).addr);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                            Bitmap bitmap = BitmapFactory.decodeStream(fis);
                            closeStream(fis);
                            gpuImage.setImage(bitmap);
                            gpuImage.setFilter(getFilterByIndex(mCurFilter));
                            bitmap = gpuImage.getBitmapWithFilterApplied();
                            myAdapter.getPrimaryItem().setImageBitmap(bitmap);
                        } else {
                            Glide.with(activity).load(mImageList.get(mCurIndex).addr)
                                    .into(myAdapter.getPrimaryItem());
                        }
                        // Redraws all cells so the focus marker leaves the old thumbnail and shows
                        // on the tapped one.
                        myGridViewAdapter.notifyDataSetChanged();
                    }
                }
            });
            return convertView;
        }
    }

    class FilterItem {
        public String title;
        public int resourceId;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the resume to UmsAgent, paired with the UmsAgent.onPause call in onPause.
        UmsAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmsAgent.onPause(this);
    }
}
