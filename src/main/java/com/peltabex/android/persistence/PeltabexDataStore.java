/*
 * Keeps created objects as one JSON array string in the Peltabex preferences, each entry holding
 * the object's class name and its Gson tree. create reads the array, drops entries of the same
 * class whose decoded value equals the new object, appends the new entry, writes the whole array
 * back, then calls the matching Created methods of the subscribers. fetch later decodes the
 * entries of one exact class on the main thread. Both go through read, which turns malformed JSON
 * into a PeltabexException.
 */
package com.peltabex.android.persistence;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.peltabex.android.PeltabexException;
import com.peltabex.android.internal.util.PreferencesHelper;
import com.peltabex.android.logger.PeltabexLogger;
import com.peltabex.android.persistence.annotation.Created;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps created objects, as Gson JSON in the Peltabex preferences, so they persist across starts.
 * An object replaces a stored one of its class that equals it. Subscribers' methods marked
 * {@link Created} get each created object of their parameter's type.
 */
public class PeltabexDataStore {

    private static final String LOG_TAG = "PeltabexDataStore";

    private static final String KEY_OBJECTS = "peltabex.datastore.objects";

    private static final String KEY_TYPE = "type";

    private static final String KEY_VALUE = "value";

    private final Context mContext;

    private final PeltabexLogger mLogger;

    private final Gson mGson;

    /**
     * Guarded by this object's lock; create copies the list under the lock before calling out.
     */
    private final List<Object> mSubscribers = new ArrayList<>();

    /**
     * Main-looper handler, so fetch results always reach the listener on the main thread, whatever
     * thread calls fetch.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public PeltabexDataStore(Context context, PeltabexLogger logger, Gson gson) {
        mContext = context;
        mLogger = logger;
        mGson = gson;
    }

    public synchronized void subscribe(Object subscriber) {
        mSubscribers.add(subscriber);
    }

    /**
     * Reads the stored objects of exactly that class and hands them to the listener later on the
     * main thread.
     */
    public <T> void fetch(final Class<T> type, final PeltabexDataStoreListener<Set<T>> listener) {
        // Runs later, so objects created after fetch returns but before this runs are included.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Set<T> objects = new LinkedHashSet<>();
                try {
                    for (JsonElement entry : read()) {
                        JsonObject object = entry.getAsJsonObject();
                        // Exact class name match: objects stored under a subclass of type are not
                        // returned.
                        if (type.getName().equals(object.get(KEY_TYPE).getAsString())) {
                            objects.add(mGson.fromJson(object.get(KEY_VALUE), type));
                        }
                    }
                } catch (PeltabexException e) {
                    listener.onFailure(e);
                    return;
                } catch (RuntimeException e) {
                    listener.onFailure(new PeltabexException("Unreadable object in data store", e));
                    return;
                }
                listener.onSuccess(objects);
            }
        });
    }

    /**
     * Stores the object and hands it to the subscribers.
     */
    public void create(Object created) {
        List<Object> subscribers;
        synchronized (this) {
            JsonArray objects;
            try {
                objects = read();
            } catch (PeltabexException e) {
                mLogger.e(LOG_TAG, "Replacing unreadable data store", e);
                // An unparsable store is replaced by an empty array, so its saved objects are
                // dropped but create still stores the new one.
                objects = new JsonArray();
            }
            String type = created.getClass().getName();
            for (Iterator<JsonElement> it = objects.iterator(); it.hasNext(); ) {
                JsonObject object = it.next().getAsJsonObject();
                if (type.equals(object.get(KEY_TYPE).getAsString())
                        && created.equals(mGson.fromJson(object.get(KEY_VALUE), created.getClass()))) {
                    it.remove();
                }
            }
            JsonObject entry = new JsonObject();
            entry.addProperty(KEY_TYPE, type);
            entry.add(KEY_VALUE, mGson.toJsonTree(created));
            objects.add(entry);
            PreferencesHelper.putString(mContext, KEY_OBJECTS, objects.toString());
            // Snapshot taken under the lock, so subscribers are called outside it and a subscribe
            // during delivery does not disturb this loop.
            subscribers = new ArrayList<>(mSubscribers);
        }
        for (Object subscriber : subscribers) {
            for (Method method : subscriber.getClass().getMethods()) {
                Class<?>[] params = method.getParameterTypes();
                // getMethods lists public methods only, inherited ones included; isInstance
                // accepts a supertype parameter, so a Created method taking Object gets every
                // created object.
                if (method.isAnnotationPresent(Created.class) && params.length == 1 && params[0].isInstance(created)) {
                    try {
                        method.invoke(subscriber, created);
                    } catch (ReflectiveOperationException e) {
                        mLogger.e(LOG_TAG, "Subscriber failed: " + method, e);
                    }
                }
            }
        }
    }

    private JsonArray read() throws PeltabexException {
        try {
            return mGson.fromJson(PreferencesHelper.getString(mContext, KEY_OBJECTS, "[]"), JsonArray.class);
        } catch (JsonParseException e) {
            throw new PeltabexException("Unreadable data store", e);
        }
    }
}
