/*
 * A full-screen host activity shows GiftCallBackActivity as its only fragment and ignores the back
 * key. The fragment is placed on creation and replaced on every new intent, so it reads the latest
 * intent extras.
 */
package com.video.light.best.callflash.functions.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.color.call.flash.led.ringtone.wallpaper.R;

public class CallBackContainerActivity extends FragmentActivity {


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before setContentView, so the first layout pass already runs full screen.
        setFullScreen();

        setContentView(R.layout.activity_callback_container);

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Posting defers the fragment transaction until after onCreate returns, on the main
        // looper.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                CallBackContainerActivity.this.showCallBackFragment();
            }
        });
    }

    private void showCallBackFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        try {
            // replace swaps out any earlier fragment, and commitAllowingStateLoss avoids the
            // exception a plain commit throws after state is saved. Any other failure is dropped
            // silently.
            fragmentManager.beginTransaction()
                    .replace(R.id.root_framelayout, new GiftCallBackActivity())
                    .commitAllowingStateLoss();
        } catch (Exception e) {

        }
    }

    public void setFullScreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The fragment reads its extras through getIntent(), so the new intent must be stored
        // before the fragment is rebuilt.
        setIntent(intent);

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                CallBackContainerActivity.this.showCallBackFragment();
            }
        });
    }
}
