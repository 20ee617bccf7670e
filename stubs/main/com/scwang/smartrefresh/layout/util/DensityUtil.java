// Replacement for SmartRefreshLayout 1.0's DensityUtil: dp to px with the system display density.
package com.scwang.smartrefresh.layout.util;

import android.content.res.Resources;

public class DensityUtil {
    private final float density = Resources.getSystem().getDisplayMetrics().density;

    public int dipToPx(float dp) {
        return (int) (dp * density + 0.5f);
    }
}
