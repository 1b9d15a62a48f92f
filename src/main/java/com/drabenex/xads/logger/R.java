package com.drabenex.xads.logger;

public final class R {
    private R() {}
}
