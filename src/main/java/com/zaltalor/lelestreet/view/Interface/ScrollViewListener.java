/*
 * Notified with the ReboundScrollView and its new and old scroll positions on each change.
 */
package com.zaltalor.lelestreet.view.Interface;

import com.zaltalor.lelestreet.view.ReboundScrollView;

public interface ScrollViewListener {
    void onScrollChanged(ReboundScrollView scrollView,
                         int x, int y, int oldx, int oldy);
}
