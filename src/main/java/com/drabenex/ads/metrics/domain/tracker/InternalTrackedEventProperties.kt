/*
 * Names the keys under which an event's id, time and upload time are recorded.
 */
package com.drabenex.ads.metrics.domain.tracker

object InternalTrackedEventProperties {

    const val EventIdProperty = "event_id"
    const val EventTimeProperty = "event_time"
    const val EventUploadTimeProperty = "event_upload_time"
}
