// Stand-in for Google Mobile Ads' AdRequest (play-services-ads, not served here): a request with
// only its request agent; the stand-in's loads keep the last one they received (StandInAds.lastRequest).
package com.google.android.gms.ads;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AdRequest {
    /** Marks an int as a load error code. */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ErrorCode {
    }

    private final String requestAgent;

    protected AdRequest() {
        this(null);
    }

    AdRequest(String requestAgent) {
        this.requestAgent = requestAgent;
    }

    public static class Builder {
        private String requestAgent;

        public Builder setRequestAgent(String requestAgent) {
            this.requestAgent = requestAgent;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(requestAgent);
        }
    }
}
