/*
 * A single callback, isfinish, that takes no arguments and returns nothing.
 */
package com.zaltalor.lelestreet.view.Interface;

public interface RefreshInterface {
    void isfinish();
}
