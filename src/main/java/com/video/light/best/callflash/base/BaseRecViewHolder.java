package com.video.light.best.callflash.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The holder type that BaseRecAdapter creates and binds.
 */
public class BaseRecViewHolder extends RecyclerView.ViewHolder {

    public BaseRecViewHolder(View itemView) {
        super(itemView);
    }
}
