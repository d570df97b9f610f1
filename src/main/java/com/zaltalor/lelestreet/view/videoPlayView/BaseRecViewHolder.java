/*
 * Plain RecyclerView view holder that only wraps the given item view, with no extra fields.
 */
package com.zaltalor.lelestreet.view.videoPlayView;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseRecViewHolder extends RecyclerView.ViewHolder {

    public BaseRecViewHolder(View itemView) {
        super(itemView);
    }

}
