/*
 * Adapts a list to a RecyclerView and leaves only holder creation and binding to subclasses:
 * onCreateViewHolder records the parent and its context before calling onCreateHolder, so
 * getViewByRes, called from there, can inflate a row against that parent, and onBindViewHolder
 * hands each position's item to onHolder.
 */
package com.zaltalor.lelestreet.view.videoPlayView;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 简单的 RecyclerView 适配器: 子类只建 holder(onCreateHolder)和绑定数据(onHolder)
 */
public abstract class BaseRecAdapter<T, K extends BaseRecViewHolder> extends RecyclerView.Adapter<K> {

    protected Context context;
    private List<T> list;
    private ViewGroup parent;

    public BaseRecAdapter(List<T> list) {
        this.list = list;
    }

    public abstract K onCreateHolder();

    public abstract void onHolder(K holder, T bean, int position);

    @NonNull
    @Override
    public K onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Must be set before onCreateHolder runs, because getViewByRes inflates with this parent
        // and the context below.
        this.parent = parent;
        this.context = parent.getContext();
        return onCreateHolder();
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position) {
        onHolder(holder, list.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so setNewData(null) shows no rows once the caller
        // refreshes.
        return list == null ? 0 : list.size();
    }

    /**
     * 在 onCreateHolder 里用: 按列表的父布局填充一行
     */
    public View getViewByRes(int res) {
        return LayoutInflater.from(context).inflate(res, parent, false);
    }

    /**
     * 换成新数据，由调用者刷新
     */
    public void setNewData(List<T> list) {
        this.list = list;
    }
}
