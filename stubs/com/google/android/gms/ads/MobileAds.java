// Stand-in for Google Mobile Ads' MobileAds (play-services-ads, not served here). initialize
// answers on the main thread with the adapters' status: the SDK itself (MobileAds) ready; the
// stand-in has no mediation adapters to start, so disableMediationAdapterInitialization changes
// nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.SystemClock;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;
import java.util.Map;

public final class MobileAds {
    private static boolean initializeCalled;
    private static InitializationStatus initializationStatus;
    private static RequestConfiguration requestConfiguration;

    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        initializeCalled = true;
        long start = SystemClock.elapsedRealtime();
        StandInAds.post(() -> {
            AdapterStatus sdk = new Status(AdapterStatus.State.READY, "", (int) (SystemClock.elapsedRealtime() - start));
            Map<String, AdapterStatus> statusMap = Collections.singletonMap(MobileAds.class.getName(), sdk);
            initializationStatus = () -> statusMap;
            if (listener != null) listener.onInitializationComplete(initializationStatus);
        });
    }

    public static void disableMediationAdapterInitialization(Context context) {
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }

    /** Null until initialization completes. */
    public static InitializationStatus getInitializationStatus() {
        if (!initializeCalled) {
            throw new IllegalStateException("MobileAds.initialize() must be called prior to getting initialization status.");
        }
        return initializationStatus;
    }

    private static final class Status implements AdapterStatus {
        private final State state;
        private final String description;
        private final int latency;

        Status(State state, String description, int latency) {
            this.state = state;
            this.description = description;
            this.latency = latency;
        }

        @Override
        public State getInitializationState() {
            return state;
        }

        @Override
        public String getDescription() {
            return description;
        }

        @Override
        public int getLatency() {
            return latency;
        }
    }
}
