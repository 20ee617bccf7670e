// Replacement for SmartRefreshLayout 1.0's SpinnerStyle: only the style WaterDropHeader reports.
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Scale
}
