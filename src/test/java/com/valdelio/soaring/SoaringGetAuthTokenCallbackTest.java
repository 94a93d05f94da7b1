/*
 * Checks that SoaringGetAuthTokenCallback.Open starts the activity the AccountManager supplies
 * when it is given an activity, and starts nothing without one.
 */
package com.valdelio.soaring;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SoaringGetAuthTokenCallbackTest {

    @Test
    public void startsTheIntentTheAccountManagerReturns() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        Account account = new Account("player@example.com", "com.example");
        // An authenticator for the account type and the account itself are registered with the
        // shadow AccountManager, so a token request can be answered.
        shadowOf(AccountManager.get(activity)).addAuthenticator("com.example");
        shadowOf(AccountManager.get(activity)).addAccount(account);

        SoaringGetAuthTokenCallback.Open(null, account);
        // Runs pending main-looper work, so any callback delivered there has happened before the
        // check.
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(activity).getNextStartedActivity());

        SoaringGetAuthTokenCallback.Open(activity, account);
        ShadowLooper.idleMainLooper();
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }
}
