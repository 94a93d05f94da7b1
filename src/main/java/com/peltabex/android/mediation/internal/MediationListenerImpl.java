/*
 * Receives FuseSDK callbacks and routes them to two places. Session start and login error go to
 * the owning Mediation, which updates its init state and may retry. Ad availability, display
 * failure, show, rewarded completion and close go to the content mediator. Each ad callback passes
 * on only what the mediator method takes, so placement and promo ids and the RewardedInfo are
 * dropped. The other callbacks have empty bodies and are ignored.
 */
package com.peltabex.android.mediation.internal;

import android.support.annotation.NonNull;

import com.peltabex.android.mediation.internal.content.MediationContentMediator;
import com.peltabex.mediation.FuseError;
import com.peltabex.mediation.FuseSDKListener;
import com.peltabex.mediation.IAPOfferInfo;
import com.peltabex.mediation.RewardedInfo;
import com.peltabex.mediation.VGOfferInfo;

import java.util.Date;

public class MediationListenerImpl implements FuseSDKListener {
    private Mediation mPartner;
    private MediationContentMediator mMediator;

    MediationListenerImpl(Mediation partner, MediationContentMediator mediator) {
        this.mPartner = partner;
        this.mMediator = mediator;
    }

    /**
     * This goes through a synchronized method of Mediation, so it is serialized with config and
     * Activity handling.
     */
    public void sessionStartReceived() {
        this.mPartner.onSessionStartReceived();
    }

    public void sessionLoginError(FuseError error) {
        this.mPartner.onSessionLoginError(error);
    }

    public void adAvailabilityResponse(boolean result, String advertiserName, int errorCode) {
        this.mMediator.onAdAvailabilityResponse(result, advertiserName, errorCode);
    }

    public void adFailedToDisplay() {
        this.mMediator.onAdFailedToDisplay();
    }

    public void adDidShow(int placementId, int promoId) {
        this.mMediator.onAdDidShow();
    }

    public void rewardedAdCompleteWithObject(RewardedInfo rewardedInfo) {
        this.mMediator.onRewardedAdCompleteWithObject();
    }

    public void adWillClose() {
        this.mMediator.onAdWillClose();
    }

    public void accountLoginComplete(int level, String username) {
    }

    public void accountLoginError(String username, FuseError error) {
    }

    public void adDeclined() {
    }

    public void didReceiveGCMRegistrationToken(String token) {
    }

    public void gameConfigurationReceived() {
    }

    public void handleAdClickWithUrl(@NonNull String url) {
    }

    public void notificationAction(String action) {
    }

    public void notificationWillClose() {
    }

    public void purchaseVerification(int statusCode, String offerName, String message) {
    }

    public void timeUpdated(Date date) {
    }

    public void IAPOfferAcceptedWithObject(IAPOfferInfo offer) {
    }

    public void virtualGoodsOfferAcceptedWithObject(VGOfferInfo vgOfferInfo) {
    }
}
