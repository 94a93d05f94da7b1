/*
 * Reads the bootstrap ad_config element and dispatches its children by name: auto_load sets two
 * boolean flags, load sets concurrent load counts, and each cache element inside vast becomes a
 * VastCacheConfig. Each helper handles its own number-format errors, so a bad value in one section
 * does not stop the others. A missing ad_config leaves the builder unchanged.
 */
package com.peltabex.mediation.api.parser.components;

import android.support.annotation.NonNull;

import com.peltabex.mediation.api.ResponseBuilder;
import com.peltabex.mediation.api.parser.ResponseParser;
import com.peltabex.mediation.caching.VastCacheConfig;
import com.peltabex.mediation.log.FuseLog;

import java.util.HashMap;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AdConfigParser extends ResponseParser.Component {
    private static final String TAG = "ResponseParser.Component." + AdConfigParser.class.getSimpleName();
    /**
     * Unassigned here so the base constructor's compileExpressions result is kept.
     */
    private XPathExpression xPathExpression;

    public AdConfigParser(@NonNull XPath xPath) {
        super(xPath);
    }

    @Override
    protected void compileExpressions() throws XPathExpressionException {
        xPathExpression = mXPath.compile("/xml/bootstrap/ad_config");
    }

    @Override
    public void parse(@NonNull Document doc, @NonNull ResponseBuilder builder) {
        try {
            Node configNode = (Node) xPathExpression.evaluate(doc, XPathConstants.NODE);
            if (configNode == null) {
                return;
            }
            NodeList children = configNode.getChildNodes();

            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);

                // Names are compared without checking node type; text nodes are named #text and
                // match nothing. A repeated section is passed to the builder again, in document
                // order.
                if (child.getNodeName().equals("auto_load")) {
                    parseAutoLoad(child, builder);
                } else if (child.getNodeName().equals("load")) {
                    parseLoad(child, builder);
                } else if (child.getNodeName().equals("vast")) {
                    NodeList vastChildren = child.getChildNodes();
                    for (int j = 0; j < vastChildren.getLength(); j++) {
                        Node vastChild = vastChildren.item(j);

                        if (vastChild.getNodeName().equals("cache")) {
                            parseVastConfig(vastChild, builder);
                        }
                    }
                }
            }
        } catch (XPathExpressionException e) {
            FuseLog.e(TAG, "Could not parse AdConfigParser", e);
        }
    }

    /**
     * Settings are held in nullable boxes, so an element that never appears stays null in the
     * config. Any NumberFormatException abandons the whole config: this cache element then gives
     * the builder no VastCacheConfig at all rather than a partial one.
     */
    private void parseVastConfig(Node vastChild, ResponseBuilder builder) {
        if (vastChild == null) {
            return;
        }

        try {

            Integer numCellAds = null;
            Integer numWifiAds = null;

            Integer sizeAds = null;

            Integer ttlSeconds = null;

            Float diskPressureRate = null;

            Long onDemandProtectionDuration = null;
            Integer maxOnDemandInStore = null;

            if (vastChild.hasChildNodes()) {
                // Walks siblings directly, skipping non-element nodes; unknown element names are
                // ignored.
                for (Node child = vastChild.getFirstChild(); child != null; child = child.getNextSibling()) {
                    if (child.getNodeType() != Node.ELEMENT_NODE) {
                        continue;
                    }

                    final String nodeName = child.getNodeName();
                    if (nodeName.equals("num_ads")) {
                        // Scans every child of num_ads, so with two cell entries the last one
                        // parsed is kept.
                        Node numAdsNode = child.getFirstChild();

                        while (numAdsNode != null) {
                            if (numAdsNode.getNodeName().equals("cell")) {
                                numCellAds = Integer.parseInt(numAdsNode.getTextContent());
                            } else if (numAdsNode.getNodeName().equals("wifi")) {
                                numWifiAds = Integer.parseInt(numAdsNode.getTextContent());
                            }


                            numAdsNode = numAdsNode.getNextSibling();
                        }
                    } else if (nodeName.equals("size")) {
                        // getTextContent keeps surrounding whitespace, so a size of " 5 " makes
                        // parseInt throw and discards the config.
                        sizeAds = Integer.parseInt(child.getTextContent());
                    } else if (nodeName.equals("ttl_s")) {
                        ttlSeconds = Integer.parseInt(child.getTextContent());
                    } else if (nodeName.equals("disk_pressure")) {
                        diskPressureRate = Float.parseFloat(child.getTextContent());
                    } else if (nodeName.equals("on_demand_protect_ms")) {
                        onDemandProtectionDuration = Long.parseLong(child.getTextContent());
                    } else if (nodeName.equals("max_on_demand_per_zone")) {
                        maxOnDemandInStore = Integer.parseInt(child.getTextContent());
                    }
                }
            }

            VastCacheConfig config = new VastCacheConfig(numCellAds, numWifiAds, sizeAds, ttlSeconds, diskPressureRate, onDemandProtectionDuration, maxOnDemandInStore);

            builder.setVastCacheConfig(config);

        } catch (NumberFormatException nfe) {
            // occurs due to bad or missing XML values
        }
    }

    /**
     * Only the text "1" means true; any other present value, such as "true", sets the flag to
     * false, and an absent element leaves that flag unset.
     */
    private void parseAutoLoad(Node autoloadNode, ResponseBuilder builder) {
        if (autoloadNode == null) {
            return;
        }

        HashMap<String, String> autoloadSettings = getChildValues(autoloadNode);

        String onStartString = autoloadSettings.get("on_start");
        if (onStartString != null) {
            builder.setAutoloadOnStart(onStartString.equals("1"));
        }

        String onAdCloseString = autoloadSettings.get("on_ad_close");
        if (onAdCloseString != null) {
            builder.setAutoloadOnAdClose(onAdCloseString.equals("1"));
        }
    }

    /**
     * Unlike parseVastConfig, both setters run even after a parse error, with whatever was read
     * before it: wifi "4" then cell "x" gives wifi 4 and cell null. Without a num_providers child
     * both setters receive null.
     */
    private void parseLoad(Node loadNode, ResponseBuilder builder) {
        if (loadNode == null) {
            return;
        }

        Integer concurrentWifiNodes = null;
        Integer concurrentCellNodes = null;

        try {
            if (loadNode.hasChildNodes()) {
                NodeList subnodes = loadNode.getChildNodes();

                for (int i = 0; i < subnodes.getLength(); i++) {
                    Node subnode = subnodes.item(i);

                    // getChildValues keys by element name, so the last wifi or cell child wins; an
                    // empty value is skipped and stays null instead of failing.
                    if (subnode.getNodeName().equals("num_providers")) {
                        HashMap<String, String> providerNodeValues = getChildValues(subnode);

                        String wifiNumString = providerNodeValues.get("wifi");

                        if (wifiNumString != null && wifiNumString.length() > 0) {
                            concurrentWifiNodes = Integer.parseInt(wifiNumString);
                        }

                        String cellNumString = providerNodeValues.get("cell");

                        if (cellNumString != null && cellNumString.length() > 0) {
                            concurrentCellNodes = Integer.parseInt(cellNumString);
                        }
                    }
                }
            }
        } catch (NumberFormatException nfe) {
            //pass through as element is corrupted.
        }

        builder.setNumConcurrentLoadsWifi(concurrentWifiNodes);
        builder.setNumConcurrentLoadsCell(concurrentCellNodes);


    }
}
