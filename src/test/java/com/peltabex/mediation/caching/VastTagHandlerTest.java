/*
 * Starts the SDK against a scripted server whose reply lists four VAST ads for provider 3 and
 * which serves the tags and media they point to. It then checks VastCacheManager and
 * VastContentManager. One ad is a wrapper leading to an inline body, one is inline with two media
 * files, one tag is not VAST and one wrapper points to itself. startAndCache waits until the two
 * bad tags are recorded as errors and one media file sits in the cache directory, and both tests
 * build on that state.
 */
package com.peltabex.mediation.caching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.peltabex.mediation.FuseSDK;
import com.peltabex.mediation.ServerTestSupport;
import com.peltabex.mediation.ads.VastContentManager;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import mediationserver.MediationServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VastTagHandlerTest {
    /**
     * Wraps an Ad body in a version 3.0 VAST document inside CDATA, so it can sit in the reply XML
     * or in a served file without being parsed as part of it.
     */
    private static String vast(String ad) {
        return "<![CDATA[<VAST version=\"3.0\"><Ad>" + ad + "</Ad></VAST>]]>";
    }

    /**
     * Takes attribute text and a path in pairs, so an odd count would read past the array; each
     * path follows the same ${base_url} placeholder that the reply's ad scripts use.
     */
    private static String inLine(String... mediaFiles) {
        StringBuilder files = new StringBuilder();
        for (int i = 0; i < mediaFiles.length; i += 2) {
            files.append("<MediaFile delivery=\"progressive\" type=\"video/mp4\" ").append(mediaFiles[i])
                    .append(">${base_url}").append(mediaFiles[i + 1]).append("</MediaFile>");
        }
        return "<InLine><Creatives><Creative><Linear><MediaFiles>" + files + "</MediaFiles></Linear></Creative></Creatives></InLine>";
    }

    // The screen is 320x470: the 480x320 file suits it; b.mp4 (2000 bytes) is over the 1500-byte cell limit.
    private static final String SETTINGS = "<reply actions=\"1\"><bootstrap><ad_config><vast><cache><size>50</size></cache>"
            + "<priority>3,1</priority></vast></ad_config><adapters><adapter id=\"3\" class=\"adnetwork.StandInAdNetwork\""
            + " vast=\"1\" wrapper_timeout_ms=\"4000\" cache_timeout_ms=\"3000\" max_size=\"0.0005\" max_size_cell=\"0.0015\"/>"
            + "</adapters></bootstrap><ads>"
            + "<ad id=\"3\"><serve_id>s2</serve_id><script>${base_url}tag</script></ad>"
            + "<ad id=\"3\" zone_ids=\"1,2\"><serve_id>s1</serve_id><campaign_id>7</campaign_id><script>"
            + vast(inLine("width=\"1920\" height=\"1080\"", "m/big.mp4", "width=\"480\" height=\"320\"", "m/a.mp4"))
            + "</script></ad><ad id=\"3\"><serve_id>s3</serve_id><campaign_id>9</campaign_id><script>${base_url}bad</script></ad>"
            + "<ad id=\"3\"><serve_id>s4</serve_id><script>${base_url}loop</script></ad></ads></reply>"
            + "<reply actions=\"7\"><bootstrap><ad_config><vast><expiry_days>1</expiry_days></vast></ad_config></bootstrap></reply>"
            + "<file path=\"/tag\" type=\"text/xml\">" + vast("<Wrapper><VASTAdTagURI>${base_url}inline</VASTAdTagURI></Wrapper>") + "</file>"
            + "<file path=\"/inline\" type=\"text/xml\">" + vast(inLine("width=\"480\" height=\"320\"", "m/b.mp4")) + "</file>"
            + "<file path=\"/bad\" type=\"text/xml\">not VAST</file>"
            + "<file path=\"/loop\" type=\"text/xml\">" + vast("<Wrapper><VASTAdTagURI>${base_url}loop</VASTAdTagURI></Wrapper>") + "</file>"
            + "<file path=\"/m/a.mp4\" type=\"video/mp4\" size=\"1000\"/><file path=\"/m/b.mp4\" type=\"video/mp4\" size=\"2000\"/>";

    private ServerTestSupport mSupport;
    private final File mCacheDir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "fuse_vast_cache");

    @After
    public void tearDown() {
        mSupport.stop();
    }

    @SuppressWarnings("unchecked")
    private static <T> T part(String name) throws Exception {
        Field field = FuseSDK.class.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(null);
    }

    /** Starts the SDK against SETTINGS and waits until a.mp4 is cached (after b.mp4 was refused) and both bad tags failed. */
    private VastCacheManager startAndCache() throws Exception {
        mSupport = new ServerTestSupport(SETTINGS);
        mSupport.init();
        VastCacheManager cacheManager = part("sVastCacheManager");
        // Files ending in .part are not counted, so the wait ends only when exactly one finished
        // file is present along with both errors.
        assertTrue(ServerTestSupport.waitUntil(() -> cacheManager.getVastErrors().size() == 2 && mCacheDir.list() != null
                && Arrays.stream(mCacheDir.list()).filter(name -> !name.endsWith(".part")).count() == 1));
        return cacheManager;
    }

    @Test
    public void vastBodiesAreReportedParsedAndCachedAndBadTagsKeptAsErrors() throws Exception {
        VastCacheManager cacheManager = startAndCache();
        assertEquals(Integer.valueOf(50), cacheManager.getVastCacheConfig().sizeAds);
        assertEquals(Arrays.asList(3, 1), cacheManager.getPriorityList());
        assertEquals(4000, cacheManager.getProviderWrapperTimeLimit(3));
        assertEquals(3000, cacheManager.getProviderDownloadTimeLimit(3));
        // The megabyte limits scale by 1,000,000: max_size 0.0005 gives 500 bytes for true, and
        // max_size_cell 0.0015 gives 1500 for false.
        assertEquals(Long.valueOf(500), cacheManager.getProviderMaxFileSize(3, true));
        assertEquals(Long.valueOf(1500), cacheManager.getProviderMaxFileSize(3, false));

        // One report per ad; the second matches the ad carrying zone ids and a campaign.
        List<MediationServer.Request> reports = mSupport.waitForRequests(4, 4);
        assertEquals(4, reports.size());
        Map<String, String> report = reports.get(1).params;
        assertEquals(Arrays.asList("3", "s1", "7", "1,2"), Arrays.asList(report.get("provider_id"),
                report.get("serve_id"), report.get("campaign_id"), report.get("zone_ids")));
        assertTrue(Long.parseLong(report.get("ms_since_session_start")) >= 0);

        // The wrapper was followed; the screen's media file picked; only the one within the limit cached.
        List<CacheableVastObject> bodies = ((VastContentManager) part("sVastContentManager")).getAdBodies(3);
        // Body 0 came via /tag and /inline and keeps b.mp4, 2000 bytes and not in the cache; body
        // 1 has no separate source and picked a.mp4, the single 1000-byte cached file.
        assertEquals(2, bodies.size());
        assertTrue(bodies.get(0).vastSource.endsWith("/inline") && bodies.get(0).mediaUrl.endsWith("/m/b.mp4"));
        assertTrue(bodies.get(1).vastSource == null && bodies.get(1).mediaUrl.endsWith("/m/a.mp4"));
        assertEquals(1000, mCacheDir.listFiles()[0].length());
        for (MediationServer.Request request : mSupport.server.received()) {
            assertFalse(request.path.endsWith("big.mp4"));
        }

        // The tag that names itself stops at the wrapper limit, well within its time limit.
        assertEquals(Arrays.asList("s3 3 9 100 /bad", "s4 3 null 302 /loop"), cacheManager.getVastErrors().stream()
                .map(e -> e.serveId + " " + e.providerId + " " + e.campaignId + " " + e.thirdPartyId + " " + e.vastSource.getPath())
                .sorted().collect(Collectors.toList()));
    }

    @Test
    public void expiryPrunesCachedMedia() throws Exception {
        startAndCache();
        File cached = mCacheDir.listFiles()[0];
        // Backdating by two days, 2 * 24 * 3600 * 1000 ms, puts the file past the one-day expiry
        // in the action 7 reply, which the event request below brings back.
        cached.setLastModified(System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);
        ServerTestSupport.api().registerEvent("level", null);
        assertTrue(ServerTestSupport.waitUntil(() -> !cached.exists()));
    }
}
