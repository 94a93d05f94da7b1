/*
 * Argument type of FuseSDKListener's virtualGoodsOfferAcceptedWithObject callback; declares no
 * members.
 */
package com.peltabex.mediation;

public class VGOfferInfo {
}
