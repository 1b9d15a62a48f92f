/*
 * Lets a caller attach an EventCallback listener and start the component.
 */
package com.weldedor.android.xmediator.core.internal;

public interface Lifecycle2 {
    void attach(EventCallback consentListener);

    void start();
}
