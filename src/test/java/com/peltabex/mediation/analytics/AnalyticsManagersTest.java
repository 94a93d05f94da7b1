/*
 * Drives GameProgressManager, UserInfoManager and ServerTimeManager against the test server and
 * checks what reaches it and the listener. Out-of-range input is dropped without a request, and
 * the opt-out flag survives a fresh init.
 */
package com.peltabex.mediation.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.peltabex.mediation.FuseSDK;
import com.peltabex.mediation.ServerTestSupport;
import com.peltabex.mediation.player.Gender;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsManagersTest {
    private ServerTestSupport mSupport;

    @Before
    public void setUp() throws Exception {
        mSupport = new ServerTestSupport("<reply actions='9'><server_time>${server_time}</server_time></reply>");
        mSupport.init();
    }

    @After
    public void tearDown() {
        mSupport.stop();
    }

    @Test
    public void gameProgressSendsLevelsAndValidCurrencies() {
        GameProgressManager manager = FuseSDK.getGameProgressManager();
        manager.registerLevel(4);
        // Currency 5 is dropped and currency 2 is sent, so the lists hold the level row (type 0,
        // value 4) and one currency row (type 2, value 100).
        manager.registerCurrency(5, 10);
        manager.registerCurrency(2, 100);
        mSupport.waitForRequests(8, 2);
        assertEquals("0;2;4;100;", mSupport.sent(8, "type") + mSupport.sent(8, "value"));
    }

    @Test
    public void userInfoIsSentAndOptOutKeptAcrossStarts() {
        UserInfoManager manager = FuseSDK.getUserInfoManager();
        assertFalse(manager.getOptOut());
        manager.setOptOut(true);
        // Age -1 and month 13 are dropped, so only 30 and 1990-03-07 are sent.
        manager.registerAge(-1);
        manager.registerAge(30);
        manager.registerBirthday(1990, 13, 1);
        manager.registerBirthday(1990, 3, 7);
        manager.registerGender(Gender.FEMALE);
        manager.registerParentalConsent(true);
        // Only the consent request, made last, is awaited before the other four actions are read.
        mSupport.waitForRequests(10, 1);
        assertEquals("1;30;1990-03-07;2;1;", mSupport.sent(14, "opt_out") + mSupport.sent(12, "age")
                + mSupport.sent(13, "birthday") + mSupport.sent(11, "gender") + mSupport.sent(10, "consent"));
        mSupport.init();
        assertTrue(FuseSDK.getUserInfoManager().getOptOut());
    }

    @Test
    public void serverTimeReachesTimeUpdated() {
        // Rounded down to whole seconds, so the check still holds if the reported time has only
        // second precision.
        long before = System.currentTimeMillis() / 1000 * 1000;
        FuseSDK.getServerTimeManager().requestUTCTime();
        String call = mSupport.listener.waitFor("timeUpdated");
        long time = Long.parseLong(call.substring("timeUpdated ".length()));
        assertTrue(time >= before && time <= System.currentTimeMillis());
    }
}
