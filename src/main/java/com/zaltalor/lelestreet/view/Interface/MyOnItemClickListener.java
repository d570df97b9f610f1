/*
 * Item-click callback that passes only the clicked item's position.
 */
package com.zaltalor.lelestreet.view.Interface;

public interface MyOnItemClickListener {

    void onClick(int position);
}
