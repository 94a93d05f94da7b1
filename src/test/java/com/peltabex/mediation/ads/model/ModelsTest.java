/*
 * Checks the value behaviour of the ad model classes: AdLoadResult equality and text,
 * AdapterLoadResult text, and the JSON form of FuseCheckAdError. It also checks how
 * AdapterInitError turns its keys into JSON and its throwable into a one-line Base64 stack trace.
 */
package com.peltabex.mediation.ads.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.peltabex.mediation.ads.loading.LoadReason;
import com.peltabex.mediation.ads.loading.TimestampedVastError;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModelsTest {
    private static final AdapterLoadResult FILLED = new AdapterLoadResult(7, true, 12, 340, null);
    private static final AdapterLoadResult TIMED_OUT = new AdapterLoadResult(8, false, 0, 12, AdapterLoadError.TIMEOUT);

    /**
     * Only the start time varies between results, and the end is derived as start * 2, so start 1
     * gives the span 1 to 2 and start 2 gives 2 to 4.
     */
    private static AdLoadResult result(long start, HashSet<TimestampedVastError> vast, AdapterLoadResult... results) {
        return new AdLoadResult(false, start, start * 2, LoadReason.Other, FuseCheckAdError.CHECKAD_NO_FILL, vast, results);
    }

    @Test
    public void loadResultsCompareOutcomesInOrderButNotTimes() {
        HashSet<TimestampedVastError> none = new HashSet<TimestampedVastError>();
        HashSet<TimestampedVastError> one = new HashSet<TimestampedVastError>(Collections.singleton(
                new TimestampedVastError(8, 301, null, 5, "serve-1", 1000)));
        // Equal although start and end times differ and the two empty VAST sets are distinct
        // objects, so equality compares outcomes and VAST errors, not times or identity.
        assertEquals(result(1, none, TIMED_OUT, FILLED), result(2, new HashSet<TimestampedVastError>(), TIMED_OUT, FILLED));
        // The same provider results in another order are unequal.
        assertNotEquals(result(1, none, TIMED_OUT, FILLED), result(1, none, FILLED, TIMED_OUT));
        assertNotEquals(result(1, none, TIMED_OUT), result(1, one, TIMED_OUT));
        // No varargs and an explicit null array compare equal, so a null result array counts as
        // empty.
        assertEquals(result(1, none), result(1, none, (AdapterLoadResult[]) null));
        assertNotEquals(TIMED_OUT, new AdapterLoadResult(8, false, 0, 12, AdapterLoadError.NO_FILL));
        // The text gives the id, Cached for a load, then start time, duration and error, in that
        // order.
        assertEquals("Provider id: 7 Cached Start time: 12 Duration: 340 Error: null", FILLED.toString());
        assertTrue(result(1, none, TIMED_OUT).toString().startsWith("Result: Failed to Load with error: CHECKAD_NO_FILL "));
    }

    @Test
    public void checkAdErrorJsonAndInitErrorKeysAndBase64Trace() {
        assertEquals("{ \"FuseCheckAdError\" : { \"CHECKAD_NO_FILL\" : 3} }", FuseCheckAdError.CHECKAD_NO_FILL.toJSONString());
        HashMap<String, String> keys = new HashMap<String, String>();
        keys.put("app_id", "a1");
        IllegalStateException thrown = new IllegalStateException("no sdk");
        thrown.setStackTrace(new StackTraceElement[]{new StackTraceElement("x.Net", "init", "Net.java", 7)});
        AdapterInitError error = new AdapterInitError("x.Net", 4, "1.0", keys, thrown);
        // The keys map is written as compact JSON.
        assertEquals("{\"app_id\":\"a1\"}", error.getKeys());
        // Encoded without line breaks, so the whole trace fits on one line.
        assertFalse(error.getStackTrace().contains("\n"));
        String trace = new String(Base64.decode(error.getStackTrace(), Base64.DEFAULT));
        assertEquals("java.lang.IllegalStateException: no sdk\njava.lang.IllegalStateException: no sdk\n"
                + "\tat x.Net.init(Net.java:7)\n", trace);
        // With no keys and no throwable, the two getters fall back to "{}" and the empty string.
        AdapterInitError bare = new AdapterInitError("x.Net", 4, null, null, null);
        assertEquals("{}", bare.getKeys());
        assertEquals("", bare.getStackTrace());
    }
}
