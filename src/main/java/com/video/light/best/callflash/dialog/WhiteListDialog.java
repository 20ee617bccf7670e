/*
 * Activity shown as a guide dialog: onCreate inflates the white-list layout and runs ButterKnife
 * binding, and onDialogClose finishes it.
 */
package com.video.light.best.callflash.dialog;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.color.call.flash.led.ringtone.wallpaper.R;

/**
 * White-list guide shown over the system settings screen. Close ends it.
 */
public class WhiteListDialog extends AppCompatActivity {

    ImageView image_gif;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_white_list);
        // Binding must follow setContentView, since it looks views up in the inflated layout.
        ButterKnife.bind(this);
    }

    void onDialogClose() {
        finish();
    }
}
