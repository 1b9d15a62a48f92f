// Stand-in for the AppLovin SDK's com.applovin.sdk.AppLovinSdkInitializationConfiguration.
package com.applovin.sdk;

import android.content.Context;
import java.util.Collections;
import java.util.List;

public final class AppLovinSdkInitializationConfiguration {
    private final Builder builder;

    private AppLovinSdkInitializationConfiguration(Builder builder) {
        this.builder = builder;
    }

    public static Builder builder(String sdkKey, Context context) {
        return new Builder(sdkKey);
    }

    @Override
    public String toString() {
        return "{sdkKey=" + builder.sdkKey + ", mediationProvider=" + builder.mediationProvider
                + ", pluginVersion=" + builder.pluginVersion + ", testDevices=" + builder.testDeviceAdvertisingIds + "}";
    }

    public static final class Builder {
        private final String sdkKey;
        private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
        private String mediationProvider;
        private String pluginVersion;
        private List<String> testDeviceAdvertisingIds = Collections.emptyList();

        private Builder(String sdkKey) {
            this.sdkKey = sdkKey;
        }

        public Builder setMediationProvider(String mediationProvider) {
            this.mediationProvider = mediationProvider;
            return this;
        }

        public Builder setPluginVersion(String pluginVersion) {
            this.pluginVersion = pluginVersion;
            return this;
        }

        public Builder setTestDeviceAdvertisingIds(List<String> ids) {
            this.testDeviceAdvertisingIds = ids;
            return this;
        }

        public AppLovinSdkSettings getSettings() {
            return settings;
        }

        public AppLovinSdkInitializationConfiguration build() {
            return new AppLovinSdkInitializationConfiguration(this);
        }
    }
}
