/*
 * Callback set the SDK calls into the game, covering sessions, ad availability and display,
 * accounts, notifications, purchases, time and offers.
 */
package com.peltabex.mediation;

import android.support.annotation.NonNull;

import java.util.Date;

/**
 * Callbacks of the SDK to the game; each one reaches the game on the main thread.
 */
public interface FuseSDKListener {
    void sessionStartReceived();

    void sessionLoginError(FuseError error);

    /**
     * AdManager.loadZone sends true with the filling adapter's network name and the fill reporting
     * id, or false with a null name and the zone's error id.
     */
    void adAvailabilityResponse(boolean result, String advertiserName, int errorCode);

    void adFailedToDisplay();

    void adDidShow(int placementId, int promoId);

    void rewardedAdCompleteWithObject(RewardedInfo rewardedInfo);

    void adWillClose();

    void accountLoginComplete(int level, String username);

    void accountLoginError(String username, FuseError error);

    void adDeclined();

    void didReceiveGCMRegistrationToken(String token);

    void gameConfigurationReceived();

    void handleAdClickWithUrl(@NonNull String url);

    void notificationAction(String action);

    void notificationWillClose();

    void purchaseVerification(int statusCode, String offerName, String message);

    void timeUpdated(Date date);

    void IAPOfferAcceptedWithObject(IAPOfferInfo offer);

    void virtualGoodsOfferAcceptedWithObject(VGOfferInfo vgOfferInfo);
}
