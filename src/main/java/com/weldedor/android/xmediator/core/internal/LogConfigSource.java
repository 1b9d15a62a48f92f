/*
 * Reports whether logging is enabled and supplies the LogConfig to use.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.domain.papertrail.LogConfig;

public interface LogConfigSource {
    boolean isEnabled();

    LogConfig getLogConfig();
}
