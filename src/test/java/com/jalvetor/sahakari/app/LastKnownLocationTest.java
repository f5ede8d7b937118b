/*
 * Tests that a location fix saved through BaseApplication outlives a simulated process restart
 * only while it is recent. The helper stores a fix with a backdated time, then nulls the static
 * in-memory copy. The next getLastKnownLocation must therefore rebuild it from whatever
 * setLastKnownLocation persisted.
 */
package com.jalvetor.sahakari.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.location.Location;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LastKnownLocationTest {

    /** Stores a fix of the given age, then drops the in-memory copy as a new process would. */
    private static void storeFixThenRestart(long ageMillis) throws Exception {
        Location fix = new Location("gps");
        fix.setLatitude(28.2096);
        fix.setLongitude(83.9856);
        fix.setTime(System.currentTimeMillis() - ageMillis);
        BaseApplication.setLastKnownLocation(fix);

        // The field is private and static, so reflection opens it, and set(null, null) needs no
        // instance to clear it.
        Field inMemory = BaseApplication.class.getDeclaredField("lastKnownLocation");
        inMemory.setAccessible(true);
        inMemory.set(null, null);
    }

    @Test
    public void storedFixIsTrustedForTwoHours() throws Exception {
        // 90 minutes is 5,400,000 ms old, inside the limit, so the restored fix keeps both
        // coordinates exactly, with a delta of 0.
        storeFixThenRestart(90 * 60 * 1000L);
        Location restored = BaseApplication.getLastKnownLocation();
        assertEquals(28.2096, restored.getLatitude(), 0);
        assertEquals(83.9856, restored.getLongitude(), 0);

        // Two hours plus one minute is 7,260,000 ms old, just past the limit, so the stored fix
        // reads back as null.
        storeFixThenRestart(2 * 60 * 60 * 1000L + 60000L);
        assertNull(BaseApplication.getLastKnownLocation());
    }
}
