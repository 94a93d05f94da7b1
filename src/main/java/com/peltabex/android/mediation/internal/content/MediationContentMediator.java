/*
 * Turns calls from the mediation side into MediationContentEvent objects on an Otto bus, logging
 * each at debug level first. Availability responses carry the result, advertiser name and error
 * code. The other four callbacks share a helper that posts their event type with adAvailable
 * false, a null advertiser and error code 0. Subscribers on the same bus tell the events apart by
 * their type field.
 */
package com.peltabex.android.mediation.internal.content;

import com.peltabex.android.logger.PeltabexLogger;
import com.peltabex.android.marketing.PeltabexContentMediator;
import com.squareup.otto.Bus;

/**
 * Logs the mediation SDK's ad events and posts each as a MediationContentEvent on the bus.
 */
public class MediationContentMediator extends PeltabexContentMediator {

    private static final String LOG_TAG = "MediationContentMediator";

    /**
     * What happened; the availability fields are set for AD_AVAILABILITY only.
     */
    public static class MediationContentEvent {
        public enum Type {
            AD_AVAILABILITY, AD_FAILED_TO_DISPLAY, AD_DID_SHOW, REWARDED_AD_COMPLETE, AD_WILL_CLOSE
        }

        /**
         * Read this first: for any type other than AD_AVAILABILITY the remaining fields hold the
         * placeholders false, null and 0.
         */
        public final Type type;
        public final boolean adAvailable;
        public final String advertiserName;
        public final int errorCode;

        public MediationContentEvent(Type type, boolean adAvailable, String advertiserName, int errorCode) {
            this.type = type;
            this.adAvailable = adAvailable;
            this.advertiserName = advertiserName;
            this.errorCode = errorCode;
        }
    }

    private final PeltabexLogger mLogger;

    private final Bus mBus;

    public MediationContentMediator(PeltabexLogger logger, Bus bus) {
        mLogger = logger;
        mBus = bus;
    }

    public void onAdAvailabilityResponse(boolean result, String advertiserName, int errorCode) {
        // Logged before posting, so the log line appears even when a subscriber throws during
        // post.
        mLogger.d(LOG_TAG, "onAdAvailabilityResponse result=" + result + " advertiserName=" + advertiserName + " errorCode=" + errorCode);
        mBus.post(new MediationContentEvent(MediationContentEvent.Type.AD_AVAILABILITY, result, advertiserName, errorCode));
    }

    public void onAdFailedToDisplay() {
        post(MediationContentEvent.Type.AD_FAILED_TO_DISPLAY);
    }

    public void onAdDidShow() {
        post(MediationContentEvent.Type.AD_DID_SHOW);
    }

    public void onRewardedAdCompleteWithObject() {
        post(MediationContentEvent.Type.REWARDED_AD_COMPLETE);
    }

    public void onAdWillClose() {
        post(MediationContentEvent.Type.AD_WILL_CLOSE);
    }

    private void post(MediationContentEvent.Type type) {
        mLogger.d(LOG_TAG, "Mediation content event " + type);
        mBus.post(new MediationContentEvent(type, false, null, 0));
    }
}
