/*
 * Static logging helpers that turn each argument into one Log.d line under a fixed tag. MyObServer
 * calls them when its class loads.
 */
package com.ixvoro.colorcall.flashlight.torch;

import android.util.Log;

public class StateLogger {
    static void logSingle(String text) {
        Log.d("UnusedCode", "m_Hqfxx_execon_mvkcc_WiYlCobfob60=" + text);
    }

    static void logDoubleString(double number, String text) {
        Log.d("UnusedCode", "m_Hqfxx_execon_mv0=" + number);
        Log.d("UnusedCode", "m_kcc_WiYlCobfob71=" + text);
    }

    static void placeholderNoOp() {
    }
}
