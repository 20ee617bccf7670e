/*
 * Fills MainActivity's six view fields from a root view and clears them again. The constructor
 * looks up each id in source with findRequiredViewAsType, which throws an exception naming the
 * field if the view is absent or has another type. unbind drops the target reference first and
 * then nulls every field, so the activity stops holding these views. A second unbind finds no
 * target and throws.
 */
package com.video.light.best.callflash.functions.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.color.call.flash.led.ringtone.wallpaper.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mainRecycle = Utils.findRequiredViewAsType(source, R.id.main_recyclerView, "field 'mainRecycle'", RecyclerView.class);
    target.mainDrawerlayout = Utils.findRequiredViewAsType(source, R.id.main_drawerlayout, "field 'mainDrawerlayout'", DrawerLayout.class);
    target.mSwitchEnableFlash = Utils.findRequiredViewAsType(source, R.id.switch_enable_flash, "field 'mSwitchEnableFlash'", ToggleButton.class);
    target.share = Utils.findRequiredViewAsType(source, R.id.main_share, "field 'share'", LinearLayout.class);
    target.about = Utils.findRequiredViewAsType(source, R.id.main_about, "field 'about'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mainRecycle = null;
    target.mainDrawerlayout = null;
    target.mSwitchEnableFlash = null;
    target.share = null;
    target.about = null;
  }
}
