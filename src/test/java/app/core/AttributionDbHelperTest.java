/*
 * Checks phone-number attribution against the database shipped in assets: a number's province,
 * city and carrier come back joined by spaces, and a number that can't be looked up gives an empty
 * string.
 */
package app.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AttributionDbHelperTest {

    @Test
    public void readsProvinceCityAndCarrierFromTheShippedDatabase() throws Exception {
        AttributionDbHelper helper = AttributionDbHelper.getInstance(RuntimeEnvironment.getApplication());
        // The first use unzips assets/addr.db.zip in the background.
        String beijing = "";
        // Polls up to 50 times at 100 ms, about five seconds, treating an empty answer as not
        // ready yet.
        for (int i = 0; i < 50 && beijing.isEmpty(); i++) {
            Thread.sleep(100);
            beijing = helper.queryAttribution("+86 138-0000-0000");
        }
        assertEquals("北京 移动", beijing);
        assertEquals("广东 广州 移动", helper.queryAttribution("13900001111"));
        assertEquals("", helper.queryAttribution("12345"));
        assertEquals("", helper.queryAttribution("+1-555-1234"));
    }
}
