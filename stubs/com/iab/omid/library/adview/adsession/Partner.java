// Stand-in for the IAB Open Measurement SDK (OMID, partner build "adview"), which is not served
// here: the members com.alnenia calls, with plain behaviour.
package com.iab.omid.library.adview.adsession;

public final class Partner {

    private Partner() {
    }

    public static Partner createPartner(String name, String version) {
        if (name == null || name.isEmpty() || version == null || version.isEmpty()) {
            throw new IllegalArgumentException("Name and version are required");
        }
        return new Partner();
    }
}
