/*
 * A response parser component whose parse relies on compileExpressions having set both expressions
 * first. It reads the timeout_ms attribute of the first adapters element. It then builds one
 * AdAdapterConfig per adapter element from that element's attributes overlaid with its child
 * values. Adapters that fail to parse are counted, logged once and not passed on. Without an
 * adapters element the builder is left untouched, so its adapter configs stay null.
 */
package com.peltabex.mediation.api.parser.components;

import android.support.annotation.NonNull;

import com.peltabex.mediation.api.ResponseBuilder;
import com.peltabex.mediation.api.parser.ResponseParser;
import com.peltabex.mediation.data.AdAdapterConfig;
import com.peltabex.mediation.log.FuseLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads the ad adapters and the global provider timeout, e.g.
 * {@code <adapters timeout_ms="5000"><adapter id="3" class="..." network="..." vast="1"/></adapters>}.
 * Every attribute and child value of an adapter is kept in its config's values.
 */
public class AdAdapterConfigParser extends ResponseParser.Component {
    private static final String TAG = "ResponseParser.Component." + AdAdapterConfigParser.class.getSimpleName();

    private XPathExpression adaptersExpression;
    private XPathExpression adapterExpression;

    public AdAdapterConfigParser(@NonNull XPath xPath) {
        super(xPath);
    }

    @Override
    protected void compileExpressions() throws XPathExpressionException {
        adaptersExpression = mXPath.compile("/xml/bootstrap/adapters");
        adapterExpression = mXPath.compile("/xml/bootstrap/adapters/adapter");
    }

    @Override
    public void parse(@NonNull Document doc, @NonNull ResponseBuilder builder) {
        try {
            Node adaptersNode = (Node) adaptersExpression.evaluate(doc, XPathConstants.NODE);
            if (adaptersNode == null) {
                return;
            }
            // Trimmed before parsing, so " 5000 " gives 5000; a bad value is logged and the
            // adapters are still read.
            String timeout = getAttributes(adaptersNode).get("timeout_ms");
            if (timeout != null) {
                try {
                    builder.setGlobalProviderTimeout(Integer.parseInt(timeout.trim()));
                } catch (NumberFormatException nfe) {
                    FuseLog.w(TAG, "Bad provider timeout: " + timeout);
                }
            }

            // NODESET takes every matching adapter, even under a second adapters element, while
            // the timeout came only from the first.
            NodeList adapterNodes = (NodeList) adapterExpression.evaluate(doc, XPathConstants.NODESET);
            List<AdAdapterConfig> configs = new ArrayList<AdAdapterConfig>();
            int errorCount = 0;
            for (int i = 0; i < adapterNodes.getLength(); i++) {
                Node adapterNode = adapterNodes.item(i);
                HashMap<String, String> values = getAttributes(adapterNode);
                // Child values are added after attributes, so a child element overrides an
                // attribute of the same name.
                values.putAll(getChildValues(adapterNode));
                // An adapter without an id or class, or with a bad number, is skipped.
                try {
                    String className = values.get("class");
                    if (className == null) {
                        throw new IllegalArgumentException("no class");
                    }
                    // NumberFormatException is an IllegalArgumentException, so a missing id, or
                    // one with spaces such as " 3" (not trimmed here), skips the adapter; vast and
                    // validate_schema are true only for exactly "1".
                    configs.add(new AdAdapterConfig(Integer.parseInt(values.get("id")),
                            className,
                            values.get("network"),
                            "1".equals(values.get("vast")),
                            "1".equals(values.get("validate_schema")),
                            parseLong(values.get("cache_timeout_ms")),
                            parseLong(values.get("wrapper_timeout_ms")),
                            values.get("max_size"),
                            values.get("max_size_cell"),
                            values));
                } catch (IllegalArgumentException e) {
                    errorCount++;
                }
            }
            if (errorCount > 0) {
                FuseLog.e(TAG, "Failed to parse " + errorCount + " <adapter> elements");
            }
            // Set even when every adapter failed, giving an empty array rather than null.
            builder.setAdAdapterConfigs(configs.toArray(new AdAdapterConfig[configs.size()]));
        } catch (XPathExpressionException e) {
            FuseLog.e(TAG, "Could not parse AdAdapterConfigParser", e);
        }
    }

    /**
     * A missing time limit is 0; a present one must be a number.
     */
    private static long parseLong(String value) {
        // Trims, so " 3000 " gives 3000; a value like "3.5" throws, and the caller's catch skips
        // the whole adapter.
        return value != null ? Long.parseLong(value.trim()) : 0L;
    }
}
