/*
 * Turns each message element into a Message and adds them to the builder one at a time, in
 * document order. Unlike the other components it has no early return and no single final set call,
 * so when there are no message elements the builder is simply not touched. compileExpressions must
 * run before parse to assign the expression.
 */
package com.peltabex.mediation.api.parser.components;

import android.support.annotation.NonNull;

import com.peltabex.mediation.api.ResponseBuilder;
import com.peltabex.mediation.api.parser.ResponseParser;
import com.peltabex.mediation.data.Message;
import com.peltabex.mediation.log.FuseLog;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Reads the in-app messages; each message's child elements (id, title, body, ...) are the values
 * given to {@link Message#createFromValues}.
 */
public class MessageParser extends ResponseParser.Component {
    private static final String TAG = "ResponseParser.Component." + MessageParser.class.getSimpleName();

    private XPathExpression xPathExpression;

    public MessageParser(@NonNull XPath xPath) {
        super(xPath);
    }

    @Override
    protected void compileExpressions() throws XPathExpressionException {
        xPathExpression = mXPath.compile("/xml/messages/message");
    }

    @Override
    public void parse(@NonNull Document doc, @NonNull ResponseBuilder builder) {
        try {
            NodeList messageNodes = (NodeList) xPathExpression.evaluate(doc, XPathConstants.NODESET);
            for (int i = 0; i < messageNodes.getLength(); i++) {
                // A message lacking a required value comes back null and is dropped.
                Message message = Message.createFromValues(getChildValues(messageNodes.item(i)));
                if (message != null) {
                    // Nothing checks for duplicates here, so two identical message elements lead
                    // to two addMessage calls.
                    builder.addMessage(message);
                } else {
                    FuseLog.w(TAG, "Dropped an incomplete message");
                }
            }
        } catch (XPathExpressionException e) {
            FuseLog.e(TAG, "Could not parse MessageParser", e);
        }
    }
}
