/*
 * Device info source: initialized with the Application, queried for a map per InfoLevel2, and
 * closed.
 */
package com.weldedor.android.xmediator.core.internal;

import android.app.Application;

import java.util.Map;

public interface DeviceInfoProvider {
    void initialize(Application application);

    Map<String, Object> getConfigMap(InfoLevel2 infoLevel);

    void close();
}
