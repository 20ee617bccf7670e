/*
 * Shows the rating layout as a plain dialog with the feedback button hidden; onClick handles the
 * rate and close buttons.
 */
package com.magicvideo.librate;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;

/**
 * Plain rating dialog: rate opens this app's store page and stops further prompts; close only
 * dismisses it.
 */
public class RateDialog extends Dialog implements View.OnClickListener {
    /**
     * Writes the rating preference, gives the package name and launches the store page.
     */
    private final Activity activity;

    public RateDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.librate_dialog_rate);
        // The layout is shared with RateDialogFragment, which keeps the feedback button.
        findViewById(R.id.rate_feedback).setVisibility(View.GONE);
        findViewById(R.id.rate_rate).setOnClickListener(this);
        findViewById(R.id.rate_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rate_rate) {
            // Turned off before the store opens, so the prompt stays off however the launch goes.
            RateHelper.setRateEnabled(activity, false);
            String pkg = activity.getPackageName();
            try {
                // The market scheme is only handled by an installed store app; without one,
                // startActivity throws ActivityNotFoundException.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
            } catch (ActivityNotFoundException e) {
                // No store app: the web page of the same listing.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
            }
        }
        // Every click ends here, so both the rate and close buttons dismiss the dialog.
        dismiss();
    }
}
