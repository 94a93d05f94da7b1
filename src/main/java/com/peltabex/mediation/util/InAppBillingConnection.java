package com.peltabex.mediation.util;

/**
 * The app's connection to in-app billing, handed to the ad networks that show localized prices.
 */
public class InAppBillingConnection {
}
