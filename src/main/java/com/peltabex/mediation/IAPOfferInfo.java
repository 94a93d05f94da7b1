/*
 * Argument type of FuseSDKListener's IAPOfferAcceptedWithObject callback; declares no members.
 */
package com.peltabex.mediation;

public class IAPOfferInfo {
}
