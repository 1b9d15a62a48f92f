/*
 * Checks that the manifest's ANR tracker provider logs a tec_anr Amplitude event when the main
 * thread stays blocked. Its properties are parsed from the process error state the system reports.
 * The activity manager shadow is replaced by a subclass returning an error list the test sets. The
 * test creates the provider by hand, then sleeps on the main thread until an event is logged or
 * about ten seconds pass.
 */
package com.drabenex.anrdetector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.ActivityManager;
import android.app.ActivityManager.ProcessErrorStateInfo;
import android.content.ContentProvider;
import android.content.pm.ProviderInfo;
import android.os.Process;

import com.amplitude.api.Amplitude;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AmplitudeAnrTrackerProviderTest.ErrorStateActivityManager.class)
public class AmplitudeAnrTrackerProviderTest {

    /** ShadowActivityManager with the system's error state list, which it does not feed itself. */
    @Implements(ActivityManager.class)
    public static class ErrorStateActivityManager extends ShadowActivityManager {
        /**
         * Volatile so the list written by the test thread is seen by whichever thread queries the
         * error state.
         */
        static volatile List<ProcessErrorStateInfo> errors;

        @Implementation
        protected List<ProcessErrorStateInfo> getProcessesInErrorState() {
            // Returns the list as set, null if the test has not set one.
            return errors;
        }
    }

    @Test
    public void mainThreadBlockedPastTheIntervalIsLoggedAsTecAnr() throws Exception {
        ProcessErrorStateInfo error = new ProcessErrorStateInfo();
        // The error carries this process's pid so it matches the running app.
        error.pid = Process.myPid();
        error.tag = "com.drabenex.triviasingleplayer/com.drabenex.mainactivity.DrabenexUnityPlayerActivity";
        error.shortMsg = "ANR Input dispatching timed out (8a3c9e1 com.drabenex.triviasingleplayer/"
                + "com.drabenex.mainactivity.DrabenexUnityPlayerActivity (server) is not responding. Waited 5001ms for MotionEvent)";
        // Set before the provider is created, so the error is in place whenever the tracker
        // checks.
        ErrorStateActivityManager.errors = Collections.singletonList(error);
        Amplitude amplitude = Amplitude.getInstance();
        // getInstance returns a shared instance, so events from earlier use are cleared first.
        amplitude.events.clear();
        // Android creates the manifest's providers when the app starts; Robolectric does not
        // (robolectric/robolectric#8461), so this does that step for the one the manifest declares.
        ProviderInfo declared = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveContentProvider("com.drabenex.triviasingleplayer.anrtracker", 0);
        // Passing the resolved ProviderInfo gives the provider the manifest's declaration when it
        // is created.
        Robolectric.buildContentProvider(Class.forName(declared.name).asSubclass(ContentProvider.class)).create(declared);
        // Creating the provider has already initialized Amplitude with an API key.
        assertEquals("amplitude-key-example", amplitude.apiKey);

        // This test's thread is the main thread: sleeping blocks it past the manifest's 1000 ms.
        for (int i = 0; i < 100 && amplitude.events.isEmpty(); i++) Thread.sleep(100);

        Amplitude.Event event = amplitude.events.get(0);
        assertEquals("tec_anr", event.type);
        JSONObject p = event.properties;
        assertEquals("input_dispatching", p.getString("type"));
        assertEquals("server_not_responding", p.getString("action"));
        // The package and component come from splitting the error's tag at the slash.
        assertEquals("com.drabenex.triviasingleplayer", p.getString("appPackage"));
        assertEquals("com.drabenex.mainactivity.DrabenexUnityPlayerActivity", p.getString("component"));
        assertEquals(error.shortMsg, p.getString("message"));
        assertEquals(error.tag, p.getString("tag"));
        // Only its presence is checked, not its content.
        assertFalse(p.getString("stacktrace").isEmpty());
    }
}
