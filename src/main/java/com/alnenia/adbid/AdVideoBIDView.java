package com.alnenia.adbid;

import android.content.Context;

/**
 * The app's slot for a full-screen video ad.
 */
public class AdVideoBIDView extends KyAdBaseView {

    public AdVideoBIDView(Context context, String adIcon, String adLogo, boolean videoMuteStart) {
        super(context, adIcon, adLogo, videoMuteStart);
    }

    /** Empties the slot after its video closed, ready for the next ad. */
    public void resetState() {
        // Removes every child, including any video view still inside.
        removeAllViews();
    }
}
