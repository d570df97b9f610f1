/*
 * A single callback, isConn, that takes no arguments and returns nothing.
 */
package com.zaltalor.lelestreet.view.Interface;

public interface NetWorkListener {
    public void isConn();
}
