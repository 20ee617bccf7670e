package app.core;

import android.app.Activity;
import android.content.Intent;

public class ShareDialogHelper {
    /**
     * Shows the system chooser for sharing text; a null chooser title uses the system's.
     */
    public static void share(Activity activity, String chooserTitle, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, chooserTitle));
    }
}
