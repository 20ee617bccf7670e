package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.video.light.best.callflash.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class PreferenceStoresTest {
    @Test
    public void settingsLandInTheConfigFileWithTheirTypes() {
        Context context = RuntimeEnvironment.getApplication();
        BaseApplication.setUseVideoVoice(true);
        assertTrue(context.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("use_video_voice", false));
        PreferenceStore store = PreferenceStore.getInstance(context);
        store.put("count", 7L);
        assertEquals(7L, store.get("count", 0L));
        assertEquals(3, store.get("missing", 3));
        assertNull(store.get("missing", null));
    }

    @Test
    public void firstStartRecordsTheFirstDayInItsOwnFile() {
        Context context = RuntimeEnvironment.getApplication();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(today, SharedPrefsUtils.getString(context, "temp", "firstdate"));
        assertTrue(BaseApplication.isFirstLaunchDay);
        assertNull(SharedPrefsUtils.getString(context, "sys", "privacy"));
    }
}
