/*
 * Collects the SDK's startup settings through a chained builder and fixes them in a read-only
 * object. The Builder starts from the API key. Each setter stores one value and returns the same
 * Builder, so calls chain. build() passes the Builder to the private constructor, which reads each
 * field once. Modes default to false and listeners to null, so a listener that was never set stays
 * null in Params. Params reads the Builder only when it is built, so changing the Builder after
 * build() leaves any Params already built unchanged.
 */
package com.pollfish.builder

import com.pollfish.callback.PollfishClosedListener
import com.pollfish.callback.PollfishOpenedListener
import com.pollfish.callback.PollfishSurveyCompletedListener
import com.pollfish.callback.PollfishSurveyNotAvailableListener
import com.pollfish.callback.PollfishSurveyReceivedListener
import com.pollfish.callback.PollfishUserNotEligibleListener
import com.pollfish.callback.PollfishUserRejectedSurveyListener

/** What [com.pollfish.Pollfish.initWith] starts the survey flow with. */
class Params private constructor(builder: Builder) {
    /**
     * Each val is taken from the Builder while Params is being constructed, and Builder.build() is
     * the only way to make a Params.
     */
    val apiKey = builder.apiKey
    val rewardMode = builder.rewardMode
    val releaseMode = builder.releaseMode
    val offerwallMode = builder.offerwallMode
    val surveyReceivedListener = builder.surveyReceivedListener
    val surveyCompletedListener = builder.surveyCompletedListener
    val openedListener = builder.openedListener
    val closedListener = builder.closedListener
    val surveyNotAvailableListener = builder.surveyNotAvailableListener
    val userRejectedSurveyListener = builder.userRejectedSurveyListener
    val userNotEligibleListener = builder.userNotEligibleListener

    /**
     * The API key is the only required value, and it is not checked for emptiness here.
     */
    class Builder(internal val apiKey: String) {
        /**
         * These fields are internal, so callers outside the module set them only through the
         * chained methods below.
         */
        internal var rewardMode = false
        internal var releaseMode = false
        internal var offerwallMode = false
        internal var surveyReceivedListener: PollfishSurveyReceivedListener? = null
        internal var surveyCompletedListener: PollfishSurveyCompletedListener? = null
        internal var openedListener: PollfishOpenedListener? = null
        internal var closedListener: PollfishClosedListener? = null
        internal var surveyNotAvailableListener: PollfishSurveyNotAvailableListener? = null
        internal var userRejectedSurveyListener: PollfishUserRejectedSurveyListener? = null
        internal var userNotEligibleListener: PollfishUserNotEligibleListener? = null

        /**
         * apply returns this Builder, so Builder(key).rewardMode(true).releaseMode(true).build()
         * sets both flags. Calling a setter twice keeps the last value.
         */
        fun rewardMode(rewardMode: Boolean) = apply { this.rewardMode = rewardMode }
        fun releaseMode(releaseMode: Boolean) = apply { this.releaseMode = releaseMode }
        fun offerwallMode(offerwallMode: Boolean) = apply { this.offerwallMode = offerwallMode }
        /**
         * The listener setters accept only non-null listeners, so once a listener is set it cannot
         * be put back to null on the same Builder.
         */
        fun pollfishSurveyReceivedListener(listener: PollfishSurveyReceivedListener) =
            apply { surveyReceivedListener = listener }
        fun pollfishSurveyCompletedListener(listener: PollfishSurveyCompletedListener) =
            apply { surveyCompletedListener = listener }
        fun pollfishOpenedListener(listener: PollfishOpenedListener) = apply { openedListener = listener }
        fun pollfishClosedListener(listener: PollfishClosedListener) = apply { closedListener = listener }
        fun pollfishSurveyNotAvailableListener(listener: PollfishSurveyNotAvailableListener) =
            apply { surveyNotAvailableListener = listener }
        fun pollfishUserRejectedSurveyListener(listener: PollfishUserRejectedSurveyListener) =
            apply { userRejectedSurveyListener = listener }
        fun pollfishUserNotEligibleListener(listener: PollfishUserNotEligibleListener) =
            apply { userNotEligibleListener = listener }

        /**
         * Each call makes a new Params from the Builder's current values, so one Builder can build
         * several.
         */
        fun build() = Params(this)
    }
}
