/*
 * Overrides endpoint URLs in the request builder with the DNS entries a server response supplies,
 * matching each entry to an endpoint by its name.
 */
package com.peltabex.mediation.api.handlers;

import android.support.annotation.NonNull;

import com.peltabex.mediation.api.Endpoint;
import com.peltabex.mediation.api.RequestBuilder;
import com.peltabex.mediation.api.Response;
import com.peltabex.mediation.api.ResponseHandler;

import java.util.HashMap;

/**
 * API Response handler dedicated to DNS handling.
 * This will set the URLs of Endpoints in the RequestBuilder.
 * @see Endpoint
 * @see RequestBuilder
 *
 */
public class DNSHandler implements ResponseHandler {

    @NonNull
    private final RequestBuilder mRequestBuilder;

    public DNSHandler(@NonNull RequestBuilder requestBuilder) {
        mRequestBuilder = requestBuilder;
    }

    @Override
    public boolean handleResponse(@NonNull Response response) {
        HashMap<String, String> dnsEntries = response.dnsEntries;
        if (dnsEntries != null) {
            String key;
            String value;
            // The loop walks the known endpoints rather than the map. Keys that match no endpoint
            // name are ignored, and endpoints with no entry keep their current URL.
            for(Endpoint endpoint : Endpoint.values()) {
                key = endpoint.name;
                value = response.dnsEntries.get(key);
                if (value != null) {
                    mRequestBuilder.setEndpointUrl(endpoint, value);
                }
            }
            // Returns true whenever the map is present, even if it is empty or no key matched.
            return true;
        }
        return false;
    }

    @Override
    public void onPostHandle(@NonNull Response response) {
        // Do nothing.
    }

}
