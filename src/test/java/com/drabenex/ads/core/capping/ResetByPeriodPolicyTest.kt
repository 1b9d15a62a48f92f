package com.drabenex.ads.core.capping

import com.drabenex.ads.core.capping.domain.ResetByPeriodPolicy
import org.junit.Assert.assertFalse
import org.junit.Test

class ResetByPeriodPolicyTest {
    /**
     * 30 days are 2,592,000 s; times 1000 that is 2,592,000,000 ms, above Int.MAX_VALUE
     * (2,147,483,647).
     */
    @Test
    fun aThirtyDayPeriodHasNotExpiredAnHourAfterItsReset() {
        // 30 days in ms is past Int range: the period must not wrap to a negative one
        assertFalse(ResetByPeriodPolicy(30 * 24 * 3600, 0L).expired(3_600_000L))
    }
}
