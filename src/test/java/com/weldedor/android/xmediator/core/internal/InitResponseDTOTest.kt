package com.weldedor.android.xmediator.core.internal

import com.drabenex.stubs.backend.StubAdBackend
import com.google.gson.Gson
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Test

class InitResponseDTOTest {
    @Test
    fun initAnswerNamesItsPartnersByClassName() {
        val backend = StubAdBackend()
        val base = backend.start()
        try {
            val body = OkHttpClient().newCall(
                Request.Builder().url(base + "xmediator/init").post("{}".toRequestBody()).build()
            ).execute().body!!.string()

            val config = Gson().fromJson(body, InitResponseDTO::class.java).toDomain()

            val partner = config.partners.single()
            assertEquals("com.drabenex.xmediator.mediation.applovin.XMediatorAppLovinMediationNetwork", partner.classname)
            assertEquals(BiddingType.MEDIATION, partner.mode)
            // no init_timeout for the partner: the 5 s default
            assertEquals(5000L, partner.initTimeout)
            assertEquals(10_000L, config.sleepDuration)
        } finally {
            backend.shutdown()
        }
    }
}
