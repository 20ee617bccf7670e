package com.video.light.best.callflash.player;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JzvdStd;

import com.video.light.best.callflash.base.BaseApplication;

/**
 * Player view that keeps the constructing Context so that sources can be routed through the
 * application's video cache.
 */
public class MyVideoPlayer extends JzvdStd {
    /**
     * Kept after construction because getVideoCache and the call in startVideo() need a Context.
     */
    private Context context;

    public MyVideoPlayer(Context context) {
        super(context);
        this.context = context;
    }

    public MyVideoPlayer(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;
    }


    @Override
    public void onAutoCompletion() {
        videoCurrentTime.setVisibility(GONE);
        batteryTimeLayout.setVisibility(GONE);

        // When screen is 1, the current source is applied again with screen 1; any other value goes
        // through super.onAutoCompletion() and screen 0.
        if (screen == SCREEN_FULLSCREEN) {
            onStateAutoComplete();
            setUp(
                    (String) jzDataSource.getCurrentUrl(), jzDataSource.title,
                    SCREEN_FULLSCREEN);
        } else {
            super.onAutoCompletion();
            setUp((String) jzDataSource.getCurrentUrl(), jzDataSource.title, SCREEN_NORMAL);
        }
        startVideo();
    }

    @Override
    public void setUp(String url, String title, int screen) {
        super.setUp(url, title, screen);
        if(url.startsWith("http")){  // network sources are played through the cache proxy
            super.setUp(BaseApplication.getVideoCache(context).getProxyUrl(url), title, screen);
        }else{
            super.setUp(url, title, screen);
        }
    }

    @Override
    public void init(Context context) {
        super.init(context);
    }

    @Override
    public void startVideo() {
        if (screen == SCREEN_FULLSCREEN) {
            startFullscreenDirectly(context, MyVideoPlayer.class, jzDataSource);
            onStatePreparing();
        } else {
            super.startVideo();
        }
    }

    @Override
    public void changeUiToPlayingClear() {
        // Only screen values 0 and 1 change visibility, and in case 1 just the sixth argument is
        // VISIBLE; other values leave views as they are.
        switch (screen) {
            case SCREEN_NORMAL:
                setAllControlsVisiblity(INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
                break;
            case SCREEN_FULLSCREEN:
                setAllControlsVisiblity(INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE);
                break;
        }
    }
}
