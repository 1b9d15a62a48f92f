// Stand-in for Google Mobile Ads' VersionInfo (play-services-ads, not served here): major, minor and micro.
package com.google.android.gms.ads.mediation;

public final class VersionInfo {
    private final int major;
    private final int minor;
    private final int micro;

    public VersionInfo(int major, int minor, int micro) {
        this.major = major;
        this.minor = minor;
        this.micro = micro;
    }

    @Override
    public String toString() {
        return major + "." + minor + "." + micro;
    }
}
