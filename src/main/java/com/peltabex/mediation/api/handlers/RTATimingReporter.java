/*
 * Reports response timings for selected action types. handleResponse may replace the set of types
 * to watch, and onPostHandle reports one timing for each request action whose type is in that set.
 */
package com.peltabex.mediation.api.handlers;

import android.support.annotation.NonNull;

import com.peltabex.mediation.api.API;
import com.peltabex.mediation.api.Action;
import com.peltabex.mediation.api.ActionType;
import com.peltabex.mediation.api.Response;
import com.peltabex.mediation.api.ResponseHandler;

/**
 * API Response handler dedicated to timing event reporting.
 * This will report the timings of Sessions as well as Ad requests.
 *
 */
public class RTATimingReporter implements ResponseHandler {

    @NonNull
    private final API mApi;
    /**
     * The watched action types, kept across responses until a later response supplies rtaActions.
     */
    @NonNull
    ActionType[] mActionIds = {ActionType.SESSION_START, ActionType.GET_AD};

    public RTATimingReporter(@NonNull API rawApi) {
        mApi = rawApi;
    }

    @Override
    public boolean handleResponse(@NonNull Response response) {
        if (response.rtaActions != null) {
            mActionIds = response.rtaActions;
        }
        // Always returns true, whether or not the list was replaced.
        return true;
    }

    @Override
    public void onPostHandle(@NonNull Response response) {
        if (response.requestActions == null) {
            return;
        }
        for(Action action : response.requestActions) {
            // If a type is listed twice in mActionIds, the same action is reported twice. A
            // missing server response time is reported as 0.
            for(ActionType actionId : mActionIds) {
                if (action.actionType == actionId) {
                    mApi.reportResponseTime(actionId.value(),
                                            response.requestDuration,
                                            response.serverResponseTime != null ? response.serverResponseTime.floatValue() : 0,
                                            null);
                }
            }
        }
    }

}
