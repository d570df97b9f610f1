/*
 * Shows four fragment pages in a ViewPager under a row of four text tabs. It opens on the page
 * index passed as the "type" intent extra. Tab clicks move the pager. The pager's selection
 * callback restyles the tabs and records the new position in currIndex, so the tab highlight
 * follows the pager whether a page is reached by tapping or by swiping. The adapter creates its
 * four fragments once, in a fixed order that tab indices 0 to 3 depend on. The close icon finishes
 * the activity, and so does any activity result for request code 171.
 */
package com.zaltalor.lelestreet.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.fragment.Check_Fail_Fragment;
import com.zaltalor.lelestreet.fragment.Check_Fragment;
import com.zaltalor.lelestreet.fragment.Draft_Fragment;
import com.zaltalor.lelestreet.fragment.Publish_Fragment;
import com.zaltalor.lelestreet.utils.Utils;

import java.util.ArrayList;

public class Self_fabiao extends FragmentActivity {

    private ViewPager mPager;
    /**
     * Index of the page last reported by onPageSelected. It starts at 0 to match the pager's first
     * page, and both listeners compare against it to skip repeated work.
     */
    private int currIndex = 0;
    private TextView tv_1, tv_2, tv_3, tv_4;
    /**
     * Initial page index from the launching intent, passed straight to setCurrentItem, which
     * clamps values outside 0 to 3 to the nearest valid page.
     */
    private int type;
    /**
     * Backing list for the pager adapter. The adapter constructor appends all four pages, so the
     * order of this list decides which tab maps to which fragment.
     */
    ArrayList<Fragment> mFragments = new ArrayList<>(3);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.self_fabiao_viewpager);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // A missing extra defaults to 0, the first tab.
        type = getIntent().getIntExtra("type", 0);
        mPager = (ViewPager) findViewById(R.id.viewpager);
        ImageView iv_finish = (ImageView) findViewById(R.id.iv_finish);
        tv_1 = (TextView) findViewById(R.id.tv_1);
        tv_2 = (TextView) findViewById(R.id.tv_2);
        tv_3 = (TextView) findViewById(R.id.tv_3);
        tv_4 = (TextView) findViewById(R.id.tv_4);
        View xian = findViewById(R.id.head_xian);
        Utils.makeStatusBarTransparent(this, true,xian);
        tv_1.setOnClickListener(new MyOnClickListener());
        tv_2.setOnClickListener(new MyOnClickListener());
        tv_3.setOnClickListener(new MyOnClickListener());
        tv_4.setOnClickListener(new MyOnClickListener());
        iv_finish.setOnClickListener(new MyOnClickListener());
        // Runs last so the tab views are already assigned before the pager can fire onPageSelected
        // for the initial page, which would otherwise touch null fields.
        InitViewPager();

    }

    Handler h=new Handler();
    private void InitViewPager() {
        // The adapter is set before the listener and the initial page. This gives setCurrentItem a
        // page count to clamp against, and lets its selection reach MyOnPageChangeListener.
        mPager.setAdapter(new PagerAdater(getSupportFragmentManager()));
        mPager.addOnPageChangeListener(new MyOnPageChangeListener());
        // When type differs from the current item, the pager reports onPageSelected(type), which
        // highlights the matching tab. For type 0 no change is reported, so tv_1 keeps whatever
        // styling the layout gives it.
        mPager.setCurrentItem(type);
    }


    //顶部导航的点击事件
    private class MyOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Each tab id maps to the adapter position with the same index. The currIndex guard
            // skips setCurrentItem when that tab's page is already selected, so tapping the active
            // tab does nothing.
            switch (v.getId()) {
                case R.id.tv_1:
                    if (currIndex != 0)
                        mPager.setCurrentItem(0);
                    break;
                case R.id.tv_2:
                    if (currIndex != 1)
                        mPager.setCurrentItem(1);
                    break;
                case R.id.tv_3:
                    if (currIndex != 2) {
                        mPager.setCurrentItem(2);
                    }
                    break;
                case R.id.tv_4:
                    if (currIndex != 3) {
                        mPager.setCurrentItem(3);
                    }
                    break;
                case R.id.iv_finish:
                    finish();
                    break;
            }

        }
    }

    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int i, float v, int i2) {

        }

        @Override
        public void onPageSelected(int i) {
            // Highlights the selected tab in black at 16sp and dims the other three to grey at
            // 14sp. For example, moving from page 0 to page 2 runs case 2: tv_3 turns black and
            // larger while tv_1, tv_2 and tv_4 go grey. The guard skips the restyle when the same
            // page is reported again.
            switch (i) {
                case 0:
                    if (currIndex != 0) {
                        tv_1.setTextColor(Color.parseColor("#000000"));
                        tv_2.setTextColor(Color.parseColor("#969696"));
                        tv_3.setTextColor(Color.parseColor("#969696"));
                        tv_4.setTextColor(Color.parseColor("#969696"));
                        tv_1.setTextSize(16f);
                        tv_2.setTextSize(14f);
                        tv_3.setTextSize(14f);
                        tv_4.setTextSize(14f);
                    }
                    break;
                case 1:
                    if (currIndex != 1) {
                        tv_2.setTextColor(Color.parseColor("#000000"));
                        tv_1.setTextColor(Color.parseColor("#969696"));
                        tv_3.setTextColor(Color.parseColor("#969696"));
                        tv_4.setTextColor(Color.parseColor("#969696"));
                        tv_2.setTextSize(16f);
                        tv_1.setTextSize(14f);
                        tv_3.setTextSize(14f);
                        tv_4.setTextSize(14f);
                    }
                    break;
                case 2:
                    if (currIndex != 2) {
                        tv_2.setTextColor(Color.parseColor("#969696"));
                        tv_1.setTextColor(Color.parseColor("#969696"));
                        tv_3.setTextColor(Color.parseColor("#000000"));
                        tv_4.setTextColor(Color.parseColor("#969696"));
                        tv_2.setTextSize(14f);
                        tv_1.setTextSize(14f);
                        tv_3.setTextSize(16f);
                        tv_4.setTextSize(14f);
                    }
                    break;
                case 3:
                    if (currIndex != 3) {
                        tv_2.setTextColor(Color.parseColor("#969696"));
                        tv_1.setTextColor(Color.parseColor("#969696"));
                        tv_3.setTextColor(Color.parseColor("#969696"));
                        tv_4.setTextColor(Color.parseColor("#000000"));
                        tv_2.setTextSize(14f);
                        tv_1.setTextSize(14f);
                        tv_3.setTextSize(14f);
                        tv_4.setTextSize(16f);
                    }
                    break;
            }
            // Updated only after the switch, because each case compares against the previous
            // selection.
            currIndex = i;

        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }

    private class PagerAdater extends FragmentPagerAdapter {
        PagerAdater(android.support.v4.app.FragmentManager fm) {
            super(fm);
            // Order here fixes the page index: Publish_Fragment at 0, Check_Fragment at 1,
            // Check_Fail_Fragment at 2, Draft_Fragment at 3, matching tv_1 to tv_4.
            mFragments.add(new Publish_Fragment());
            mFragments.add(new Check_Fragment());
            mFragments.add(new Check_Fail_Fragment());
            mFragments.add(new Draft_Fragment());
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            // Returns the prebuilt instance rather than creating one, so each position keeps the
            // same fragment object for the adapter's lifetime.
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        /**
         * Left empty without calling super, so the adapter never detaches a fragment when its page
         * leaves the offscreen range. Once created, all four stay attached.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for request code 171 closes this screen too, whatever the resultCode.
        if (requestCode == 171)
            finish();
    }

}
