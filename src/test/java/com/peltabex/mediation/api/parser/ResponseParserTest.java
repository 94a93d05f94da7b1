/*
 * Checks ResponseParser and its components, first through a full SDK start and then on a parser
 * built by hand. The first test registers a ResponseHandler, keeps the first Response it sees, and
 * checks the fields filled from one session reply. That reply touches the bootstrap, account,
 * action, ad and ad-config parts. The second test shows that a component throwing during parse
 * does not stop the others, while XML that cannot be parsed raises ResponseParsingException
 * carrying the raw text.
 */
package com.peltabex.mediation.api.parser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.peltabex.mediation.ServerTestSupport;
import com.peltabex.mediation.api.ActionType;
import com.peltabex.mediation.api.Response;
import com.peltabex.mediation.api.ResponseBuilder;
import com.peltabex.mediation.api.ResponseHandler;
import com.peltabex.mediation.api.parser.components.APIParser;
import com.peltabex.mediation.data.AdAdapterParameters;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Document;

@RunWith(RobolectricTestRunner.class)
public class ResponseParserTest {
    private static final String SESSION_REPLY = "<reply actions='1'><bootstrap>"
            + "<api><welcome>Hi</welcome><latest>2.10.1</latest></api><ad_config>"
            + "<auto_load><on_start>1</on_start><on_ad_close>0</on_ad_close></auto_load>"
            + "<load><num_providers><wifi>3</wifi><cell>1</cell></num_providers></load>"
            + "<vast><cache><num_ads><wifi>4</wifi></num_ads><on_demand_protect_ms>9000</on_demand_protect_ms>"
            + "</cache></vast></ad_config></bootstrap>"
            + "<account_registered account='a@b.c' fuse_id='77' type='2' error='0'/>"
            + "<actions rta='1,9'><action id='15' enabled='0'/></actions>"
            + "<ads><ad id='12' zone_ids='3,4'><serve_id>s1</serve_id><script encoded='1'>PFZBU1QvPg==</script>"
            + "<beacons><beacon type='impression'> http://127.0.0.1/i </beacon></beacons>"
            + "<endcard><script encoded='1'>PHA+ZW5kPC9wPg==</script></endcard></ad></ads>"
            + "</reply>";

    private Response mResponse;

    @Test
    public void sessionReplyIsParsedByTheComponents() throws Exception {
        ServerTestSupport support = new ServerTestSupport(SESSION_REPLY);
        try {
            support.init();
            ServerTestSupport.api().addResponseHandler(new ResponseHandler() {
                public boolean handleResponse(Response response) {
                    // Only the first response is kept, so later replies during the wait cannot
                    // replace the session reply being checked.
                    mResponse = mResponse != null ? mResponse : response;
                    return true;
                }

                public void onPostHandle(Response response) {
                }
            });
            // waitUntil polls the condition; the server is stopped in finally even if the wait
            // fails, and the checks then run on the saved response.
            assertTrue(ServerTestSupport.waitUntil(() -> mResponse != null));
        } finally {
            support.stop();
        }
        Response r = mResponse;
        assertEquals("Hi", r.welcomeMessage);
        assertEquals("2.10.1", r.latestVersion.toString());
        assertEquals("77", r.accounts.get(0).fuseId);
        // The comma list in the rta attribute becomes action types in the same order, and
        // enabled='0' on action 15 becomes false.
        assertArrayEquals(new ActionType[]{ActionType.SESSION_START, ActionType.SERVER_TIME}, r.rtaActions);
        assertFalse(r.actions.get(15));
        AdAdapterParameters ad = r.adAdapterParameters[0];
        assertEquals(12, ad.id);
        assertArrayEquals(new int[]{3, 4}, ad.zoneIds);
        // Scripts marked encoded='1' arrive decoded, and the beacon URL arrives with its
        // surrounding spaces trimmed.
        assertEquals("<VAST/>", ad.values.get("script"));
        assertEquals("http://127.0.0.1/i", ad.beacons.get("impression"));
        assertEquals("<p>end</p>", ad.endCard.get("script"));
        // The on_start and on_ad_close values 1 and 0 become true and false; the counts and the
        // protection time come through as numbers.
        assertEquals("true false 3 1 4 9000", r.autoloadOnStart + " " + r.autoloadOnAdClose + " " + r.numConcurrentLoadsWifi
                + " " + r.numConcurrentLoadsCell + " " + r.vastCacheConfig.numWifiAds + " " + r.vastCacheConfig.onDemandProtectionDuration);
        assertEquals(ActionType.SESSION_START, r.requestActions.get(0).actionType);
    }

    @Test
    public void failingComponentIsSkippedAndBadXmlRaises() throws Exception {
        ResponseParser parser = new ResponseParser(DocumentBuilderFactory.newInstance().newDocumentBuilder(), ResponseBuilder::new);
        XPath xPath = XPathFactory.newInstance().newXPath();
        // APIParser runs alongside a component that always throws, and the welcome message still
        // comes through.
        parser.addComponents(new ResponseParser.Component[]{new APIParser(xPath), new ResponseParser.Component(xPath) {
            public void parse(Document doc, ResponseBuilder builder) {
                throw new IllegalStateException("broken");
            }

            // It has no expressions to compile, since its parse uses none.
            protected void compileExpressions() {
            }
        }});
        assertEquals("hello", parser.parseResponse("<xml><bootstrap><api><welcome>hello</welcome></api></bootstrap></xml>").welcomeMessage);
        try {
            parser.parseResponse("<xml><bootstrap>");
            fail();
        } catch (ResponseParser.ResponseParsingException e) {
            // The exception keeps the unparsed input, so the caller can see what failed.
            assertEquals("<xml><bootstrap>", e.data);
        }
    }
}
