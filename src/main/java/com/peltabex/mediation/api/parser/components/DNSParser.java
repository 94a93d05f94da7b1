/*
 * Collects every named dns entry into a map from its name to its trimmed address text and passes
 * the map to the builder once. compileExpressions must run before parse, because it is the only
 * place the expression is assigned.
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
import org.w3c.dom.NodeList;

/**
 * Reads the endpoint addresses, e.g. {@code <dns><entry name="api">http://host:port</entry></dns>},
 * keyed by the endpoint's name.
 */
public class DNSParser extends ResponseParser.Component {
    private static final String TAG = "ResponseParser.Component." + DNSParser.class.getSimpleName();

    private XPathExpression xPathExpression;

    public DNSParser(@NonNull XPath xPath) {
        super(xPath);
    }

    @Override
    protected void compileExpressions() throws XPathExpressionException {
        xPathExpression = mXPath.compile("/xml/bootstrap/dns/entry");
    }

    @Override
    public void parse(@NonNull Document doc, @NonNull ResponseBuilder builder) {
        try {
            NodeList entryNodes = (NodeList) xPathExpression.evaluate(doc, XPathConstants.NODESET);
            // No dns block leaves the entries unset, so every endpoint keeps its address.
            if (entryNodes.getLength() == 0) {
                return;
            }
            HashMap<String, String> entries = new HashMap<String, String>();
            for (int i = 0; i < entryNodes.getLength(); i++) {
                String name = getAttributes(entryNodes.item(i)).get("name");
                // getTextContent joins the text of all descendants. After trimming, an entry that
                // holds only whitespace counts as having no address.
                String url = entryNodes.item(i).getTextContent().trim();
                // An entry without a name or an address is skipped.
                if (name != null && url.length() > 0) {
                    // A name that appears twice keeps the later address, because put replaces the
                    // earlier value.
                    entries.put(name, url);
                }
            }
            // The builder still gets a map even when every entry was skipped; in that case the map
            // is empty.
            builder.setDnsEntries(entries);
        } catch (XPathExpressionException e) {
            FuseLog.e(TAG, "Could not parse DNSParser", e);
        }
    }
}
