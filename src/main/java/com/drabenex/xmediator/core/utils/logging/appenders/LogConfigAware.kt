package com.drabenex.xmediator.core.utils.logging.appenders

import com.drabenex.xmediator.core.domain.papertrail.LogConfig
import com.drabenex.xmediator.core.utils.logging.Metadata

/** An appender configured from the outside: what to send, and the metadata to send with it. */
interface LogConfigAware {
    /**
     * May be called again each time the logger receives a new config.
     */
    fun setLogConfig(logConfig: LogConfig)

    fun setMetadata(metadata: Metadata)
}
