/*
 * A Unity player activity that sets up two tracking libraries while enablePlugins is true. In
 * onCreate, Config gets the application context and MobileAppTracker is initialised for this
 * package. On each resume it records referral sources, a session and lifecycle data, and on pause
 * it stops lifecycle collection. Each step sits in its own try block, so an exception is logged
 * rather than thrown out of the lifecycle method.
 */
package fws.com.sbmiactivity;

import android.os.Bundle;
import android.util.Log;

import com.adobe.mobile.Config;
import com.mobileapptracker.MobileAppTracker;
import com.prime31.UnityPlayerActivity;

public class SBMIActivity extends UnityPlayerActivity {

    public MobileAppTracker mobileAppTracker = null;

    public boolean enablePlugins = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {

            if (enablePlugins) {
                Config.setContext(this.getApplicationContext()); // Adobe
            }
        } catch (Exception e) {
            // The inner catch swallows any failure from logging itself, so nothing escapes
            // onCreate.
            try {
                Log.e("SBMIActivity", e.getLocalizedMessage());
            } catch (Exception ex) {
            }
        }

        try {
            if (enablePlugins) {
                MobileAppTracker.init(getApplicationContext(), "YOUR_ADVERTISER_ID", "YOUR_CONVERSION_KEY");
                mobileAppTracker = MobileAppTracker.getInstance();
                mobileAppTracker.setPackageName(getPackageName());
            }
        } catch (Exception e) {
            try {
                Log.e("SBMIActivity", e.getLocalizedMessage());
            } catch (Exception ex) {
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            if (enablePlugins) {
                // mobileAppTracker stays null if its setup in onCreate threw, so a session is
                // measured only after a successful init.
                if (mobileAppTracker != null) {
                    mobileAppTracker.setReferralSources(this);
                    mobileAppTracker.measureSession();
                }

                Config.collectLifecycleData(); // Adobe
            }
        } catch (Exception e) {
            try {
                Log.e("SBMIActivity", e.getLocalizedMessage());
            } catch (Exception ex) {
            }
        }
    }

    public void onPause() {
        super.onPause();

        try {
            if (enablePlugins){
                Config.pauseCollectingLifecycleData(); // Adobe
            }
        } catch (Exception e) {
            try {
                Log.e("SBMIActivity", e.getLocalizedMessage());
            } catch (Exception ex) {
            }
        }
    }
}
