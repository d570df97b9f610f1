package com.zaltalor.lelestreet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The view of one tag. A checked tag shows red text, an unchecked one dark grey.
 */
public class TagView extends TextView {

    private boolean mChecked;

    public TagView(Context context) {
        super(context);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
        setSelected(checked);
        setTextColor(checked ? 0xFFF23030 : 0xFF333333);
    }
}
