/*
 * Forwards each Android activity lifecycle callback of the whole application to an Otto bus as an
 * ActivityTrackEvent carrying the activity and an ActivityState matching the callback. The
 * constructor registers the tracker with the Application, so every later callback is reported with
 * no further calls. Subscribers on the same bus, such as PeltabexContext, decide which states
 * matter.
 */
package com.peltabex.android.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.squareup.otto.Bus;

/**
 * Posts an ActivityTrackEvent on the bus for each activity lifecycle callback of the application.
 */
public class PeltabexLifeCycleTracker implements Application.ActivityLifecycleCallbacks {

    public enum ActivityState {
        CREATED, STARTED, RESUMED, PAUSED, STOPPED, SAVE_INSTANCE_STATE, DESTROYED
    }

    public static class ActivityTrackEvent {
        public final Activity mActivity;
        public final ActivityState mActivityState;

        public ActivityTrackEvent(Activity activity, ActivityState activityState) {
            mActivity = activity;
            mActivityState = activityState;
        }
    }

    private final Bus mBus;

    public PeltabexLifeCycleTracker(Context context, Bus bus) {
        // getApplicationContext must return an android.app.Application or the cast on the next
        // line throws ClassCastException; once registered, the Application keeps the tracker
        // reachable, so callers need not hold it.
        mBus = bus;
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(this);
    }

    private void post(Activity activity, ActivityState state) {
        mBus.post(new ActivityTrackEvent(activity, state));
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        post(activity, ActivityState.CREATED);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        post(activity, ActivityState.STARTED);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        post(activity, ActivityState.RESUMED);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        post(activity, ActivityState.PAUSED);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        post(activity, ActivityState.STOPPED);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        post(activity, ActivityState.SAVE_INSTANCE_STATE);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        post(activity, ActivityState.DESTROYED);
    }
}
