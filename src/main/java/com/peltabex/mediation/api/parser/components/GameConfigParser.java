/*
 * Copies the key attribute and the text of each element inside the first game_config element into
 * a map and sets that map on the builder. Only direct children are read, and their tag names are
 * not checked, so any child element with a key counts. compileExpressions must run first, since it
 * is where the expression is assigned.
 */
package com.peltabex.mediation.api.parser.components;

import android.support.annotation.NonNull;

import com.peltabex.mediation.api.ResponseBuilder;
import com.peltabex.mediation.api.parser.ResponseParser;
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
 * Reads the game configuration, e.g. {@code <game_config><value key="lives">3</value></game_config>}.
 */
public class GameConfigParser extends ResponseParser.Component {
    private static final String TAG = "ResponseParser.Component." + GameConfigParser.class.getSimpleName();

    private XPathExpression xPathExpression;

    public GameConfigParser(@NonNull XPath xPath) {
        super(xPath);
    }

    @Override
    protected void compileExpressions() throws XPathExpressionException {
        xPathExpression = mXPath.compile("/xml/game_config");
    }

    @Override
    public void parse(@NonNull Document doc, @NonNull ResponseBuilder builder) {
        try {
            // NODE evaluation yields only the first match, so any second game_config block is
            // ignored.
            Node configNode = (Node) xPathExpression.evaluate(doc, XPathConstants.NODE);
            if (configNode == null) {
                return;
            }
            // A present but empty block gives an empty map; the handler keeps the old config then.
            HashMap<String, String> config = new HashMap<String, String>();
            NodeList children = configNode.getChildNodes();
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                // Text, whitespace and comment nodes between the elements are skipped by this
                // check.
                if (child.getNodeType() == Node.ELEMENT_NODE) {
                    String key = getAttributes(child).get("key");
                    if (key != null) {
                        // The value is not trimmed, so a value element holding " 3 " stores " 3 ".
                        // A repeated key keeps its last value.
                        config.put(key, child.getTextContent());
                    }
                }
            }
            builder.setGameConfig(config);
        } catch (XPathExpressionException e) {
            FuseLog.e(TAG, "Could not parse GameConfigParser", e);
        }
    }
}
