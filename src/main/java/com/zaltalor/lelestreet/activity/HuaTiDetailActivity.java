/*
 * Shows the images from the comma-separated "pic" extra in a full-screen pager, starting at index
 * "pos". Each page is a new ImageView loaded with Glide, and tapping an image or the close icon
 * finishes the screen. tv_num shows the 1-based "current/total" counter, set once for the start
 * page and again on each page change.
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
 * Shows the pictures of "pic" (a comma list) one a page, starting at "pos".
 */
public class HuaTiDetailActivity extends SwipeBackActivity {
    private String[] pics;
    private TextView tv_num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.huati_detail_activity);
        String pic = getIntent().getStringExtra("pic");
        // A missing "pic" gives an empty array and so a pager with no pages.
        pics = pic == null ? new String[0] : pic.split(",");
        int pos = getIntent().getIntExtra("pos", 0);
        tv_num = (TextView) findViewById(R.id.tv_num);
        findViewById(R.id.iv_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ViewPager vp_pic = (ViewPager) findViewById(R.id.vp_pic);
        vp_pic.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pics.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(HuaTiDetailActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                String url = pics[position];
                if (url.startsWith("//")) {
                    url = "http:" + url;
                }
                Glide.with(HuaTiDetailActivity.this).load(url).into(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                // MATCH_PARENT in both directions lets FIT_CENTER scale the image to the full
                // page.
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the view that instantiateItem returned, which matches the identity test
                // in isViewFromObject.
                container.removeView((View) object);
            }
        });
        vp_pic.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tv_num.setText((position + 1) + "/" + pics.length);
            }
        });
        // Keeps the start index in range. With 3 pictures, pos 7 becomes 2 and pos -1 becomes 0.
        // With no pictures, min gives -1 and max raises it to 0.
        pos = Math.max(0, Math.min(pos, pics.length - 1));
        vp_pic.setCurrentItem(pos);
        // Sets the counter directly for the start page. For example, pos 2 of 3 pictures shows
        // "3/3", and no pictures shows "0/0".
        tv_num.setText((pics.length == 0 ? 0 : pos + 1) + "/" + pics.length);
    }
}
