/*
 * Session signal kinds; toString delegates to a lower-case-name helper instead of the constant
 * name.
 */
package com.weldedor.android.xmediator.core.internal;

public enum SessionSignal {
    NETWORK_READY, ROUND_TRIP_LATENCY, ADS_IFA, SESSION_ID;

    @Override
    public final String toString() {
        return EnumNameExtensions.getLowerCaseName(this);
    }
}
