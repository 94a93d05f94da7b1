package com.peltabex.mediation.api;

import android.support.annotation.NonNull;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Knows where each endpoint is and builds each request: the action's parameters with the game id,
 * platform and session id, form-encoded.
 */
public class RequestBuilder {
    private final String mGameId;
    private final String mPlatform;
    private final EnumMap<Endpoint, String> mEndpointUrls = new EnumMap<Endpoint, String>(Endpoint.class);
    private volatile String mSessionID;

    /**
     * @param serverUrl the first address of every endpoint, until the server's DNS entries move it
     */
    public RequestBuilder(@NonNull String gameId, @NonNull String platform, @NonNull String serverUrl) {
        mGameId = gameId;
        mPlatform = platform;
        for (Endpoint endpoint : Endpoint.values()) {
            mEndpointUrls.put(endpoint, serverUrl);
        }
    }

    public void setSessionID(String sessionID) {
        mSessionID = sessionID;
    }

    public synchronized void setEndpointUrl(@NonNull Endpoint endpoint, @NonNull String url) {
        mEndpointUrls.put(endpoint, url);
    }

    public synchronized String getEndpointUrl(@NonNull Endpoint endpoint) {
        return mEndpointUrls.get(endpoint);
    }

    /**
     * @return the request body for one action; the session id is left out until a session started.
     */
    @NonNull
    public String buildBody(@NonNull Action action) {
        LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();
        values.put("game_id", mGameId);
        values.put("platform", mPlatform);
        if (mSessionID != null) {
            values.put("session_id", mSessionID);
        }
        values.put("action", String.valueOf(action.actionType.value()));
        values.putAll(action.parameters);

        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : values.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return body.toString();
    }
}
