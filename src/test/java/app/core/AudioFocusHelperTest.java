/*
 * Checks that the audio focus helper silences the ring stream while it holds focus and restores
 * the volume it saw before the first request.
 */
package app.core;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.media.AudioManager;

import com.video.light.best.callflash.MainProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AudioFocusHelperTest {

    @Test
    public void abandonRestoresTheRingVolumeFromBeforeTheFirstRequest() {
        // Clears static singletons, so getInstance builds a new helper here.
        MainProcess.fresh();
        Application app = RuntimeEnvironment.getApplication();
        AudioManager audio = app.getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        AudioFocusHelper helper = AudioFocusHelper.getInstance(app);
        helper.abandonFocus();
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_RING));
        helper.requestFocus();
        // A second request must not save the already silenced 0, since the last assertion expects
        // 5.
        helper.requestFocus();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_RING));
        helper.abandonFocus();
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_RING));
    }
}
