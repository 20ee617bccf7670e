/*
 * Binds PermissionGuideDialog's layout. The guide_pic text view is stored straight into the
 * dialog's field, and the close and guide buttons get debouncing listeners that call the dialog's
 * methods. unbind reverses each step by nulling that field and detaching both listeners, and it
 * refuses a second call.
 */
package com.video.light.best.callflash.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.color.call.flash.led.ringtone.wallpaper.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PermissionGuideDialog_ViewBinding implements Unbinder {
  private PermissionGuideDialog target;

  private View closeView;

  private View guideButtonView;

  @UiThread
  public PermissionGuideDialog_ViewBinding(PermissionGuideDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType also casts the view to TextView. It fails with the field description
    // if the id is missing or the view is of another type.
    target.guide_pic = Utils.findRequiredViewAsType(source, R.id.guide_pic, "field 'guide_pic'", TextView.class);
    view = Utils.findRequiredView(source, R.id.dialog_close, "method 'onDialogClose'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDialogClose();
      }
    });
    view = Utils.findRequiredView(source, R.id.guide_btn, "method 'onBtnClick'");
    guideButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied into a local so the dialog's guide_pic can still be cleared after
    // this.target is nulled.
    PermissionGuideDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.guide_pic = null;

    closeView.setOnClickListener(null);
    closeView = null;
    guideButtonView.setOnClickListener(null);
    guideButtonView = null;
  }
}
