/*
 * Binding class for QuestionView1. The constructor assigns the RecyclerView q1_t and the answer
 * text q1_as from the inflated view, and throws if either id is missing or has another type.
 * unbind clears both fields.
 */
package com.video.light.best.callflash.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.color.call.flash.led.ringtone.wallpaper.R;

import butterknife.internal.Utils;

public class QuestionView1_ViewBinding implements Unbinder {
  private QuestionView1 target;

  @UiThread
  public QuestionView1_ViewBinding(QuestionView1 target, View source) {
    this.target = target;

    target.q1_t = Utils.findRequiredViewAsType(source, R.id.q1_t, "field 'q1_t'", RecyclerView.class);
    target.q1_as = Utils.findRequiredViewAsType(source, R.id.q1_as, "field 'q1_as'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuestionView1 target = this.target;
    // target is nulled on the first unbind call, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.q1_t = null;
    target.q1_as = null;
  }
}
