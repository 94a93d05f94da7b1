/*
 * Per-provider outcome within one ad load: provider id, whether it loaded, its start time relative
 * to the whole load, how long it took, and an optional error.
 */
package com.peltabex.mediation.ads.model;

import android.support.annotation.Nullable;

public class AdapterLoadResult {

	public final int id;
	public final boolean didLoad;
	public final int relativeStartTime;
	public final int duration;
	@Nullable
	public final AdapterLoadError error;
	
	public AdapterLoadResult(int id, boolean didLoad, int relativeStartTime, int duration, @Nullable AdapterLoadError error) {
		this.id = id;
		this.didLoad = didLoad;
		this.relativeStartTime = relativeStartTime;
		this.duration = duration;
		this.error = error;
	}
	
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof AdapterLoadResult)) {
			return false;
		}
		AdapterLoadResult that = (AdapterLoadResult) o;
		// The four int and boolean fields must match, and the errors match when both are null or
		// when this error equals the other one.
		return this.id == that.id
				&& this.relativeStartTime == that.relativeStartTime
				&& this.didLoad == that.didLoad
				&& this.duration == that.duration
			    && ((this.error != null && this.error.equals(that.error)) || this.error == that.error);
	}
	
	@Override
	public String toString() {
		StringBuilder b = new StringBuilder("Provider id: ");
		b.append(this.id);
		if (didLoad) {
			b.append(" Cached");
		} else {
			b.append(" Did Not Load");
		}
		b.append(" Start time: ");
		b.append(this.relativeStartTime);
		b.append(" Duration: ");
		b.append(this.duration);
		b.append(" Error: ");
		// A null error prints as "null" through StringBuilder.append.
		b.append(this.error);
		return b.toString();
	}
}
