/*
 * Gson-mapped pair of long values, timeout and threshold, with value-based toString, hashCode and
 * equals over both.
 */
package com.weldedor.android.xmediator.core.internal;

import com.google.gson.annotations.SerializedName;

public final class ConfidenceDto {
    @SerializedName("timeout")
    private final long timeout;
    @SerializedName("threshold")
    private final long threshold;

    public ConfidenceDto(long timeout, long threshold) {
        this.timeout = timeout;
        this.threshold = threshold;
    }

    public final long getThreshold() {
        return threshold;
    }

    public final long getTimeout() {
        return timeout;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ConfidenceDTO(timeout=");
        sb.append(this.timeout);
        sb.append(", threshold=");
        sb.append(this.threshold);
        sb.append(')');
        return sb.toString();
    }

    public int hashCode() {
        // Combines the two field hashes as timeout hash times 31 plus threshold hash; for timeout
        // 2 and threshold 3 that is 2 * 31 + 3 = 65, since Long.hashCode of a small value is the
        // value.
        int result = Long.hashCode(this.timeout);
        return (result * 31) + Long.hashCode(this.threshold);
    }

    public boolean equals(Object other) {
        boolean isEqual = true;
        if (this != other) {
            if (other instanceof ConfidenceDto) {
                ConfidenceDto confidenceDto = (ConfidenceDto) other;
                // Fields are compared in order, timeout first; a mismatch in either makes the
                // objects unequal, and another type or null gives false.
                if (this.timeout != confidenceDto.timeout) {
                    isEqual = false;
                } else if (this.threshold != confidenceDto.threshold) {
                    isEqual = false;
                }
            } else {
                isEqual = false;
            }
        }
        return isEqual;
    }
}
