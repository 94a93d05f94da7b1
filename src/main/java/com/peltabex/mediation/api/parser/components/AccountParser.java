/*
 * Turns each account_registered element under the root into an Account added to the builder,
 * taking all data from its attributes. Elements with a missing or non-numeric type or error are
 * skipped one at a time, while the remaining elements are still processed.
 */
package com.peltabex.mediation.api.parser.components;

import android.support.annotation.NonNull;

import com.peltabex.mediation.FuseError;
import com.peltabex.mediation.api.ResponseBuilder;
import com.peltabex.mediation.api.parser.ResponseParser;
import com.peltabex.mediation.log.FuseLog;
import com.peltabex.mediation.login.Account;
import com.peltabex.mediation.login.AccountType;
import com.peltabex.mediation.util.StringUtil;

import java.util.HashMap;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class AccountParser extends ResponseParser.Component {
    private static final String TAG = "ResponseParser.Component." + AccountParser.class.getSimpleName();

    /**
     * Left unassigned here so the value set by compileExpressions during the base constructor
     * survives.
     */
    private XPathExpression xPathExpression;

    public AccountParser(@NonNull XPath xPath) {
        super(xPath);
    }

    @Override
    protected void compileExpressions() throws XPathExpressionException {
        xPathExpression = mXPath.compile("/xml/account_registered");
    }

    @Override
    public void parse(@NonNull Document doc, @NonNull ResponseBuilder builder) {
        try {
            NodeList accountNodes = (NodeList) xPathExpression.evaluate(doc, XPathConstants.NODESET);
            for (int i = 0; i < accountNodes.getLength(); i++) {
                try {
                    HashMap<String, String> values = getAttributes(accountNodes.item(i));

                    final String account = values.get("account");
                    final String fuseId = values.get("fuse_id");
                    // Integer.parseInt throws NumberFormatException for null as well as for
                    // malformed text, so an absent type or error attribute ends up in the catch
                    // below and drops only this element.
                    final int accountTypeId = Integer.parseInt(values.get("type"));
                    final int errorId = Integer.parseInt(values.get("error"));

                    // Both account and fuse_id must be non-empty; an element with account="a" but
                    // no fuse_id is read but never added.
                    if (!StringUtil.isNullOrEmpty(account) && !StringUtil.isNullOrEmpty(fuseId)) {
                        builder.addAccount(new Account(account, fuseId,
                                AccountType.fromValue(accountTypeId),
                                FuseError.fromValue(errorId)));
                    }
                } catch (NumberFormatException nfe) {
                    // pass through on errors caused by missing nodes/values
                }
            }

        } catch (XPathExpressionException e) {
            FuseLog.e(TAG, "Could not parse AccountParser", e);
        }
    }
}
