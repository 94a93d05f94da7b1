/*
 * Each public method turns its arguments into an Action of named values and hands it to send. send
 * turns away a disabled type at once and otherwise queues the work on the shared request thread.
 * There the RequestBuilder form-encodes the action, and it is posted to the API endpoint, timed
 * and parsed. The action and its timing go into two fields just before parsing, because the
 * parser's builder provider reads them from there. Every callback, failures included, is posted to
 * the main looper, so callers never hear back inside the call.
 */
package com.peltabex.mediation.api;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.peltabex.mediation.FuseError;
import com.peltabex.mediation.FuseSDK;
import com.peltabex.mediation.api.parser.ResponseParser;
import com.peltabex.mediation.log.FuseLog;
import com.peltabex.mediation.util.Provider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.xml.parsers.DocumentBuilder;

import org.json.JSONObject;

/**
 * Sends the SDK's actions to the server, one request each, off the main thread. Each reply is
 * parsed by the {@link ResponseParser}; then, on the main thread, every registered handler's
 * handleResponse runs, then every onPostHandle, then the call's listener. A failed request or an
 * unparsable reply goes to the listener's onActionRequestFailed only.
 */
public class API {
    private static final String TAG = "API";
    /**
     * Used for both the connect timeout and the read timeout; the read limit applies to each wait
     * for data, so a reply that keeps trickling in can take longer than 15 s overall.
     */
    private static final int TIMEOUT_MS = 15000;

