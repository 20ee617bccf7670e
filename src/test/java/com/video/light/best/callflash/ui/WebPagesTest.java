/*
 * Checks the pages that show web documents: the privacy dialog's two links, the drawer's about
 * entry, the user service page, and how the document pages handle mixed content and certificate
 * errors. loadedUrl reads the last URL the shadow WebView was given, and openLink taps a clickable
 * span in the dialog's link text and builds the WebViewActivity that the tap started, so each link
 * is followed through to its page title and address.
 */
package com.video.light.best.callflash.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.http.SslError;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.color.call.flash.led.ringtone.wallpaper.R;
import com.video.light.best.callflash.functions.main.MainActivity;
import com.video.light.best.callflash.functions.main.PrivacyPolicyActivity;
import com.video.light.best.callflash.functions.main.UserServiceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    private static String loadedUrl(Activity activity) {
        // Robolectric's WebView fetches nothing; the shadow only records the URL passed to
        // loadUrl.
        return shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    /** Taps the privacy dialog's link over the given character and opens the page it starts. */
    private static WebViewActivity openLink(PrivacyDialogActivity dialog, int at) {
        // getSpans(at, at) returns the spans covering that character, and [0] throws if there are
        // none, so text whose links moved fails here; onClick is called directly instead of
        // simulating a touch.
        TextView link = dialog.findViewById(R.id.tv_look_link);
        ((Spanned) link.getText()).getSpans(at, at, ClickableSpan.class)[0].onClick(link);
        Intent page = shadowOf(dialog).getNextStartedActivity();
        // The started intent is read from the dialog and used to build the page.
        return Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
    }

    @Test
    public void theConsentLinksAndTheDrawersAboutOpenTheirPages() {
        PrivacyDialogActivity dialog = Robolectric.setupActivity(PrivacyDialogActivity.class);
        // 查看完整版《服务协议》及《隐私政策》: the agreement's link, then the policy's.
        WebViewActivity agreement = openLink(dialog, 7);
        assertEquals("http://www.policy-host.example/privacy/callflashflash_agreement.html", loadedUrl(agreement));
        assertEquals("用户协议", ((TextView) agreement.findViewById(R.id.title)).getText().toString());
        WebViewActivity policy = openLink(dialog, 14);
        assertEquals("http://www.policy-host.example/privacy/callflashflash_privacypolicy.html", loadedUrl(policy));
        assertEquals("隐私政策", ((TextView) policy.findViewById(R.id.title)).getText().toString());
        // The page's back button finishes it.
        policy.findViewById(R.id.back).performClick();
        assertTrue(policy.isFinishing());

        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The about entry opens PrivacyPolicyActivity, which loads its document URL when created.
        main.findViewById(R.id.main_about).performClick();
        Intent about = shadowOf(main).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), about.getComponent().getClassName());
        assertEquals("https://docs.example/doc/privacy-policy",
                loadedUrl(Robolectric.buildActivity(PrivacyPolicyActivity.class, about).setup().get()));
        // UserServiceActivity loads its document with no extras in its intent.
        assertEquals("https://docs.qq.com/doc/DOCUMENT_ID",
                loadedUrl(Robolectric.setupActivity(UserServiceActivity.class)));
    }

    @Test
    public void theDocumentPagesCancelCertificateErrorsAndBlockMixedContent() {
        for (Class<? extends Activity> type : java.util.Arrays.asList(PrivacyPolicyActivity.class, UserServiceActivity.class)) {
            WebView web = Robolectric.setupActivity(type).findViewById(R.id.webview);
            // The activity name comes first as the message, so a failure names the page.
            assertEquals(type.getSimpleName(), WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
            // A one-element array, so the anonymous handler can set the flag.
            boolean[] cancelled = {false};
            // Calls the installed client directly with a stub handler: cancel records the call,
            // and proceed fails the test at once.
            shadowOf(web).getWebViewClient().onReceivedSslError(web, new SslErrorHandler() {
                @Override
                public void cancel() {
                    cancelled[0] = true;
                }

                @Override
                public void proceed() {
                    throw new AssertionError("proceeded past " + type.getSimpleName() + "'s certificate error");
                }
            }, new SslError(SslError.SSL_UNTRUSTED, (android.net.http.SslCertificate) null));
            assertTrue(type.getSimpleName(), cancelled[0]);
        }
    }
}
