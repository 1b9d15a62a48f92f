// Stand-in for the AppLovin SDK's com.applovin.sdk.AppLovinSdk (one instance per process; the
// ad service loads placeholder ads).
package com.applovin.sdk;

import android.content.Context;
import com.drabenex.stubs.ads.Placeholder;

public final class AppLovinSdk {
    private static AppLovinSdk instance;
    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private final AppLovinAdService adService = new AppLovinAdService();
    private boolean initialized;

    private AppLovinSdk() {
    }

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public void initialize(AppLovinSdkInitializationConfiguration configuration, SdkInitializationListener listener) {
        Placeholder.post(() -> {
            initialized = true;
            listener.onSdkInitialized(new AppLovinSdkConfiguration(configuration));
        });
    }

    public boolean isInitialized() {
        return initialized;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public AppLovinAdService getAdService() {
        return adService;
    }

    /**
     * This does nothing here, whereas the SDK opens its mediation debugger screen.
     */
    public void showMediationDebugger() {
    }

    /**
     * This is empty too, whereas the SDK shows its creative debugger.
     */
    public void showCreativeDebugger() {
    }
}
