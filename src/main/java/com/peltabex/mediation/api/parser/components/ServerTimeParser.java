/*
 * Reads the server_time text and stores it on the builder as a long when it is a whole number.
 * compileExpressions must run before parse, because it is where the expression is assigned.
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
 * Reads the server's UTC time in seconds, the answer to a time request.
 */
public class ServerTimeParser extends ResponseParser.Component {
    private static final String TAG = "ResponseParser.Component." + ServerTimeParser.class.getSimpleName();

    private XPathExpression serverTimeExpression;

    public ServerTimeParser(@NonNull XPath xPath) {
        super(xPath);
    }

    @Override
    protected void compileExpressions() throws XPathExpressionException {
        serverTimeExpression = mXPath.compile("/xml/server_time/text()");
    }

    @Override
    public void parse(@NonNull Document doc, @NonNull ResponseBuilder builder) {
        try {
            // An absent element or empty text evaluates to "", not to null.
            String time = ((String) serverTimeExpression.evaluate(doc, XPathConstants.STRING)).trim();
            // Absent or not a number leaves the builder's -1 (no time).
            if (time.length() > 0) {
                // parseLong accepts only whole numbers, so "12345" gives 12345, while "12345.5"
                // throws and is logged as a warning.
                builder.setServerTime(Long.parseLong(time));
            }
        } catch (XPathExpressionException e) {
            FuseLog.e(TAG, "Could not parse ServerTimeParser", e);
        } catch (NumberFormatException nfe) {
            FuseLog.w(TAG, "Bad server time");
        }
    }
}
