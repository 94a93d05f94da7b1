package com.peltabex.mediation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.peltabex.mediation.api.API;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import mediationserver.MediationServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * For tests: the stand-in mediation server on a free port, named by the server_url meta-data, and
 * FuseSDK.init against it with a RecordingListener.
 */
public class ServerTestSupport {
    public final MediationServer server = new MediationServer();
    public final RecordingListener listener = new RecordingListener();
    private final File mSettings = File.createTempFile("mediation-settings", ".xml");

    /** @param replies the reply elements of the settings file */
    public ServerTestSupport(String replies) throws IOException {
        setReplies(replies);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .applicationInfo.metaData.putString(FuseSDK.SERVER_URL_KEY, "http://127.0.0.1:" + server.start(mSettings, 0) + "/");
    }

    /** Replaces the replies; the next request reads them. */
    public void setReplies(String replies) throws IOException {
        Files.write(mSettings.toPath(), ("<settings>" + replies + "</settings>").getBytes(StandardCharsets.UTF_8));
    }

    /** FuseSDK.init on a new Activity; the session start's reply is handled at the next wait. */
    public Activity init() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FuseSDK.init("game-1", activity, new HashMap<>(), listener);
        return activity;
    }

    public static API api() {
        return FuseSDK.sApi;
    }

    /** Runs the main looper until done holds, for at most about 5 s. */
    public static boolean waitUntil(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                break;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return done.getAsBoolean();
    }

    /** Waits until the server has count requests of the action; returns them all. */
    public List<MediationServer.Request> waitForRequests(int action, int count) {
        waitUntil(() -> server.received(action).size() >= count);
        return server.received(action);
    }

    /** The parameter's value in each request of the action so far, each followed by ';'. */
    public String sent(int action, String name) {
        return server.received(action).stream().map(request -> request.params.get(name) + ";").collect(Collectors.joining());
    }

    public void stop() {
        server.stop();
        mSettings.delete();
    }

    /** Records each callback as "name arg ...", e.g. "sessionLoginError REQUEST_FAILED" (a Date as its ms). */
    public static class RecordingListener implements FuseSDKListener {
        /** Filled on the main thread, as callbacks come there. */
        public final List<String> calls = new ArrayList<>();

        private void add(Object... call) {
            calls.add(Arrays.stream(call).map(String::valueOf).collect(Collectors.joining(" ")));
        }

        /** Waits for a call starting with prefix; returns the first such, or null. */
        public String waitFor(String prefix) {
            waitUntil(() -> calls.stream().anyMatch(call -> call.startsWith(prefix)));
            return calls.stream().filter(call -> call.startsWith(prefix)).findFirst().orElse(null);
        }

        public void sessionStartReceived() { add("sessionStartReceived"); }
        public void sessionLoginError(FuseError a) { add("sessionLoginError", a); }
        public void adAvailabilityResponse(boolean a, String b, int c) { add("adAvailabilityResponse", a, b, c); }
        public void adFailedToDisplay() { add("adFailedToDisplay"); }
        public void adDidShow(int a, int b) { add("adDidShow", a, b); }
        public void rewardedAdCompleteWithObject(RewardedInfo a) { add("rewardedAdCompleteWithObject"); }
        public void adWillClose() { add("adWillClose"); }
        public void accountLoginComplete(int a, String b) { add("accountLoginComplete", a, b); }
        public void accountLoginError(String a, FuseError b) { add("accountLoginError", a, b); }
        public void adDeclined() { add("adDeclined"); }
        public void didReceiveGCMRegistrationToken(String a) { add("didReceiveGCMRegistrationToken", a); }
        public void gameConfigurationReceived() { add("gameConfigurationReceived"); }
        public void handleAdClickWithUrl(String a) { add("handleAdClickWithUrl", a); }
        public void notificationAction(String a) { add("notificationAction", a); }
        public void notificationWillClose() { add("notificationWillClose"); }
        public void purchaseVerification(int a, String b, String c) { add("purchaseVerification", a, b, c); }
        public void timeUpdated(Date a) { add("timeUpdated", a.getTime()); }
        public void IAPOfferAcceptedWithObject(IAPOfferInfo a) { add("IAPOfferAcceptedWithObject"); }
        public void virtualGoodsOfferAcceptedWithObject(VGOfferInfo a) { add("virtualGoodsOfferAcceptedWithObject"); }
    }
}
