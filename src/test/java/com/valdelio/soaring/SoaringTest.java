/*
 * Checks the static helpers of Soaring once Init has an activity from UnityPlayer.currentActivity.
 * It covers device ids, the MAC list, memory and boot-time values, the intents for URL, mail and
 * folder, and the alert dialog. initWithUnityActivity first shows that Init fails while no current
 * activity is set, so both tests start from that order.
 */
package com.valdelio.soaring;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SoaringTest {

    private Activity initWithUnityActivity() {
        UnityPlayer.currentActivity = null;
        assertFalse(Soaring.Init(null, null));
        UnityPlayer.currentActivity = Robolectric.setupActivity(Activity.class);
        assertTrue(Soaring.Init(null, "client-id"));
        return UnityPlayer.currentActivity;
    }

    @Test
    public void readsDeviceValues() {
        Activity activity = initWithUnityActivity();
        // The telephony feature and the phone-state permissions must be granted before the device
        // id can be read.
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        shadowOf(activity.getApplication()).grantPermissions("android.permission.READ_PRIVILEGED_PHONE_STATE",
                "android.permission.READ_PHONE_STATE");
        shadowOf(activity.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
        assertEquals("356938035643809", Soaring.GetIMEI());
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        assertEquals("9774d56d682e549c", Soaring.GetAndroidID());
        // Uppercase hex pairs joined by colons, with addresses separated by commas; the pattern
        // also accepts an empty string.
        assertTrue(Soaring.GetAllMACAddress().matches("([0-9A-F]{2}(:[0-9A-F]{2})+,?)*"));

        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4148379648L;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // Memory is reported in whole megabytes: 4148379648 / 1048576 = 3956.25, with the fraction
        // dropped.
        assertEquals(3956, Soaring.GetTotalMemory());

        long sinceBoot = Soaring.DeviceTimeSinceBoot();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(50));
        // Advancing the clock by 50 seconds raises the value by exactly 50, so it counts seconds.
        assertEquals(sinceBoot + 50, Soaring.DeviceTimeSinceBoot());
        // Boot time plus time since boot must equal the current time in seconds within one; the
        // delta allows for a second boundary between the reads.
        assertEquals(System.currentTimeMillis() / 1000, Soaring.DeviceBootTime() + Soaring.DeviceTimeSinceBoot(), 1);
    }

    @Test
    public void opensUrlMailFolderAndDialog() {
        ShadowActivity shadow = shadowOf(initWithUnityActivity());
        assertEquals(1, Soaring.OpenURL("http://127.0.0.1/news"));
        Intent view = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1/news", view.getDataString());

        assertTrue(Soaring.SendEmail("Bug report: level 3", "Crash after boss & 2 lives", "player@example.com"));
        // The started intent is a chooser whose EXTRA_INTENT holds the send intent with subject
        // and body; the ampersand passes through unchanged.
        Intent mail = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("Bug report: level 3", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Crash after boss & 2 lives", mail.getStringExtra(Intent.EXTRA_TEXT));

        assertTrue(Soaring.OpenFolder("file:///sdcard/saves", null));
        Intent chooser = shadow.getNextStartedActivity();
        // The folder chooser has a fixed title and wraps a GET_CONTENT intent.
        assertEquals("Open folder", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        Soaring.OpenDialog("Saved", "Your game is saved", "OK");
        // OpenDialog shows the dialog at once, with its title and message taken from its first two
        // arguments.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Saved", shadowOf(dialog).getTitle());
        assertEquals("Your game is saved", shadowOf(dialog).getMessage());
    }
}
