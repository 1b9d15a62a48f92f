/*
 * Two refresh-timing choices: NoDelay, a singleton, and Milliseconds, a value holding a refresh
 * interval and a delay. Milliseconds has value equality over both numbers, so two instances built
 * with the same values are equal and hash alike, while NoDelay relies on its single INSTANCE.
 */
package com.weldedor.android.xmediator.core.internal;

public abstract class RefreshDelay {

    /**
     * The int argument is ignored; this constructor only forwards to the no-argument one.
     */
    public RefreshDelay(int i) {
        this();
    }

    public RefreshDelay() {
    }

    public static final class Milliseconds extends RefreshDelay {
        private final long delayMillis;
        private final long refreshMillis;

        public final long getRefreshMillis() {
            return this.refreshMillis;
        }

        public final long getDelayMillis() {
            return this.delayMillis;
        }

        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof Milliseconds)) {
                return false;
            }
            Milliseconds milliseconds = (Milliseconds) other;
            // Both fields must match; for example, refresh 30000 with delay 0 differs from refresh
            // 30000 with delay 1000.
            return this.refreshMillis == milliseconds.refreshMillis && this.delayMillis == milliseconds.delayMillis;
        }

        public int hashCode() {
            // Example: refresh 1 and delay 2 hash to 1 * 31 + 2 = 33, since Long.hashCode of a
            // small non-negative value is that value.
            return (Long.hashCode(this.refreshMillis) * 31) + Long.hashCode(this.delayMillis);
        }

        public String toString() {
            // Prints, for example, Milliseconds(refresh=30000, delay=0).
            return "Milliseconds(refresh=" + this.refreshMillis + ", delay=" + this.delayMillis + ')';
        }

        public Milliseconds(long refreshMillis, long delayMillis) {
            super(0);
            this.refreshMillis = refreshMillis;
            this.delayMillis = delayMillis;
        }
    }

    public static final class NoDelay extends RefreshDelay {
        public static final NoDelay INSTANCE = new NoDelay();

        public NoDelay() {
            super(0);
        }
    }
}
