package com.peltabex.mediation.caching;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.peltabex.mediation.caching.vast.ModelParsingInfo;

/**
 * A parsed VAST ad body: the inline VAST it resolved to, the media file picked for this screen and
 * the values the server sent with the body.
 */
public class CacheableVastObject {

    @NonNull
    public final ModelParsingInfo parsingInfo;
    /** The inline VAST XML, after any wrappers were followed. */
    @NonNull
    public final String vastXml;
    /** The address of the picked media file. */
    @NonNull
    public final String mediaUrl;
    /** Where the inline VAST was fetched from; null when the server sent it inline. */
    @Nullable
    public final String vastSource;

    public CacheableVastObject(@NonNull ModelParsingInfo parsingInfo, @NonNull String vastXml,
                               @NonNull String mediaUrl, @Nullable String vastSource) {
        this.parsingInfo = parsingInfo;
        this.vastXml = vastXml;
        this.mediaUrl = mediaUrl;
        this.vastSource = vastSource;
    }
}
