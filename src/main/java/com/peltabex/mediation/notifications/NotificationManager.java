package com.peltabex.mediation.notifications;

import android.support.annotation.NonNull;

import com.peltabex.mediation.data.Message;

/**
 * Keeps the in-app messages that the server last sent.
 */
public class NotificationManager {

    @NonNull
    private Message[] mMessages = new Message[0];

    public void setMessages(@NonNull Message[] messages) {
        mMessages = messages;
    }

    @NonNull
    public Message[] getMessages() {
        return mMessages;
    }
}
