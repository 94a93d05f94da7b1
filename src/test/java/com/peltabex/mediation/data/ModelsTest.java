/*
 * Checks data models on their own: Message built from a value map and its display rule, the JSON
 * form of VerifiedPurchase, and the order-sensitive lookups and equality of Waterfall.
 */
package com.peltabex.mediation.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModelsTest {
    private static HashMap<String, String> messageValues() {
        HashMap<String, String> values = new HashMap<>();
        // Values must not contain commas or equals signs, since each pair is split on both.
        for (String pair : "id=7,title=Update,body=New levels,cancel_title=Later,action=open,action_title=Go,ok_title=OK,show_on_view=3,max_views=2,mandatory=1".split(",")) {
            values.put(pair.split("=")[0], pair.split("=")[1]);
        }
        return values;
    }

    @Test
    public void messageFromValuesNeedsIdAndTexts() {
        Message message = Message.createFromValues(messageValues());
        // mandatory=1 reads as true, and sticky, absent from the map, reads as false.
        assertEquals("7 New levels 3 2 true false", message.id + " " + message.body + " " + message.showOnView + " "
                + message.maxViews + " " + message.mandatory + " " + message.sticky);
        // The count keys are fixed prefixes followed by the message id.
        assertEquals("MESSAGE_SHOWN_COUNT_7 MESSAGE_SKIPPED_COUNT_7", message.getShownCountKey() + " " + message.getSkippedCountKey());

        HashMap<String, String> noTitle = messageValues();
        // An empty title counts as missing, just as an absent id does; both give null rather than
        // a partial message.
        noTitle.put("title", "");
        assertNull(Message.createFromValues(noTitle));
        HashMap<String, String> noId = messageValues();
        noId.remove("id");
        assertNull(Message.createFromValues(noId));
    }

    @Test
    public void shouldBeShownCountsSkipsAndViewsUnlessSticky() {
        Message message = Message.createFromValues(messageValues());
        // For this message, with show_on_view 3 and max_views 2, the pairs (0,2) and (2,3) give
        // false and (1,3) gives true; with sticky set, (5,0) gives true.
        assertFalse(message.shouldBeShown(0, 2));
        assertTrue(message.shouldBeShown(1, 3));
        assertFalse(message.shouldBeShown(2, 3));
        HashMap<String, String> sticky = messageValues();
        sticky.put("sticky", "1");
        assertTrue(Message.createFromValues(sticky).shouldBeShown(5, 0));
    }

    @Test
    public void verifiedPurchaseToJson() throws Exception {
        JSONObject json = new JSONObject(new VerifiedPurchase("1", "tok", "gems", "o-1", 1700000000000L, "p").toJSONString())
                .getJSONObject("VerifiedPurchase");
        assertEquals("gems", json.getString("productId"));
        // The boxed value must be a Long, so the time is stored as a number, not as a string or an
        // int.
        assertEquals(1700000000000L, json.get("purchaseTime"));
    }

    @Test
    public void waterfallOrder() {
        Waterfall waterfall = new Waterfall(new int[]{3, 1, 2});
        assertEquals(1, waterfall.positionOfProvider(1));
        assertFalse(waterfall.contains(9));
        assertEquals("3,1,2", waterfall.asCsvString());
        // A null array equals an empty one, while the same ids in another order are not equal.
        assertEquals(new Waterfall(new int[0]), new Waterfall(null));
        assertNotEquals(new Waterfall(new int[]{1, 3, 2}), waterfall);
    }
}
