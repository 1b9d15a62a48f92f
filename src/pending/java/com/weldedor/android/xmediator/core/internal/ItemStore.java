package com.weldedor.android.xmediator.core.internal;

import java.util.List;

/**
 * Callers add and remove entries through this interface instead of changing the returned list.
 */
public interface ItemStore {
    List<StoredItem> getItems();

    void addItem(StoredItem item);

    void removeItem(StoredItem item);
}
