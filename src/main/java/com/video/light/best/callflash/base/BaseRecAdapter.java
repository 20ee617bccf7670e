/*
 * RecyclerView adapter base that holds a list of items and leaves building holders and binding
 * items to subclasses. It forces each item view to full width and content height.
 */
package com.video.light.best.callflash.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class BaseRecAdapter<T, K extends BaseRecViewHolder> extends RecyclerView.Adapter {

    public Context context;
    private List<T> data;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Unchecked cast that holds because every holder comes from createHolder, which returns K.
        bindHolder((K) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public BaseRecAdapter(List<T> data) {
        this.data = data;
    }

    public K createHolder(ViewGroup parent, int viewType) {
        // The context is captured from the parent before newViewHolder runs, so inflateView can be
        // used inside newViewHolder. Calling inflateView before any holder is created finds a null
        // context.
        this.context = parent.getContext();
        K holder = newViewHolder();
        setItemLayoutParams(holder);
        return holder;
    }

    public void bindHolder(K holder, int position) {
        bindItem(holder, data.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as zero items instead of throwing.
        return data == null ? 0 : data.size();
    }

    public View inflateView(int res) {
        // Inflated with no parent, so the layout's root params are dropped. setItemLayoutParams
        // then supplies full width and wrap-content height.
        return LayoutInflater.from(context).inflate(res, null);
    }

    /**
     * 为item设置布局参数：宽度MATCH_PARENT，高度WRAP_CONTENT
     */
    private void setItemLayoutParams(K holder) {
        if (holder == null)
            return;
        View itemView = holder.itemView;
        if (itemView == null)
            return;
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public abstract void bindItem(K holder, T item, int position);

    public abstract K newViewHolder();

}
