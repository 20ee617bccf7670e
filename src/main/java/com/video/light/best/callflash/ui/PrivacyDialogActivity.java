/*
 * Shows a full-screen consent dialog for the user agreement and privacy policy, and reports the
 * result through AdStateHolder's LiveData. start() is the entry point: it opens the dialog only
 * when no consent value is stored, and otherwise it posts true at once. Inside the dialog, the two
 * linked titles open WebViewActivity with the action "agreement" or "policy". Accepting stores
 * "yes" under "sys"/"privacy" and posts true. Declining stores nothing and posts false, so the
 * dialog appears again on the next start call.
 */
package com.video.light.best.callflash.ui;

import android.app.Activity;
import android.arch.lifecycle.MutableLiveData;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.color.call.flash.led.ringtone.wallpaper.R;
import com.video.light.best.callflash.base.BaseApplication;

import app.core.AdStateHolder;
import app.core.ClickGuard;
import app.core.EventLogger;
import app.core.SharedPrefsUtils;
import app.core.ScreenUtils;

public class PrivacyDialogActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_privacy);
        FrameLayout dialogContainer = findViewById(R.id.dialog_container);

        // Sizes the container to the full screen so the dialog layout covers the whole activity
        // window.
        dialogContainer.getLayoutParams().width = ScreenUtils.getScreenWidth(this);

        dialogContainer.getLayoutParams().height = ScreenUtils.getScreenHeight(this) + ScreenUtils.dpToPx(this, 0.0F);

        ((TextView) findViewById(R.id.tv_main_title)).setText("用户协议及隐私条款");
        ((TextView) findViewById(R.id.tv_main_content)).setText("我们依据最新的法律，向您说明来电闪闪的用户政策及隐私协议，特向您推送本提示。请您阅读并充分理解相关条款。");
        SpannableString spannableString = new SpannableString("查看完整版《服务协议》及《隐私政策》");
        // Span offsets count characters of the link text: 5 to 10 covers the first bracketed title
        // and 12 to 18 the second. Both pairs must be recounted if the text changes.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(PrivacyDialogActivity.this, WebViewActivity.class);
                intent.setAction("agreement");
                startActivity(intent);
            }
        }, 5, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.coinsys_colorPrimary)), 5, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(PrivacyDialogActivity.this, WebViewActivity.class);
                intent.setAction("policy");
                startActivity(intent);
            }
        }, 12, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.coinsys_colorPrimary)), 12, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView link = findViewById(R.id.tv_look_link);
        link.setText(spannableString);
        // Without LinkMovementMethod the ClickableSpans are drawn, but taps on them are not
        // delivered.
        link.setMovementMethod(LinkMovementMethod.getInstance());
        findViewById(R.id.btn_unuse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps refused by ClickGuard are dropped, so nothing is finished or posted for
                // them.
                if (!ClickGuard.isClickAllowed(v)) {
                    return;
                }
                PrivacyDialogActivity.this.finish();
                // Declining leaves the preference unset, so needsPrivacyConsent stays true and
                // start() shows the dialog again next time.
                AdStateHolder.getLiveData().postValue(false);
            }
        });
        findViewById(R.id.btn_use).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickGuard.isClickAllowed(v)) {
                    return;
                }
                // needsPrivacyConsent checks this stored value, and any non-null string counts as
                // consent.
                SharedPrefsUtils.putString(getApplicationContext(), "sys", "privacy", "yes");
                PrivacyDialogActivity.this.finish();
                AdStateHolder.getLiveData().postValue(true);
            }
        });


        EventLogger.logPage("PrivacyDialogActivity");
    }


    /**
     * Call this from an activity that observes AdStateHolder's LiveData for the result. Both paths
     * end in a posted boolean, which is true when consent already exists or is given now.
     */
    public static void start(Activity activity) {
        if (needsPrivacyConsent()) {
            // A new MutableLiveData is assigned before the dialog opens, so this run's answer goes
            // to a fresh instance rather than one holding an earlier value.
            AdStateHolder.liveData = new MutableLiveData<>();
            activity.startActivity(new Intent(activity, PrivacyDialogActivity.class));
        } else
            AdStateHolder.getLiveData().postValue(true);

    }

    /**
     * Returns true only when no value is stored under "sys"/"privacy".
     */
    private static boolean needsPrivacyConsent() {
        String consent = SharedPrefsUtils.getString(BaseApplication.getAppContext(), "sys", "privacy");
        if (consent == null) {
            return true;
        }
        return false;
    }
}
