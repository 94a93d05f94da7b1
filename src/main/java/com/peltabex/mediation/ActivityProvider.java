package com.peltabex.mediation;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Hands the game's Activity to the parts that need one, without keeping it alive.
 */
public class ActivityProvider {
    private final WeakReference<Activity> mActivity;

    public ActivityProvider(Activity activity) {
        mActivity = new WeakReference<Activity>(activity);
    }

    /**
     * @return the Activity, or null once it is gone.
     */
    public Activity get() {
        return mActivity.get();
    }
}
