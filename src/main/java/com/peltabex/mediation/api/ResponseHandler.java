package com.peltabex.mediation.api;

import android.support.annotation.NonNull;

/**
 * Receives every parsed server reply, on the main thread: first handleResponse on every handler,
 * then onPostHandle on every handler.
 */
public interface ResponseHandler {
    /**
     * @return true when the reply held something for this handler.
     */
    boolean handleResponse(@NonNull Response response);

    void onPostHandle(@NonNull Response response);
}
