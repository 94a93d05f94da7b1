/*
 * Reads the session id and the auto fetch delay from the session block and sets each on the
 * builder on its own. Both expressions are assigned only in compileExpressions, which must run
 * first.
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
 * Reads the session block of a session start reply: its id and the delay before ads are fetched.
 */
public class SessionParser extends ResponseParser.Component {
    private static final String TAG = "ResponseParser.Component." + SessionParser.class.getSimpleName();

    private XPathExpression sessionIdExpression;
    private XPathExpression autoFetchDelayExpression;

    public SessionParser(@NonNull XPath xPath) {
        super(xPath);
    }

    @Override
    protected void compileExpressions() throws XPathExpressionException {
        sessionIdExpression = mXPath.compile("/xml/session/id/text()");
        autoFetchDelayExpression = mXPath.compile("/xml/session/auto_fetch_ms/text()");
    }

    @Override
    public void parse(@NonNull Document doc, @NonNull ResponseBuilder builder) {
        try {
            String sessionId = ((String) sessionIdExpression.evaluate(doc, XPathConstants.STRING)).trim();
            // Blank or absent id text leaves the session id unset rather than setting it to an
            // empty string.
            if (sessionId.length() > 0) {
                builder.setSessionID(sessionId);
            }
            // The delay is read after the id, so a bad delay never undoes the id. An XPath failure
            // while reading the id skips the delay as well.
            String delay = ((String) autoFetchDelayExpression.evaluate(doc, XPathConstants.STRING)).trim();
            if (delay.length() > 0) {
                // A delay that is not a number is left unset, so the default applies.
                try {
                    // "1500" gives 1500. A value such as "1.5", or one beyond the int range,
                    // throws and is only logged.
                    builder.setAutoFetchAdsDelay(Integer.parseInt(delay));
                } catch (NumberFormatException nfe) {
                    FuseLog.w(TAG, "Bad auto fetch delay: " + delay);
                }
            }
        } catch (XPathExpressionException e) {
            FuseLog.e(TAG, "Could not parse SessionParser", e);
        }
    }
}
