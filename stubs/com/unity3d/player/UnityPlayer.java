// Stand-in for the Unity engine's player class: only the current activity that the engine records.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    /** The activity the player runs in; set by the player activities on create. */
    public static Activity currentActivity;
}
