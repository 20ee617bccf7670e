/*
 * Splash for one gift: it reads the gift extra, preloads the gift's small and big images through
 * Glide, then after six seconds opens GiftDownLoadActivity with the same gift and finishes. A
 * missing gift closes the page at once and starts no timer.
 */
package com.video.light.best.callflash.functions.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.bumptech.glide.Glide;
import com.color.call.flash.led.ringtone.wallpaper.R;
import com.video.light.best.callflash.base.BaseActivity;
import com.video.light.best.callflash.base.BasePresenter;
import com.video.light.best.callflash.bean.GiftBean;

import pl.droidsonroids.gif.GifImageView;

public class GiftLaunchActivity extends BaseActivity {
    private GiftBean gift;
    /**
     * Kept in a field so onDestroy can cancel the delayed open still pending on it.
     */
    private final Handler handler = new Handler();

    @Override
    public Object getPresenter() {
        return newPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_launch_gift;
    }

    @Override
    protected void initView() {
        GifImageView loadingImage = findViewById(R.id.iv_banana_loading);
        gift = getIntent().getParcelableExtra("gift");
        if (gift == null) {
            finish();
            return;
        }
        // 预加载图片
        Glide.with(getApplicationContext()).load(gift.getSmallImageUrl()).preload();
        Glide.with(getApplicationContext()).load(gift.getBigImageUrl()).preload();

        // 6秒后进入下载页
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onLoadingFinished();
            }
        }, 6 * 1000);
    }



    private void onLoadingFinished() {
        openDownloadActivity();
    }

    private void openDownloadActivity() {
        Intent intent = new Intent(GiftLaunchActivity.this, GiftDownLoadActivity.class);
        // The same gift is passed on, and finish removes this splash from the back stack.
        intent.putExtra("gift", gift);
        startActivity(intent);
        finish();
    }

    public BasePresenter newPresenter() {
        return new BasePresenter();
    }

    /**
     * All setup happens in initView, so nothing is left to do here.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash left before the six seconds are up opens nothing afterwards.
        handler.removeCallbacksAndMessages(null);
    }
}
