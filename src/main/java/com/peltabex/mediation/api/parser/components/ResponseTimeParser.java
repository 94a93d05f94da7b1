/*
 * Reads the response_time text, trims it and stores it on the builder as a float when it parses.
 * compileExpressions must run before parse, since it assigns the expression.
 */
package com.peltabex.mediation.api.parser.components;

import android.support.annotation.NonNull;

import com.peltabex.mediation.api.ResponseBuilder;
import com.peltabex.mediation.api.parser.ResponseParser;
import com.peltabex.mediation.log.FuseLog;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;

/**
 * Reads the time in seconds the server took to answer the request, reported back by RTATimingReporter.
 */
public class ResponseTimeParser extends ResponseParser.Component {
    private static final String TAG = "ResponseParser.Component." + ResponseTimeParser.class.getSimpleName();

    private XPathExpression responseTimeExpression;

    public ResponseTimeParser(@NonNull XPath xPath) {
        super(xPath);
    }

    @Override
    protected void compileExpressions() throws XPathExpressionException {
        responseTimeExpression = mXPath.compile("/xml/response_time/text()");
    }

    @Override
    public void parse(@NonNull Document doc, @NonNull ResponseBuilder builder) {
        try {
            // STRING evaluation returns "" when the element or its text is absent, so no null
            // check is needed.
            String time = ((String) responseTimeExpression.evaluate(doc, XPathConstants.STRING)).trim();
            // Skipping the empty case stops an absent element from logging a bad-time warning. For
            // example, "0.25" gives 0.25f.
            if (time.length() > 0) {
                builder.setServerResponseTime(Float.parseFloat(time));
            }
        } catch (XPathExpressionException e) {
            FuseLog.e(TAG, "Could not parse ResponseTimeParser", e);
        } catch (NumberFormatException nfe) {
            FuseLog.w(TAG, "Bad response time");
        }
    }
}
