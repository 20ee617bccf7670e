/*
 * Declares the gallery screen's roles: a model that loads theme entries and stores the
 * flash-enabled switch, and a view that receives the finished adapter and the switch state.
 */
package com.video.light.best.callflash.functions.main;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

public interface ThemeGalleryContract {
    interface GalleryView {
        void setFlashEnabled(boolean enabled);

        void setAdapter(RecyclerView.Adapter adapter);
    }

    interface GalleryModel {
        void loadThemes(ThemeGalleryModel.ThemesLoadCallback callback, Activity activity);

        boolean isEnabled();

        void setEnabled(Boolean enabled);
    }
}
