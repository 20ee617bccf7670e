/*
 * Static helpers that write each argument to Log.d under one fixed tag, one line per argument with
 * a fixed label in front. None of them returns a value or keeps state.
 */
package com.ixvoro.colorcall.flashlight.torch;

import android.util.Log;

public class EventLogger {
    static void logString(String text) {
        Log.d("UnusedCode", "m_Hqfxx_execon_mvkcc_PvkcrVsqrdEdsvc50=" + text);
    }

    static void logFloatBoolean(float value, boolean flag) {
        Log.d("UnusedCode", "m_Hqfxx_execon_mvkcc0=" + value);
        Log.d("UnusedCode", "m__PvkcrVsqrdEdsvc601=" + flag);
    }

    static void logStringBoolInt(String text, boolean flag, int count) {
        Log.d("UnusedCode", "m_Hqfxx_execon0=" + text);
        Log.d("UnusedCode", "m__mvkcc_Pvkcr1=" + flag);
        Log.d("UnusedCode", "m_VsqrdEdsvc702=" + count);
    }
}
