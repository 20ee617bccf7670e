/*
 * ButterKnife binding that assigns three views of ScreenWarnActivity by id and later clears them.
 * The constructor looks each view up in source, and unbind nulls the fields and drops the target.
 */
package com.ixvoro.colorcall.flashlight.torch;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.ixvoro.colorcall.flashlight.R;

import butterknife.internal.Utils;

public class ScreenWarnActivity_ViewBinding implements Unbinder {
    private ScreenWarnActivity target;

    @UiThread
    public ScreenWarnActivity_ViewBinding(ScreenWarnActivity target, View source) {
        this.target = target;
        // findRequiredView throws IllegalStateException naming the field if the id is missing from
        // source. The typed lookups below also fail if the view found is not an ImageView.
        target.flashlight_warning_layout = Utils.findRequiredView(source, R.id.id_hs_kqfxmqnlmy_bfwsnsl_qfdtzy, "field 'flashlight_warning_layout'");
        target.topView = Utils.findRequiredViewAsType(source, R.id.id_hs_kqfxmqnlmy_bfwsnsl_qnlmy_ytu, "field 'topView'", ImageView.class);
        target.bottomView = Utils.findRequiredViewAsType(source, R.id.id_hs_kqfxmqnlmy_bfwsnsl_qnlmy_gtyytr, "field 'bottomView'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ScreenWarnActivity target = this.target;
        // A second unbind finds target null and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.flashlight_warning_layout = null;
        target.topView = null;
        target.bottomView = null;
    }
}
