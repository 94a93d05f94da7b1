/*
 * Deletes VAST cache files whose last-modified time is older than the expiry days a server
 * response gives. It then logs how many files and kilobytes were removed and how much was kept.
 * When no activity is available nothing is deleted, but the response is still reported as handled.
 */
package com.peltabex.mediation.api.handlers;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.peltabex.mediation.ActivityProvider;
import com.peltabex.mediation.api.Response;
import com.peltabex.mediation.api.ResponseHandler;
import com.peltabex.mediation.log.FuseLog;

import java.io.File;
import java.util.Date;

/**
 * API Response handler dedicated to VAST cache expiry.
 * This will delete cached VAST files older than the configured number of days.
 */
public class VastExpiryHandler implements ResponseHandler {

    private ActivityProvider activityProvider;
    private static final String TAG = "VastExpiryHandler";
    /**
     * The last expiry days received, overwritten by each response that carries the value.
     */
    private Integer maxAgeInDays;

    public VastExpiryHandler(@NonNull ActivityProvider activityProvider ) {
        this.activityProvider = activityProvider;
    }

    @Override
    public boolean handleResponse(@NonNull Response response) {
        if (response.vastExpiryDays == null) {
            return false;
        }
        maxAgeInDays = response.vastExpiryDays;

        Activity activity = activityProvider.get();
        if(activity != null ){
            File cacheDir = new File(activity.getCacheDir(), "fuse_vast_cache");
            Date curDate = new Date();
            // The 24L makes the product a long: 30 days is 2,592,000,000 ms, which would overflow
            // an int. With 7 days, the cutoff is the current time minus 604,800,000 ms.
            long cutoff = curDate.getTime() - (maxAgeInDays * 24L * 60 * 60 * 1000);
            long totalDeleted = 0;
            int numDeleted = 0;
            long remainingCache = 0;
            int numFound = 0;
            if (cacheDir.exists() && cacheDir.isDirectory()) {
                for (File child : cacheDir.listFiles()) {
                    numFound++;
                    // The length is read before deletion, because File.length returns 0 once the
                    // file is gone.
                    long fileLength = child.length();
                    if (deleteFileIfOld(child, cutoff)) {
                        totalDeleted += fileLength;
                        numDeleted++;
                    } else {
                        remainingCache += fileLength;
                    }
                }
            }
            FuseLog.d(TAG, "Found: " + numFound + " cached videos, deleted: " + numDeleted);
            // Sizes are divided by 1000, so 2,500,000 bytes is logged as 2500.0KB.
            FuseLog.d(TAG, "Deleted: " + (totalDeleted / 1000.0f) + "KB.  Remaining Cache: " + (remainingCache / 1000.0f) + "KB");
        }
        return true;
    }

    private boolean deleteFileIfOld(@NonNull File file, long cutoff) {
        // A file modified exactly at the cutoff is kept. A failed delete is logged, and the file
        // is counted as remaining cache.
        if (file.lastModified() < cutoff) {
            if (file.delete()) {
                return true;
            } else {
                FuseLog.w(TAG, "Failed to delete file: " + file.toString());
            }
        }
        return false;
    }

    @Override
    public void onPostHandle(@NonNull Response response) {
        // Do nothing.
    }
}
