// Replacement for SmartRefreshLayout 1.0's RefreshLayout interface: only the layout view headers post to.
package com.scwang.smartrefresh.layout.api;

import android.view.ViewGroup;

public interface RefreshLayout {
    ViewGroup getLayout();
}
