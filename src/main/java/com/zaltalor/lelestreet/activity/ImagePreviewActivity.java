/*
 * Shows a full-screen, swipeable preview of the comma-separated image addresses in "pic", starting
 * at "pos". The adapter creates one Glide-loaded ImageView per page and removes it when the pager
 * discards it, and tapping any image closes the screen. showIndex writes the 1-based "n/total"
 * counter, once for the start page and again on each page change.
 */
package com.zaltalor.lelestreet.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltalor.lelestreet.R;

/**
 * 图片预览：pic 为逗号分隔的图片地址，pos 为先显示的一张，左右滑动切换，点击图片关闭
 */
public class ImagePreviewActivity extends SwipeBackActivity {

    private String[] pics;
    private TextView index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_preview_activity);
        String pic = getIntent().getStringExtra("pic");
        // A null or empty "pic" gives zero pages. Otherwise the string is split on commas, so
        // "a,b" gives 2 pages.
        pics = pic == null || pic.length() == 0 ? new String[0] : pic.split(",");
        index = (TextView) findViewById(R.id.preview_index);
        ViewPager pager = (ViewPager) findViewById(R.id.preview_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pics.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView iv = new ImageView(ImagePreviewActivity.this);
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Each address is passed to Glide exactly as it appears in the list.
                Glide.with(ImagePreviewActivity.this).load(pics[position]).into(iv);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                container.addView(iv);
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        int pos = getIntent().getIntExtra("pos", 0);
        // The counter reads getCurrentItem() instead of pos, so it shows the page that the pager
        // actually selected.
        pager.setCurrentItem(pos);
        showIndex(pager.getCurrentItem());
    }

    private void showIndex(int position) {
        // Converts the 0-based page to 1-based text, so position 0 of 4 images shows "1/4".
        index.setText((position + 1) + "/" + pics.length);
    }
}
