/*
 * Background task that asks Google Play services for the device's advertising id and its
 * limit-ad-tracking flag. It returns a two-element array on success, or null on any exception or a
 * missing info object, after logging the cause.
 */
package com.peltabex.mediation.data;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.peltabex.mediation.log.FuseLog;

import java.io.IOException;

public class PlayServicesAdvertisingIdTask extends AsyncTask<Void, Void, String[]> {
    private static final String TAG = "PlayServicesAdvertisingIdTask";

    private final Context context;
    
    public PlayServicesAdvertisingIdTask(Context context) {
        this.context = context;
    }

    @Override
    protected String[] doInBackground(Void... params) {
        FuseLog.d(TAG, "Getting Advertising ID");

        AdvertisingIdClient.Info adInfo = null;
        try {
            // Runs in doInBackground because this call blocks, and the Play services client does
            // not allow it on the main thread.
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(this.context);
        } catch (IOException e) {
            FuseLog.e(TAG, "Could not get ad id (ioexception)", e);
            return null;
        } catch (GooglePlayServicesNotAvailableException e) {
            FuseLog.e(TAG, "Could not get ad id (not available)", e);
            return null;
        } catch (GooglePlayServicesRepairableException e) {
            FuseLog.e(TAG, "Could not get ad id (repairable)", e);
            return null;
        }catch (Exception e){
            FuseLog.e(TAG, "Could not get ad id for unknown reason",e);
            return null;
        }

        if (adInfo == null) {
            return null;
        }

        String id = adInfo.getId();
        boolean limited = adInfo.isLimitAdTrackingEnabled();

        FuseLog.d(TAG, "Got advertising id: " + id + " limited tracking: " + limited);
        // Index 0 holds the id and index 1 holds "true" or "false" for limited tracking, so a
        // caller reading the result must check for null first.
        return new String[]{id, Boolean.toString(limited)};
    }
}
