// Replacement for SmartRefreshLayout 1.0's RefreshState: the header states WaterDropHeader tells apart.
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None, PullDownToRefresh, ReleaseToRefresh, RefreshReleased, Refreshing, RefreshFinish
}
