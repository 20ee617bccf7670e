/*
 * ButterKnife view binding for ScreenUrgentActivity: the constructor fills the activity's two
 * half-view fields from the source view, and unbind clears them.
 */
package com.ixvoro.colorcall.flashlight;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class ScreenUrgentActivity_ViewBinding implements Unbinder {
  private ScreenUrgentActivity target;

  @UiThread
  public ScreenUrgentActivity_ViewBinding(ScreenUrgentActivity target, View source) {
    this.target = target;

    // findRequiredView throws when the id is absent, naming the field from the quoted description.
    target.flashlight_police_half_top = Utils.findRequiredView(source, R.id.id_hs_kqfxmqnlmy_utqnhj_mfqk_ytu, "field 'flashlight_police_half_top'");
    target.flashlight_police_half_bottom = Utils.findRequiredView(source, R.id.id_hs_kqfxmqnlmy_utqnhj_mfqk_gtyytr, "field 'flashlight_police_half_bottom'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ScreenUrgentActivity target = this.target;
    // A second unbind throws. target is cleared first, so the binding keeps no reference to the
    // activity afterwards.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flashlight_police_half_top = null;
    target.flashlight_police_half_bottom = null;
  }
}
