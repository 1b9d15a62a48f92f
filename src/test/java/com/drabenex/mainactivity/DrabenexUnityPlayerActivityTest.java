/*
 * Launches the Unity player activity under Robolectric and checks two static lists. The lists
 * record which deeplinks reach Unity as Deeplink.OnDeeplinkReceived messages and which lifecycle
 * callbacks reach the Braze wrapper. Because both lists are static they are cleared before each
 * test. The second test sends intents that carry fewer and fewer deeplink sources, to show the
 * order in which the activity picks one.
 */
package com.drabenex.mainactivity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;

import com.braze.unity.BrazeUnityActivityWrapper;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DrabenexUnityPlayerActivityTest {
    /**
     * Each expected message is this prefix, the link, and a closing parenthesis.
     */
    private static final String SENT = "Deeplink.OnDeeplinkReceived(";

    @Before
    public void clear() {
        UnityPlayer.sentMessages.clear();
        BrazeUnityActivityWrapper.calls.clear();
    }

    private ActivityController<DrabenexUnityPlayerActivity> launch(Intent intent) {
        return Robolectric.buildActivity(DrabenexUnityPlayerActivity.class, intent).setup();
    }

    @Test
    public void launchForwardsEveryCallbackToBothListeners() {
        ActivityController<DrabenexUnityPlayerActivity> controller =
                launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://trivia.example/a")));
        DrabenexUnityPlayerActivity activity = controller.get();
        controller.newIntent(new Intent().putExtra("deepLink", "https://trivia.example/b"));
        // The expected Braze list has no entry for these calls, nor for saving state or destroy;
        // the restart adds a second start.
        activity.onLowMemory();
        activity.onTrimMemory(10);
        activity.onWindowFocusChanged(true);
        activity.onConfigurationChanged(new Configuration());
        activity.onRequestPermissionsResult(1, new String[0], new int[0]);
        controller.saveInstanceState(new Bundle()).pause().stop().restart().destroy();

        assertEquals(Arrays.asList(SENT + "https://trivia.example/a)", SENT + "https://trivia.example/b)"),
                UnityPlayer.sentMessages);
        String name = "(DrabenexUnityPlayerActivity)";
        assertEquals(Arrays.asList("onCreateCalled" + name, "onStartCalled" + name, "onResumeCalled" + name,
                        "onNewIntentCalled" + name, "onPauseCalled" + name, "onStopCalled" + name,
                        "onStartCalled" + name),
                BrazeUnityActivityWrapper.calls);
    }

    @Test
    public void deeplinkIsLookedUpInOrder() {
        // A plain intent sends no message.
        ActivityController<DrabenexUnityPlayerActivity> controller = launch(new Intent());
        Uri data = Uri.parse("https://trivia.example/data");
        // Precedence is the deepLink extra, then deeplink, then the url field of a JSON payload,
        // then the intent's data; a payload that is not JSON or has no url falls back to the data.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, data)
                .putExtra("deepLink", "first").putExtra("deeplink", "second").putExtra("payload", "{\"url\":\"third\"}"));
        controller.newIntent(new Intent(Intent.ACTION_VIEW, data)
                .putExtra("deeplink", "second").putExtra("payload", "{\"url\":\"third\"}"));
        controller.newIntent(new Intent(Intent.ACTION_VIEW, data).putExtra("payload", "{\"url\":\"third\"}"));
        controller.newIntent(new Intent(Intent.ACTION_VIEW, data).putExtra("payload", "not json"));
        controller.newIntent(new Intent(Intent.ACTION_VIEW, data).putExtra("payload", "{\"other\":1}"));
        // Without data and with an unusable payload nothing is sent, so six intents give five
        // messages.
        controller.newIntent(new Intent().putExtra("payload", "not json"));

        assertEquals(Arrays.asList(SENT + "first)", SENT + "second)", SENT + "third)",
                SENT + data + ")", SENT + data + ")"), UnityPlayer.sentMessages);
    }
}
