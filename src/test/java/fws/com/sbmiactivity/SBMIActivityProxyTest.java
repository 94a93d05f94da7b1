/*
 * Drives SBMIActivityProxy under Robolectric. Without granted permissions, creating it requests
 * them, GET_ACCOUNTS among them, and it stays open until the result arrives. Then it starts
 * SBMINativeActivity with the same "level" extra and finishes itself. The first test also builds
 * that player from the started intent and checks the tracker's package name and session count
 * across a pause and resume. The second test grants every permission the manifest requests
 * beforehand, so the proxy makes no request and launches at once.
 */
package fws.com.sbmiactivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.mobileapptracker.MobileAppTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SBMIActivityProxyTest {

    @Test
    public void asksForPermissionsThenStartsTrackedPlayer() {
        SBMIActivityProxy proxy = Robolectric.buildActivity(SBMIActivityProxy.class,
                new Intent().putExtra("level", 3)).create().get();
        ShadowActivity shadow = shadowOf(proxy);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.GET_ACCOUNTS));
        assertFalse(proxy.isFinishing());
        // Clears anything started during create, so the next started activity can only come from
        // the permission result.
        shadow.clearNextStartedActivities();

        // A new int array is all zeros, and PERMISSION_GRANTED is 0, so every requested permission
        // is reported as granted.
        proxy.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
        Intent started = shadow.getNextStartedActivity();
        System.out.println("SBMIActivityProxy asked for " + Arrays.toString(request.requestedPermissions)
                + ", started " + started.getComponent().getClassName() + " with " + started.getExtras());
        assertEquals(SBMINativeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(3, started.getIntExtra("level", 0));
        assertTrue(proxy.isFinishing());

        ActivityController<SBMINativeActivity> player = Robolectric.buildActivity(SBMINativeActivity.class, started).setup();
        MobileAppTracker tracker = player.get().mobileAppTracker;
        assertEquals(player.get().getPackageName(), tracker.getPackageName());
        // Setup runs create, start and resume, so one measured session is expected; pausing and
        // resuming again should raise the count to 2.
        assertEquals(1, tracker.getSessionCount());
        player.pause().resume();
        assertEquals(2, tracker.getSessionCount());
    }

    @Test
    public void launchesAtOnceWhenAllGranted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        SBMIActivityProxy proxy = Robolectric.buildActivity(SBMIActivityProxy.class).create().get();
        assertNull(shadowOf(proxy).getLastRequestedPermission());
        assertNotNull(shadowOf(proxy).getNextStartedActivity());
        assertTrue(proxy.isFinishing());
    }
}
