package com.peltabex.mediation.caching.vast;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.webkit.URLUtil;

import com.peltabex.mediation.caching.CacheableVastObject;
import com.peltabex.mediation.log.FuseLog;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * Parses VAST ad bodies on a worker thread: inline VAST XML as it is, a tag address by fetching it,
 * and a Wrapper by fetching its VASTAdTagURI, until an InLine ad is reached within the body's
 * wrapper time limit (0: no limit) and at most {@link #MAX_WRAPPERS} wrappers. The listener is called
 * on the activity's UI thread.
 */
public class VastTagParserTask {

    public interface Listener {
        void onTagParsed(CacheableVastObject model);

        /**
         * @param providerId   the provider the body came from
         * @param thirdPartyId the VAST error code the tag earned (one of the ERROR_ constants)
         */
        void onParsingError(int providerId, int thirdPartyId, ModelParsingInfo parsingInfo);
    }

    /** The XML does not parse. */
    public static final int ERROR_XML_PARSING = 100;
    /** A tag address could not be fetched. */
    public static final int ERROR_WRAPPER = 300;
    /** The tag and its wrappers took longer than the wrapper time limit. */
    public static final int ERROR_WRAPPER_TIMEOUT = 301;
    /** More than MAX_WRAPPERS wrappers, e.g. two tags that name each other. */
    public static final int ERROR_WRAPPER_LIMIT = 302;
    /** The VAST holds no ad, or a Wrapper with no tag address. */
    public static final int ERROR_NO_AD = 303;
    /** The InLine ad has no media file that can be played. */
    public static final int ERROR_NO_MEDIA_FILE = 403;

    private static final String TAG = "VastTagParserTask";
    private static final int MAX_WRAPPERS = 5;

    @NonNull
    private final Activity mActivity;
    @NonNull
    private final CacheableVastObjectFactory mFactory;
    @NonNull
    private final Listener mListener;

    public VastTagParserTask(@NonNull Activity activity, @NonNull CacheableVastObjectFactory factory,
                             @NonNull Listener listener) {
        mActivity = activity;
        mFactory = factory;
        mListener = listener;
    }

    /**
     * Starts parsing the bodies, one after another, on a worker thread.
     */
    public void doInBackground(@NonNull List<ModelParsingInfo> parsingInfos) {
        final List<ModelParsingInfo> infos = new ArrayList<ModelParsingInfo>(parsingInfos);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                for (ModelParsingInfo info : infos) {
                    parse(info);
                }
            }
        }, TAG);
        thread.setDaemon(true);
        thread.start();
    }

    private void parse(@NonNull final ModelParsingInfo info) {
        final long deadline = info.wrapperTimeout > 0 ? System.currentTimeMillis() + info.wrapperTimeout : Long.MAX_VALUE;
        String xml = info.xmlOrUrl;
        String source = null;
        int error;
        try {
            for (int wrappers = 0; ; wrappers++) {
                if (URLUtil.isValidUrl(xml)) {
                    source = xml;
                    xml = fetch(source, deadline);
                }
                Element vast = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(new InputSource(new StringReader(xml))).getDocumentElement();
                Element ad = firstElement(vast, "Ad");
                Element inLine = ad == null ? null : firstElement(ad, "InLine");
                if (inLine != null) {
                    final CacheableVastObject model = mFactory.create(info, inLine, xml, source);
                    if (model == null) {
                        error = ERROR_NO_MEDIA_FILE;
                        break;
                    }
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mListener.onTagParsed(model);
                        }
                    });
                    return;
                }
                Element wrapper = ad == null ? null : firstElement(ad, "Wrapper");
                Element tagUri = wrapper == null ? null : firstElement(wrapper, "VASTAdTagURI");
                if (tagUri == null || !URLUtil.isValidUrl(tagUri.getTextContent().trim())) {
                    error = ERROR_NO_AD;
                    break;
                }
                if (wrappers == MAX_WRAPPERS) {
                    error = ERROR_WRAPPER_LIMIT;
                    break;
                }
                xml = tagUri.getTextContent().trim();
            }
        } catch (SocketTimeoutException e) {
            error = ERROR_WRAPPER_TIMEOUT;
        } catch (IOException e) {
            error = ERROR_WRAPPER;
        } catch (SAXException e) {
            error = ERROR_XML_PARSING;
        } catch (ParserConfigurationException e) {
            error = ERROR_XML_PARSING;
        }
        FuseLog.d(TAG, "VAST error " + error + " for " + info);
        final int errorCode = error;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mListener.onParsingError(info.providerId, errorCode, info);
            }
        });
    }

    /**
     * Fetches the tag at the address, in the time left before the deadline.
     */
    @NonNull
    private static String fetch(@NonNull String address, long deadline) throws IOException {
        long remaining = deadline - System.currentTimeMillis();
        if (remaining <= 0) {
            throw new SocketTimeoutException("Wrapper time limit reached before " + address);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setConnectTimeout((int) Math.min(remaining, Integer.MAX_VALUE));
        connection.setReadTimeout((int) Math.min(remaining, Integer.MAX_VALUE));
        try {
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int read; (read = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    private static Element firstElement(@NonNull Element parent, @NonNull String name) {
        return (Element) parent.getElementsByTagName(name).item(0);
    }
}
