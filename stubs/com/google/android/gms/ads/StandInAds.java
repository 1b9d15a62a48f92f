// Not part of Google Mobile Ads: the stand-in's own switch and record, for tests and the example.
// Every load of the stand-in (AdView, AdManagerAdView, InterstitialAd, AdManagerInterstitialAd,
// RewardedAd) answers on the main thread, as the SDK does: it serves a placeholder ad, or fails once
// after failNextLoad(...) (an empty ad unit id fails too). lastRequest() is the request the last
// load received.
package com.google.android.gms.ads;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.Collections;
import java.util.UUID;

public final class StandInAds {
    static final String DOMAIN = "com.google.android.gms.ads";
    /** The adapter that serves the stand-in's own ads, as Google's demand shows in a response. */
    static final String ADAPTER = "com.google.ads.mediation.admob.AdMobAdapter";

    private static AdError nextFailure;
    private static AdRequest lastRequest;

    private StandInAds() {
    }

    /** The next load fails with this code and message. */
    public static synchronized void failNextLoad(int code, String message) {
        nextFailure = new AdError(code, message, DOMAIN);
    }

    public static synchronized AdRequest lastRequest() {
        return lastRequest;
    }

    /** How a stand-in load answers. */
    public interface LoadResult {
        void loaded(ResponseInfo responseInfo);

        void failed(LoadAdError error);
    }

    public static void load(String adUnitId, AdRequest request, LoadResult result) {
        AdError failure;
        synchronized (StandInAds.class) {
            lastRequest = request;
            failure = nextFailure;
            nextFailure = null;
        }
        if (failure == null && (adUnitId == null || adUnitId.isEmpty())) {
            failure = new AdError(1, "Invalid request: the ad unit id is empty.", DOMAIN);
        }
        final AdError error = failure;
        final long start = SystemClock.elapsedRealtime();
        post(() -> {
            long latency = SystemClock.elapsedRealtime() - start;
            AdapterResponseInfo adapterResponse = new AdapterResponseInfo(ADAPTER, new Bundle(), latency, error);
            if (error == null) {
                result.loaded(new ResponseInfo(UUID.randomUUID().toString(), ADAPTER, Collections.singletonList(adapterResponse)));
            } else {
                ResponseInfo info = new ResponseInfo(null, null, Collections.singletonList(adapterResponse));
                result.failed(new LoadAdError(error.getCode(), error.getMessage(), error.getDomain(), info));
            }
        });
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
