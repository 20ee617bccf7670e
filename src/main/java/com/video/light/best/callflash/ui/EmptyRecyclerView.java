/*
 * Swaps this list for a separate empty view whenever its adapter reports zero items. setAdapter
 * registers one shared observer on the adapter and runs its check at once, and every later change
 * event reruns the same check, so setEmptyView must come before setAdapter.
 */
package com.video.light.best.callflash.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 当RecyclerView没有数据时显示一个空布局
 *
 */

public class EmptyRecyclerView extends RecyclerView {

    /**
     * Every range callback below just reruns onChanged, since the decision depends only on the
     * total count and not on which positions changed.
     */
    private RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            // Zero items hides the list with GONE, so it takes no space, and shows emptyView
            // instead. Any other count does the reverse. emptyView must be set before the first
            // notification. Without an adapter, after setAdapter(null), nothing changes.
            if (EmptyRecyclerView.this.getAdapter() == null) return;
            if (EmptyRecyclerView.this.getAdapter().getItemCount() == 0) {
                emptyView.setVisibility(VISIBLE);
                EmptyRecyclerView.this.setVisibility(GONE);
            } else {
                emptyView.setVisibility(GONE);
                EmptyRecyclerView.this.setVisibility(VISIBLE);
            }
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            onChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            onChanged();
        }
    };

    private View emptyView = null;

    public EmptyRecyclerView(Context context) {
        super(context);
    }

    public EmptyRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置当RecyclerView没有数据时显示的视图
     */
    public void setEmptyView(View emptyView) {
        // The empty view becomes a child of the topmost view of this widget's current hierarchy,
        // so the widget should already be placed in its layout when this is called.
        this.emptyView = emptyView;
        ((ViewGroup) this.getRootView()).addView(this.emptyView);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        if (adapter != null) {
            try {
                // The adapter's observable throws IllegalStateException if this observer is
                // already registered with it, as when the same adapter is set again; the
                // registration already in place keeps working.
                adapter.registerAdapterDataObserver(dataObserver);
            } catch (IllegalStateException ex) {
                ex.printStackTrace();
            }
        }
        // Brings visibility in line with the new adapter's current count without waiting for a
        // change event.
        dataObserver.onChanged();
    }

    /**
     * 设置empty布局的点击事件
     */
    public void setOnEmptyViewOnClickListener(View.OnClickListener listener){
        // Has no effect before setEmptyView has been called.
        if(this.emptyView != null && listener != null){
            this.emptyView.setOnClickListener(listener);
        }
    }
}
