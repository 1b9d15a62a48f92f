package com.weldedor.android.xmediator.core.internal;

import java.util.ArrayList;
import java.util.List;

public interface IdListStore {
    List<String> getIds();

    /**
     * Takes a raw ArrayList while getIds returns strings, so only strings should be stored.
     */
    void setIds(ArrayList list);
}
