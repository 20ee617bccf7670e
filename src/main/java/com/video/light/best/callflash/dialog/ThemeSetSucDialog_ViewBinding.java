/*
 * Wires ThemeSetSucDialog's close and share views to onDialogClose and onShareApp through
 * debouncing listeners, and keeps both views so unbind can detach them. unbind nulls the target
 * first and throws if it is already null, so it can run only once per binding.
 */
package com.video.light.best.callflash.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

import com.color.call.flash.led.ringtone.wallpaper.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ThemeSetSucDialog_ViewBinding implements Unbinder {
  private ThemeSetSucDialog target;

  private View closeView;

  private View shareView;

  @UiThread
  public ThemeSetSucDialog_ViewBinding(ThemeSetSucDialog target, View source) {
    this.target = target;

    View view;
    // If the inflated layout lacks dialog_close or dialog_share, this constructor throws rather
    // than leaving a button unwired.
    view = Utils.findRequiredView(source, R.id.dialog_close, "method 'onDialogClose'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDialogClose();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_share, "method 'onShareApp'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareApp();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    closeView.setOnClickListener(null);
    closeView = null;
    shareView.setOnClickListener(null);
    shareView = null;
  }
}
