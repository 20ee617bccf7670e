/*
 * Wires GiftDownLoadActivity's view fields by looking up each id in the source view, casting to
 * the field's type where one is given, and nulls them all on unbind. ButterKnife's required
 * lookups throw when a view is missing, and the field name passed in appears in that message.
 */
package com.video.light.best.callflash.functions.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.color.call.flash.led.ringtone.wallpaper.R;

import butterknife.internal.Utils;

public class GiftDownLoadActivity_ViewBinding implements Unbinder {
  private GiftDownLoadActivity activity;

  @UiThread
  public GiftDownLoadActivity_ViewBinding(GiftDownLoadActivity target, View source) {
    this.activity = target;

    // Three of these ids come from the libstickercamera R class rather than the app's own, and the
    // layout must contain all ten.
    target.tvGiftDownload = Utils.findRequiredViewAsType(source, R.id.tv_gift_download, "field 'tvGiftDownload'", TextView.class);
    target.itemName = Utils.findRequiredViewAsType(source, video.best.libstickercamera.R.id.item_name, "field 'itemName'", TextView.class);
    target.back = Utils.findRequiredViewAsType(source, video.best.libstickercamera.R.id.back, "field 'back'", ImageView.class);
    target.image = Utils.findRequiredView(source, R.id.gallery_panel, "field 'image'");
    target.background = Utils.findRequiredView(source, video.best.libstickercamera.R.id.root_view, "field 'background'");
    target.is_voice = Utils.findRequiredView(source, R.id.is_voice, "field 'is_voice'");
    target.voiceChooseLayout = Utils.findRequiredView(source, R.id.voice_choose_layout, "field 'voiceChooseLayout'");
    target.voiceChooseClose = Utils.findRequiredView(source, R.id.voice_choose_close, "field 'voiceChooseClose'");
    target.voiceChooseSystem = Utils.findRequiredView(source, R.id.voice_choose_system, "field 'voiceChooseSystem'");
    target.voiceChooseVideo = Utils.findRequiredView(source, R.id.voice_choose_video, "field 'voiceChooseVideo'");
  }

  @Override
  @CallSuper
  public void unbind() {
    GiftDownLoadActivity target = this.activity;
    // The activity reference is cleared on the first unbind, so a second call throws instead of
    // clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.tvGiftDownload = null;
    target.itemName = null;
    target.back = null;
    target.image = null;
    target.background = null;
    target.is_voice = null;
    target.voiceChooseLayout = null;
    target.voiceChooseClose = null;
    target.voiceChooseSystem = null;
    target.voiceChooseVideo = null;
  }
}
