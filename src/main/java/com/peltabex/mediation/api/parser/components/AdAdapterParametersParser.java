/*
 * Builds one AdAdapterParameters per ad element under /xml/ads from three maps: the ad's
 * attributes merged with its plain element children, its beacons keyed by type, and its endcard
 * script. Each ad is parsed inside its own try block, so a failing ad is counted and skipped while
 * the others are still added, and the count is logged once after the loop.
 */
package com.peltabex.mediation.api.parser.components;

import android.support.annotation.NonNull;
import android.util.Base64;

import com.peltabex.mediation.api.ResponseBuilder;
import com.peltabex.mediation.api.parser.ResponseParser;
import com.peltabex.mediation.data.AdAdapterParameters;
import com.peltabex.mediation.log.FuseLog;

import java.util.HashMap;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Extracts information regarding the ad adapters included in the response
 * and adds it to the builder as {@link AdAdapterParameters}.
 */
public class AdAdapterParametersParser extends ResponseParser.Component {
    private static final String TAG = "ResponseParser.Component." + AdAdapterParametersParser.class.getSimpleName();

    /**
     * Unassigned here so the value set by compileExpressions in the base constructor is kept.
     */
    private XPathExpression xPathExpression;

    public AdAdapterParametersParser(@NonNull XPath xPath) {
        super(xPath);
    }

    @Override
    protected void compileExpressions() throws XPathExpressionException {
        xPathExpression = mXPath.compile("/xml/ads/ad");
    }

    @Override
    public void parse(@NonNull Document doc, @NonNull ResponseBuilder builder) {
        try {
            NodeList adAdapterParametersNodes = (NodeList) xPathExpression.evaluate(doc, XPathConstants.NODESET);

            // Counts ads whose parsing threw anything, including Base64 decode failures and errors
            // from AdAdapterParameters.createFromValues.
            int errorCount = 0;

            for (int i = 0; i < adAdapterParametersNodes.getLength(); i++) {

                try {

                    Node adNode = adAdapterParametersNodes.item(i);

                    // Plain child elements are later written into this same map, so a child named
                    // like an attribute replaces it: id="a" with a child id element holding b
                    // stores "b".
                    HashMap<String, String> attributes = getAttributes(adNode);

                    HashMap<String, String> beacons = new HashMap<String, String>();

                    HashMap<String, String> endcard = new HashMap<String, String>();

                    NodeList children = adNode.getChildNodes();


                    for (int j = 0; j < children.getLength(); j++) {
                        Node currentNode = children.item(j);

                        String nodeName = currentNode.getNodeName();

                        if (nodeName.equals("beacons")) {
                            NodeList beaconSubnodes = currentNode.getChildNodes();


                            for (int k = 0; k < beaconSubnodes.getLength(); k++) {
                                Node beaconNode = beaconSubnodes.item(k);

                                if (beaconNode.getNodeType() == Node.ELEMENT_NODE) {
                                    HashMap<String, String> beaconAttribs = getAttributes(beaconNode);

                                    String beaconType = beaconAttribs.get("type");
                                    // Stored by the type attribute with trimmed text; a later
                                    // beacon of the same type overwrites an earlier one, and a
                                    // beacon without type goes under a null key.
                                    String beaconValue = beaconNode.getTextContent().trim();

                                    beacons.put(beaconType, beaconValue);
                                }
                            }
                        } else if (nodeName.equals("endcard")) {
                            NodeList endcardSubnodes = currentNode.getChildNodes();

                            for (int k = 0; k < endcardSubnodes.getLength(); k++) {
                                Node endcardNode = endcardSubnodes.item(k);

                                // Only script children are taken; their text is trimmed before
                                // decoding, and with several scripts the last one wins.
                                if (endcardNode.getNodeName().equals("script")) {
                                    String scriptValue = endcardNode.getTextContent().trim();
                                    HashMap<String, String> scriptAttribs = getAttributes(endcardNode);

                                    String encoded = scriptAttribs.get("encoded");
                                    boolean isEncoded = encoded != null && encoded.equals("1");
                                    if (isEncoded) {
                                        // new String(byte[]) turns the decoded bytes into text
                                        // with the platform default charset.
                                        scriptValue = new String(Base64.decode(scriptValue, Base64.DEFAULT));
                                    }
                                    endcard.put("script", scriptValue);
                                }
                            }

                        } else if (currentNode.getNodeType() == Node.ELEMENT_NODE) {
                            String nodeValue = currentNode.getTextContent();

                            // Here the raw text is decoded first and the result trimmed
                            // afterwards, the reverse order of the endcard script.
                            if (nodeName.equals("script")) {
                                HashMap<String, String> scriptAttributes = getAttributes(currentNode);

                                String encoded = scriptAttributes.get("encoded");

                                boolean isEncoded = encoded != null && encoded.equals("1");

                                if (isEncoded) {
                                    nodeValue = new String(Base64.decode(nodeValue, Base64.DEFAULT));
                                }
                            }
                            attributes.put(nodeName, nodeValue.trim());
                        }
                    }
                    final AdAdapterParameters parameters = AdAdapterParameters.createFromValues(attributes, beacons, endcard);
                    builder.addAdAdapterParameters(parameters);
                } catch (Exception e) {
                    errorCount++;
                }
            }

            if (errorCount > 0) {
                FuseLog.e(TAG, "Failed to parse " + errorCount + "<ad> elements");
            }
        } catch (XPathExpressionException e) {
            FuseLog.e(TAG, "Could not parse AdAdapterParametersParser", e);
        }
    }
}
