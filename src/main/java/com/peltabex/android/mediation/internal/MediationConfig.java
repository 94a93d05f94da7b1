/*
 * Gson target for the "fuse" partner payload, mapped by the JSON keys in @SerializedName.
 * maxInitRetries defaults to 3 when the key is absent.
 */
package com.peltabex.android.mediation.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

class MediationConfig {
    @Expose
    @SerializedName("max_init_retries")
    public int maxInitRetries = 3;
    @Expose
    @SerializedName("game_id")
    public String gameId;
    @Expose
    @SerializedName("sdk.plugin")
    public String sdkPlugin;

    MediationConfig() {
    }
}
