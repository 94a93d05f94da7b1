/*
 * Runs the background step of PlayServicesAdvertisingIdTask directly on the test thread and checks
 * that it returns an advertising id and the tracking-limit flag as the string false.
 */
package com.peltabex.mediation.data;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayServicesAdvertisingIdTaskTest {

    @Test
    public void givesTheDevicesIdAndTrackingLimit() {
        String[] result = new PlayServicesAdvertisingIdTask(RuntimeEnvironment.getApplication()).doInBackground();
        assertNotNull(result[0]);
        assertEquals("false", result[1]);
    }
}
