// Stand-in for the AppLovin SDK's com.applovin.sdk.AppLovinSdkConfiguration.
package com.applovin.sdk;

/**
 * No getters here, unlike the SDK's getCountryCode.
 */
public final class AppLovinSdkConfiguration {
    private final AppLovinSdkInitializationConfiguration initConfiguration;

    AppLovinSdkConfiguration(AppLovinSdkInitializationConfiguration initConfiguration) {
        this.initConfiguration = initConfiguration;
    }

    @Override
    public String toString() {
        return "AppLovinSdkConfiguration{" + initConfiguration + "}";
    }
}
