/*
 * Binds the six view fields of DiyThemePreviewActivity to views in an inflated layout and clears
 * them again. The constructor looks up each view by id and casts it to its field's type. A missing
 * or wrongly typed view fails with the quoted field name. unbind releases the views and may run
 * only once.
 */
package com.video.light.best.callflash.functions.diyMvp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.color.call.flash.led.ringtone.wallpaper.R;
import com.google.android.exoplayer2.ui.PlayerView;

import butterknife.internal.Utils;

public class DiyThemePreviewActivity_ViewBinding implements Unbinder {
  private DiyThemePreviewActivity target;

  @UiThread
  public DiyThemePreviewActivity_ViewBinding(DiyThemePreviewActivity target, View source) {
    this.target = target;

    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressbar_theme_preview, "field 'progressBar'", ProgressBar.class);
    // back is resolved through the sticker camera library's R class; every other id here comes
    // from the app's R.
    target.back = Utils.findRequiredViewAsType(source, video.best.libstickercamera.R.id.back, "field 'back'", ImageView.class);
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", PlayerView.class);
    target.mButton = Utils.findRequiredViewAsType(source, R.id.button_theme_preview, "field 'mButton'", TextView.class);
    target.mBg = Utils.findRequiredViewAsType(source, R.id.item_overlay_relative, "field 'mBg'", RelativeLayout.class);
    target.delete = Utils.findRequiredViewAsType(source, R.id.delete, "field 'delete'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DiyThemePreviewActivity target = this.target;
    // A second unbind fails here rather than nulling fields again on an activity this binding no
    // longer tracks.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before its fields, so afterwards this binding holds no reference to
    // the activity.
    this.target = null;

    target.progressBar = null;
    target.back = null;
    target.mVideoView = null;
    target.mButton = null;
    target.mBg = null;
    target.delete = null;
  }
}
