// Stand-in for the IAB Open Measurement SDK (OMID, partner build "adview"), which is not served
// here: the members com.alnenia calls, with plain behaviour.
package com.iab.omid.library.adview.adsession;

public final class AdSessionConfiguration {

    private AdSessionConfiguration() {
    }

    public static AdSessionConfiguration createAdSessionConfiguration(Owner impressionOwner, Owner mediaEventsOwner,
                                                                      boolean isolateVerificationScripts) {
        if (impressionOwner == null) {
            throw new IllegalArgumentException("Impression owner is null");
        }
        return new AdSessionConfiguration();
    }
}
