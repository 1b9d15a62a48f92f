/*
 * Reads a record's impression_timeout parameter as a long.
 */
package com.weldedor.android.xmediator.core.internal;

import java.util.Map;

import kotlin.text.StringsKt;

public final class ImpressionTimeoutReader {
    public static final long getImpressionTimeout(RecordEntity record) {
        Long timeout;
        Map<String, Object> map;
        Object value;
        String text;
        // Any missing link (null record, params or value, or text that does not parse as a long)
        // gives the default 50; "120" gives 120, "abc" gives 50.
        if (record == null || (map = record.getParams()) == null || (value = map.get("impression_timeout")) == null || (text = value.toString()) == null || (timeout = StringsKt.toLongOrNull(text)) == null) {
            timeout = Long.valueOf(50L);
        }
        return timeout.longValue();
    }
}
