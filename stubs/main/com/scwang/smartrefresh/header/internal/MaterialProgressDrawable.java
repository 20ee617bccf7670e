// Replacement for SmartRefreshHeader 1.0's MaterialProgressDrawable: hands on to the support library's CircularProgressDrawable.
package com.scwang.smartrefresh.header.internal;

import android.content.Context;
import android.support.v4.widget.CircularProgressDrawable;
import android.view.View;

public class MaterialProgressDrawable extends CircularProgressDrawable {
    public MaterialProgressDrawable(Context context, View parent) {
        super(context);
    }

    public void showArrow(boolean show) {
        setArrowEnabled(show);
    }
}
