package com.drabenex.deeplink;

import com.unity3d.player.UnityPlayer;

/**
 * Hands the deeplinks that DeeplinkActivityListener finds on to the Unity host, as a message to
 * its "Deeplink" game object. An intent without a link sends nothing.
 */
public class Deeplink {
    public static final String GAME_OBJECT = "Deeplink";
    public static final String METHOD = "OnDeeplinkReceived";

    private static final Deeplink INSTANCE = new Deeplink();

    public static Deeplink getInstance() {
        return INSTANCE;
    }

    public void sendDeeplinkFrom(String deeplink) {
        // Only null sends nothing; an empty string is still sent.
        if (deeplink == null) {
            return;
        }
        // The game object and method names must match the Unity scene, or the message is lost.
        UnityPlayer.UnitySendMessage(GAME_OBJECT, METHOD, deeplink);
    }
}
