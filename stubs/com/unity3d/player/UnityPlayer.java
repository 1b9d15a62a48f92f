// Stand-in for the Unity engine's UnityPlayer (the host program, not rebuilt here): the activity
// the engine runs in, and the messages the app sends to its game objects, kept for a reader.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    public static Activity currentActivity;

    public static final List<String> sentMessages = new ArrayList<>();

    /**
     * Only records the call, unlike Unity, which delivers it to the game object.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        sentMessages.add(gameObject + "." + method + "(" + message + ")");
    }
}
