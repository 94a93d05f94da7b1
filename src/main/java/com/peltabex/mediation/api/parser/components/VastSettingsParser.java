/*
 * Reads two VAST values from the ad config block and sets each on the builder separately. Each
 * read has its own try block, so a bad expiry value does not stop the priority list from being
 * read, and the reverse also holds. compileExpressions must run before parse to assign both
 * expressions.
 */
package com.peltabex.mediation.api.parser.components;

import android.support.annotation.NonNull;

import com.peltabex.mediation.api.ResponseBuilder;
import com.peltabex.mediation.api.parser.ResponseParser;
import com.peltabex.mediation.log.FuseLog;

import java.util.ArrayList;
import java.util.List;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;

/**
 * Reads the VAST settings beside the cache config: the days cached files are kept and the
 * provider priority list, e.g. {@code <expiry_days>7</expiry_days><priority>3,1</priority>}.
 */
public class VastSettingsParser extends ResponseParser.Component {
    private static final String TAG = "ResponseParser.Component." + VastSettingsParser.class.getSimpleName();

    private XPathExpression expiryDaysExpression;
    private XPathExpression priorityExpression;

    public VastSettingsParser(@NonNull XPath xPath) {
        super(xPath);
    }

    @Override
    protected void compileExpressions() throws XPathExpressionException {
        expiryDaysExpression = mXPath.compile("/xml/bootstrap/ad_config/vast/expiry_days/text()");
        priorityExpression = mXPath.compile("/xml/bootstrap/ad_config/vast/priority/text()");
    }

    @Override
    public void parse(@NonNull Document doc, @NonNull ResponseBuilder builder) {
        try {
            String days = ((String) expiryDaysExpression.evaluate(doc, XPathConstants.STRING)).trim();
            if (days.length() > 0) {
                // "7" gives 7. A decimal such as "7.5" throws and is logged, which leaves the
                // expiry unset.
                builder.setVastExpiryDays(Integer.parseInt(days));
            }
        } catch (XPathExpressionException | NumberFormatException e) {
            FuseLog.e(TAG, "Could not parse VAST expiry days", e);
        }
        try {
            String priority = ((String) priorityExpression.evaluate(doc, XPathConstants.STRING)).trim();
            if (priority.length() > 0) {
                // "3,1" gives [3, 1]; one bad id drops the whole list.
                List<Integer> providerIds = new ArrayList<Integer>();
                // split drops trailing empty pieces, so "3,1," still gives [3, 1]. ",3" and "3,,1"
                // each yield an empty piece that fails to parse.
                for (String id : priority.split(",")) {
                    providerIds.add(Integer.parseInt(id.trim()));
                }
                // The list is handed over only after every id has parsed, so the builder never
                // receives part of a list.
                builder.setVastPriorityList(providerIds);
            }
        } catch (XPathExpressionException | NumberFormatException e) {
            FuseLog.e(TAG, "Could not parse VAST priority list", e);
        }
    }
}
