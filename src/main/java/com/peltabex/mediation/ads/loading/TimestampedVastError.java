package com.peltabex.mediation.ads.loading;

import android.support.annotation.Nullable;

import java.net.URL;

/**
 * A VAST processing error of one provider and the time it happened.
 */
public class TimestampedVastError {

	public final int providerId;
	public final int thirdPartyId;
	@Nullable
	public final URL vastSource;
	@Nullable
	public final Integer campaignId;
	@Nullable
	public final String serveId;
	/** Milliseconds since the epoch. */
	public final long timestamp;

	public TimestampedVastError(int providerId, int thirdPartyId, @Nullable URL vastSource, @Nullable Integer campaignId, @Nullable String serveId, long timestamp) {
		this.providerId = providerId;
		this.thirdPartyId = thirdPartyId;
		this.vastSource = vastSource;
		this.campaignId = campaignId;
		this.serveId = serveId;
		this.timestamp = timestamp;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof TimestampedVastError)) return false;
		TimestampedVastError that = (TimestampedVastError) o;
		// The source is compared as text: URL.equals would resolve host names.
		return toString().equals(that.toString());
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}

	@Override
	public String toString() {
		return "Provider " + providerId + " third party " + thirdPartyId + " source " + vastSource
				+ " campaign " + campaignId + " serve " + serveId + " at " + timestamp;
	}
}
