/*
 * Shows promotionListBean entries in a RecyclerView. onCreateViewHolder inflates
 * promotion_list_item into a PromotionItemViewHolder. onBindViewHolder fills the avatar through
 * Glide, the nickname, invite time, pending and received cash, and order count. Clicking a row
 * opens SystemMessageActivity with subType 4, a title and that row's uid as reuid. updateListData
 * only swaps the list reference, so callers must notify the adapter themselves.
 */
package com.zaltalor.lelestreet.bean;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltalor.lelestreet.R;
import com.zaltalor.lelestreet.activity.SystemMessageActivity;
import com.zaltalor.lelestreet.utils.TimeUtil;
import com.zaltalor.lelestreet.view.Interface.MyOnItemClickListener;
import com.bumptech.glide.Glide;

import java.util.List;

public class PromotionRecyclerViewAdapter extends RecyclerView.Adapter<PromotionItemViewHolder> {
    private List<responseModel.promotionListBean> list_data;
    private Activity activity;
    private MyOnItemClickListener listener;
    public void updateListData(List<responseModel.promotionListBean> list){
        this.list_data=list;
    }
    public PromotionRecyclerViewAdapter(List<responseModel.promotionListBean> list_data, Activity activity) {
        this.list_data = list_data;
        this.activity = activity;
    }

    public void setOnItemClickListener(MyOnItemClickListener listener){
        this.listener=listener;
    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero rows, so no bind is attempted.
        return list_data==null?0:list_data.size();
    }

    @NonNull
    @Override
    public PromotionItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.promotion_list_item, parent, false);
        return new PromotionItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PromotionItemViewHolder viewHolder, int position) {
        responseModel.promotionListBean item=list_data.get(position);
        viewHolder.date.setText("邀请时间:"+ TimeUtil.getDateTimeFromMillisecond(item.addtime));
        Glide.with(activity).load(item.headImg).into(viewHolder.headimg);
        viewHolder.nickname.setText(item.nickname);
        viewHolder.tv_arriving_num.setText(item.waitRepayCash+"元");
        viewHolder.tv_arrived_num.setText(item.repayCash+"元");
        viewHolder.tv_order_num.setText(""+item.orderNum);
        // Holders are reused, so the divider must be set in both directions. With 5 items, only
        // position 4 hides it.
        if(position==list_data.size()-1){
            viewHolder.divider.setVisibility(View.GONE);
        }else {
            viewHolder.divider.setVisibility(View.VISIBLE);
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SystemMessageActivity.class);
                intent.putExtra("subType", 4);
                intent.putExtra("title", "推广消息");
                // The uid is read from list_data when the click happens, using the position
                // captured at bind time.
                intent.putExtra("reuid", list_data.get(position).uid);
                activity.startActivity(intent);
            }
        });
    }
}
