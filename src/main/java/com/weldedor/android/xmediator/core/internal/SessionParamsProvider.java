/*
 * Supplies a session's name, partner configs, bidders and init settings.
 */
package com.weldedor.android.xmediator.core.internal;

import java.util.ArrayList;
import java.util.List;

public interface SessionParamsProvider {
    String getName();

    List<PartnerConfig> getPartners();

    ArrayList getBidders();

    InitParams getSettings();
}
