/*
 * Checks the value type CustomEventManager expects for each id: id 10 takes a number and id 11 a
 * string. A value of the other type returns false, and accepted events are sent as action 15.
 */
package com.peltabex.mediation.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.peltabex.mediation.FuseSDK;
import com.peltabex.mediation.ServerTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomEventManagerTest {
    @Test
    public void eventsInTheirIdRangeReachServerOthersAreRefused() throws Exception {
        // The reply template is empty, as no reply content is checked.
        ServerTestSupport support = new ServerTestSupport("");
        try {
            support.init();
            CustomEventManager manager = FuseSDK.getCustomEventManager();
            assertFalse(manager.registerCustomEvent(11, 5));
            assertFalse(manager.registerCustomEvent(10, "gold"));
            assertTrue(manager.registerCustomEvent(10, 42));
            assertTrue(manager.registerCustomEvent(11, "gold"));
            support.waitForRequests(15, 2);
            // Only the two accepted events are sent, in call order; their ids come first, then
            // their values.
            assertEquals("10;11;42;gold;", support.sent(15, "id") + support.sent(15, "value"));
        } finally {
            support.stop();
        }
    }
}
