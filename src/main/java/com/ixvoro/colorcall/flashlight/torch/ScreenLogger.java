/*
 * Package-private static helpers that write each argument to Log.d under one fixed tag, one line
 * per argument with a fixed label in front. The number is appended through string concatenation,
 * and noOp does nothing.
 */
package com.ixvoro.colorcall.flashlight.torch;

import android.util.Log;

public class ScreenLogger {
    static void logCharsString(char first, char second, String text) {
        Log.d("UnusedCode", "m_Hqfxx_execon_0=" + first);
        Log.d("UnusedCode", "m_mvkcc_PvkcrVs1=" + second);
        Log.d("UnusedCode", "m_qrdWkxkqob5012=" + text);
    }

    static void logBooleanMix(boolean firstFlag, String text, boolean secondFlag, double number) {
        Log.d("UnusedCode", "m_Hqfxx_exec0=" + firstFlag);
        Log.d("UnusedCode", "m_on_mvkcc_P1=" + text);
        Log.d("UnusedCode", "m_vkcrVsqrdW2=" + secondFlag);
        Log.d("UnusedCode", "m_kxkqob60123=" + number);
    }

    static void noOp() {
    }
}
