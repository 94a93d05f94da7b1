package com.peltabex.mediation.data;

import java.util.Arrays;

/**
 * Class which contains information about the ordering of ad providers that data for
 * a particular placement should be requested from.
 */
public class Waterfall {

    private final int[] orderedProviders;

    public Waterfall(int[] orderedProviders) {
        // A null is stored as an empty array, so every method can read length without a null
        // check. A Waterfall built from null equals one built from an empty array.
        this.orderedProviders = (orderedProviders == null) ? new int[0] : orderedProviders;
    }

    /**
     * Returns the stored array itself, not a copy. Writing into it changes this waterfall, its
     * equality and its hash code.
     */
    public int[] getOrderedProviders() {
        return this.orderedProviders;
    }

    /**
     * Get the position a provider is placed in this waterfall.
     * @param providerID The providerID to search for
     * @return The position of the provider, or -1 if the provider is not in
     * this waterfall.
     */
    public int positionOfProvider(int providerID) {
        // Linear scan in waterfall order. If a provider appears twice, its first position is
        // returned.
        for (int i = 0; i < orderedProviders.length; i++) {
            if (orderedProviders[i] == providerID) return i;
        }
        return -1;
    }

    public boolean contains(int providerID) {
        return positionOfProvider(providerID) != -1;
    }

    @Override
    public String toString() {
        return Arrays.toString(this.orderedProviders);
    }

    public String asCsvString() {
        StringBuilder sb = new StringBuilder();

        for (int orderedProvider : orderedProviders) {
            sb.append(orderedProvider).append(',');
        }

        int length = sb.length();
        // Drops the trailing comma: {3,1,2} gives "3,1,2", and an empty waterfall gives "".
        return (length == 0) ? "" : sb.substring(0, length - 1);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Waterfall waterfall = (Waterfall) o;

        return Arrays.equals(this.orderedProviders, waterfall.orderedProviders);

    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(this.orderedProviders);
    }

    public int size() {
        return this.orderedProviders.length;
    }

}
