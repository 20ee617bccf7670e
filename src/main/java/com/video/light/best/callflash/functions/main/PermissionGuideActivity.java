/*
 * Shows a guide screen that has no presenter logic of its own and closes on its close button or on
 * any touch that reaches the activity.
 */
package com.video.light.best.callflash.functions.main;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.color.call.flash.led.ringtone.wallpaper.R;
import com.video.light.best.callflash.base.BaseActivity;
import com.video.light.best.callflash.base.BasePresenter;

public class PermissionGuideActivity extends BaseActivity {

    @Override
    public Object getPresenter() {
        return createGuidePresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_permission_guide;
    }

    public BasePresenter createGuidePresenter() {
        return new BasePresenter<>();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The body is empty and super is not called, so the base class's version never runs for this
     * screen.
     */
    @Override
    public void setFullScreen() {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return super.onTouchEvent(event);
    }



}
