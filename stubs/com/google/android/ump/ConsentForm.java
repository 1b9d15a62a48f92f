// Stand-in for UMP's ConsentForm (user-messaging-platform, not served here): only its dismissal
// listener is used.
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        /** The form error is null when the form closed without a problem. */
        void onConsentFormDismissed(FormError formError);
    }
}
