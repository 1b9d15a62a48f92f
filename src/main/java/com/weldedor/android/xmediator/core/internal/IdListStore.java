/*
 * Holds a list of string ids that can be read or replaced.
 */
package com.weldedor.android.xmediator.core.internal;

import java.util.List;

public interface IdListStore {
    List<String> getIds();

    void setIds(List<String> list);
}
