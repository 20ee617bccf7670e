/*
 * Connects ThemePagerActivity's annotated fields and click handlers to its layout. The constructor
 * looks up each required view, assigns it to the activity's field, and attaches a debounced click
 * listener that calls the matching handler. unbind reverses this: it clears the fields, detaches
 * the listeners and drops the target.
 */
package com.video.light.best.callflash.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.color.call.flash.led.ringtone.wallpaper.R;

public class ThemePagerActivity_ViewBinding implements Unbinder {
  private ThemePagerActivity target;

  /**
   * The clickable views are kept so unbind can detach their listeners after the activity fields
   * are cleared.
   */
  private View pageBackView;

  private View voiceView;

  private View guide3View;

  private View guide2View;

  @UiThread
  public ThemePagerActivity_ViewBinding(ThemePagerActivity target, View source) {
    this.target = target;

    // A missing or mistyped view fails here, with a message that names the field it was meant for.
    target.themePage = Utils.findRequiredViewAsType(source, R.id.theme_page, "field 'themePage'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.page_back, "field 'page_back' and method 'onBackClick'");
    target.page_back = Utils.castView(view, R.id.page_back, "field 'page_back'", ImageView.class);
    pageBackView = view;
    // Debouncing drops rapid repeat taps, so a double tap on back does not run onBackClick twice
    // in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.theme_voice, "field 'theme_voice' and method 'onVoiceClick'");
    target.theme_voice = Utils.castView(view, R.id.theme_voice, "field 'theme_voice'", ImageView.class);
    voiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onVoiceClick();
      }
    });
    // guide3_set has only a click handler and no activity field, so only the local reference is
    // kept.
    view = Utils.findRequiredView(source, R.id.guide3_set, "method 'onGuide3ItemClick'");
    guide3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGuide3ItemClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.guide2_set, "method 'onGuide2Click'");
    guide2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGuide2Click();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ThemePagerActivity target = this.target;
    // The target is cleared first, so a second unbind fails here instead of touching released
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.themePage = null;
    target.page_back = null;
    target.theme_voice = null;

    pageBackView.setOnClickListener(null);
    pageBackView = null;
    voiceView.setOnClickListener(null);
    voiceView = null;
    guide3View.setOnClickListener(null);
    guide3View = null;
    guide2View.setOnClickListener(null);
    guide2View = null;
  }
}
