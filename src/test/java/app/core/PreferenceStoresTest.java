/*
 * Checks that application start-up writes today's date as yyyy-MM-dd under firstdate in the temp
 * store, flags the first launch day and leaves privacy in the sys store unset.
 */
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
    public void firstStartRecordsTheFirstDayInItsOwnFile() {
        Context context = RuntimeEnvironment.getApplication();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Robolectric creates the application before the test runs, so its start-up has already
        // happened here.
        assertEquals(today, SharedPrefsUtils.getString(context, "temp", "firstdate"));
        assertTrue(BaseApplication.isFirstLaunchDay);
        assertNull(SharedPrefsUtils.getString(context, "sys", "privacy"));
    }
}
