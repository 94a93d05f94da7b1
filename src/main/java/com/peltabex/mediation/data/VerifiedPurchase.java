/*
 * Holds the details of one purchase and serializes them to text. toJSONString nests the six fields
 * under a single "VerifiedPurchase" key. The nested VerificationResponse pairs an int verified
 * value with a transaction id and an original transaction id.
 */
package com.peltabex.mediation.data;

import android.support.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * Purchase transaction information
 */
public class VerifiedPurchase {
    
    @NonNull public String purchaseState;
    @NonNull public String purchaseToken;
    @NonNull public String productId;
    @NonNull public String orderId;
    public long purchaseTime;
    @NonNull public String developerPayload;
    
    public VerifiedPurchase(@NonNull String purchaseState,
                            @NonNull String purchaseToken,
                            @NonNull String productId,
                            @NonNull String orderId,
                            long purchaseTime,
                            @NonNull String developerPayload) {
        this.purchaseState = purchaseState;
        this.purchaseToken = purchaseToken;
        this.productId = productId;
        this.orderId = orderId;
        this.purchaseTime = purchaseTime;
        this.developerPayload = developerPayload;
    }
    
    @Override
    public String toString() {
        return "VerifiedPurchase" 
                + " [purchaseState=" + purchaseState 
                + ", purchaseToken=" + purchaseToken 
                + ", productId=" + productId 
                + ", orderId=" + orderId 
                + ", purchaseTime=" + purchaseTime 
                + ", developerPayload=" + developerPayload + "]";
    }
    
    /**
     * Builds the form {"VerifiedPurchase":{"purchaseState":...,"purchaseTime":...}}, with
     * purchaseTime written as a JSON number and the other fields written as strings.
     */
    public String toJSONString() {
        try {
            return new JSONStringer()
                    .object()
                    .key("VerifiedPurchase")
                        .object()
                            .key("purchaseState").value(purchaseState)
                            .key("purchaseToken").value(purchaseToken)
                            .key("productId").value(productId)
                            .key("orderId").value(orderId)
                            .key("purchaseTime").value(purchaseTime)
                            .key("developerPayload").value(developerPayload)
                        .endObject()
                    .endObject()
                    .toString();
        } catch (JSONException e) {
            // If serializing fails, this fallback still has the outer key but holds an empty
            // string instead of an object, so callers always get a non-null JSON string.
            return "{ \"VerifiedPurchase\" : \"\" }";
        }
    }
    
    /**
     * Static nested class, so it can be created without an enclosing VerifiedPurchase; it only
     * stores its three constructor arguments and prints them in toString.
     */
    public static class VerificationResponse {
        
        public int verified;
        @NonNull public String transactionId;
        @NonNull public String originalTransactionId;
        
        public VerificationResponse(int verified,
                                    @NonNull String transactionId,
                                    @NonNull String originalTransactionId) {
            this.verified = verified;
            this.transactionId = transactionId;
            this.originalTransactionId = originalTransactionId;
        }
        
        @Override
        public String toString() {
            return "VerificationResponse"
                    + " [verified=" + verified
                    + ", transactionId=" + transactionId
                    + ", originalTransactionId=" + originalTransactionId + "]";
        }
    }
}
