/*
 * Static helpers that write each argument as its own Log.d line under one fixed tag, each line a
 * fixed label followed by the value's string form. Prefs calls them from its static initializer.
 */
package com.ixvoro.colorcall.flashlight.core;

import android.util.Log;

public class TraceLogger {
    static void logFloatChar(float value, char ch) {
        Log.d("UnusedCode", "m_Hqfxx_execon_mvkcc0=" + value);
        Log.d("UnusedCode", "m__CrkbonZbopcEdsvc51=" + ch);
    }

    static void logStringDoubleFloat(String text, double number, float fraction) {
        Log.d("UnusedCode", "m_Hqfxx_execon0=" + text);
        Log.d("UnusedCode", "m__mvkcc_Crkbo1=" + number);
        Log.d("UnusedCode", "m_nZbopcEdsvc62=" + fraction);
    }

    static void logMixed(double number, int count, String text, boolean flag) {
        Log.d("UnusedCode", "m_Hqfxx_exe0=" + number);
        Log.d("UnusedCode", "m_con_mvkcc1=" + count);
        Log.d("UnusedCode", "m__CrkbonZb2=" + text);
        Log.d("UnusedCode", "m_opcEdsvc73=" + flag);
    }
}
