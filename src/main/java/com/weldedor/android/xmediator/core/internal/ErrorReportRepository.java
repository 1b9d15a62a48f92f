/*
 * Store of error reports supporting listing, adding and removing single entries.
 */
package com.weldedor.android.xmediator.core.internal;

import java.util.List;

public interface ErrorReportRepository {
    List<ErrorReport> getItems();

    void addItem(ErrorReport item);

    void removeItem(ErrorReport item);
}
