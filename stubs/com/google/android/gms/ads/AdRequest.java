// Stand-in for Google Mobile Ads' AdRequest (play-services-ads, not served here): a request with
// nothing in it; the stand-in's loads keep the last one they received (StandInAds.lastRequest).
package com.google.android.gms.ads;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AdRequest {
    /** Marks an int as a load error code. */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ErrorCode {
    }

    protected AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
