package com.ixvoro.colorcall.flashlight.camera2;

import android.util.Log;

/**
 * Writes values to the debug log under the "UnusedCode" tag.
 */
public class DebugValueLog {
    /**
     * Only writes one debug entry and changes no state.
     */
    static void logDoubleValue(double value) {
        Log.d("UnusedCode", "m_Hqfxx_execon_mvkcc_MywzkccNkdk60="+value);
    }

    static void logFloatAndChar(float value, char charValue) {
        Log.d("UnusedCode", "m_Hqfxx_execon_mvk0="+value);
        Log.d("UnusedCode", "m_cc_MywzkccNkdk701="+charValue);
    }

    /**
     * Empty, so a call has no effect.
     */
    static void touch() {
    }
}
