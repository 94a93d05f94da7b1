package com.peltabex.mediation.api;

/**
 * The server's endpoints; name is the key of the endpoint's address in the server's DNS entries.
 */
public enum Endpoint {
    API("api");

    public final String name;

    Endpoint(String name) {
        this.name = name;
    }
}
