/*
 * Shows a full-screen, dimmed dialog with a top and a bottom guide image, both stretched to the
 * screen width, with the title and navigation bars hidden. onCreateView prepares the window,
 * inflates the layout and routes a tap anywhere on it to the listener from setOnClickListener, so
 * that listener must be set before the dialog is shown. onActivityCreated sizes the two images,
 * and show tolerates a fragment manager that refuses the transaction.
 */
package com.video.light.best.callflash.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.color.call.flash.led.ringtone.wallpaper.R;

import app.core.ScreenUtils;

public class GuideView extends DialogFragment {

    private View dialogView;
    private View bottomImage;
    private View topImage;

    private RecommendDialog.RecommendClickListener clickListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Window window = getDialog().getWindow();

        assert window != null;
        // Has to run before the dialog gets its content view, so the window is set up before
        // inflation.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.85f;
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Reapplies one of two fixed flag values, picked by API level, whenever the system changes
        // bar visibility.
        window.getDecorView().setOnSystemUiVisibilityChangeListener(visibility -> {
            int flags = Build.VERSION.SDK_INT >= 19 ? 5894 : 1799;
            getDialog().getWindow().getDecorView().setSystemUiVisibility(flags);
        });
        dialogView = inflater.inflate(R.layout.layout_guide_view_dialog, container, false);
        bottomImage = dialogView.findViewById(R.id.img_bottom);
        topImage = dialogView.findViewById(R.id.img_top);
        if (clickListener != null) {
            dialogView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onClick2();
                }
            });
        }
        return dialogView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ViewGroup.LayoutParams bottomParams = bottomImage.getLayoutParams();
        ViewGroup.LayoutParams topParams = topImage.getLayoutParams();

        int width = ScreenUtils.getScreenWidth(getContext());
        float scale = width / 721f;
        // Both heights scale with the width by the same factor: a 1080-pixel screen gives a scale
        // of about 1.498, a bottom height of (int)(802 * 1.498) = 1201 and a top height of
        // (int)(181 * 1.498) = 271.
        int bottomHeigth = (int) (802 * scale);
        int topHeigth = (int) (181 * scale);

        // Existing params are resized in place and apply at the next layout.
        if (bottomParams != null && topParams != null) {
            bottomParams.width = width;
            topParams.width = width;
            bottomParams.height = bottomHeigth;
            topParams.height = topHeigth;
        } else {
            // An image without params gets new ones of the computed size, set explicitly so the
            // view picks them up.
            if (bottomParams == null) {
                bottomParams = new ViewGroup.LayoutParams(width, bottomHeigth);
                bottomImage.setLayoutParams(bottomParams);
            }
            if (topParams == null) {
                topParams = new ViewGroup.LayoutParams(width, topHeigth);
                topImage.setLayoutParams(topParams);
            }
        }

    }

    public void setOnClickListener(RecommendDialog.RecommendClickListener onClickListener) {
        this.clickListener = onClickListener;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Showing after the activity has saved its state makes the commit throw
        // IllegalStateException; it is logged and the dialog simply does not appear.
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
}
