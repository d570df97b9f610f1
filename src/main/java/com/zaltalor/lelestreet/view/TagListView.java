/*
 * Turns each tag into a TagView inflated from a layout and stores the Tag object as the view's
 * tag. removeTag, setChecked and clearCheck find views through that link, by object identity.
 * onMeasure and onLayout walk the visible children with the same row-wrapping rule and mSpacing
 * between tags and rows, so the measured height matches where the children are placed. Each tap
 * listener is attached when its tag is added.
 */
package com.zaltalor.lelestreet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltalor.lelestreet.R;

import java.util.List;

/**
 * Tags laid out in rows, left to right, a new row when one is full. Tapping a tag calls the
 * OnTagClickListener, or for a tag that shows its delete mark, the OnDelClickListener.
 */
public class TagListView extends ViewGroup {

    /**
     * An 8dp gap, used between tags in a row and between rows.
     */
    private final int mSpacing;
    private OnTagClickListener mOnTagClickListener;
    private OnDelClickListener mOnDelClickListener;

    public interface OnTagClickListener {
        void onTagClick(TagView tagView, Tag tag);
    }

    public interface OnDelClickListener {
        void onDelClick(TextView view, Tag tag);
    }

    public TagListView(Context context) {
        this(context, null);
    }

    public TagListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSpacing = (int) (8 * getResources().getDisplayMetrics().density);
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.mOnTagClickListener = onTagClickListener;
    }

    public void setOnDelClickListener(OnDelClickListener onDelClickListener) {
        this.mOnDelClickListener = onDelClickListener;
    }

    public void addTag(Tag tag) {
        addTagEx(tag, false, R.layout.tag_view);
    }

    public void addTags(List<Tag> tags) {
        addTagsEx(tags, R.layout.tag_view);
    }

    public void addTagsEx(List<Tag> tags, int layoutId) {
        for (Tag tag : tags) {
            addTagEx(tag, false, layoutId);
        }
    }

    /**
     * Adds a tag drawn from the layout, whose root is a TagView. With checkable, a tap also turns
     * the tag's checked state over.
     */
    public void addTagEx(final Tag tag, final boolean checkable, int layoutId) {
        // The layout's root must be a TagView or this cast fails. Passing this with false gives
        // the view layout params without attaching it; addView at the end attaches it.
        final TagView tagView = (TagView) LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        // A tag that shows its delete mark has its title followed by two spaces and ×.
        tagView.setText(tag.isShowDel() ? tag.getTitle() + "  ×" : tag.getTitle());
        tagView.setTag(tag);
        if (tag.getBackgroundResId() != 0) {
            tagView.setBackgroundResource(tag.getBackgroundResId());
        }
        tagView.setChecked(tag.isChecked());
        tagView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete mode takes the whole tap: only OnDelClickListener runs, and the checked
                // state and OnTagClickListener are left alone.
                if (tag.isShowDel()) {
                    if (mOnDelClickListener != null) {
                        mOnDelClickListener.onDelClick(tagView, tag);
                    }
                    return;
                }
                if (checkable) {
                    // The Tag's state is flipped first and the view follows it, so
                    // OnTagClickListener then sees the new state.
                    tag.setChecked(!tag.isChecked());
                    tagView.setChecked(tag.isChecked());
                }
                if (mOnTagClickListener != null) {
                    mOnTagClickListener.onTagClick(tagView, tag);
                }
            }
        });
        addView(tagView);
    }

    public void removeTag(Tag tag) {
        // Walks backward so that removing child i does not shift the children still to be checked.
        // Every view holding this same Tag object is removed.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (getChildAt(i).getTag() == tag) {
                removeViewAt(i);
            }
        }
    }

    /**
     * The Tag is marked checked even if no view shows it, and other tags keep their state, so
     * several can be checked at once.
     */
    public void setChecked(Tag tag) {
        tag.setChecked(true);
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getTag() == tag) {
                ((TagView) getChildAt(i)).setChecked(true);
            }
        }
    }

    public void clearCheck() {
        // Assumes each child is a TagView holding a Tag, as addTagEx makes them.
        for (int i = 0; i < getChildCount(); i++) {
            ((Tag) getChildAt(i).getTag()).setChecked(false);
            ((TagView) getChildAt(i)).setChecked(false);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an UNSPECIFIED width no row is ever full, so all tags go on one row.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int rowHeight = 0;
        int height = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // The x > 0 test puts a tag wider than the row alone on its own row instead of leaving
            // an empty row before it. With maxWidth 200, spacing 8 and widths 90, 90, 50: x
            // becomes 98, then 196; since 196 + 50 > 200, the third tag starts a new row.
            if (x > 0 && x + w > maxWidth) {
                height += rowHeight + mSpacing;
                x = 0;
                rowHeight = 0;
            }
            x += w + mSpacing;
            // x carries a trailing gap after each tag, so it is taken off again; in the example
            // above the first row's width is 188.
            widest = Math.max(widest, x - mSpacing);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // The last row gets no gap below it, and the padding is added only once.
        height += rowHeight + getPaddingTop() + getPaddingBottom();
        // An exact width is kept as given; otherwise the widest row plus padding is used, and
        // resolveSize caps it under an AT_MOST limit.
        int width = widthMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec)
                : widest + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // The same wrap test as in onMeasure, moved right by the left padding: x starts at the
            // left padding and maxRight is the width less the right padding.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + mSpacing;
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + mSpacing;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
