/*
 * Static helpers that PermissionHelper's static initializer calls on class load. Each writes every
 * argument as its own debug log line with a fixed label and keeps no state.
 */
package com.ixvoro.colorcall.flashlight.camera2;

import android.util.Log;

/**
 * Writes values to the debug log under the "UnusedCode" tag.
 */
public class DebugTrace {
    static void logFloat(float value) {
        Log.d("UnusedCode", "m_Hqfxx_execon_mvkcc_BoaeocdZobwsccsyxcEdsvc50="+value);
    }

    /**
     * Two log lines, one for each argument, in argument order.
     */
    static void logStringAndBoolean(String text, boolean flag) {
        Log.d("UnusedCode", "m_Hqfxx_execon_mvkcc_Boa0="+text);
        Log.d("UnusedCode", "m_eocdZobwsccsyxcEdsvc601="+flag);
    }

    static void logMixed(double number, String text, float fraction) {
        Log.d("UnusedCode", "m_Hqfxx_execon_mv0="+number);
        Log.d("UnusedCode", "m_kcc_BoaeocdZobw1="+text);
        Log.d("UnusedCode", "m_sccsyxcEdsvc7012="+fraction);
    }
}
