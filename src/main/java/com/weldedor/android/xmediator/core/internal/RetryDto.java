/*
 * Retry settings mapped by Gson from the JSON keys base, initial_delay_millis and limit, and
 * converted into a RetryConfig for use elsewhere. Equality and hashing cover all three fields.
 */
package com.weldedor.android.xmediator.core.internal;

import com.google.gson.annotations.SerializedName;

public final class RetryDto {
    /**
     * A key missing from the JSON leaves its field at Java's default of 0.
     */
    @SerializedName("base")
    private int base;
    @SerializedName("initial_delay_millis")
    private long initialDelayMillis;
    @SerializedName("limit")
    private int limit;

    public final RetryConfig toRetryConfig() {
        // Arguments go in the order delay, limit, base, which differs from the field order here;
        // it must match RetryConfig's constructor.
        return new RetryConfig(this.initialDelayMillis, this.limit, this.base);
    }

    @Override
    public String toString() {
        // The label printed is RetryDTO, in upper case, not the class name.
        return "RetryDTO(initialDelayMillis=" + this.initialDelayMillis + ", limit=" + this.limit + ", base=" + this.base + ')';
    }

    @Override
    public int hashCode() {
        int result = Long.hashCode(this.initialDelayMillis);
        // Hash built as ((hash(delay) * 31) + limit) * 31 + base; for delay 100, limit 3 and base
        // 2 that is (100 * 31 + 3) * 31 + 2 = 96195.
        return (((result * 31) + Integer.hashCode(this.limit)) * 31) + Integer.hashCode(this.base);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof RetryDto)) {
            return false;
        }
        RetryDto retryDto = (RetryDto) other;
        return this.initialDelayMillis == retryDto.initialDelayMillis && this.limit == retryDto.limit && this.base == retryDto.base;
    }
}
