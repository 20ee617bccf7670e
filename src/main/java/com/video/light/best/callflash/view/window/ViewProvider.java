package com.video.light.best.callflash.view.window;

import android.view.View;

/**
 * Anything that exposes a window view. FloatWindow equality compares these views by identity.
 */
public interface ViewProvider {

    /**
     * Get the current window view.
     */
    View getView();
}
