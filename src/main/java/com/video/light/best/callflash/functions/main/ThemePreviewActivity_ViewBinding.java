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

import app.core.ViewFinder;

public class ThemePreviewActivity_ViewBinding implements Unbinder {
  private ThemePreviewActivity target;

  @UiThread
  public ThemePreviewActivity_ViewBinding(ThemePreviewActivity target, View source) {
    this.target = target;

    target.progressBar = ViewFinder.findViewAsType(source, R.id.progressbar_theme_preview, "field 'progressBar'", ProgressBar.class);
    // This id comes from the video.best.libstickercamera R class rather than the app's own, so it
    // must exist in the merged layout.
    target.back = ViewFinder.findViewAsType(source, video.best.libstickercamera.R.id.back, "field 'back'", ImageView.class);
    target.is_voice = ViewFinder.findViewAsType(source, R.id.is_voice, "field 'is_voice'", ImageView.class);
    target.mVideoView = ViewFinder.findViewAsType(source, R.id.video_view, "field 'mVideoView'", PlayerView.class);
    target.mButton = ViewFinder.findViewAsType(source, R.id.button_theme_preview, "field 'mButton'", TextView.class);
    target.mBg = ViewFinder.findViewAsType(source, R.id.item_overlay_relative, "field 'mBg'", RelativeLayout.class);
    target.voiceChooseLayout = ViewFinder.findView(source, R.id.voice_choose_layout, "field 'voiceChooseLayout'");
    target.voiceChooseClose = ViewFinder.findView(source, R.id.voice_choose_close, "field 'voiceChooseClose'");
    target.voiceChooseSystem = ViewFinder.findView(source, R.id.voice_choose_system, "field 'voiceChooseSystem'");
    target.voiceChooseVideo = ViewFinder.findView(source, R.id.voice_choose_video, "field 'voiceChooseVideo'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ThemePreviewActivity target = this.target;
    // unbind may run only once, and a second call throws. Nulling the fields afterwards stops the
    // activity from holding on to its views.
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
