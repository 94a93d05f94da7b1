/*
 * Holds the zones by name for AdManager's lookups; setAdZones builds a new map and swaps it in, so
 * readers see the whole old set or the whole new one.
 */
package com.peltabex.mediation.ads;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.HashMap;

/**
 * The game's ad zones, by name.
 */
public class AdZoneCollection {
	@NonNull
	private volatile HashMap<String, AdZone> mAdZones = new HashMap<String, AdZone>();

	/**
	 * Replaces the zones with these.
	 */
	public void setAdZones(@NonNull AdZone[] adZones) {
		HashMap<String, AdZone> zones = new HashMap<String, AdZone>();
		for (AdZone zone : adZones) {
			// Two zones with the same name: the later one wins.
			zones.put(zone.name, zone);
		}
		mAdZones = zones;
	}

	@Nullable
	public AdZone getAdZone(@NonNull String name) {
		return mAdZones.get(name);
	}
}
