/*
 * Shows the privacy policy page in a WebView. The presenter is an empty BasePresenter, so all the
 * work happens in initView, which configures the WebView, sets its client and loads the page.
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

public class PrivacyPolicyActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_privacy_policy;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * setMixedContentMode exists only from API 21, which is why initView carries this annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void initView() {
        WebView webview = findViewById(R.id.webview);

        WebSettings webSettings = webview.getSettings();
        webSettings.setUseWideViewPort(true); //设定支持viewport
        webSettings.setLoadWithOverviewMode(true); //自适应屏幕
        // Keeps http resources out of the https page.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        webSettings.setSupportZoom(true); // 设置可以支持缩放
        webSettings.setBuiltInZoomControls(true); // 设置放大缩小的按钮
        // Pinch zoom stays enabled while the on-screen zoom buttons are hidden.
        webSettings.setDisplayZoomControls(false); // 设置放大缩小的按钮
        webSettings.setJavaScriptEnabled(true); // 设置是否支持js
        webview.setWebViewClient(new WebViewClient(){
                                     @Override
                                     public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                                         // Cancelling stops the load on any certificate error
                                         // instead of proceeding, so a page with an invalid
                                         // certificate is not shown.
                                         sslErrorHandler.cancel();
                                     }
                                 });
        webview.loadUrl("https://docs.example/doc/privacy-policy");

    }

    @Override
    public Object getPresenter() {
        return createPolicyPresenter();
    }

    /**
     * Each call returns a new, empty presenter with no model.
     */
    public BasePresenter createPolicyPresenter() {
        return new BasePresenter<>();
    }


}
