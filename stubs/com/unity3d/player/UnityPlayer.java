package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

/** Stand-in for Unity's player, a host that can't be had here: it only logs the game's messages. */
public class UnityPlayer {

    public static Activity currentActivity;

    /**
     * Only logs here, unlike Unity, which calls the named method on that game object.
     */
    public static void UnitySendMessage(String gameObject, String method, String argument) {
        Log.i("UnityPlayer", gameObject + " " + method + " " + argument);
    }
}
