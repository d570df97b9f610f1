/*
 * Caches the child views of one promotion list row, looking each up by id once in the constructor
 * so bind calls skip repeated searches.
 */
package com.zaltalor.lelestreet.bean;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltalor.lelestreet.R;

public class PromotionItemViewHolder extends RecyclerView.ViewHolder{
    public ImageView headimg;
    public TextView nickname;
    public TextView date;
    public TextView tv_arriving_num;
    public TextView tv_arrived_num;
    public TextView tv_order_num;
    public View divider;
    public PromotionItemViewHolder(View itemView) {
        super(itemView);
        headimg = itemView.findViewById(R.id.headicon);
        nickname = itemView.findViewById(R.id.nickname);
        date = itemView.findViewById(R.id.date);
        tv_arriving_num = itemView.findViewById(R.id.tv_arriving_num);
        tv_arrived_num = itemView.findViewById(R.id.tv_arrived_num);
        // The adapter hides this under the last row.
        divider = itemView.findViewById(R.id.divider);
        tv_order_num = itemView.findViewById(R.id.tv_order_num);
    }

}
