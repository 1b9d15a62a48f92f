/*
 * Immutable retry settings, an initial delay in milliseconds, a limit and a base, with value-based
 * toString, hashCode and equals.
 */
package com.weldedor.android.xmediator.core.internal;

public final class RetryPolicy {
    public final long initialDelayMillis;
    public final int limit;
    public final int base;

    public RetryPolicy() {
        // Chains through the int constructor, so a default policy holds 10000 ms, limit 6 and base
        // 2.
        this(0);
    }

    // Falls back to the default retry settings.
    public RetryPolicy(int mask) {
        this(10000L, 6, 2);
    }

    public RetryPolicy(long initialDelayMillis, int limit, int base) {
        this.initialDelayMillis = initialDelayMillis;
        this.limit = limit;
        this.base = base;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Retry(initialDelayMillis=");
        sb.append(this.initialDelayMillis);
        sb.append(", limit=");
        sb.append(this.limit);
        sb.append(", base=");
        sb.append(this.base);
        sb.append(')');
        return sb.toString();
    }

    public int hashCode() {
        int result = Long.hashCode(this.initialDelayMillis) * 31;
        // Hash is (h(delay) * 31 + limit) * 31 + base; with the defaults that is (10000 * 31 + 6)
        // * 31 + 2 = 9610188.
        return IntHashUtil.combineHash(this.limit, result, 31) + Integer.hashCode(this.base);
    }

    public boolean equals(Object other) {
        boolean isEqual = true;
        if (this != other) {
            if (other instanceof RetryPolicy) {
                RetryPolicy retryPolicy = (RetryPolicy) other;
                // Fields are compared in declaration order and the first difference decides;
                // another type or null gives false.
                if (this.initialDelayMillis != retryPolicy.initialDelayMillis) {
                    isEqual = false;
                } else if (this.limit != retryPolicy.limit) {
                    isEqual = false;
                } else if (this.base != retryPolicy.base) {
                    isEqual = false;
                }
            } else {
                isEqual = false;
            }
        }
        return isEqual;
    }
}
