/*
 * Constant string keys naming APS mediation values: keywords, custom targeting, hashed eCPM, slot
 * id and ad response.
 */
package com.drabenex.xmediator.mediation.aps.entities

const val KEYWORDS_KEY = "keywords"
const val CUSTOM_TARGETING = "custom_targeting"
const val KEY_PARAM_ECPM_HASHCODE = "hashed_ecpm"
const val SLOT_ID_KEY = "key_slot_id"
const val DTB_AD_RESPONSE_KEY = "dtb_ad_response"
