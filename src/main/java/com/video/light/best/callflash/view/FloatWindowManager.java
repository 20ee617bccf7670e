/*
 * Keeps one static floating view and one lazily fetched WindowManager shared by all callers.
 * Showing does nothing. Removal detaches the held view, if there is one, and clears the reference,
 * so a second call does nothing.
 */
package com.video.light.best.callflash.view;

import android.content.Context;
import android.view.WindowManager;

public class FloatWindowManager {

    private static FloatWindowSmallView smallView;


    private static WindowManager windowManager;

    public static void showFloatWindow(Context context) {
    }


    public static void removeFloatWindow(Context context) {
        if (smallView != null) {
            getWindowManager(context).removeView(smallView);
            smallView = null;
        }
    }


    private static WindowManager getWindowManager(Context context) {
        if (windowManager == null) {
            // The service is fetched from the first context passed in and reused for every later
            // call.
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

}
