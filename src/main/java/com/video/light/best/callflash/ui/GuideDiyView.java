/*
 * Shows a full-screen, dimmed dialog with a guide image, hiding the title and navigation bars.
 * onCreateView sets up the window and inflates the layout, routing a tap anywhere on it to the
 * listener from setOnClickListener. onActivityCreated then sizes the top image from the screen
 * width, using the context stored in onAttach. The listener is read only while the view is
 * created, so it must be set before the dialog is shown.
 */
package com.video.light.best.callflash.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.color.call.flash.led.ringtone.wallpaper.R;

import app.core.ScreenUtils;

public class GuideDiyView extends DialogFragment {

    private View topImage;
    private Context context;
    private RecommendDialog.RecommendClickListener clickListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Window window = getDialog().getWindow();

        assert window != null;
        // requestFeature must run before the dialog receives its content, which is why window
        // setup comes ahead of inflation.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.85f;
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Whenever the system changes bar visibility, for example after a swipe reveals the bars,
        // a fixed flag value chosen by API level is reapplied.
        window.getDecorView().setOnSystemUiVisibilityChangeListener(visibility -> {
            int flags = Build.VERSION.SDK_INT >= 19 ? 5894 : 1799;
            getDialog().getWindow().getDecorView().setSystemUiVisibility(flags);
        });
        View view = inflater.inflate(R.layout.layout_guide_diy_view_dialog, container, false);
        topImage = view.findViewById(R.id.img_top);
        if (clickListener != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onClick2();
                }
            });
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ViewGroup.LayoutParams topParams = topImage.getLayoutParams();

        int width = ScreenUtils.getScreenWidth(context);
        // Keeps the 721 to 621 proportion at full width: a 1080-pixel screen gives a scale of
        // about 1.498 and a height of (int)(621 * 1.498) = 930.
        float scale = width / 721f;
        int topHeigth = (int) (621 * scale);

        if (topParams == null) {
            topParams = new ViewGroup.LayoutParams(width, topHeigth);
            topImage.setLayoutParams(topParams);
        } else {
            // Params changed in place without setLayoutParams take effect when the view is next
            // laid out.
            topParams.width = width;
            topParams.height = topHeigth;
        }

    }

    public void setOnClickListener(RecommendDialog.RecommendClickListener onClickListener) {
        this.clickListener = onClickListener;
    }

}
