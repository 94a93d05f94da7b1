package com.peltabex.android;

/**
 * Error reported by the Peltabex core, e.g. to a data store listener.
 */
public class PeltabexException extends Exception {

    public PeltabexException(String message, Throwable cause) {
        super(message, cause);
    }
}
