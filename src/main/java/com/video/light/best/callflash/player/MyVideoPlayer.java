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
     * Kept after construction because getVideoCache and the call in j() need a Context.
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
    public void h() {
        ag.setVisibility(GONE);
        ae.setVisibility(GONE);

        // When l is 1, the current source is applied again with screen 1; any other value goes
        // through super.h() and screen 0.
        if (l == 1) {
            g();
            a(
                    (String) m.a(), m.c,
                    1);
        } else {
            super.h();
            a((String) m.a(), m.c, 0);
        }
        j();
    }

    @Override
    public void a(String url, String title, int screen) {
        super.a(url, title, screen);
        if(url.startsWith("http")){  // network sources are played through the cache proxy
            super.a(BaseApplication.getVideoCache(context).getProxyUrl(url), title, screen);
        }else{
            super.a(url, title, screen);
        }
    }

    @Override
    public void a(Context context) {
        super.a(context);
    }

    @Override
    public void j() {
        if (l == 1) {
            a(context, MyVideoPlayer.class, m);
            b();
        } else {
            super.j();
        }
    }

    @Override
    public void I() {
        // Only l values 0 and 1 change visibility, and in case 1 just the sixth argument is
        // VISIBLE; other values leave views as they are.
        switch (l) {
            case 0:
                a(INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
                break;
            case 1:
                a(INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE);
                break;
        }
    }
}
