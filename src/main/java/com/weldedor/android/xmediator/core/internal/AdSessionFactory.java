/*
 * Creates a banner impression tracker for a placement and session id, given a loadable holder and
 * a show callback.
 */
package com.weldedor.android.xmediator.core.internal;

public interface AdSessionFactory {
    BannerImpressionTracker createSession(String placementId, String sessionId, LoadableHolder waterfallLoaded, ShowCallback showCallback);
}
