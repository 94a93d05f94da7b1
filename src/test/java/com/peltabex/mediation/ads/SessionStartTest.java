/*
 * Checks what FuseSDK does with a full session reply. It marks the session started in the push
 * notification manager, applies the ad configuration to the AdManager, loads the Default zone at
 * once and reports its availability. After the reply's auto-fetch delay it asks the server for
 * action 2 with the session id. The managers are private static fields of FuseSDK, read by
 * reflection through part.
 */
package com.peltabex.mediation.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.peltabex.mediation.FuseSDK;
import com.peltabex.mediation.ServerTestSupport;
import com.peltabex.mediation.push.PushNotificationManager;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SessionStartTest {
    /**
     * on_start 1 and on_ad_close 0 set the auto-load flags, and num_providers gives the number of
     * concurrent loads per connection type. Default's waterfall lists provider 5, which has no
     * adapter, before 7.
     */
    private static final String REPLY = "<reply actions='1'><session><id>s-42</id><auto_fetch_ms>5000</auto_fetch_ms></session>"
            + "<bootstrap><ad_config><auto_load><on_start>1</on_start><on_ad_close>0</on_ad_close></auto_load>"
            + "<load><num_providers><wifi>3</wifi><cell>2</cell></num_providers></load></ad_config>"
            + "<adapters timeout_ms='500'><adapter id='7' class='adnetwork.StandInAdNetwork' network='StandIn'/></adapters>"
            + "<zones><zone name='Default' waterfall='5,7'/></zones></bootstrap></reply>";
    private ServerTestSupport mSupport;

    @After
    public void tearDown() {
        mSupport.stop();
    }

    /**
     * Reads a FuseSDK field by name; field.get(null) works only because the field is static.
     */
    private static Object part(String name) throws Exception {
        Field field = FuseSDK.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    @Test
    public void sessionStartSetsUpTheSessionLoadsTheDefaultZoneAndLaterAsksForAdBodies() throws Exception {
        mSupport = new ServerTestSupport(REPLY);
        mSupport.init();
        // Availability comes from provider 7, whose network name is StandIn, after provider 5
        // gives no ad.
        assertEquals("adAvailabilityResponse true StandIn -2", mSupport.listener.waitFor("adAvailabilityResponse"));
        assertTrue(mSupport.listener.calls.contains("sessionStartReceived"));
        assertTrue(((PushNotificationManager) part("sPushNotificationManager")).isSessionStarted());
        AdManager adManager = (AdManager) part("sAdManager");
        assertFalse(adManager.isAutoLoadOnAdClose());
        // Robolectric's connection is a cellular one.
        assertEquals(2, adManager.getNumConcurrentLoads());

        // Time here is virtual main-looper time: at 4990 ms of the 5000 ms auto_fetch_ms no action
        // 2 request has gone out, and 10 ms more reach 5000, when it is sent with the reply's
        // session id s-42.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4990));
        assertTrue(mSupport.server.received(2).isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertEquals("s-42", mSupport.waitForRequests(2, 1).get(0).params.get("session_id"));
    }
}
