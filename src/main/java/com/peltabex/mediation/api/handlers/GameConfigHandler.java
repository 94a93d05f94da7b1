/*
 * Stores the game configuration map from a server response in the game config manager, and tells
 * the SDK listener once handling is done.
 */
package com.peltabex.mediation.api.handlers;

import android.support.annotation.NonNull;

import com.peltabex.mediation.FuseSDKListener;
import com.peltabex.mediation.api.Response;
import com.peltabex.mediation.api.ResponseHandler;
import com.peltabex.mediation.gameconfig.GameConfigManager;

/**
 * API Response handler dedicated to GameConfig handling.
 * This will also notify listener of game configuration updates.
 * @see FuseSDKListener
 */
public class GameConfigHandler implements ResponseHandler {

    @NonNull
    private final GameConfigManager mGameConfigManager;
    private final FuseSDKListener mListener;

    public GameConfigHandler(@NonNull GameConfigManager gameConfigManager,
                             @NonNull FuseSDKListener listener) {
        mGameConfigManager = gameConfigManager;
        mListener = listener;
    }

    @Override
    public boolean handleResponse(@NonNull Response response) {
        if (response.gameConfig == null) {
            return false;
        }
        // An empty map is reported as not handled and does not replace the stored configuration.
        if (response.gameConfig.size() > 0) {
            mGameConfigManager.setGameConfig(response.gameConfig);
            return true;
        }
        return false;
    }

    @Override
    public void onPostHandle(@NonNull Response response) {
        // The response is not checked here, so the listener is notified even when handleResponse
        // stored nothing.
        mListener.gameConfigurationReceived();
    }

}
