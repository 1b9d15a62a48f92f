// Stand-in for BidMachine's SDK entry point (io.bidmachine, not served here): initialize records
// the seller id; the privacy and targeting setters record what they get.
package io.bidmachine;

import android.content.Context;

public final class BidMachine {
    private static String sellerId;
    static boolean testMode;
    static Boolean coppa;
    static String usPrivacyString;
    static TargetingParams targetingParams;

    private BidMachine() {
    }

    public static synchronized void initialize(Context context, String sellerId) {
        BidMachine.sellerId = sellerId;
    }

    public static synchronized boolean isInitialized() {
        return sellerId != null;
    }

    public static void setTestMode(boolean testMode) {
        BidMachine.testMode = testMode;
    }

    public static void setLoggingEnabled(boolean enabled) {
    }

    public static void setTargetingParams(TargetingParams params) {
        targetingParams = params;
    }

    public static void setSubjectToGDPR(Boolean subject) {
    }

    public static void setConsentConfig(boolean hasConsent, String consentString) {
    }

    public static void setUSPrivacyString(String value) {
        usPrivacyString = value;
    }

    public static void setCoppa(Boolean value) {
        coppa = value;
    }
}
