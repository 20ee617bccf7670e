package app.core;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.video.light.best.callflash.base.BaseApplication;
import com.video.light.best.callflash.bean.ContactInfo;

import java.lang.reflect.Method;

/**
 * Telephony and permission helper of the call screens: the overlay grants, the caller's contact,
 * and answering, ending and silencing a call.
 */
public class AdController {
    /**
     * True when the app may draw over other apps and write the system settings, the grants the
     * call screen needs.
     */
    public static boolean hasPermission() {
        Context context = BaseApplication.getAppContext();
        return PermissionChecker.canDrawOverlays(context) && PermissionChecker.canWriteSettings(context);
    }

    /**
     * Never null: a number without a contact, or no contacts permission, gives an empty
     * ContactInfo.
     */
    public static ContactInfo getContactInfo(Context context, String number) {
        ContactInfo info = new ContactInfo();
        if (TextUtils.isEmpty(number)
                || !OverlayHelper.hasPermissions(context, Manifest.permission.READ_CONTACTS)) {
            return info;
        }
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME,
                    ContactsContract.PhoneLookup.PHOTO_URI}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                info.setName(cursor.getString(0));
                info.setPhoto(cursor.getString(1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return info;
    }

    /**
     * Silences the ringing call's ringer so that only the theme video's sound plays; from M the
     * ring stream is left as it is, so nothing needs undoing after the call.
     */
    public static void muteRingtone(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ((TelecomManager) context.getSystemService(Context.TELECOM_SERVICE)).silenceRinger();
            } else {
                ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setStreamMute(AudioManager.STREAM_RING, true);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Answers through the telecom service from O when allowed; otherwise by the headset button,
     * which the phone app takes as answer.
     */
    public static void acceptRingingCall(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && OverlayHelper.hasPermissions(context, Manifest.permission.ANSWER_PHONE_CALLS)) {
            ((TelecomManager) context.getSystemService(Context.TELECOM_SERVICE)).acceptRingingCall();
            return;
        }
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
            intent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, KeyEvent.KEYCODE_HEADSETHOOK));
            context.sendOrderedBroadcast(intent, null);
        }
    }

    /**
     * Ends the call through the telecom service from P when allowed; otherwise through the
     * telephony service's hidden endCall. Failures are only logged.
     */
    public static void endCall(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                    && OverlayHelper.hasPermissions(context, Manifest.permission.ANSWER_PHONE_CALLS)) {
                ((TelecomManager) context.getSystemService(Context.TELECOM_SERVICE)).endCall();
                return;
            }
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            Method getITelephony = TelephonyManager.class.getDeclaredMethod("getITelephony");
            getITelephony.setAccessible(true);
            Object telephony = getITelephony.invoke(tm);
            telephony.getClass().getMethod("endCall").invoke(telephony);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
