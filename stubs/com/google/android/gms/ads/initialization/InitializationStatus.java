// Stand-in for Google Mobile Ads' InitializationStatus (play-services-ads, not served here): each
// adapter's status by its class name.
package com.google.android.gms.ads.initialization;

import java.util.Map;

public interface InitializationStatus {
    Map<String, AdapterStatus> getAdapterStatusMap();
}
