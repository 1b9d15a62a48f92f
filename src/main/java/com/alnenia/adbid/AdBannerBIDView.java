package com.alnenia.adbid;

import android.content.Context;

/**
 * The app's banner slot.
 */
public class AdBannerBIDView extends KyAdBaseView {
    /**
     * Fixed at construction, so the slot cannot change it afterwards.
     */
    private final boolean closeble;

    public AdBannerBIDView(Context context, String adIcon, String adLogo, boolean videoMuteStart, boolean closeble) {
        super(context, adIcon, adLogo, videoMuteStart);
        this.closeble = closeble;
    }

    /** Whether the banner shows a close button. */
    public boolean getCloseble() {
        return closeble;
    }
}
