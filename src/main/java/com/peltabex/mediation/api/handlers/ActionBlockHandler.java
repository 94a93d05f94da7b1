package com.peltabex.mediation.api.handlers;

import android.support.annotation.NonNull;

import com.peltabex.mediation.api.API;
import com.peltabex.mediation.api.ActionType;
import com.peltabex.mediation.api.Response;
import com.peltabex.mediation.api.ResponseHandler;

/**
 * API Response handler dedicated to Action Block handling.
 * This will set the enabled status of Actions.
 * @see Action
 * @see ActionType
 */
public class ActionBlockHandler implements ResponseHandler {

    @NonNull
    private final API mApi;

    public ActionBlockHandler(@NonNull API api) {
        mApi = api;
    }

    @Override
    public boolean handleResponse(@NonNull Response response) {
        // Returns true whenever an actions map is present, even an empty one. A missing map leaves
        // every action's enabled state unchanged.
        if (response.actions != null) {
            for (Integer actionValue : response.actions.keySet()) {
                boolean isEnabled = response.actions.get(actionValue).booleanValue();
                // Each key is an ActionType value, and the mapped boolean becomes that action's
                // enabled state.
                mApi.setActionEnabled(ActionType.fromValue(actionValue), isEnabled);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onPostHandle(@NonNull Response response) {
        // Do nothing.
    }

}
