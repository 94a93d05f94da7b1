package com.peltabex.mediation.ads;

import com.peltabex.mediation.data.Waterfall;

/**
 * A placement of the game and the order its providers are asked for an ad.
 */
public class AdZone {
    public final String name;
    public final Waterfall waterfall;

    public AdZone(String name, Waterfall waterfall) {
        this.name = name;
        this.waterfall = waterfall;
    }
}
