/*
 * Finds a deep link in the launch intent and in each later intent, and passes it to the Deeplink
 * singleton. The lookup tries four sources in order: the "deepLink" extra, the "deeplink" extra, a
 * "url" field inside a JSON "payload" extra, and the intent's data URI. The first non-null value
 * wins, and null is sent when no source yields one. onCreate fetches the singleton, so onNewIntent
 * relies on it having run first.
 */
package com.drabenex.deeplinking.listener;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.drabenex.activity_listener_helper.AbstractDrabenexActivityListener;
import com.drabenex.deeplink.Deeplink;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class DeeplinkActivityListener extends AbstractDrabenexActivityListener {
    private Deeplink _deeplink;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        _deeplink = Deeplink.getInstance();
        Intent launcherIntent = UnityPlayer.currentActivity.getIntent();
        String deeplinkFrom = getDeeplinkFrom(launcherIntent);
        _deeplink.sendDeeplinkFrom(deeplinkFrom);
    }

    @Override
    public void onNewIntent(Intent intent) {
        String deeplinkFrom = getDeeplinkFrom(intent);
        _deeplink.sendDeeplinkFrom(deeplinkFrom);
    }

    private String getDeeplinkFrom(Intent intent) {
        // Both spellings of the key are checked, and the camel-case one takes precedence.
        String deeplink = intent.getStringExtra("deepLink");

        if (deeplink == null) {
            deeplink = intent.getStringExtra("deeplink");
        }

        if (deeplink == null) {
            String payload = intent.getStringExtra("payload");

            if (payload != null) {
                deeplink = getLinkFromJsonPayload(payload);
            }
        }

        if (deeplink == null) {
            Uri data = intent.getData();
            if (data != null) {
                deeplink = data.toString();
            }
        }

        // This line logs even when nothing was found, and the message then ends in "null".
        Log.d("Drabenex", "###### Sending deeplink: " + deeplink);

        return deeplink;
    }

    private String getLinkFromJsonPayload(String payload) {
        String link = null;

        try {
            JSONObject jsonObject = new JSONObject(payload);
            // getString throws when "url" is absent, so a payload such as {"id":1} gives null and
            // the lookup falls through to the data URI.
            link = jsonObject.getString("url");
        } catch (JSONException e) {
            Log.e("Drabenex", "Failed to parse payload", e);
        }

        return link;
    }
}
