/*
 * Immutable set of three long timing values, with value-based toString, hashCode and equals over
 * all three.
 */
package com.weldedor.android.xmediator.core.internal;

public final class InitParams {
    /**
     * initTimeout has only this public field and no getter, unlike the other two values.
     */
    public final long initTimeout;
    public final long auctionTimeout;
    public final long pacingSleepDuration;

    public InitParams(long initTimeout, long auctionTimeout, long pacingSleepDuration) {
        this.initTimeout = initTimeout;
        this.auctionTimeout = auctionTimeout;
        this.pacingSleepDuration = pacingSleepDuration;
    }

    public final long getAuctionTimeout() {
        return auctionTimeout;
    }

    public final long getPacingSleepDuration() {
        return pacingSleepDuration;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("InitParams(initTimeout=");
        sb.append(this.initTimeout);
        sb.append(", auctionTimeout=");
        sb.append(this.auctionTimeout);
        sb.append(", pacingSleepDuration=");
        sb.append(this.pacingSleepDuration);
        sb.append(')');
        return sb.toString();
    }

    public int hashCode() {
        int result = Long.hashCode(this.initTimeout);
        // Folds the fields in declaration order with factor 31: (h(init) * 31 + h(auction)) * 31 +
        // h(pacing); for 1, 2 and 3 that is (31 + 2) * 31 + 3 = 1026.
        return (((result * 31) + Long.hashCode(this.auctionTimeout)) * 31) + Long.hashCode(this.pacingSleepDuration);
    }

    public boolean equals(Object other) {
        boolean isEqual = true;
        if (this != other) {
            if (other instanceof InitParams) {
                InitParams initParams = (InitParams) other;
                // Fields are compared in declaration order and the first difference decides; the
                // same reference is equal at once, and another type or null gives false.
                if (this.initTimeout != initParams.initTimeout) {
                    isEqual = false;
                } else if (this.auctionTimeout != initParams.auctionTimeout) {
                    isEqual = false;
                } else if (this.pacingSleepDuration != initParams.pacingSleepDuration) {
                    isEqual = false;
                }
            } else {
                isEqual = false;
            }
        }
        return isEqual;
    }
}
