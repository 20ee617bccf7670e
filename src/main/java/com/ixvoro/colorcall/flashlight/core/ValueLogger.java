/*
 * Static helpers that write each argument as its own Log.d line under one fixed tag, and noOp does
 * nothing. ThrottledObserver calls them when its class loads.
 */
package com.ixvoro.colorcall.flashlight.core;

import android.util.Log;

public class ValueLogger {
    static void logValues(double first, int second, double third, String fourth) {
        Log.d("UnusedCode", "m_Hqfxx_exe0=" + first);
        Log.d("UnusedCode", "m_con_mvkcc1=" + second);
        Log.d("UnusedCode", "m__CkwzvoYl2=" + third);
        Log.d("UnusedCode", "m_cobfob5013=" + fourth);
    }

    static void logChar(char ch) {
        Log.d("UnusedCode", "m_Hqfxx_execon_mvkcc_CkwzvoYlcobfob70=" + ch);
    }

    static void noOp() {
    }
}
