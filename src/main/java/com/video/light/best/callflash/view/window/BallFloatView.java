/*
 * Inflates a layout into a small overlay ball that holds a call-time label and a phone icon. Every
 * constructor runs initView, which inflates the layout and then binds the children; setCallTime
 * later either shows the label and shrinks the icon, or hides the label and enlarges the icon.
 */
package com.video.light.best.callflash.view.window;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.color.call.flash.led.ringtone.wallpaper.R;

import app.core.Logger;
import app.core.ScreenUtils;

public class BallFloatView extends RelativeLayout {
    private Context context;
    private TextView callTimeView;
    private ImageView phoneIconView;
    private LinearLayout.LayoutParams iconLayoutParams;

    public BallFloatView(Context context) {
        this(context, null);
    }

    public BallFloatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BallFloatView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.view_ball_float, this);
        bindViews();
    }

    private void bindViews() {
        callTimeView = findViewById(R.id.call_time);
        phoneIconView = findViewById(R.id.phone_icon);
        // The cast holds only while the icon's parent in the inflated layout is a LinearLayout;
        // the params object is kept so setCallTime can resize the icon in place.
        iconLayoutParams = (LinearLayout.LayoutParams) phoneIconView.getLayoutParams();
    }

    /**
     * A non-empty time shows the label beside a 20 dp icon, while null or empty hides the label
     * and gives the icon 30 dp. If the layout has no call_time view, the call does nothing.
     */
    public void setCallTime(String callTime) {
        if (callTimeView != null) {
            Logger.log("zlh", "fball setCallTime");
            Logger.log("zlh", "fball setext:" + callTime);
            if (!TextUtils.isEmpty(callTime)) {
                callTimeView.setVisibility(VISIBLE);
                callTimeView.setText(callTime);
                if (iconLayoutParams != null) {
                    iconLayoutParams.width = ScreenUtils.dpToPx(context, 20);
                }
                iconLayoutParams.height = ScreenUtils.dpToPx(context, 20);
            } else {
                callTimeView.setVisibility(GONE);
                if (iconLayoutParams != null) {
                    iconLayoutParams.width = ScreenUtils.dpToPx(context, 30);
                }
                iconLayoutParams.height = ScreenUtils.dpToPx(context, 30);
            }
        }
    }

}
