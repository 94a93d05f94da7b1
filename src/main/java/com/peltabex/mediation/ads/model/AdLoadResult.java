/*
 * Immutable record of one ad load attempt: whether it succeeded, its timing, why the load ran, an
 * optional top-level error, the VAST errors collected and one AdapterLoadResult per provider
 * tried. Equality and the text form are built from these fields, and provider results are compared
 * element by element.
 */
package com.peltabex.mediation.ads.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.peltabex.mediation.ads.loading.LoadReason;
import com.peltabex.mediation.ads.loading.TimestampedVastError;

import java.util.Arrays;
import java.util.HashSet;

public class AdLoadResult {

	public final boolean adDidLoad;
    public final long startTime;
    public final long duration;
	@Nullable
	public final FuseCheckAdError error;
	@NonNull
	public final AdapterLoadResult[] providerResults;
	@NonNull
	public final LoadReason loadReason;
	@NonNull
	public final HashSet<TimestampedVastError> vastErrors;

	public AdLoadResult(boolean adDidLoad, long startTimestamp, long duration, LoadReason loadReason, @Nullable FuseCheckAdError error, @NonNull HashSet<TimestampedVastError> vastErrors, AdapterLoadResult... providerResults) {
		this.adDidLoad = adDidLoad;
    	this.startTime = startTimestamp;
        this.duration = duration;
		this.loadReason = loadReason;
		this.error = error;
		this.vastErrors = vastErrors;
        // A null varargs array is replaced by an empty one, so equals and toString can loop over
        // providers without a null check.
        this.providerResults = providerResults == null ? new AdapterLoadResult[0] : providerResults;
    }
    
    /**
     * Compares the load outcome, the error, the provider results in order and the VAST error sets;
     * startTime, duration and loadReason take no part.
     */
    @Override
    public boolean equals(Object o) {
    	if (!(o instanceof AdLoadResult)) return false;
    	AdLoadResult result = (AdLoadResult)o;
    	if (this.adDidLoad != result.adDidLoad) return false;
    	// Identity comparison is enough here because FuseCheckAdError is an enum.
    	if (this.error != result.error) return false;
    	if (!Arrays.equals(this.providerResults, result.providerResults)) return false;
		return vastErrors.equals(result.vastErrors);
    }
    
    @Override
    public String toString() {
    	StringBuilder b = new StringBuilder("Result: ");
    	if (adDidLoad) {
    		b.append("Cached ");
    	} else { 
    		b.append("Failed to Load with error: ");
    		b.append(error);
    		b.append(" ");
    	}
		b.append("\nVast Errors: "+vastErrors);
    	b.append("\n[\n");
    	for (AdapterLoadResult r : providerResults) {
    		b.append(r.toString());
    		b.append("\n");
    	}
    	b.append("]");
    	return b.toString();
    }
}