    /**
     * One thread for every request, so requests reach the server in the order they were made.
     */
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(@NonNull Runnable runnable) {
            Thread thread = new Thread(runnable, "FuseSDK-API");
            thread.setDaemon(true);
            return thread;
        }
    });

    @NonNull
    private final RequestBuilder mRequestBuilder;
    @NonNull
    private final ResponseParser mResponseParser;
    /**
     * Bound to the main looper whichever thread constructs the API.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Each loop in send iterates its own snapshot of this list, so a handler added while the
     * handleResponse loop runs may get onPostHandle for that reply without its handleResponse.
     */
    private final List<ResponseHandler> mResponseHandlers = new CopyOnWriteArrayList<ResponseHandler>();
    /**
     * Synchronized because setActionEnabled may run on any thread while send reads the set on its
     * caller's thread.
     */
    private final Set<ActionType> mDisabledActions = Collections.synchronizedSet(EnumSet.noneOf(ActionType.class));

    /**
     * The request being parsed; used on the request thread only.
     */
    private List<Action> mRequestActions;
    /**
     * Milliseconds from just before the request body is built until the reply has been read, set
     * on the request thread; parsing time is not included.
     */
    private long mRequestDuration;

    public API(@NonNull RequestBuilder requestBuilder, @NonNull DocumentBuilder documentBuilder) {
        mRequestBuilder = requestBuilder;
        // Every reply's builder starts with the request it answers.
        mResponseParser = new ResponseParser(documentBuilder, new Provider<ResponseBuilder>() {
            @Override
            public ResponseBuilder get() {
                // The provider reads the two fields when the parser asks for a builder; in send
                // that is right after they are set for the current action on the same single
                // thread, so a later queued request cannot overwrite them first.
                return new ResponseBuilder().setRequestActions(mRequestActions).setRequestDuration(mRequestDuration);
            }
        });
    }

    /**
     * The parser of the replies, for adding its components.
     */
    @NonNull
    public ResponseParser getResponseParser() {
        return mResponseParser;
    }

    /**
     * Handlers run in the order added; adding the same handler twice makes it run twice per reply,
     * and nothing here removes one.
     */
    public void addResponseHandler(@NonNull ResponseHandler handler) {
        mResponseHandlers.add(handler);
    }

    /**
     * A disabled action type is not sent; its listener is told REQUEST_FAILED. A null type is
     * ignored.
     */
    public void setActionEnabled(@Nullable ActionType actionType, boolean enabled) {
        if (actionType == null) {
            return;
        }
        if (enabled) {
            mDisabledActions.remove(actionType);
        } else {
            mDisabledActions.add(actionType);
        }
    }

    /**
     * Each of these methods only names the parameters; Action drops a null value, so a null
     * argument sends no parameter of that name, and other values are sent as their String.valueOf
     * text.
     */
    public void startSession(@Nullable Action.ActionListener<?> listener) {
        send(new Action(ActionType.SESSION_START, "sdk_version", FuseSDK.libraryVersion()), listener);
    }

    public void requestAdBodies(@Nullable Action.ActionListener<?> listener) {
        send(new Action(ActionType.GET_AD), listener);
    }

    public void reportResponseTime(int actionId, long durationMs, float serverResponseTime, @Nullable Action.ActionListener<?> listener) {
        send(new Action(ActionType.REPORT_RESPONSE_TIME, "action_id", actionId, "duration_ms", durationMs,
                "server_response_time", serverResponseTime), listener);
    }

    public void reportAdBodyReceived(int providerId, String serveId, Integer campaignId, String zoneIds,
                                     long msSinceSessionStart, @Nullable Action.ActionListener<?> listener) {
        send(new Action(ActionType.AD_BODY_RECEIVED, "provider_id", providerId, "serve_id", serveId,
                "campaign_id", campaignId, "zone_ids", zoneIds, "ms_since_session_start", msSinceSessionStart), listener);
    }

    public void registerInAppPurchase(String productId, String orderId, String developerPayload, String purchaseState,
                                      long purchaseTime, String purchaseToken, float price, String currency, int quantity,
                                      @Nullable Action.ActionListener<?> listener) {
        // Floats go as their String.valueOf text, e.g. a price of 1.99f is sent as "1.99".
        send(new Action(ActionType.IN_APP_PURCHASE, "product_id", productId, "order_id", orderId,
                "developer_payload", developerPayload, "purchase_state", purchaseState, "purchase_time", purchaseTime,
                "purchase_token", purchaseToken, "price", price, "currency", currency, "quantity", quantity), listener);
    }

    public void registerVirtualGoodsPurchase(int goodId, int currencyId, int amount, @Nullable Action.ActionListener<?> listener) {
        send(new Action(ActionType.VIRTUAL_GOODS_PURCHASE, "good_id", goodId, "currency_id", currencyId, "amount", amount), listener);
    }

    public void registerEvent(String parentEventId, @Nullable Action.ActionListener<?> listener) {
        send(new Action(ActionType.EVENT, "parent_event_id", parentEventId), listener);
    }

    /**
     * @param measures sent as JSON text; null sends none
     */
    public void registerEvent(String parentEventId, String eventId, String attribute, @Nullable JSONObject measures,
                              @Nullable Action.ActionListener<?> listener) {
        send(new Action(ActionType.EVENT, "parent_event_id", parentEventId, "event_id", eventId,
                "attribute", attribute, "measures", measures), listener);
    }

    public void registerEvent(String parentEventId, String eventId, String attribute, String variable, String measure,
                              @Nullable Action.ActionListener<?> listener) {
        send(new Action(ActionType.EVENT, "parent_event_id", parentEventId, "event_id", eventId,
                "attribute", attribute, "variable", variable, "measure", measure), listener);
    }

    public void registerResource(int type, int value, @Nullable Action.ActionListener<?> listener) {
        send(new Action(ActionType.RESOURCE, "type", type, "value", value), listener);
    }

    public void updateServerUTCTime(@Nullable Action.ActionListener<?> listener) {
        send(new Action(ActionType.SERVER_TIME), listener);
    }

    public void registerParentalConsent(boolean hasConsent, @Nullable Action.ActionListener<?> listener) {
        send(new Action(ActionType.PARENTAL_CONSENT, "consent", hasConsent ? 1 : 0), listener);
    }

    public void registerUserGender(int gender, @Nullable Action.ActionListener<?> listener) {
        send(new Action(ActionType.USER_GENDER, "gender", gender), listener);
    }

    public void registerUserAge(int age, @Nullable Action.ActionListener<?> listener) {
        send(new Action(ActionType.USER_AGE, "age", age), listener);
    }

    public void registerUserBirthday(String date, @Nullable Action.ActionListener<?> listener) {
        send(new Action(ActionType.USER_BIRTHDAY, "birthday", date), listener);
    }

    public void registerUserOptOut(boolean optOut, @Nullable Action.ActionListener<?> listener) {
        send(new Action(ActionType.USER_OPT_OUT, "opt_out", optOut ? 1 : 0), listener);
    }

    public void registerCustomEvent(int id, int data, @Nullable Action.ActionListener<?> listener) {
        // Both overloads put data under the key value, so the int 42 and the string "42" give the
        // same body.
        send(new Action(ActionType.CUSTOM_EVENT, "id", id, "value", data), listener);
    }

    public void registerCustomEvent(int id, String data, @Nullable Action.ActionListener<?> listener) {
        send(new Action(ActionType.CUSTOM_EVENT, "id", id, "value", data), listener);
    }

    private void send(@NonNull final Action action, @Nullable final Action.ActionListener<?> listener) {
        // The check happens when send is called, so an action already queued is still sent if its
        // type is disabled afterwards.
        if (mDisabledActions.contains(action.actionType)) {
            FuseLog.d(TAG, "Not sending disabled action " + action.actionType);
            // Even this immediate failure is posted to the main thread, so the listener never runs
            // inside the call to send.
            fail(listener, FuseError.REQUEST_FAILED);
            return;
        }
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Timing starts before the body is built and the connection opened, so the
                // duration covers building, connecting, upload, waiting and download.
                long start = System.currentTimeMillis();
                String data;
                try {
                    // The endpoint URL and, inside buildBody, the session id are read when this
                    // request runs, so changes made after queuing still apply to requests not yet
                    // started.
                    data = post(mRequestBuilder.getEndpointUrl(Endpoint.API), mRequestBuilder.buildBody(action));
                } catch (IOException e) {
                    FuseLog.e(TAG, "Request failed: " + action.actionType, e);
                    fail(listener, FuseError.REQUEST_FAILED);
                    return;
                }
                // post returns null for any status but 200; SERVER_ERROR tells this apart from a
                // network failure.
                if (data == null) {
                    fail(listener, FuseError.SERVER_ERROR);
                    return;
                }
                // These two must be set before parseResponse, since the builder provider in the
                // constructor copies them into the new ResponseBuilder.
                mRequestActions = Collections.singletonList(action);
                mRequestDuration = System.currentTimeMillis() - start;
                final Response response;
                try {
                    response = mResponseParser.parseResponse(data);
                } catch (ResponseParser.ResponseParsingException e) {
                    FuseLog.e(TAG, "Could not parse the reply to " + action.actionType, e);
                    fail(listener, FuseError.SERVER_ERROR);
                    return;
                }
                // Handlers and listener run in one posted task, so no other main-thread work runs
                // between handling the reply and telling the listener.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // All handleResponse calls finish before any onPostHandle, so onPostHandle
                        // can rely on every handler having processed this reply; the boolean each
                        // returns is ignored here.
                        for (ResponseHandler handler : mResponseHandlers) {
                            handler.handleResponse(response);
                        }
                        for (ResponseHandler handler : mResponseHandlers) {
                            handler.onPostHandle(response);
                        }
                        if (listener != null) {
                            listener.completed(response);
                        }
                    }
                });
            }
        });
    }

    /**
     * Without a listener the failure is dropped here; each failure path in send has logged it
     * first.
     */
    private void fail(@Nullable final Action.ActionListener<?> listener, final FuseError error) {
        if (listener != null) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.failed(error);
                }
            });
        }
    }

    /**
     * @return the reply's text, or null when the server answered with an error status.
     */
    @Nullable
    private static String post(String url, String body) throws IOException {
        // openConnection does not connect yet; the timeouts and method below take effect because
        // they are set before getOutputStream starts the request.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            // buildBody URL-encodes every name and value, so these UTF-8 bytes are plain ASCII.
            out.write(body.getBytes("UTF-8"));
            out.close();
            // Any status but 200, e.g. 204 or 500, gives null without reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                FuseLog.e(TAG, "Server error " + connection.getResponseCode() + " from " + url);
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            // Decoded as UTF-8 whatever charset the server names in its headers.
            return bytes.toString("UTF-8");
        } finally {
            // Runs on every path, including the null return and a thrown IOException, so the
            // connection is released each time.
            connection.disconnect();
        }
    }
}
