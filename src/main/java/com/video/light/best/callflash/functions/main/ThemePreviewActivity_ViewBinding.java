/*
 * Fills and clears the @BindView fields of a ThemePreviewActivity from a root view. The
 * constructor looks up each id under source and assigns the view straight to the package-visible
 * field, checking the type for the typed views. unbind drops the target and sets every field to
 * null, so it can run only once per binding.
 */
package com.video.light.best.callflash.functions.main;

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

public class ThemePreviewActivity_ViewBinding implements Unbinder {
  private ThemePreviewActivity target;

  @UiThread
  public ThemePreviewActivity_ViewBinding(ThemePreviewActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an IllegalStateException naming the field if the id is missing
    // or the view has another type, so a layout without one of these ids fails at bind time.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressbar_theme_preview, "field 'progressBar'", ProgressBar.class);
    // The id for back comes from the R class of the video.best.libstickercamera package, not from
    // the app's own R.
    target.back = Utils.findRequiredViewAsType(source, video.best.libstickercamera.R.id.back, "field 'back'", ImageView.class);
    target.is_voice = Utils.findRequiredViewAsType(source, R.id.is_voice, "field 'is_voice'", ImageView.class);
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", PlayerView.class);
    target.mButton = Utils.findRequiredViewAsType(source, R.id.button_theme_preview, "field 'mButton'", TextView.class);
    target.mBg = Utils.findRequiredViewAsType(source, R.id.item_overlay_relative, "field 'mBg'", RelativeLayout.class);
    target.voiceChooseLayout = Utils.findRequiredView(source, R.id.voice_choose_layout, "field 'voiceChooseLayout'");
    target.voiceChooseClose = Utils.findRequiredView(source, R.id.voice_choose_close, "field 'voiceChooseClose'");
    target.voiceChooseSystem = Utils.findRequiredView(source, R.id.voice_choose_system, "field 'voiceChooseSystem'");
    target.voiceChooseVideo = Utils.findRequiredView(source, R.id.voice_choose_video, "field 'voiceChooseVideo'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ThemePreviewActivity target = this.target;
    // Clearing target before the fields makes a second unbind throw instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.back = null;
    target.is_voice = null;
    target.mVideoView = null;
    target.mButton = null;
    target.mBg = null;
    target.voiceChooseLayout = null;
    target.voiceChooseClose = null;
    target.voiceChooseSystem = null;
    target.voiceChooseVideo = null;
  }
}
