/*
 * Text wheel data source: item strings by index, item count and maximum length.
 */
package com.zaltalor.lelestreet.view.wheel.widget;

public interface WheelAdapter {

    String getItem(int index);

    int getItemsCount();

    int getMaximumLength();
}
