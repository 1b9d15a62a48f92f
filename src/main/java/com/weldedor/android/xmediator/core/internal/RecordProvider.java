/*
 * Gives the current ConsentState record on demand.
 */
package com.weldedor.android.xmediator.core.internal;

public interface RecordProvider {
    ConsentState getRecord();
}
