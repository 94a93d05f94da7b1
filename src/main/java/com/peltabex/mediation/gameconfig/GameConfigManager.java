package com.peltabex.mediation.gameconfig;

import android.support.annotation.NonNull;

import java.util.HashMap;

/**
 * Keeps the game configuration (key to value) that the server last sent.
 */
public class GameConfigManager {

    @NonNull
    private HashMap<String, String> mGameConfig = new HashMap<String, String>();

    public void setGameConfig(@NonNull HashMap<String, String> gameConfig) {
        mGameConfig = gameConfig;
    }

    @NonNull
    public HashMap<String, String> getGameConfig() {
        return mGameConfig;
    }
}
