/*
 * Binds the in-call screen's views to a PhoneCallActivity's fields and routes its six clickable
 * views to the activity's handlers; unbind reverses both. The constructor finds each view by id in
 * source, assigns the fields, and keeps each click target in its own field so that unbind can
 * later remove the listener. unbind may run only once, after the constructor.
 */
package com.video.light.best.callflash.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import butterknife.Unbinder;

import com.color.call.flash.led.ringtone.wallpaper.R;

/**
 * These six View fields exist so that unbind can clear listeners; two of them, for hang-up and
 * outgoing_num, hold views that have no activity field.
 */
public class PhoneCallActivity_ViewBinding implements Unbinder {
  private PhoneCallActivity target;

  private View viewClearVoice;

  private View viewBigVoice;

  private View viewClearNumView;

  private View viewClearNum;

  private View viewHangUp;

  private View viewOutgoingNum;

  /**
   * Must run on the UI thread; a missing id makes the lookup throw, with the field or method name
   * in the message.
   */
  @UiThread
  public PhoneCallActivity_ViewBinding(final PhoneCallActivity target, View source) {
    this.target = target;

    View view;
    target.tv_call_number = Utils.findRequiredViewAsType(source, R.id.tv_call_number, "field 'tv_call_number'", TextView.class);
    target.tv_phone_calling_time = Utils.findRequiredViewAsType(source, R.id.tv_phone_calling_time, "field 'tv_phone_calling_time'", TextView.class);
    target.contrct_touxiang = Utils.findRequiredViewAsType(source, R.id.contrct_touxiang, "field 'contrct_touxiang'", ImageView.class);
    // clear_voice and big_voice are bound as plain View with no cast, because the activity only
    // toggles their selected state.
    view = Utils.findRequiredView(source, R.id.clear_voice, "field 'clear_voice' and method 'onClearVoiceClick'");
    target.clear_voice = view;
    viewClearVoice = view;
    // The debouncing listener filters repeat clicks, so a quick double tap does not toggle mute
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClearVoiceClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.big_voice, "field 'big_voice' and method 'onBigVoiceClick'");
    target.big_voice = view;
    viewBigVoice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onBigVoiceClick();
      }
    });
    target.dial_function = Utils.findRequiredView(source, R.id.dial_function, "field 'dial_function'");
    // clear_num_view is found once, then cast to ImageView for the field and kept untyped for
    // unbind.
    view = Utils.findRequiredView(source, R.id.clear_num_view, "field 'clear_num_view' and method 'onClearNumViewCLick'");
    target.clear_num_view = Utils.castView(view, R.id.clear_num_view, "field 'clear_num_view'", ImageView.class);
    viewClearNumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClearNumViewCLick();
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_num, "field 'clear_num' and method 'onCLearNumClick'");
    target.clear_num = Utils.castView(view, R.id.clear_num, "field 'clear_num'", ImageView.class);
    viewClearNum = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onCLearNumClick();
      }
    });
    target.dial_num_parent = Utils.findRequiredViewAsType(source, R.id.dial_num_parent, "field 'dial_num_parent'", FrameLayout.class);
    target.num_belong = Utils.findRequiredViewAsType(source, R.id.num_belong, "field 'num_belong'", TextView.class);
    target.rl_user_info = Utils.findRequiredViewAsType(source, R.id.rl_user_info, "field 'rl_user_info'", RelativeLayout.class);
    target.mViewPhoneNum = Utils.findRequiredViewAsType(source, R.id.view_phonenum, "field 'mViewPhoneNum'", ViewPhoneNum.class);
    // The hang-up button only gets a listener, which calls onRejectClick to end the call and
    // finish the activity.
    view = Utils.findRequiredView(source, R.id.tv_phone_hang_up, "method 'onRejectClick'");
    viewHangUp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onRejectClick();
      }
    });
    // outgoing_num likewise has only a listener; it opens the keypad through OnOutGoingNumClick.
    view = Utils.findRequiredView(source, R.id.outgoing_num, "method 'OnOutGoingNumClick'");
    viewOutgoingNum = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.OnOutGoingNumClick();
      }
    });
  }

  /**
   * Throws IllegalStateException on a second call, because target is nulled first.
   */
  @Override
  @CallSuper
  public void unbind() {
    PhoneCallActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_call_number = null;
    target.tv_phone_calling_time = null;
    target.contrct_touxiang = null;
    target.clear_voice = null;
    target.big_voice = null;
    target.dial_function = null;
    target.clear_num_view = null;
    target.clear_num = null;
    target.dial_num_parent = null;
    target.num_belong = null;
    target.rl_user_info = null;
    target.mViewPhoneNum = null;

    // Each anonymous listener captures the activity, so removing it stops the views from holding
    // the activity.
    viewClearVoice.setOnClickListener(null);
    viewClearVoice = null;
    viewBigVoice.setOnClickListener(null);
    viewBigVoice = null;
    viewClearNumView.setOnClickListener(null);
    viewClearNumView = null;
    viewClearNum.setOnClickListener(null);
    viewClearNum = null;
    viewHangUp.setOnClickListener(null);
    viewHangUp = null;
    viewOutgoingNum.setOnClickListener(null);
    viewOutgoingNum = null;
  }
}
