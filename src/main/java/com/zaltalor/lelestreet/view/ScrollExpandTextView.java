package com.zaltalor.lelestreet.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A text that scrolls sideways on one line and, when tapped, opens to its full length on as many
 * lines as it needs; a second tap closes it again.
 */
public class ScrollExpandTextView extends TextView implements View.OnClickListener {

    private boolean mExpanded = false;

    public ScrollExpandTextView(Context context) {
        super(context);
        init();
    }

    public ScrollExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setMarqueeRepeatLimit(-1);
        collapse();
        setOnClickListener(this);
    }

    private void collapse() {
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setSelected(true);
    }

    @Override
    public void onClick(View v) {
        mExpanded = !mExpanded;
        if (mExpanded) {
            setSingleLine(false);
            setEllipsize(null);
        } else {
            collapse();
        }
    }
}
