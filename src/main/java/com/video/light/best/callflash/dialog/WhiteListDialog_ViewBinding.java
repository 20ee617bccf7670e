/*
 * Binds WhiteListDialog's layout by assigning the image_gif ImageView into the dialog's field and
 * routing clicks on the close view to onDialogClose through a debouncing listener. unbind works on
 * a local copy of the target so it can null both the binding's reference and the dialog's
 * image_gif, and then detaches the close listener. A second unbind throws.
 */
package com.video.light.best.callflash.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.color.call.flash.led.ringtone.wallpaper.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WhiteListDialog_ViewBinding implements Unbinder {
  private WhiteListDialog target;

  private View closeView;

  @UiThread
  public WhiteListDialog_ViewBinding(WhiteListDialog target, View source) {
    this.target = target;

    View view;
    target.image_gif = Utils.findRequiredViewAsType(source, R.id.image_gif, "field 'image_gif'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.dialog_close, "method 'onDialogClose'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDialogClose();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WhiteListDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image_gif = null;

    closeView.setOnClickListener(null);
    closeView = null;
  }
}
