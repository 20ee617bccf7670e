/*
 * Binding class in ButterKnife's generated form. The constructor looks up the views
 * QuestionActivity declares, stores them in its fields and routes clicks to onQ1Click and
 * onBackClick; unbind reverses all of this.
 */
package com.video.light.best.callflash.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;

import com.color.call.flash.led.ringtone.wallpaper.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds QuestionActivity's views. q1View and backView are kept so unbind can detach both
 * listeners.
 */
public class QuestionActivity_ViewBinding implements Unbinder {
  private QuestionActivity target;

  private View q1View;

  private View backView;

  @UiThread
  public QuestionActivity_ViewBinding(final QuestionActivity target, View source) {
    this.target = target;

    View view;
    // The findRequired lookups throw IllegalStateException naming the field when the id is missing
    // from the layout or has the wrong type, so layout mismatches fail at bind time.
    target.q1_a = Utils.findRequiredViewAsType(source, R.id.q1_a, "field 'q1_a'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.q1, "field 'q1' and method 'onQ1Click'");
    target.q1 = Utils.castView(view, R.id.q1, "field 'q1'", FrameLayout.class);
    q1View = view;
    // DebouncingOnClickListener ignores clicks that arrive before the main thread runs again after
    // an accepted click, so a fast double tap toggles q1 only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onQ1Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.quesiton_back, "method 'onBackClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onBackClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    QuestionActivity target = this.target;
    // unbind may run only once, and a second call throws. Clearing the target, the fields and the
    // listeners stops the binding from keeping the activity's views reachable.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.q1_a = null;
    target.q1 = null;

    q1View.setOnClickListener(null);
    q1View = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
