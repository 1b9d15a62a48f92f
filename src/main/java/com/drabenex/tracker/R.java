package com.drabenex.tracker;

public final class R {
    private R() {}
}
