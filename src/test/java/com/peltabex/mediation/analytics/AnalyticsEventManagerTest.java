/*
 * Drives AnalyticsEventManager against the server in ServerTestSupport and reads back what each
 * request carried. Purchases go out as action 5 and the verification result returns through the
 * listener; virtual goods go as action 6 and custom events as action 7. sent(action, key) joins
 * that key's values from every request of the action, each followed by a semicolon. Empty names,
 * maps or values are refused with BAD_DATA, and no request is sent for them.
 */
package com.peltabex.mediation.analytics;

import static org.junit.Assert.assertEquals;

import com.peltabex.mediation.FuseError;
import com.peltabex.mediation.FuseSDK;
import com.peltabex.mediation.ServerTestSupport;
import com.peltabex.mediation.data.VerifiedPurchase;

import java.util.HashMap;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsEventManagerTest {
    private ServerTestSupport mSupport;
    private AnalyticsEventManager mManager;

    @Before
    public void setUp() throws Exception {
        // The ${verified} and ${order_id} placeholders are filled per request: the first check
        // expects 0, and after setPurchaseVerified(true) it expects 1.
        mSupport = new ServerTestSupport("<reply actions='5'><purchase_verification verified='${verified}' "
                + "transaction_id='${order_id}' original_transaction_id='${order_id}'/></reply>");
        mSupport.init();
        mManager = FuseSDK.getAnalyticsEventManager();
    }

    @After
    public void tearDown() {
        mSupport.stop();
    }

    @Test
    public void inAppPurchaseReachesServerAndVerificationIsTold() {
        VerifiedPurchase purchase = new VerifiedPurchase("0", "token-1", "gems", "order-1", 1700000000000L, "payload");
        mManager.registerInAppPurchase(purchase, 0.99f, "EUR", 2);
        assertEquals("purchaseVerification 0 order-1 order-1", mSupport.listener.waitFor("purchaseVerification"));
        assertEquals("gems;0.99;EUR;2;", mSupport.sent(5, "product_id") + mSupport.sent(5, "price")
                + mSupport.sent(5, "currency") + mSupport.sent(5, "quantity"));

        // Clearing the old calls makes waitFor wait for the second verification instead of
        // returning the first one at once.
        mSupport.listener.calls.clear();
        mSupport.server.setPurchaseVerified(true);
        mManager.registerInAppPurchase(purchase, 0.99f, "EUR", 2);
        assertEquals("purchaseVerification 1 order-1 order-1", mSupport.listener.waitFor("purchaseVerification"));
    }

    @Test
    public void virtualGoodsAndEventsReachServer() {
        mManager.registerVirtualGoodsPurchase(3, 1, 50);
        mSupport.waitForRequests(6, 1);
        assertEquals("3;1;50;", mSupport.sent(6, "good_id") + mSupport.sent(6, "currency_id") + mSupport.sent(6, "amount"));

        HashMap<String, String> attributes = new HashMap<>();
        attributes.put("world", "2");
        HashMap<String, Number> measures = new HashMap<>();
        measures.put("score", 30);
        assertEquals(FuseError.NONE, mManager.registerEvent("level_up"));
        mManager.registerEvent("level_up", attributes);
        mManager.registerEvent("level_up", "won", "boss", measures);
        mManager.registerEvent("level_up", "won", "boss", "time", 12.5);
        mSupport.waitForRequests(7, 4);
        assertEquals("level_up;level_up;level_up;level_up;", mSupport.sent(7, "parent_event_id"));
        // In call order, the attribute-map form sends its single key as event_id and its value as
        // attribute, both named forms send their second and third arguments, and the plain form
        // sends null for both.
        assertEquals("null;world;won;won;null;2;boss;boss;", mSupport.sent(7, "event_id") + mSupport.sent(7, "attribute"));
        // Only the measures-map form fills measures, as JSON with the number written as a string;
        // only the last form fills measure, with its number.
        assertEquals("null;null;{\"score\":\"30\"};null;null;null;null;12.5;", mSupport.sent(7, "measures") + mSupport.sent(7, "measure"));
    }

    @Test
    public void emptyEventInputIsBadDataAndNotSentAndMapToJsonString() {
        HashMap<String, Number> noMeasures = new HashMap<>();
        assertEquals(FuseError.BAD_DATA, mManager.registerEvent(""));
        assertEquals(FuseError.BAD_DATA, mManager.registerEvent("p", new HashMap<>()));
        assertEquals(FuseError.BAD_DATA, mManager.registerEvent("p", "e", "a", noMeasures));
        assertEquals(FuseError.BAD_DATA, mManager.registerEvent("p", "e", "", null));
        assertEquals(FuseError.BAD_DATA, mManager.registerEvent("p", "e", "a", "", 1));
        // Waiting on this later request gives any event a chance to reach the server first; the
        // empty result then shows that none of the refused events was sent.
        mManager.registerVirtualGoodsPurchase(1, 1, 1);
        mSupport.waitForRequests(6, 1);
        assertEquals("", mSupport.sent(7, "parent_event_id"));

        HashMap<String, Object> map = new HashMap<>();
        assertEquals("{}", mManager.mapToJsonString(map));
        map.put("coins", 5);
        assertEquals("{\"coins\":\"5\"}", mManager.mapToJsonString(map));
    }
}
