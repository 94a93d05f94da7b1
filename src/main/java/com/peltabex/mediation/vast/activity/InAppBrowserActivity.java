/*
 * Shows a URL passed in the launching Intent inside a WebView, with back, forward and refresh
 * buttons and an action bar that carries a close item and the page title. onCreate wires the views
 * and a WebViewClient whose page callbacks keep the button states and title in step with the
 * WebView history. onClick and onBackPressed then move through that same history. The Intent must
 * carry a non-empty URL under DISPLAY_URL, or the activity closes at once.
 */
package com.peltabex.mediation.vast.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.peltabex.mediation.common.R;
import com.peltabex.mediation.log.FuseLog;
import com.peltabex.mediation.util.StringUtil;

import java.net.MalformedURLException;
import java.net.URL;

public class InAppBrowserActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "InAppBrowserActivity";

    /**
     * Intent extra key for the URL that onCreate loads; callers must put a non-empty string under
     * this key.
     */
    public static final String DISPLAY_URL = "display_url";

    private WebView mWebview;
    private ImageButton mBackButton;
    private ImageButton mForwardButton;
    private ImageButton mRefreshButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The action bar feature is requested before setContentView, since window features must be
        // set before content is added, and getActionBar is used right after.
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        setContentView(R.layout.activity_in_app_browser);
        getActionBar().setTitle("");
        getActionBar().setLogo(new ColorDrawable(Color.TRANSPARENT));

        // Wire up the views
        mWebview = findViewById(R.id.webview);
        mBackButton = findViewById(R.id.back_button);
        // Back and forward start disabled because the WebView has no history yet; updateButtons
        // enables them as pages load.
        mBackButton.setEnabled(false);
        mBackButton.setOnClickListener(this);
        mForwardButton = findViewById(R.id.forward_button);
        mForwardButton.setEnabled(false);
        mForwardButton.setOnClickListener(this);
        mRefreshButton = findViewById(R.id.refressh_button);
        mRefreshButton.setOnClickListener(this);


        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                updateButtons();
                try {
                    // Builds a URL only as a format check; a malformed value prints a stack trace
                    // and the load goes on anyway.
                    new URL(url);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                updateButtons();
                getActionBar().setTitle(view.getTitle());
            }
        });

        // Check the Intent for a URL and try to load it in the WebView
        String url = getIntent().getStringExtra(DISPLAY_URL);
        if (StringUtil.isNullOrEmpty(url)) {
            FuseLog.e(TAG, "Could not display InAppBrowser with url: " + url);
            finish();
        } else {
            mWebview.loadUrl(url);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add("Close").setIcon(R.drawable.ic_close_white_24dp).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // Matches the title string given to the item in onCreateOptionsMenu, so the two literals
        // must change together.
        if (item.getTitle().equals("Close")) {
            finish();
        }
        return super.onMenuItemSelected(featureId, item);
    }

    @Override
    public void onBackPressed() {
        // Back steps through page history first and leaves the activity only once there is none.
        if (mWebview.canGoBack()) {
            mWebview.goBack();
        } else {
            super.onBackPressed(); // handle the back button when there is nothing to go back to
        }
    }

    private void updateButtons() {
        mBackButton.setEnabled(mWebview.canGoBack());
        mForwardButton.setEnabled(mWebview.canGoForward());
    }

    @Override
    public void onClick(View v) {
        if (v == mForwardButton && mWebview.canGoForward()){
            mWebview.goForward();
        }
        else if (v == mBackButton && mWebview.canGoBack()){
            mWebview.goBack();
        }
        else if (v == mRefreshButton) {
            mWebview.reload();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
