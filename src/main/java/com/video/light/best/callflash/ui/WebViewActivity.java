/*
 * Shows either the privacy policy or the user agreement in a full-screen WebView, chosen by the
 * intent action "policy", with a back button that finishes the activity.
 */
package com.video.light.best.callflash.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.color.call.flash.led.ringtone.wallpaper.R;

import app.core.EventLogger;

public class WebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects requestWindowFeature once
        // content has been set.
        configureWindow();
        setContentView(R.layout.activity_webview);
        TextView title = findViewById(R.id.title);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String url;
        // Any action other than "policy", including none, loads the agreement page.
        if ("policy".equals(getIntent().getAction())) {
            url = "http://www.policy-host.example/privacy/callflashflash_privacypolicy.html";
            // The title is set to the Chinese for "Privacy Policy" here, and "User Agreement" in
            // the other branch.
            title.setText("隐私政策");
        } else {
            url = "http://www.policy-host.example/privacy/callflashflash_agreement.html";
            title.setText("用户协议");
        }
        WebView webView = findViewById(R.id.webview);

        WebSettings webSettings = webView.getSettings();
        // Wide viewport with overview mode fits the page to the screen width. Pinch zoom is
        // enabled, but the on-screen zoom buttons are hidden.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

        webView.loadUrl(url);

        // Records a page view under the activity's name.
        EventLogger.logPage("WebViewActivity");
    }


    private void configureWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // A null background leaves drawing to the layout alone.
        getWindow().setBackgroundDrawable(null);
    }
}
