/*
 * Every choice ends in finish(), so the screen does not stay on the back stack afterwards. The
 * caller's origin arrives as a string extra that is read once in onCreate.
 */
package com.video.light.best.callflash.functions.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.color.call.flash.led.ringtone.wallpaper.R;

/**
 * 返回确认页：选“是”回到桌面，选“否”打开启动页
 */
public class GiftApplyBackActivity extends AppCompatActivity {

    public static int REQUEST_CODE = 111;

    /**
     * Key of the extra read in onCreate.
     */
    public static String EXTRA_KEY_FROM = "from";

    public static String FROM_VALUE_DOWNLOAD = "download";

    public static String FROM_VALUE_PREVIEW = "preview";

    ///member field
    private View yesButton;

    private View noButton;

    private String from;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gift_apply_back);

        from = getIntent().getStringExtra(EXTRA_KEY_FROM);

        yesButton = findViewById(R.id.gift_apply_back_yes);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitToHome();
            }
        });

        noButton = findViewById(R.id.gift_apply_back_no);
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No opens the launch screen and closes this one.
                Intent intent = new Intent(GiftApplyBackActivity.this, LaunchActivity.class);
                startActivity(intent);
                finish();
            }
        });

    }

    private void navigateHome() {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);

        // Starting home can throw if nothing handles the intent; the failure is swallowed, so
        // exitToHome still finishes.
        try {
            startActivity(home);
        } catch (Exception e) {
        }

    }


    /**
     * Back acts like yes instead of returning to the previous screen.
     */
    @Override
    public void onBackPressed() {

        exitToHome();
    }

    /**
     * Home is started before finish, so the launcher comes to the front as this activity closes.
     */
    private void exitToHome() {

        navigateHome();

        finish();
    }
}
