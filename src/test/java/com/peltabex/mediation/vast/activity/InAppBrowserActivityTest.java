/*
 * Checks the buttons and close menu of InAppBrowserActivity against a shadowed WebView. The URL
 * from DISPLAY_URL is loaded at setup, and the refresh, back and forward buttons call the matching
 * WebView methods. The first options menu item finishes the activity, and a start without the URL
 * finishes during create.
 */
package com.peltabex.mediation.vast.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.Window;
import android.webkit.WebView;

import com.peltabex.mediation.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class InAppBrowserActivityTest {

    @Test
    public void browsesTheGivenUrlAndCloses() {
        InAppBrowserActivity activity = Robolectric.buildActivity(InAppBrowserActivity.class,
                new Intent().putExtra(InAppBrowserActivity.DISPLAY_URL, "http://127.0.0.1/offer")).setup().get();
        ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.webview));
        assertEquals("http://127.0.0.1/offer", web.getLastLoadedUrl());
        activity.findViewById(R.id.refressh_button).performClick();
        assertEquals(1, web.getReloadInvocations());
        // Two history entries are pushed so that going back and then forward are both possible.
        web.pushEntryToHistory("http://127.0.0.1/offer");
        web.pushEntryToHistory("http://127.0.0.1/next");
        activity.findViewById(R.id.back_button).performClick();
        activity.findViewById(R.id.forward_button).performClick();
        assertEquals(1, web.getGoBackInvocations());
        assertEquals(1, web.getGoForwardInvocations());
        // Navigation must not close the activity; only the menu item below does.
        assertFalse(activity.isFinishing());

        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void finishesAtOnceWithoutUrl() {
        // Only create runs, so the finish happens in onCreate when no URL is given.
        assertTrue(Robolectric.buildActivity(InAppBrowserActivity.class).create().get().isFinishing());
    }
}
