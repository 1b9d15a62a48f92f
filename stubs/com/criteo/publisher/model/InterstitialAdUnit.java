// Stand-in for Criteo's InterstitialAdUnit (criteo-publisher-sdk, not served here).
package com.criteo.publisher.model;

public class InterstitialAdUnit extends AdUnit {
    public InterstitialAdUnit(String adUnitId) {
        super(adUnitId);
    }
}
