package com.weldedor.android.xmediator.core.di

import com.weldedor.android.xmediator.core.domain.context.NotifiedEcpmService

/** Process-wide instances shared by every ad loader. */
internal object DIComponent {
    /**
     * Created on first use. The default lazy mode is synchronized, so only one instance is ever
     * made.
     */
    val notifiedEcpmService: NotifiedEcpmService by lazy { NotifiedEcpmService() }
}
