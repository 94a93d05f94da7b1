package com.peltabex.mediation.api;

import android.support.annotation.NonNull;

import com.peltabex.mediation.FuseError;

import java.util.LinkedHashMap;

/**
 * One action sent to the server: its type and its parameters as text.
 */
public class Action {
    @NonNull public final ActionType actionType;
    @NonNull public final LinkedHashMap<String, String> parameters;

    /**
     * @param keysAndValues parameter names and values in turn; a null value is left out.
     */
    public Action(@NonNull ActionType actionType, Object... keysAndValues) {
        this.actionType = actionType;
        this.parameters = new LinkedHashMap<String, String>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            if (keysAndValues[i + 1] != null) {
                parameters.put(String.valueOf(keysAndValues[i]), String.valueOf(keysAndValues[i + 1]));
            }
        }
    }

    /**
     * Told the outcome of a request, on the main thread, after the reply's handlers ran.
     * @param <T> the type of the object that made the request, handed back to each callback.
     */
    public static abstract class ActionListener<T> {
        private final T mOwner;

        public ActionListener(T owner) {
            mOwner = owner;
        }

        public abstract void onActionRequestCompleted(T owner, Response response);

        public abstract void onActionRequestFailed(T owner, FuseError error);

        void completed(Response response) {
            onActionRequestCompleted(mOwner, response);
        }

        void failed(FuseError error) {
            onActionRequestFailed(mOwner, error);
        }
    }
}
