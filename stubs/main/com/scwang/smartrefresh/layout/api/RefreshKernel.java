// Replacement for SmartRefreshLayout 1.0's RefreshKernel: only the type headers receive on initialisation.
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
}
