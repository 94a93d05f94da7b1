/*
 * Parses a dotted version string into integer parts and orders versions numerically, part by part,
 * so "1.10" sorts after "1.9". Missing trailing parts compare as zero, which makes "1.2" equal to
 * "1.2.0".
 */
package com.peltabex.mediation.data;

import android.support.annotation.NonNull;

/**
 * A version such as "1.2.3", compared part by part as numbers; a missing part counts as 0 and a
 * part that is not a number as 0.
 */
public class APIVersion implements Comparable<APIVersion> {
    private final int[] mParts;

    public APIVersion(@NonNull String version) {
        // Splits on a literal dot. An empty input still gives one empty part, which the catch
        // below turns into 0.
        String[] parts = version.trim().split("\\.");
        mParts = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            try {
                mParts[i] = Integer.parseInt(parts[i].trim());
            } catch (NumberFormatException e) {
                mParts[i] = 0;
            }
        }
    }

    @Override
    public int compareTo(@NonNull APIVersion other) {
        // Walking the longer length lets "1.2" against "1.2.1" reach the third part, where the
        // implied 0 is below 1, so the result is -1.
        int length = Math.max(mParts.length, other.mParts.length);
        for (int i = 0; i < length; i++) {
            int mine = i < mParts.length ? mParts[i] : 0;
            int theirs = i < other.mParts.length ? other.mParts[i] : 0;
            if (mine != theirs) {
                return mine < theirs ? -1 : 1;
            }
        }
        return 0;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mParts.length; i++) {
            if (i > 0) {
                sb.append('.');
            }
            sb.append(mParts[i]);
        }
        return sb.toString();
    }
}
