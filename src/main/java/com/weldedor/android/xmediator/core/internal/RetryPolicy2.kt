/*
 * Models retry behaviour as either disabled or a configuration of initial delay, growth multiplier
 * and maximum delay, with two presets.
 */
package com.weldedor.android.xmediator.core.internal

internal sealed interface RetryPolicy2 {

    object DisabledRetryPolicy : RetryPolicy2
    
    data class RetryConfiguration(val initialDelay: Int, val multiplier: Float, val maxDelay: Int) : RetryPolicy2 {
        /**
         * Prints as Enabled rather than the data class name, which marks the non-disabled case.
         */
        override fun toString(): String {
            return "Enabled(initialDelay=$initialDelay, multiplier=$multiplier, maxDelay=$maxDelay)"
        }
    }
    
    object RetryPolicyDefaults {
        fun defaultPolicy() = RetryConfiguration(
            initialDelay = 5_000,  // 5 seconds
            multiplier = 2f,       // Double each time
            maxDelay = 120_000     // Max 120 seconds (2 minutes)
        )
        
        /**
         * Differs from the default only in its shorter first delay.
         */
        fun fastPolicy() = RetryConfiguration(
            initialDelay = 2_000,  // 2 seconds
            multiplier = 2f,
            maxDelay = 120_000
        )
    }
}
