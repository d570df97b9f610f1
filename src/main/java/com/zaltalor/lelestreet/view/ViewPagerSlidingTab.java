/*
 * setViewPager registers pageListener and calls notifyDataSetChanged, which fills tabsContainer
 * with one TextView per page and styles them. As the pager scrolls, pageListener stores the page
 * and fraction in currentPosition and currentPositionOffset, scrolls the strip to keep that tab in
 * view, and redraws. onDraw reads those two fields to place the indicator, then draws the
 * underline and the dividers. onPageSelected moves selectedPosition, which only decides text
 * colours; each setter either restyles the tabs or redraws.
 */
package com.zaltalor.lelestreet.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs for a ViewPager, one per page, titled by the adapter's getPageTitle. An indicator
 * under the current tab follows the pager's scrolling, and a tap on a tab turns the pager to it.
 * Sizes are in pixels.
 */
public class ViewPagerSlidingTab extends HorizontalScrollView {

    private LinearLayout tabsContainer;
    private ViewPager pager;
    private int tabCount;
    /**
     * The page that onPageScrolled reports as the left one of a scroll. It places the indicator,
     * while selectedPosition picks the coloured tab.
     */
    private int currentPosition = 0;
    private int selectedPosition = 0;
    /**
     * How far, from 0 to 1, the pager has moved from currentPosition toward the next page.
     */
    private float currentPositionOffset = 0f;

    private final Paint rectPaint = new Paint();
    private final Paint dividerPaint = new Paint();

