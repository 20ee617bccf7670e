/*
 * Writes error-level log messages only while the static enabled flag is set.
 */
package com.ixvoro.colorcall.flashlight;

import android.util.Log;

public class DebugLog{
    public static boolean enabled;
    public static void log(String TAG,String msg){
        if(enabled){Log.e(TAG,msg);}
    }
}
