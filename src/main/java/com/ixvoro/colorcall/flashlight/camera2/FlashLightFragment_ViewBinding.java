/*
 * Binds FlashLightFragment's views in the Butter Knife style. The constructor looks up each
 * required view by id under the root view and assigns the fragment's view fields. It also attaches
 * debounced click listeners that call the fragment's handler methods. The clicked views are kept
 * here so that unbind can detach their listeners and clear the fragment's fields, and unbind may
 * run only once per binding.
 */
package com.ixvoro.colorcall.flashlight.camera2;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvoro.colorcall.flashlight.R;
import com.ixvoro.colorcall.flashlight.torch.SeekLayout;

public class FlashLightFragment_ViewBinding implements Unbinder {


  private FlashLightFragment target;

  private View switchLightView;

  private View screenLightView;

  private View screenWarnView;

  private View screenUrgentView;

  private View settingView;

  private View sosView;

  @UiThread
  public FlashLightFragment_ViewBinding(FlashLightFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with this description text when the id is absent, so a layout missing
    // any id makes the whole binding throw.
    view = Utils.findRequiredView(source, R.id.id_hs_xbnyhm_qnlmy, "field 'switch_light' and method 'onSwitchLightClick'");
    // castView checks the type; the same view is both the fragment's field and a click target.
    target.switch_light = Utils.castView(view, R.id.id_hs_xbnyhm_qnlmy, "field 'switch_light'", ImageView.class);
    switchLightView = view;
    // Butter Knife's debouncing listener drops further clicks on any debounced view until the main
    // thread runs its posted re-enable. A quick double tap therefore calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSwitchLightClick();
      }
    });
    // These views are only stored in the fragment and get no click handling.
    target.flash_light = Utils.findRequiredView(source, R.id.id_hs_kqfxm_qnlmy, "field 'flash_light'");
    target.pointer = Utils.findRequiredViewAsType(source, R.id.id_hs_utnsyjw, "field 'pointer'", ImageView.class);
    target.tv_compass = Utils.findRequiredViewAsType(source, R.id.id_hs_ya_htrufxx, "field 'tv_compass'", TextView.class);
    target.sos_seek = Utils.findRequiredViewAsType(source, R.id.id_hs_xtx_xjjp, "field 'sos_seek'", SeekLayout.class);
    target.sosLight = Utils.findRequiredView(source, R.id.id_hs_a_xtx_qnlmy, "field 'sosLight'");
    // Click-only views are not stored in the fragment; this class keeps them so unbind can reach
    // them.
    view = Utils.findRequiredView(source, R.id.id_hs_xhwjjs_qnlmy, "method 'onScreenLightClick'");
    screenLightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScreenLightClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.id_hs_xhwjjs_bfws, "method 'onScreenWarnClick'");
    screenWarnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScreenWarnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.id_hs_xhwjjs_zwljsy, "method 'onScreenUrgentClick'");
    screenUrgentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScreenUrgentClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.id_hs_xjyynsl, "method 'onSettingClick'");
    settingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSettingClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.id_hs_xtx, "method 'onSosClick'");
    sosView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSosClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {

    // A null target means unbind already ran, so a second call throws.
    FlashLightFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Clears the fragment's view references so it holds no views once its view is gone.
    target.switch_light = null;
    target.flash_light = null;
    target.pointer = null;
    target.tv_compass = null;
    target.sos_seek = null;
    target.sosLight = null;

    // Each listener captures the fragment, so removing them stops the views from keeping the
    // fragment reachable.
    switchLightView.setOnClickListener(null);
    switchLightView = null;

    screenLightView.setOnClickListener(null);
    screenLightView = null;

    screenWarnView.setOnClickListener(null);
    screenWarnView = null;

    screenUrgentView.setOnClickListener(null);
    screenUrgentView = null;

    settingView.setOnClickListener(null);
    settingView = null;

    sosView.setOnClickListener(null);
    sosView = null;
  }
}
