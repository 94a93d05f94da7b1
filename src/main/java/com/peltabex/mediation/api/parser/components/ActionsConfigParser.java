/*
 * Reads the single actions element: its comma-separated rta attribute becomes an int array on the
 * builder, and each element child becomes an action id with an enabled flag. A missing actions
 * element leaves the builder unchanged.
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

public class ActionsConfigParser extends ResponseParser.Component {
    private static final String TAG = "ResponseParser.Component." + ActionsConfigParser.class.getSimpleName();
    /**
     * Unassigned here so the base constructor's compileExpressions result is kept.
     */
    private XPathExpression xPathExpression;

    public ActionsConfigParser(@NonNull XPath xPath) {
        super(xPath);
    }

    @Override
    protected void compileExpressions() throws XPathExpressionException {
        xPathExpression = mXPath.compile("/xml/actions");
    }

    @Override
    public void parse(@NonNull Document doc, @NonNull ResponseBuilder builder) {
        try {
            Node actionsNode = (Node) xPathExpression.evaluate(doc, XPathConstants.NODE);
            if (actionsNode == null) {
                return;
            }

            HashMap<String, String> actionAttributes = getAttributes(actionsNode);

            final String rta = actionAttributes.get("rta");

            if (rta != null) {
                // rta="1,2,3" gives [1, 2, 3]. Spaces or an empty string make parseInt throw an
                // unchecked exception that leaves this method, so the children are never read;
                // ResponseParser logs it and continues with the next component.
                final String[] rta_split = rta.split(",");
                final int[] rta_values = new int[rta_split.length];
                for (int i = 0; i < rta_split.length; i++) {
                    rta_values[i] = Integer.parseInt(rta_split[i]);
                }
                builder.setRTAActions(rta_values);
            }

            NodeList children = actionsNode.getChildNodes();

            for (int i = 0; i < children.getLength(); i++) {

                Node child = children.item(i);

                if (child.getNodeType() == Node.ELEMENT_NODE) {
                    HashMap<String, String> attributes = getAttributes(child);
                    // Only enabled="1" counts as active. A child lacking enabled or id throws out
                    // of the loop, dropping it and every later child while earlier ones stay
                    // added.
                    boolean isActive = attributes.get("enabled").equals("1");
                    builder.addAction(Integer.parseInt(attributes.get("id")), isActive);
                }
            }
        } catch (XPathExpressionException e) {
            FuseLog.e(TAG, "Could not parse ActionsConfigParser", e);
        }
    }
}
