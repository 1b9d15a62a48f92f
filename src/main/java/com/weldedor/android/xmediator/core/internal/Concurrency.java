/*
 * Immutable value holding a single parallelism count, with value-based equals, hashCode and
 * toString.
 */
package com.weldedor.android.xmediator.core.internal;

public final class Concurrency {
    public final int parallelism;

    public Concurrency(int parallelism) {
        this.parallelism = parallelism;
    }

    public final int getParallelism() {
        return parallelism;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Concurrency(parallelism=");
        sb.append(this.parallelism);
        sb.append(')');
        return sb.toString();
    }

    public int hashCode() {
        // Integer.hashCode returns the value itself, so equal objects share a hash.
        return Integer.hashCode(this.parallelism);
    }

    /**
     * Equal when both are Concurrency with the same parallelism; the same reference is equal at
     * once, and any other type, null included, gives false.
     */
    public boolean equals(Object other) {
        boolean isEqual = true;
        if (this != other) {
            if (other instanceof Concurrency) {
                if (this.parallelism != ((Concurrency) other).parallelism) {
                    isEqual = false;
                }
            } else {
                isEqual = false;
            }
        }
        return isEqual;
    }
}
