/*
 * Wraps one view that is added to the window manager as an overlay window, with default params
 * that cover the screen and show over the lock screen. Callers set the view, optionally replace
 * the params built by createLayoutParams, then call show; dismiss removes the view again. The
 * showing flag guards both, so the view is added once and removed only after a successful add.
 */
package com.video.light.best.callflash.view.window;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.color.call.flash.led.ringtone.wallpaper.R;

import app.core.Logger;

public class FloatWindow implements ViewProvider {
    private Context context;
    private View view;
    private WindowManager.LayoutParams layoutParams;
    private boolean showing = false;

    /**
     * Selects the flag set in createLayoutParams; only the value 10 leaves the window focusable.
     */
    private int flagMode = 0;

    public FloatWindow(@NonNull Context context) {
        this.context = context;
    }

    /**
     * Removes the view only when show succeeded, then clears the flag either way.
     */
    public void dismiss() {
        Logger.log("zlh", "window dismiss");
        if (isShowing()) {
            WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            View view = getView();
            if (windowManager != null) {
                windowManager.removeView(view);
            }
        }
        showing = false;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ViewProvider) {
            return ((ViewProvider) obj).getView() == getView();
        }
        return super.equals(obj);
    }

    @Override
    public View getView() {
        return view;
    }


    public Context getContext() {
        return context;
    }

    /**
     * The window type follows the platform level: API 26 and up use TYPE_APPLICATION_OVERLAY, API
     * 23 and below TYPE_SYSTEM_ALERT, and 24 and 25 TYPE_PHONE.
     */
    public WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                mLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            } else {
                mLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
        }
        if (flagMode == 10) {
            mLayoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                    WindowManager.LayoutParams.FLAG_FULLSCREEN |
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        } else {
            // FLAG_NOT_FOCUSABLE leaves key input with the window beneath, and
            // FLAG_NOT_TOUCH_MODAL lets touches outside this window's bounds pass through.
            mLayoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                    WindowManager.LayoutParams.FLAG_FULLSCREEN |
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }
        mLayoutParams.flags &= ~WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        mLayoutParams.format = PixelFormat.RGBA_8888;
        mLayoutParams.windowAnimations = R.style.FloatWindowAnimation;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // From API 28 the window may extend into a display cutout along the short edges.
            mLayoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        // Defaults fill the screen from the centre; callers showing something small, such as the
        // call ball, replace size and gravity.
        mLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mLayoutParams.x = 0;
        mLayoutParams.y = 0;
        mLayoutParams.gravity = Gravity.CENTER;

        return mLayoutParams;
    }

    public WindowManager.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    public boolean isShowing() {
        return showing;
    }

    public void setView(@NonNull View view) {
        this.view = view;
    }

    public void setLayoutParams(WindowManager.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }


    public void show() {
        // A window already shown is left alone, so repeated calls add the view only once.
        if (showing) {
            return;
        }
        if (layoutParams == null) {
            layoutParams = createLayoutParams();
        }
        // Any exception from addView is caught here and leaves showing false, so a later show can
        // try again.
        try {
            WindowManager mWindowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            View mView = getView();
            WindowManager.LayoutParams mLayoutParams = getLayoutParams();
            if (mWindowManager != null && !isShowing()) {
                if (mView != null) {
                    if (mLayoutParams != null) {
                        mView.setFitsSystemWindows(true);
                        mWindowManager.addView(mView, mLayoutParams);
                        showing = true;
                    }
                }
            }
        } catch (Exception e) {

        }
    }
}
