/*
 * Drives the gallery screen. It asks the model for themes and wraps them in a
 * ThemesRecyclerViewAdapter for the view, mirrors the stored flash switch into the view, and saves
 * switch changes. Turning the switch on also blinks the camera torch on a background thread as a
 * test.
 */
package com.video.light.best.callflash.functions.main;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import com.video.light.best.callflash.adapter.ThemesRecyclerViewAdapter;
import com.video.light.best.callflash.base.BaseApplication;
import com.video.light.best.callflash.base.BasePresenter;

import app.core.FlashController;

import java.util.List;

public class ThemeGalleryPresenter extends BasePresenter<ThemeGalleryContract.GalleryView> {
    private ThemeGalleryContract.GalleryModel model;

    public ThemeGalleryPresenter(ThemeGalleryContract.GalleryModel model) {
        this.model = model;
    }

    /**
     * With ThemeGalleryModel the callback runs before loadThemes returns, on the calling thread,
     * so the adapter is set synchronously.
     */
    public void loadThemes(Activity activity) {
        model.loadThemes(new ThemeGalleryModel.ThemesLoadCallback() {
            @Override
            public void onThemesLoaded(List list) {
                showThemes(list, activity);
            }
        }, activity);
    }

    private void showThemes(List list, Context context) {
        getView().setAdapter(new ThemesRecyclerViewAdapter(context, list));
    }

    public void refreshEnabled() {
        getView().setFlashEnabled(model.isEnabled());
    }

    public void testFlash() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // When every setTorch call succeeds, the torch goes on 10 ms, off 50 ms, on 10
                    // ms and off 50 ms, ending off. A failed call skips both the sleep and the
                    // toggle, so the next pass retries the same state.
                    boolean flag = true;
                    // Toggle the flash on and off, then release it
                    for (int i = 0; i < 4; i++) {
                        if (FlashController.getInstance(BaseApplication.getAppContext()).setTorch(flag)) {
                            if (flag) {
                                SystemClock.sleep(10);
                            } else {
                                SystemClock.sleep(50);
                            }
                            flag = !flag;
                        }
                    }
                    // Release also runs in the catch, with its own errors ignored, so the
                    // controller is let go even when a torch call throws.
                    FlashController.getInstance(BaseApplication.getAppContext()).release();
                } catch (Exception e) {
                    try { FlashController.getInstance(BaseApplication.getAppContext()).release(); } catch (Exception ignore) {}
                    e.printStackTrace();
                }
            }
        }).start();
    }


    public void onEnabledChanged(Context context, boolean isChecked) {
        // Turning the switch off only saves it; no torch test runs.
        model.setEnabled(isChecked);
        if (isChecked) {
            testFlash();
        }
    }
}
