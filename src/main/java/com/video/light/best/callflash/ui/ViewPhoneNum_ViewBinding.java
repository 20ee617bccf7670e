/*
 * Connects a ViewPhoneNum to its inflated layout. The constructor assigns mGridLayout and
 * number_show, finds the twelve key views and gives each one a debouncing click listener that
 * calls the matching onNumXClick handler on the target. Each key view is kept in a field so that
 * unbind can later remove its listener. unbind may run only once: it nulls the target's bound
 * fields, detaches every listener and forgets the views, and a second call throws
 * IllegalStateException.
 */
package com.video.light.best.callflash.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.color.call.flash.led.ringtone.wallpaper.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ViewPhoneNum_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled by unbind, where null marks that the bindings are already
     * cleared.
     */
    private ViewPhoneNum target;

    /**
     * The twelve key views are kept only so that unbind can clear each listener.
     */
    private View num1Button;
    private View num2Button;
    private View num3Button;
    private View num4Button;
    private View num5Button;
    private View num6Button;
    private View num7Button;
    private View num8Button;
    private View num9Button;
    private View num0Button;
    private View num10Button;
    private View num11Button;

    @UiThread
    public ViewPhoneNum_ViewBinding(final ViewPhoneNum target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view is of another type, so a
        // layout without main_grid or number_show fails here rather than on first use.
        target.mGridLayout = Utils.findRequiredViewAsType(source, R.id.main_grid, "field 'mGridLayout'", GridLayout.class);
        target.number_show = Utils.findRequiredViewAsType(source, R.id.number_show, "field 'number_show'", TextView.class);
        // One reused local; each key view is stored in its own field before the next lookup
        // overwrites it.
        View view;
        view = Utils.findRequiredView(source, R.id.num1, "method 'onNum1Click'");
        num1Button = view;
        // DebouncingOnClickListener ignores further clicks until the current one has been handed
        // off, so a fast double tap does not append the same key twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNum1Click();
            }
        });
        view = Utils.findRequiredView(source, R.id.num2, "method 'onNum2Click'");
        num2Button = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNum2Click();
            }
        });
        view = Utils.findRequiredView(source, R.id.num3, "method 'onNum3Click'");
        num3Button = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNum3Click();
            }
        });

        view = Utils.findRequiredView(source, R.id.num4, "method 'onNum4Click'");
        num4Button = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNum4Click();
            }
        });
        view = Utils.findRequiredView(source, R.id.num5, "method 'onNum5Click'");
        num5Button = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNum5Click();
            }
        });
        view = Utils.findRequiredView(source, R.id.num6, "method 'onNum6Click'");
        num6Button = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNum6Click();
            }
        });

        view = Utils.findRequiredView(source, R.id.num7, "method 'onNum7Click'");
        num7Button = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNum7Click();
            }
        });
        view = Utils.findRequiredView(source, R.id.num8, "method 'onNum8Click'");
        num8Button = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNum8Click();
            }
        });

        view = Utils.findRequiredView(source, R.id.num9, "method 'onNum9Click'");
        num9Button = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNum9Click();
            }
        });


        view = Utils.findRequiredView(source, R.id.num0, "method 'onNum0Click'");
        num0Button = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNum0Click();
            }
        });


        // num10 and num11 are wired to the handlers that ViewPhoneNum uses for '*' and '#'.
        view = Utils.findRequiredView(source, R.id.num10, "method 'onNum10Click'");
        num10Button = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNum10Click();
            }
        });

        view = Utils.findRequiredView(source, R.id.num11, "method 'onNum11Click'");
        num11Button = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNum11Click();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copied to a local so the field can be cleared before the target's fields are reset.
        ViewPhoneNum target = this.target;
        // A second unbind stops here instead of calling setOnClickListener on the key fields that
        // the first call nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls the target's bound views so later use of them in ViewPhoneNum fails visibly
        // instead of touching a detached layout.
        target.mGridLayout = null;
        target.number_show = null;

        // Removing each listener drops the anonymous listener's reference to target, so the key
        // views no longer keep the ViewPhoneNum reachable.
        num1Button.setOnClickListener(null);
        num1Button = null;
        num2Button.setOnClickListener(null);
        num2Button = null;
        num3Button.setOnClickListener(null);
        num3Button = null;
        num4Button.setOnClickListener(null);
        num4Button = null;
        num5Button.setOnClickListener(null);
        num5Button = null;
        num6Button.setOnClickListener(null);
        num6Button = null;
        num7Button.setOnClickListener(null);
        num7Button = null;
        num8Button.setOnClickListener(null);
        num8Button = null;
        num9Button.setOnClickListener(null);
        num9Button = null;
        num0Button.setOnClickListener(null);
        num0Button = null;
        num10Button.setOnClickListener(null);
        num10Button = null;
        num11Button.setOnClickListener(null);
        num11Button = null;
    }
}
