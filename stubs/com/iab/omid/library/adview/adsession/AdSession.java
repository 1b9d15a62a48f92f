// Stand-in for the IAB Open Measurement SDK (OMID, partner build "adview"), which is not served
// here: the members com.alnenia calls, with plain behaviour.
// It measures nothing: it logs the session's steps and ignores calls after finish().
package com.iab.omid.library.adview.adsession;

import android.util.Log;
import android.view.View;

import com.iab.omid.library.adview.Omid;

public final class AdSession {
    private static final String TAG = "OMID";
    private boolean finished;

    private AdSession() {
    }

    /**
     * Null configuration or context is accepted in this stub, unlike OMID, which throws.
     */
    public static AdSession createAdSession(AdSessionConfiguration configuration, AdSessionContext context) {
        if (!Omid.isActive()) {
            throw new IllegalStateException("Method called before OM SDK activation");
        }
        return new AdSession();
    }

    public void registerAdView(View adView) {
        log("registerAdView " + adView);
    }

    public void addFriendlyObstruction(View view, FriendlyObstructionPurpose purpose, String reason) {
        log("addFriendlyObstruction " + purpose + " " + reason);
    }

    public void start() {
        log("start");
    }

    public void finish() {
        log("finish");
        finished = true;
    }

    public void error(ErrorType errorType, String message) {
        log("error " + errorType + " " + message);
    }

    private void log(String step) {
        if (!finished) {
            Log.i(TAG, step);
        }
    }
}
