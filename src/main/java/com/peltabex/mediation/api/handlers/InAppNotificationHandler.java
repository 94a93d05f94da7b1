/*
 * Hands in-app messages from a server response to the notification manager.
 */
package com.peltabex.mediation.api.handlers;

import android.support.annotation.NonNull;

import com.peltabex.mediation.api.Response;
import com.peltabex.mediation.api.ResponseHandler;
import com.peltabex.mediation.notifications.NotificationManager;

/**
 * API Response handler for new Message notifications.
 *
 */
public class InAppNotificationHandler implements ResponseHandler {

    private final NotificationManager mNotificationManager;

    public InAppNotificationHandler(NotificationManager notificationManager) {
        mNotificationManager = notificationManager;
    }

    @Override
    public boolean handleResponse(@NonNull Response response) {
        // An empty array returns false and keeps the messages the manager already holds. The
        // messages field is read without a null check, so it must be non-null here.
        if (response.messages.length > 0) {
            mNotificationManager.setMessages(response.messages);
            return true;
        }
        return false;
    }

    @Override
    public void onPostHandle(@NonNull Response response) {
        // Do nothing.
    }

}
