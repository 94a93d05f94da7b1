package com.peltabex.mediation.caching.vast;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.peltabex.mediation.caching.CacheableVastObject;
import com.peltabex.mediation.vast.util.DefaultMediaPicker;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a {@link CacheableVastObject} from an InLine VAST ad, with the media file picked for the
 * screen.
 */
public class CacheableVastObjectFactory {

    @NonNull
    private final DefaultMediaPicker mMediaPicker;

    public CacheableVastObjectFactory(@NonNull DefaultMediaPicker mediaPicker) {
        mMediaPicker = mediaPicker;
    }

    /**
     * @param inLine the InLine element of the ad
     * @return the object, or null when the ad's Linear creatives hold no media file that can be played
     */
    @Nullable
    public CacheableVastObject create(@NonNull ModelParsingInfo parsingInfo, @NonNull Element inLine,
                                      @NonNull String vastXml, @Nullable String vastSource) {
        List<Element> mediaFiles = new ArrayList<Element>();
        NodeList linears = inLine.getElementsByTagName("Linear");
        for (int i = 0; i < linears.getLength(); i++) {
            NodeList files = ((Element) linears.item(i)).getElementsByTagName("MediaFile");
            for (int j = 0; j < files.getLength(); j++) {
                mediaFiles.add((Element) files.item(j));
            }
        }
        Element picked = mMediaPicker.pickMediaFile(mediaFiles);
        if (picked == null || picked.getTextContent().trim().length() == 0) {
            return null;
        }
        return new CacheableVastObject(parsingInfo, vastXml, picked.getTextContent().trim(), vastSource);
    }
}
