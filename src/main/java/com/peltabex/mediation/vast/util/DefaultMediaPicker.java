package com.peltabex.mediation.vast.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;

import org.w3c.dom.Element;

import java.util.List;

/**
 * Picks, among the MediaFile elements of a VAST Linear creative, the one that suits the screen:
 * a progressive video whose width and height lie closest to the display's, taken in the video's
 * own orientation.
 */
public class DefaultMediaPicker {

    @NonNull
    private final Context mContext;

    public DefaultMediaPicker(@NonNull Context context) {
        mContext = context;
    }

    /**
     * @return the best MediaFile element, or null when none is a progressive video.
     */
    @Nullable
    public Element pickMediaFile(@NonNull List<Element> mediaFiles) {
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        Element best = null;
        long bestScore = Long.MAX_VALUE;
        for (Element mediaFile : mediaFiles) {
            String type = mediaFile.getAttribute("type");
            if ("streaming".equals(mediaFile.getAttribute("delivery")) || (type.length() > 0 && !type.startsWith("video/"))) {
                continue;
            }
            int width = parseDimension(mediaFile.getAttribute("width"));
            int height = parseDimension(mediaFile.getAttribute("height"));
            // A portrait video is measured against the screen held upright, a landscape one
            // against the screen on its side.
            long score = width >= height
                    ? Math.abs(width - longSide) + Math.abs(height - shortSide)
                    : Math.abs(width - shortSide) + Math.abs(height - longSide);
            if (score < bestScore) {
                best = mediaFile;
                bestScore = score;
            }
        }
        return best;
    }

    private static int parseDimension(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
