package com.peltabex.android.persistence;

import com.peltabex.android.PeltabexException;

/**
 * Receives the result of a data store request.
 */
public interface PeltabexDataStoreListener<T> {

    void onSuccess(T result);

    void onFailure(PeltabexException e);
}
