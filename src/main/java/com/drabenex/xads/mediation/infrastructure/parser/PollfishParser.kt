/*
 * Converts a Pollfish SurveyInfo into a property map, adding only the fields that are non-null,
 * with price and reward value converted via toInt.
 */
package com.drabenex.xads.mediation.infrastructure.parser

import com.pollfish.callback.SurveyInfo

class PollfishParser {

    companion object {
        const val POLLFISH_CLASS = "class"
        const val POLLFISH_PRICE = "price"
        const val POLLFISH_REWARD_NAME = "reward_name"
        const val POLLFISH_REWARD_VALUE = "reward_value"
    }

    fun parse(surveyInfo: SurveyInfo): Map<String, Any> {
        return buildMap {
            // Each null survey field just leaves its key out, so the result can be an empty map.
            surveyInfo.surveyCPA?.toInt()?.let { this.put(POLLFISH_PRICE, it) }
            surveyInfo.surveyClass?.let { this.put(POLLFISH_CLASS, it) }
            surveyInfo.rewardValue?.toInt()?.let { this.put(POLLFISH_REWARD_VALUE, it) }
            surveyInfo.rewardName?.let { this.put(POLLFISH_REWARD_NAME, it) }
        }
    }

}