    private int indicatorColor = 0xFFF23030;
    private int underlineColor = 0x1A000000;
    private int dividerColor = 0x1A000000;
    private int tabTextColor = 0xFF666666;
    private int selectedTextColor = 0xFFF23030;
    private boolean shouldExpand = false;
    private int indicatorHeight;
    private int underlineHeight;
    private int dividerPadding;
    private int dividerWidth;
    private int tabPadding;
    private int tabVerticalPadding;
    private int tabTextSize;
    private float indicatorPadding = 0f;
    /**
     * Pixels kept to the left of the tab being scrolled to, so the tab before it stays partly in
     * view; 52dp by default.
     */
    private int scrollOffset;
    /**
     * The last x passed to scrollTo, used so an unchanged position does not scroll again.
     */
    private int lastScrollX = 0;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentPositionOffset = positionOffset;
            if (position < tabsContainer.getChildCount()) {
                // The fraction is turned into pixels of the current tab's width: halfway through a
                // 200px tab adds 100px.
                scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
            }
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            selectedPosition = position;
            updateTabStyles();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // Once the pager is at rest, the strip lines up exactly on the current tab, with
                // no fractional offset.
                scrollToChild(pager.getCurrentItem(), 0);
            }
        }
    };

    public ViewPagerSlidingTab(Context context) {
        this(context, null);
    }

    public ViewPagerSlidingTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        // fillViewport makes the container at least as wide as the strip, so tabs weighted by
        // shouldExpand can share the full width.
        setFillViewport(true);
        // Without this, a view group skips onDraw and the indicator, underline and dividers would
        // not be drawn.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        float density = getResources().getDisplayMetrics().density;
        indicatorHeight = (int) (2 * density);
        underlineHeight = (int) (1 * density);
        dividerPadding = (int) (12 * density);
        dividerWidth = (int) (1 * density);
        tabPadding = (int) (12 * density);
        tabVerticalPadding = (int) (10 * density);
        scrollOffset = (int) (52 * density);
        // 14sp turned into pixels; updateTabStyles applies it in pixel units.
        tabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        rectPaint.setAntiAlias(true);
        rectPaint.setStyle(Paint.Style.FILL);
        dividerPaint.setAntiAlias(true);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // Removing first means a second call with the same pager does not register the listener
        // twice.
        pager.removeOnPageChangeListener(pageListener);
        pager.addOnPageChangeListener(pageListener);
        notifyDataSetChanged();
    }

    /**
     * Builds the tabs again from the pager's adapter.
     */
    public void notifyDataSetChanged() {
        // With no pager or no adapter the current tabs are kept as they are.
        if (pager == null || pager.getAdapter() == null) {
            return;
        }
        PagerAdapter adapter = pager.getAdapter();
        tabsContainer.removeAllViews();
        tabCount = adapter.getCount();
        for (int i = 0; i < tabCount; i++) {
            CharSequence title = adapter.getPageTitle(i);
            addTab(i, title == null ? "" : title);
        }
        // The indicator and the text colour both start at the pager's current page.
        currentPosition = selectedPosition = pager.getCurrentItem();
        currentPositionOffset = 0f;
        updateTabStyles();
        // Posted so that it runs after layout, since tab positions are not known before it.
        post(new Runnable() {
            @Override
            public void run() {
                scrollToChild(currentPosition, 0);
            }
        });
    }

    private void addTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tab holds the position it was created for and turns the pager to that page.
                pager.setCurrentItem(position);
            }
        });
        tabsContainer.addView(tab, position);
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            // With shouldExpand, width 0 and weight 1 split the width evenly; otherwise each tab
            // is as wide as its text plus padding.
            tab.setLayoutParams(shouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            tab.setPadding(tabPadding, tabVerticalPadding, tabPadding, tabVerticalPadding);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
            tab.setTextColor(i == selectedPosition ? selectedTextColor : tabTextColor);
        }
        invalidate();
    }

    private void scrollToChild(int position, int offset) {
        // Skips positions with no tab, such as before the tabs are built.
        if (tabCount == 0 || position >= tabsContainer.getChildCount()) {
            return;
        }
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
        // Tab 2 at left 300 with offset 0 scrolls to 300 − 52 = 248 at density 1. The first tab
        // with no offset scrolls to its own left, with nothing taken off.
        if (position > 0 || offset > 0) {
            newScrollX -= scrollOffset;
        }
        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn in the layout editor, with no tabs, or when the current page has no
        // tab.
        if (isInEditMode() || tabCount == 0 || currentPosition >= tabsContainer.getChildCount()) {
            return;
        }
        int height = getHeight();

        // The indicator runs from the current tab toward the next one as the pager scrolls.
        View currentTab = tabsContainer.getChildAt(currentPosition);
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        // Moves both ends linearly toward the next tab. With offset 0.25, current tab 0..100 and
        // next tab 100..250, the indicator runs from 25 to 137.5.
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
            lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
        }
        rectPaint.setColor(indicatorColor);
        // A bar indicatorHeight tall at the very bottom, narrowed by indicatorPadding on each
        // side.
        canvas.drawRect(lineLeft + indicatorPadding, height - indicatorHeight, lineRight - indicatorPadding, height, rectPaint);

        rectPaint.setColor(underlineColor);
        // The underline spans the whole container, including tabs scrolled out of view.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);

        dividerPaint.setColor(dividerColor);
        dividerPaint.setStrokeWidth(dividerWidth);
        // One divider at the right edge of each tab except the last, inset by dividerPadding at
        // top and bottom.
        for (int i = 0; i < tabCount - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
        }
    }

    public LinearLayout getTabsContainer() {
        return tabsContainer;
    }

    public int getTabCount() {
        return tabCount;
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    public void setIndicatorHeight(int indicatorHeightPx) {
        // A height in pixels, used as given.
        this.indicatorHeight = indicatorHeightPx;
        invalidate();
    }

    /**
     * The indicator is this much narrower than its tab on each side.
     */
    public void setIndicatorPadding(float indicatorPadding) {
        this.indicatorPadding = indicatorPadding;
        invalidate();
    }

    public void setUnderlineHeight(int underlineHeightPx) {
        this.underlineHeight = underlineHeightPx;
        // A height in pixels; the underline is drawn below the indicator.
        invalidate();
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        invalidate();
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        updateTabStyles();
    }

    public void setTabPaddingLeftRight(int paddingPx) {
        // Changes the left and right padding only; the vertical padding stays as it was.
        this.tabPadding = paddingPx;
        updateTabStyles();
    }

    public void setTextSize(int textSizePx) {
        // Taken in pixels, as updateTabStyles applies it in pixel units.
        this.tabTextSize = textSizePx;
        updateTabStyles();
    }

    /**
     * The colour of the tabs that are not selected.
     */
    public void setTextColor(int textColor) {
        this.tabTextColor = textColor;
        updateTabStyles();
    }

    public void setTabTextColor(int textColor) {
        // Same as setTextColor: it sets the colour of the tabs that are not selected.
        setTextColor(textColor);
    }

    public void setSelectedTextColor(int selectedTextColor) {
        // Used only for the tab at selectedPosition.
        this.selectedTextColor = selectedTextColor;
        updateTabStyles();
    }
}
