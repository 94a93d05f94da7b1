/*
 * Turns each zone element in the bootstrap block into an AdZone that holds its name and an ordered
 * array of provider ids, then hands the whole set to the builder in one call. compileExpressions
 * must run before parse, because it is the only place the expression field is assigned. A zone
 * without a name is dropped. When zone elements exist but every one is dropped, the builder still
 * gets an empty array.
 */
package com.peltabex.mediation.api.parser.components;

import android.support.annotation.NonNull;

import com.peltabex.mediation.ads.AdZone;
import com.peltabex.mediation.api.ResponseBuilder;
import com.peltabex.mediation.api.parser.ResponseParser;
import com.peltabex.mediation.data.Waterfall;
import com.peltabex.mediation.log.FuseLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Reads the ad zones, e.g. {@code <zones><zone name="Default" waterfall="3,1"/></zones>}, each
 * with its waterfall of provider ids in order.
 */
public class AdZoneParser extends ResponseParser.Component {
    private static final String TAG = "ResponseParser.Component." + AdZoneParser.class.getSimpleName();

    private XPathExpression xPathExpression;

    public AdZoneParser(@NonNull XPath xPath) {
        super(xPath);
    }

    @Override
    protected void compileExpressions() throws XPathExpressionException {
        xPathExpression = mXPath.compile("/xml/bootstrap/zones/zone");
    }

    @Override
    public void parse(@NonNull Document doc, @NonNull ResponseBuilder builder) {
        try {
            NodeList zoneNodes = (NodeList) xPathExpression.evaluate(doc, XPathConstants.NODESET);
            // With no zone elements at all, the builder is left untouched instead of being given
            // an empty array.
            if (zoneNodes.getLength() == 0) {
                return;
            }
            List<AdZone> zones = new ArrayList<AdZone>();
            for (int i = 0; i < zoneNodes.getLength(); i++) {
                HashMap<String, String> attributes = getAttributes(zoneNodes.item(i));
                String name = attributes.get("name");
                String waterfall = attributes.get("waterfall");
                if (name == null) {
                    continue;
                }
                // An empty waterfall gives a zone no provider fills; a bad id skips only this zone.
                try {
                    int[] providers = new int[0];
                    if (waterfall != null && waterfall.trim().length() > 0) {
                        // split drops trailing empty pieces, so "3,1," still gives [3, 1]. A
                        // leading or inner empty piece, as in ",3" or "3,,1", makes parseInt fail,
                        // and that zone is skipped.
                        String[] ids = waterfall.split(",");
                        providers = new int[ids.length];
                        for (int j = 0; j < ids.length; j++) {
                            providers[j] = Integer.parseInt(ids[j].trim());
                        }
                    }
                    // Zones keep document order, and zones that share a name are all kept, since
                    // nothing checks for duplicates.
                    zones.add(new AdZone(name, new Waterfall(providers)));
                } catch (NumberFormatException nfe) {
                    FuseLog.w(TAG, "Bad waterfall for zone " + name);
                }
            }
            builder.setAdZones(zones.toArray(new AdZone[zones.size()]));
        } catch (XPathExpressionException e) {
            FuseLog.e(TAG, "Could not parse AdZoneParser", e);
        }
    }
}
