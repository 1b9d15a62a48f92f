package com.drabenex.xmediator.mediation.richaudience.infrastructure.deviceinfo

import android.content.Context
import android.telephony.TelephonyManager
import com.drabenex.xmediator.mediation.richaudience.domain.contract.CarrierProvider

/** The name of the mobile network operator, or "" when there is none. */
class DefaultCarrierProvider(private val context: Context) : CarrierProvider {
    /**
     * A missing telephony service (the cast fails) and a null operator name both give an empty
     * string.
     */
    override fun invoke(): String =
        (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)
            ?.networkOperatorName.orEmpty()
}
