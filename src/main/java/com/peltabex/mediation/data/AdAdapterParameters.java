package com.peltabex.mediation.data;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.HashMap;

/**
 * One ad body the server sent for a provider: its values (serve_id, script, cta, ...), its
 * tracking beacons by type, the zones it serves and its end card.
 */
public class AdAdapterParameters {
    public final int id;
    @NonNull public final HashMap<String, String> values;
    @NonNull public final HashMap<String, String> beacons;
    @Nullable public final int[] zoneIds;
    @NonNull public final HashMap<String, String> endCard;

    public AdAdapterParameters(int id,
                               @NonNull HashMap<String, String> values,
                               @NonNull HashMap<String, String> beacons,
                               @Nullable int[] zoneIds,
                               @NonNull HashMap<String, String> endCard) {
        this.id = id;
        this.values = values;
        this.beacons = beacons;
        this.zoneIds = zoneIds;
        this.endCard = endCard;
    }

    /**
     * The provider id comes from "id" (missing or not a number throws NumberFormatException) and
     * the zones from "zone_ids", a comma-separated list (absent gives null).
     */
    @NonNull
    public static AdAdapterParameters createFromValues(@NonNull HashMap<String, String> attributes,
                                                       @NonNull HashMap<String, String> beacons,
                                                       @NonNull HashMap<String, String> endcard) {
        int id = Integer.parseInt(attributes.get("id").trim());
        int[] zoneIds = null;
        String zones = attributes.get("zone_ids");
        if (zones != null && zones.trim().length() > 0) {
            String[] split = zones.split(",");
            zoneIds = new int[split.length];
            for (int i = 0; i < split.length; i++) {
                zoneIds[i] = Integer.parseInt(split[i].trim());
            }
        }
        return new AdAdapterParameters(id, attributes, beacons, zoneIds, endcard);
    }
}
