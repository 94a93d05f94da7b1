package com.peltabex.mediation.data;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayServicesAdvertisingIdTaskTest {

    @Test
    public void givesTheDevicesIdAndTrackingLimit() {
        Context context = RuntimeEnvironment.getApplication();
        String[] first = new PlayServicesAdvertisingIdTask(context).doInBackground();
        String[] second = new PlayServicesAdvertisingIdTask(context).doInBackground();
        assertNotNull(first[0]);
        assertEquals("false", first[1]);
        assertArrayEquals(first, second);
    }
}
