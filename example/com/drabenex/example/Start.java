package com.drabenex.example;

import android.content.Intent;
import android.net.Uri;

import com.braze.unity.BrazeUnityActivityWrapper;
import com.drabenex.mainactivity.DrabenexUnityPlayerActivity;
import com.drabenex.stubs.backend.StubAdBackend;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: does the Unity engine's part under Robolectric and no more. It launches the app's
 * activity with a VIEW intent for the first link given on the command line, sends it a second
 * intent with the second link as its "deeplink" extra,
 * takes it through pause, stop and destroy, and prints what reached the Unity host. The stand-in
 * ad backend runs from before the launch until the end; it prints each request it gets.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    public static void main(String[] args) throws Exception {
        System.setProperty("start.link", args.length > 0 ? args[0] : "https://trivia.example/open");
        System.setProperty("start.link2", args.length > 1 ? args[1] : System.getProperty("start.link"));
        StubAdBackend backend = new StubAdBackend();
        System.setProperty("start.backend", backend.start());
        System.out.println("Stand-in ad backend at " + System.getProperty("start.backend"));
        Result result = JUnitCore.runClasses(Start.class);
        backend.shutdown();
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() {
        String link = System.getProperty("start.link");
        Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        ActivityController<DrabenexUnityPlayerActivity> controller =
                Robolectric.buildActivity(DrabenexUnityPlayerActivity.class, launch).setup();
        controller.newIntent(new Intent().putExtra("deeplink", System.getProperty("start.link2")));
        controller.pause().stop().destroy();

        System.out.println("Messages to the Unity host:");
        for (String message : UnityPlayer.sentMessages) System.out.println("  " + message);
        System.out.println("Braze bridge calls:");
        for (String call : BrazeUnityActivityWrapper.calls) System.out.println("  " + call);
    }
}
