/*
 * Two load strategies, each carrying the lowercase string value basic or fast, which getValue
 * reads back.
 */
package com.weldedor.android.xmediator.core.internal;

public enum LoadStrategy {
    BASIC("basic"),
    FAST("fast");
    
    public final String value;

    private LoadStrategy(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }
}
