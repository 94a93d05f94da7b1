package com.peltabex.mediation.api.handlers;

import android.support.annotation.NonNull;

import com.peltabex.mediation.api.Response;
import com.peltabex.mediation.api.ResponseHandler;
import com.peltabex.mediation.data.APIVersion;
import com.peltabex.mediation.log.FuseLog;

/**
 * API Response handler dedicated to Update messages.
 * This will notify log if the latest version available is newer than the current version.
 * @see FuseLog
 */
public class UpdateAvailableHandler implements ResponseHandler {

    private final APIVersion mCurrentVersion;

    public UpdateAvailableHandler(APIVersion currentVersion) {
        mCurrentVersion = currentVersion;
    }

    @Override
    public boolean handleResponse(@NonNull Response response) {
        if (response.latestVersion != null) {
            // Only a strictly newer version logs the notice and returns true. Equal or older
            // versions return false.
            int versionCompare = response.latestVersion.compareTo(mCurrentVersion);
            if (versionCompare > 0) {
                FuseLog.public_e("FuseSDK", "A newer version of the SDK is available (" + response.latestVersion.toString() + ")");
                return true;
            }
        }
        return false;
    }

    @Override
    public void onPostHandle(@NonNull Response response) {
        // Do nothing.
    }

}
