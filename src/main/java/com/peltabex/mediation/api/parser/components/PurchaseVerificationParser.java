/*
 * Reads the attributes of the first purchase_verification element and sets one verification
 * response on the builder, holding the verified flag as an int and both transaction ids.
 * compileExpressions must run before parse, because it assigns the expression. When there is no
 * such element, the builder is left as it was.
 */
package com.peltabex.mediation.api.parser.components;

import android.support.annotation.NonNull;

import com.peltabex.mediation.api.ResponseBuilder;
import com.peltabex.mediation.api.parser.ResponseParser;
import com.peltabex.mediation.data.VerifiedPurchase;
import com.peltabex.mediation.log.FuseLog;

import java.util.HashMap;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Reads the server's answer to a purchase, e.g.
 * {@code <purchase_verification verified="0" transaction_id="t" original_transaction_id="o"/>}.
 */
public class PurchaseVerificationParser extends ResponseParser.Component {
    private static final String TAG = "ResponseParser.Component." + PurchaseVerificationParser.class.getSimpleName();

    private XPathExpression xPathExpression;

    public PurchaseVerificationParser(@NonNull XPath xPath) {
        super(xPath);
    }

    @Override
    protected void compileExpressions() throws XPathExpressionException {
        xPathExpression = mXPath.compile("/xml/purchase_verification");
    }

    @Override
    public void parse(@NonNull Document doc, @NonNull ResponseBuilder builder) {
        try {
            Node node = (Node) xPathExpression.evaluate(doc, XPathConstants.NODE);
            if (node == null) {
                return;
            }
            HashMap<String, String> attributes = getAttributes(node);
            String transactionId = attributes.get("transaction_id");
            // A missing transaction id is passed on as an empty string, never as null.
            String originalTransactionId = attributes.get("original_transaction_id");
            // A missing or bad verified value leaves no verification, which the caller reports as -1.
            builder.setPurchaseVerification(new VerifiedPurchase.VerificationResponse(
                    Integer.parseInt(attributes.get("verified")),
                    transactionId != null ? transactionId : "",
                    originalTransactionId != null ? originalTransactionId : ""));
        } catch (XPathExpressionException e) {
            FuseLog.e(TAG, "Could not parse PurchaseVerificationParser", e);
        } catch (NumberFormatException nfe) {
            // Integer.parseInt(null) also throws NumberFormatException, so a missing verified
            // attribute ends up here too. The value is not trimmed first, so verified=" 1" fails
            // while verified="1" gives 1.
            FuseLog.w(TAG, "Bad purchase verification");
        }
    }
}
