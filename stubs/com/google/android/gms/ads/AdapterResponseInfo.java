// Stand-in for Google Mobile Ads' AdapterResponseInfo (play-services-ads, not served here): one
// adapter's part of a load: its class, credentials, latency and error (null when it served).
package com.google.android.gms.ads;

import android.os.Bundle;

public final class AdapterResponseInfo {
    private final String adapterClassName;
    private final Bundle credentials;
    private final long latencyMillis;
    private final AdError adError;

    public AdapterResponseInfo(String adapterClassName, Bundle credentials, long latencyMillis, AdError adError) {
        this.adapterClassName = adapterClassName;
        this.credentials = credentials;
        this.latencyMillis = latencyMillis;
        this.adError = adError;
    }

    public String getAdapterClassName() {
        return adapterClassName;
    }

    public Bundle getCredentials() {
        return credentials;
    }

    public long getLatencyMillis() {
        return latencyMillis;
    }

    public AdError getAdError() {
        return adError;
    }
}
