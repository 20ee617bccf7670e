package app.core;

import android.arch.lifecycle.MutableLiveData;

/**
 * Carries the privacy dialog's answer: true once accepted, false when declined.
 * PrivacyDialogActivity may install a fresh instance before it shows.
 */
public class AdStateHolder {
    public static MutableLiveData<Boolean> liveData = new MutableLiveData<>();

    public static MutableLiveData<Boolean> getLiveData() {
        return liveData;
    }
}
