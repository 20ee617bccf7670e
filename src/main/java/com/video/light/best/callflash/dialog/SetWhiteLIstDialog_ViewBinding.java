/*
 * Hooks the close, cancel and sure views of SetWhiteLIstDialog's layout to the matching methods
 * through debouncing click listeners, and removes them again on unbind. Each view is kept in a
 * field only so unbind can detach its listener. The target is nulled first, which makes any later
 * unbind throw.
 */
package com.video.light.best.callflash.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

import com.color.call.flash.led.ringtone.wallpaper.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SetWhiteLIstDialog_ViewBinding implements Unbinder {
  private SetWhiteLIstDialog target;

  private View closeView;

  private View cancelView;

  private View sureView;

  @UiThread
  public SetWhiteLIstDialog_ViewBinding(SetWhiteLIstDialog target, View source) {
    this.target = target;

    View view;
    // Each lookup is required: a layout without this id makes the constructor throw, and the
    // message names the handler method.
    view = Utils.findRequiredView(source, R.id.dialog_close, "method 'onDialogClose'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDialogClose();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_cancel, "method 'onDialogCancel'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDialogCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_sure, "method 'onDialogSure'");
    sureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDialogSure();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Because target is nulled before the views, a repeated unbind throws here rather than hitting
    // the already-nulled view fields with a NullPointerException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    closeView.setOnClickListener(null);
    closeView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    sureView.setOnClickListener(null);
    sureView = null;
  }
}
