/*
 * Dialog fragment that shows a dimmed, full-screen tip about a new theme with a tappable body.
 * onCreateView configures the window (no title, transparent background, 0.85 dim, hidden
 * navigation bar) and inflates the layout. onActivityCreated then fills the tip with three styled
 * pieces of text. A listener set through setOnClickListener before the view is created receives
 * onClick2 on any tap on the dialog view.
 */
package com.video.light.best.callflash.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.color.call.flash.led.ringtone.wallpaper.R;

public class RecommendDialog extends DialogFragment {
    private TextView tipView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getDialog() is non-null only when the fragment is shown as a dialog. requestFeature must
        // run before the dialog's content is set, which happens after onCreateView.
        Window window = getDialog().getWindow(); //取得 Dialog的window
        assert window != null;
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); //窗口背景设为透明
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION); //隐藏系统默认导航栏
        // dimAmount takes effect only together with FLAG_DIM_BEHIND, which is added below.
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.85f; //背景黑暗度
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        //视图隐藏系统导航索
        window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Runs whenever the bars' visibility changes, for example when a swipe brings them
                // back, and re-applies flags that hide them again.
                int uiOptions;
                // IMMERSIVE_STICKY exists from API 19 on; older versions fall back to LOW_PROFILE
                // instead.
                if (Build.VERSION.SDK_INT >= 19) {
                    uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                            | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                } else {
                    uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                            | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                            | View.SYSTEM_UI_FLAG_LOW_PROFILE;
                }
                getDialog().getWindow().getDecorView().setSystemUiVisibility(uiOptions);
            }
        });
        // The whole root view is the tap target.
        View view = inflater.inflate(R.layout.layout_recommend_dialog, container, false);
        tipView = view.findViewById(R.id.tip);
        // The listener is read only here, so setOnClickListener must be called before
        // onCreateView; a later call attaches no tap handler.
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
        // Runs after onCreateView, so tipView is already set.
        super.onActivityCreated(savedInstanceState);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        SpannableString span1 = new SpannableString("You get a ");
        // Each span covers its whole piece of text. The middle piece is bold in its own colour,
        // while the first and last pieces share one colour.
        span1.setSpan(new ForegroundColorSpan(Color.parseColor("#ff333333")), 0, span1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        stringBuilder.append(span1);

        SpannableString span2 = new SpannableString("new theme,");
        span2.setSpan(new ForegroundColorSpan(Color.parseColor("#ff1161")), 0, span2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        span2.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, span2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        stringBuilder.append(span2);

        SpannableString span3 = new SpannableString("Let try it~");
        span3.setSpan(new ForegroundColorSpan(Color.parseColor("#ff333333")), 0, span3.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        stringBuilder.append(span3);
        tipView.setText(stringBuilder);
    }

    /**
     * Stays null until setOnClickListener is called, in which case no tap handler is attached.
     */
    private RecommendClickListener clickListener;

    /**
     * 监听对话框点击事件
     */
    interface RecommendClickListener {
        /**
         * Called on any tap on the dialog's view.
         */
        void onClick2();
    }

    /**
     * 设置dialog监听事件
     */
    public void setOnClickListener(RecommendClickListener listener) {
        this.clickListener = listener;
    }

}
