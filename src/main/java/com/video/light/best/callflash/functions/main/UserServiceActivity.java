/*
 * Shows a fixed HTTPS document page in a WebView using the activity_privacy_policy layout; there
 * is no data loading, and the presenter is a plain BasePresenter.
 */
package com.video.light.best.callflash.functions.main;

import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.color.call.flash.led.ringtone.wallpaper.R;
import com.video.light.best.callflash.base.BaseActivity;
import com.video.light.best.callflash.base.BasePresenter;

public class UserServiceActivity extends BaseActivity {
    @Override
    public Object getPresenter() {
        return newPresenter();
    }

    public BasePresenter newPresenter() {
        return new BasePresenter<>();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void initView() {
        WebView webview = findViewById(R.id.webview);
        WebSettings webSettings = webview.getSettings();
        // A wide viewport with overview mode fits the page to the screen width; pinch zoom works,
        // with the on-screen zoom buttons hidden.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // setMixedContentMode is the call that needs API 21, hence the RequiresApi on this method;
        // HTTP resources inside the HTTPS page are blocked.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load, so a page that fails its TLS check is
                // not shown.
                handler.cancel();
            }
        });
        webview.loadUrl("https://docs.qq.com/doc/DOCUMENT_ID");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_privacy_policy;
    }
}
