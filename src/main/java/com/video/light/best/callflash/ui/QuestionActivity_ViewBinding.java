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
 * Binds QuestionActivity's views. view holds q1 and view2 holds the back button, so unbind can
 * detach both listeners.
 */
public class QuestionActivity_ViewBinding implements Unbinder {
  private QuestionActivity target;

  private View view;

  private View view2;

  @UiThread
  public QuestionActivity_ViewBinding(final QuestionActivity target, View source) {
    this.target = target;

    // This local shadows the field of the same name; this.view is assigned explicitly after q1 is
    // cast.
    View view;
    target.q1_a = Utils.findRequiredViewAsType(source, R.id.q1_a, "field 'q1_a'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.q1, "field 'q1' and method 'onQ1Click'");
    target.q1 = Utils.castView(view, R.id.q1, "field 'q1'", FrameLayout.class);
    this.view = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onQ1Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.quesiton_back, "method 'onBackClick'");
    view2 = view;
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
    // unbind may run only once. A second call finds target cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.q1_a = null;
    target.q1 = null;

    // Listeners are removed so the views no longer reference the activity through the binding.
    view.setOnClickListener(null);
    view = null;
    view2.setOnClickListener(null);
    view2 = null;
  }
}
