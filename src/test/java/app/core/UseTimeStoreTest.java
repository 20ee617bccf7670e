package app.core;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UseTimeStoreTest {
    @Test
    public void eachLaunchCountsOnceAndTheCountIsReadBack() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(0, UseTimeStore.getUseTime(context));
        UseTimeStore.incrementUseTime(context);
        UseTimeStore.incrementUseTime(context);
        assertEquals(2, UseTimeStore.getUseTime(context));
    }
}
