/*
 * Reads two optional text values from the bootstrap api section of a parsed response and copies
 * each non-empty one into the builder. Both expressions are compiled once by the base constructor
 * and reused for every document.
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

public class APIParser extends ResponseParser.Component {

    private static final String TAG = "ResponseParser.Component." + APIParser.class.getSimpleName();

    /**
     * No initializer, because the base constructor assigns these through compileExpressions before
     * subclass initializers would run and reset them to null.
     */
    private XPathExpression welcomeMessageExpression;
    private XPathExpression latestVersionExpression;

    public APIParser(@NonNull XPath xPath) {
        super(xPath);
    }

    @Override
    protected void compileExpressions() throws XPathExpressionException {
        welcomeMessageExpression = mXPath.compile("/xml/bootstrap/api/welcome/text()");
        latestVersionExpression = mXPath.compile("/xml/bootstrap/api/latest/text()");
    }

    @Override
    public void parse(@NonNull Document doc, @NonNull ResponseBuilder builder) {
        try {
            // STRING evaluation yields an empty string, not null, when the element is absent, so
            // the length test is what leaves the builder untouched; a failure here also skips the
            // latest version lookup.
            String welcomeMsg = (String) welcomeMessageExpression.evaluate(doc, XPathConstants.STRING);
            if (welcomeMsg != null && welcomeMsg.length() > 0) {
                builder.setWelcomeMessage(welcomeMsg);
            }
            String latestVersion = (String) latestVersionExpression.evaluate(doc, XPathConstants.STRING);
            if (latestVersion != null && latestVersion.length() > 0) {
                builder.setLatestVersion(latestVersion);
            }
        } catch (XPathExpressionException e) {
            FuseLog.e(TAG, "Could not parse API", e);
        }
    }
}
