// Replacement for leochuan's CenterSnapHelper: hands on to the support library's LinearSnapHelper, which snaps the item nearest the centre.
package com.leochuan;

import android.support.v7.widget.LinearSnapHelper;

public class CenterSnapHelper extends LinearSnapHelper {
}
