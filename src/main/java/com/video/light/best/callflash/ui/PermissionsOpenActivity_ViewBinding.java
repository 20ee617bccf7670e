/*
 * Binds the permission screen's views to fields of a PermissionsOpenActivity and wires its clicks,
 * then undoes both in unbind. The constructor looks up each view by id inside the source view and
 * assigns it to the matching activity field. For each clickable view it also keeps its own
 * reference and installs a listener that calls the matching activity method. unbind must come
 * after the constructor and may run only once: it clears the activity fields, then detaches every
 * listener the constructor installed.
 */
package com.video.light.best.callflash.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import butterknife.Unbinder;

import com.color.call.flash.led.ringtone.wallpaper.R;

/**
 * Holds the activity only between construction and unbind; the eight View fields below exist so
 * that unbind can remove the listeners it set, including the one on per_back, which has no
 * activity field.
 */
public class PermissionsOpenActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected and rejected.
   */
  private PermissionsOpenActivity target;

  private View viewBtnOver;

  private View viewOpenPer1;

  private View viewOpenPer2;

  private View viewOpenPer3;

  private View viewOpenPer4;

  private View viewOpenPer5;

  private View viewOpenPer6;

  private View viewPerBack;

  /**
   * Must run on the UI thread. Every lookup is required: if an id is absent from source, the
   * ButterKnife lookup throws and names the field or method in its message, leaving the activity
   * only partly bound.
   */
  @UiThread
  public PermissionsOpenActivity_ViewBinding(final PermissionsOpenActivity target, View source) {
    this.target = target;

    View view;
    // btn_over is both a field and a click target, so the view is found once, cast to TextView for
    // the field, and kept in viewBtnOver for unbind.
    view = Utils.findRequiredView(source, R.id.btn_over, "field 'btn_over' and method 'onOverClick'");
    target.btn_over = Utils.castView(view, R.id.btn_over, "field 'btn_over'", TextView.class);
    viewBtnOver = view;
    // DebouncingOnClickListener filters out repeat clicks that arrive before it re-enables, so a
    // quick double tap does not run onOverClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onOverClick();
      }
    });
    // The six item_per containers are only looked up and typed, with no listener, so unbind just
    // clears their fields.
    target.item_per1 = Utils.findRequiredViewAsType(source, R.id.item_per1, "field 'item_per1'", FrameLayout.class);
    target.item_per2 = Utils.findRequiredViewAsType(source, R.id.item_per2, "field 'item_per2'", FrameLayout.class);
    target.item_per3 = Utils.findRequiredViewAsType(source, R.id.item_per3, "field 'item_per3'", FrameLayout.class);
    target.item_per4 = Utils.findRequiredViewAsType(source, R.id.item_per4, "field 'item_per4'", FrameLayout.class);
    target.item_per5 = Utils.findRequiredViewAsType(source, R.id.item_per5, "field 'item_per5'", FrameLayout.class);
    target.item_per6 = Utils.findRequiredViewAsType(source, R.id.item_per6, "field 'item_per6'", FrameLayout.class);
    // Buttons open_per1 through open_per6 follow the same pattern as btn_over, each calling its
    // own handler, onPer1Click through onPer6Click.
    view = Utils.findRequiredView(source, R.id.open_per1, "field 'open_per1' and method 'onPer1Click'");
    target.open_per1 = Utils.castView(view, R.id.open_per1, "field 'open_per1'", TextView.class);
    viewOpenPer1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onPer1Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.open_per2, "field 'open_per2' and method 'onPer2Click'");
    target.open_per2 = Utils.castView(view, R.id.open_per2, "field 'open_per2'", TextView.class);
    viewOpenPer2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onPer2Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.open_per3, "field 'open_per3' and method 'onPer3Click'");
    target.open_per3 = Utils.castView(view, R.id.open_per3, "field 'open_per3'", TextView.class);
    viewOpenPer3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onPer3Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.open_per4, "field 'open_per4' and method 'onPer4Click'");
    target.open_per4 = Utils.castView(view, R.id.open_per4, "field 'open_per4'", TextView.class);
    viewOpenPer4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onPer4Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.open_per5, "field 'open_per5' and method 'onPer5Click'");
    target.open_per5 = Utils.castView(view, R.id.open_per5, "field 'open_per5'", TextView.class);
    viewOpenPer5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onPer5Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.open_per6, "field 'open_per6' and method 'onPer6Click'");
    target.open_per6 = Utils.castView(view, R.id.open_per6, "field 'open_per6'", TextView.class);
    viewOpenPer6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onPer6Click();
      }
    });
    // open_suc views are kept as plain View with no cast, so any view type in the layout is
    // accepted.
    target.open_suc1 = Utils.findRequiredView(source, R.id.open_suc1, "field 'open_suc1'");
    target.open_suc2 = Utils.findRequiredView(source, R.id.open_suc2, "field 'open_suc2'");
    target.open_suc3 = Utils.findRequiredView(source, R.id.open_suc3, "field 'open_suc3'");
    target.open_suc4 = Utils.findRequiredView(source, R.id.open_suc4, "field 'open_suc4'");
    target.open_suc5 = Utils.findRequiredView(source, R.id.open_suc5, "field 'open_suc5'");
    target.open_suc6 = Utils.findRequiredView(source, R.id.open_suc6, "field 'open_suc6'");
    target.guide_tip1 = Utils.findRequiredViewAsType(source, R.id.guide_tip1, "field 'guide_tip1'", TextView.class);
    target.guide_tip2 = Utils.findRequiredViewAsType(source, R.id.guide_tip2, "field 'guide_tip2'", TextView.class);
    // per_back has a click handler but no activity field, so only viewPerBack holds it.
    view = Utils.findRequiredView(source, R.id.per_back, "method 'onBackClick'");
    viewPerBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onBackClick();
      }
    });
  }

  /**
   * Throws IllegalStateException on a second call, because target is nulled before anything else
   * is cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    PermissionsOpenActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn_over = null;
    target.item_per1 = null;
    target.item_per2 = null;
    target.item_per3 = null;
    target.item_per4 = null;
    target.item_per5 = null;
    target.item_per6 = null;
    target.open_per1 = null;
    target.open_per2 = null;
    target.open_per3 = null;
    target.open_per4 = null;
    target.open_per5 = null;
    target.open_per6 = null;
    target.open_suc1 = null;
    target.open_suc2 = null;
    target.open_suc3 = null;
    target.open_suc4 = null;
    target.open_suc5 = null;
    target.open_suc6 = null;
    target.guide_tip1 = null;
    target.guide_tip2 = null;

    // Each anonymous listener captures target, so removing it from the view breaks the view's path
    // back to the activity.
    viewBtnOver.setOnClickListener(null);
    viewBtnOver = null;
    viewOpenPer1.setOnClickListener(null);
    viewOpenPer1 = null;
    viewOpenPer2.setOnClickListener(null);
    viewOpenPer2 = null;
    viewOpenPer3.setOnClickListener(null);
    viewOpenPer3 = null;
    viewOpenPer4.setOnClickListener(null);
    viewOpenPer4 = null;
    viewOpenPer5.setOnClickListener(null);
    viewOpenPer5 = null;
    viewOpenPer6.setOnClickListener(null);
    viewOpenPer6 = null;
    viewPerBack.setOnClickListener(null);
    viewPerBack = null;
  }
}
