/*
 * Connects the three buttons of DefaultPhoneCallDialog's layout to its click methods, and undoes
 * that on unbind. The constructor looks up each view by id, keeps it in a field and installs a
 * debouncing listener that forwards to the dialog. unbind clears the target first, then detaches
 * each listener and drops each view reference.
 */
package com.video.light.best.callflash.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

import com.color.call.flash.led.ringtone.wallpaper.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DefaultPhoneCallDialog_ViewBinding implements Unbinder {
  private DefaultPhoneCallDialog target;

  private View closeView;

  private View cancelView;

  private View sureView;

  @UiThread
  public DefaultPhoneCallDialog_ViewBinding(DefaultPhoneCallDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when source has no view with this id, and the description string
    // names the handler method in that error.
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
    // A null target means unbind already ran, so a second call fails here instead of reaching the
    // view fields it nulled last time.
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
