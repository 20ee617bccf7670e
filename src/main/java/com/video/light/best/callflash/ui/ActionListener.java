/*
 * Two-method callback that reports whether the user confirmed or cancelled.
 */
package com.video.light.best.callflash.ui;

public interface ActionListener {

    void onConfirm();

    void onCancel();
}
