// Stand-in for Google Mobile Ads' MediationConfiguration (play-services-ads, not served here): handed to
// Adapter.initialize; the code's adapters read none of its members.
package com.google.android.gms.ads.mediation;

public class MediationConfiguration {
}
