/*
 * Binds the eleven view fields of GiftCallBackActivity to views in its inflated layout and
 * releases them. The constructor resolves each view by id and fails with the quoted field name if
 * a required view is absent or has the wrong type. unbind nulls the fields and may run only once.
 */
package com.video.light.best.callflash.functions.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.magicvideo.librate.R;

import butterknife.internal.Utils;
import pl.droidsonroids.gif.GifImageView;

public class GiftCallBackActivity_ViewBinding implements Unbinder {
  private GiftCallBackActivity target;

  @UiThread
  public GiftCallBackActivity_ViewBinding(GiftCallBackActivity target, View source) {
    this.target = target;

    // head uses the imported librate R class; every other id is written with the app's fully
    // qualified R. The inflated layout must hold both kinds of id, since each lookup is required.
    target.head = Utils.findRequiredViewAsType(source, R.id.head, "field 'head'", ImageView.class);
    target.state = Utils.findRequiredViewAsType(source, com.color.call.flash.led.ringtone.wallpaper.R.id.state, "field 'state'", TextView.class);
    target.number = Utils.findRequiredViewAsType(source, com.color.call.flash.led.ringtone.wallpaper.R.id.number, "field 'number'", TextView.class);
    target.detail = Utils.findRequiredViewAsType(source, com.color.call.flash.led.ringtone.wallpaper.R.id.detail, "field 'detail'", TextView.class);
    target.button = Utils.findRequiredViewAsType(source, com.color.call.flash.led.ringtone.wallpaper.R.id.button, "field 'button'", Button.class);
    target.close = Utils.findRequiredViewAsType(source, com.color.call.flash.led.ringtone.wallpaper.R.id.close, "field 'close'", ImageView.class);
    // giftContent and detailHead keep the plain View type, so findRequiredView does no cast for
    // them.
    target.giftContent = Utils.findRequiredView(source, com.color.call.flash.led.ringtone.wallpaper.R.id.gift_content, "field 'giftContent'");
    target.detailHead = Utils.findRequiredView(source, com.color.call.flash.led.ringtone.wallpaper.R.id.detail_head, "field 'detailHead'");
    target.tvCallbackGiftDesc = Utils.findRequiredViewAsType(source, com.color.call.flash.led.ringtone.wallpaper.R.id.tv_callback_gift_desc, "field 'tvCallbackGiftDesc'", TextView.class);
    target.ivCallbackGift = Utils.findRequiredViewAsType(source, com.color.call.flash.led.ringtone.wallpaper.R.id.iv_callback_gift, "field 'ivCallbackGift'", GifImageView.class);
    target.call = Utils.findRequiredViewAsType(source, com.color.call.flash.led.ringtone.wallpaper.R.id.call, "field 'call'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GiftCallBackActivity target = this.target;
    // Calling unbind a second time fails here instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // This binding forgets the target first, then clears its fields, so the fragment no longer
    // points at views of the discarded layout.
    this.target = null;

    target.head = null;
    target.state = null;
    target.number = null;
    target.detail = null;
    target.button = null;
    target.close = null;
    target.giftContent = null;
    target.detailHead = null;
    target.tvCallbackGiftDesc = null;
    target.ivCallbackGift = null;
    target.call = null;
  }
}
