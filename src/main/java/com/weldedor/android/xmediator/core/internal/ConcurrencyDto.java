/*
 * Gson-mapped form of the parallelism setting, read from the "parallelism" JSON key and turned
 * into the domain Concurrency by toConcurrency.
 */
package com.weldedor.android.xmediator.core.internal;

import com.google.gson.annotations.SerializedName;

public final class ConcurrencyDto {
    /**
     * Not final and set by no constructor here, so Gson fills it, and a missing key leaves the int
     * default of 0.
     */
    @SerializedName("parallelism")
    private int parallelism;

    /**
     * Each call builds a new Concurrency from the current field value.
     */
    public final Concurrency toConcurrency() {
        return new Concurrency(this.parallelism);
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ConcurrencyDTO(parallelism=");
        sb.append(this.parallelism);
        sb.append(')');
        return sb.toString();
    }

    public int hashCode() {
        return Integer.hashCode(this.parallelism);
    }

    public boolean equals(Object other) {
        boolean isEqual = true;
        if (this != other) {
            if (other instanceof ConcurrencyDto) {
                if (this.parallelism != ((ConcurrencyDto) other).parallelism) {
                    isEqual = false;
                }
            } else {
                isEqual = false;
            }
        }
        return isEqual;
    }
}
