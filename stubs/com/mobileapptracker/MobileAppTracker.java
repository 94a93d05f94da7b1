// Stand-in for the MobileAppTracker attribution SDK: keeps what it is given and counts the sessions
// it is asked to measure (nothing is sent anywhere).
package com.mobileapptracker;

import android.app.Activity;
import android.content.Context;

public class MobileAppTracker {
    private static MobileAppTracker sInstance;

    private final Context mContext;
    private final String mAdvertiserId;
    private final String mConversionKey;
    private String mPackageName;
    private Activity mReferralSource;
    private int mSessionCount;

    private MobileAppTracker(Context context, String advertiserId, String conversionKey) {
        mContext = context;
        mAdvertiserId = advertiserId;
        mConversionKey = conversionKey;
    }

    /** Sets up the tracker for this advertiser; a later call replaces it. */
    public static synchronized MobileAppTracker init(Context context, String advertiserId, String conversionKey) {
        sInstance = new MobileAppTracker(context, advertiserId, conversionKey);
        return sInstance;
    }

    /** The tracker set up by init, or null before it. */
    public static synchronized MobileAppTracker getInstance() {
        return sInstance;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    /** Keeps the activity whose launch intent names the referral source. */
    public void setReferralSources(Activity activity) {
        mReferralSource = activity;
    }

    public synchronized void measureSession() {
        mSessionCount++;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public synchronized int getSessionCount() {
        return mSessionCount;
    }
}
