package com.pollfish;

/** Build constants of the survey SDK (a release build). */
public final class BuildConfig {
    public static final boolean DEBUG = false;
}
