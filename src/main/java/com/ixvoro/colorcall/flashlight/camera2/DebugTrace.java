package com.ixvoro.colorcall.flashlight.camera2;

import android.util.Log;

/**
 * Writes values to the debug log under the "UnusedCode" tag.
 */
public class DebugTrace {
    static void logFloat(float beforeDeadCode) {
        Log.d("UnusedCode", "m_Hqfxx_execon_mvkcc_BoaeocdZobwsccsyxcEdsvc50="+beforeDeadCode);
    }

    /**
     * Writes two entries, one per argument, in argument order.
     */
    static void logStringAndBoolean(String beforeDead, boolean isInsertedCode) {
        Log.d("UnusedCode", "m_Hqfxx_execon_mvkcc_Boa0="+beforeDead);
        Log.d("UnusedCode", "m_eocdZobwsccsyxcEdsvc601="+isInsertedCode);
    }

    /**
     * Writes three entries in argument order. Concatenation turns a null string into "null" rather
     * than throwing.
     */
    static void logMixed(double beforeDead, String italicCode, float interpolatedCode) {
        Log.d("UnusedCode", "m_Hqfxx_execon_mv0="+beforeDead);
        Log.d("UnusedCode", "m_kcc_BoaeocdZobw1="+italicCode);
        Log.d("UnusedCode", "m_sccsyxcEdsvc7012="+interpolatedCode);
    }
}
