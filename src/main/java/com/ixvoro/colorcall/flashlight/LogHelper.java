/*
 * Static helpers that write each argument to the debug log under one fixed tag, every value
 * prefixed by its own constant label; noOp does nothing. SwitchBase reaches them through
 * inheritance.
 */
package com.ixvoro.colorcall.flashlight;

import android.util.Log;

public class LogHelper {
    static void logValues(float value, int number, char letter) {
        Log.d("UnusedCode", "m_Hqfxx_execon_mvk0=" + value);
        Log.d("UnusedCode", "m_cc_KlcdbkmdPvkcr1=" + number);
        Log.d("UnusedCode", "m_VsqrdMyxdbyvvob52=" + letter);
    }

    static void logStrings(String first, char firstLetter, String second, char secondLetter) {
        Log.d("UnusedCode", "m_Hqfxx_execon0=" + first);
        Log.d("UnusedCode", "m__mvkcc_Klcdb1=" + firstLetter);
        Log.d("UnusedCode", "m_kmdPvkcrVsqr2=" + second);
        Log.d("UnusedCode", "m_dMyxdbyvvob63=" + secondLetter);
    }

    static void noOp() {
    }

}
