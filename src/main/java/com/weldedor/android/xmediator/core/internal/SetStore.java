/*
 * Saves a set of string keys and can clear them.
 */
package com.weldedor.android.xmediator.core.internal;

import java.util.Set;

public interface SetStore {
    void clear();

    void saveKeys(Set<String> keys);
}
