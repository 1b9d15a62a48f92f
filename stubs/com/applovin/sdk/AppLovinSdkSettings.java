// Stand-in for the AppLovin SDK's com.applovin.sdk.AppLovinSdkSettings.
package com.applovin.sdk;

public final class AppLovinSdkSettings {
    private boolean creativeDebuggerEnabled;
    private boolean verboseLogging;

    public boolean isCreativeDebuggerEnabled() {
        return creativeDebuggerEnabled;
    }

    public void setCreativeDebuggerEnabled(boolean enabled) {
        creativeDebuggerEnabled = enabled;
    }

    /**
     * The value is only stored here, with no getter and no logging, unlike the SDK.
     */
    public void setVerboseLogging(boolean verbose) {
        verboseLogging = verbose;
    }
}
