/*
 * Models ad view errors as a stateless Empty singleton and a ViewErrorBase family that carries a
 * numeric code and a message. The family has three fixed errors: a banner not shown for the whole
 * impression time (120000), an obstructed banner (120001) and a missing network impression
 * (120002). The int marker parameters on the constructors are never read and only select an
 * overload.
 */
package com.weldedor.android.xmediator.core.internal;

public abstract class AdViewError {

    public static final class Empty extends AdViewError {
        public static final Empty INSTANCE = new Empty();

        public Empty() {
            super(0);
        }
    }

    public AdViewError() {
    }

    public AdViewError(int marker) {
        this();
    }

    public static abstract class ViewErrorBase extends AdViewError {
        /**
         * Set once at construction; the three subclasses use codes 120000 to 120002, and getCode
         * reads it back.
         */
        public final int code;
        public final String message;

        /**
         * Each subclass offers a shared INSTANCE, but its public constructor still allows separate
         * instances, and since no equals is defined they compare by identity.
         */
        public static final class NoImpressionError extends ViewErrorBase {
            public static final NoImpressionError INSTANCE = new NoImpressionError();

            public NoImpressionError() {
                super(120002, "Network didn't record impression.", 0);
            }
        }

        public static final class NotShownError extends ViewErrorBase {
            public static final NotShownError INSTANCE = new NotShownError();

            public NotShownError() {
                super(120000, "Banner ad view not shown for the whole impression time.", 0);
            }
        }

        public static final class ObstructedError extends ViewErrorBase {
            public static final ObstructedError INSTANCE = new ObstructedError();

            public ObstructedError() {
                super(120001, "Banner ad view was obstructed.", 0);
            }
        }

        public ViewErrorBase(int code, String message) {
            super(0);
            this.code = code;
            this.message = message;
        }

        public ViewErrorBase(int code, String message, int marker) {
            this(code, message);
        }

        public final int getCode() {
            return this.code;
        }
    }
}
