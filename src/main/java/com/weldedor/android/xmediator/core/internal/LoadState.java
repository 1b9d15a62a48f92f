/*
 * Closed set of load states as singleton subclasses: Idle, Loading and Loaded. Each subclass
 * reaches the no-argument constructor through the int one, whose argument is ignored. No equals is
 * overridden, so comparing states relies on using the shared INSTANCE fields.
 */
package com.weldedor.android.xmediator.core.internal;

public abstract class LoadState {

    public LoadState(int i) {
        this();
    }

    public LoadState() {
    }

    public static final class Idle extends LoadState {
        public static final Idle INSTANCE = new Idle();

        public Idle() {
            super(0);
        }
    }

    public static final class Loaded extends LoadState {
        public static final Loaded INSTANCE = new Loaded();

        public Loaded() {
            super(0);
        }
    }

    public static final class Loading extends LoadState {
        public static final Loading INSTANCE = new Loading();

        public Loading() {
            super(0);
        }
    }
}
