package com.alnenia.adbid.spread.adapter;

import com.alnenia.adbid.AdAdapterManager;
import com.alnenia.adbid.AdSpreadBIDView;
import com.alnenia.interfaces.SpreadAdapterCallback;

/**
 * The adapter manager of a spread (splash) ad: the ad is ready once its MRAID page has loaded.
 */
public class AdBIDSpreadAdapter extends AdAdapterManager {

    public AdBIDSpreadAdapter(AdSpreadBIDView spreadBIDView, SpreadAdapterCallback callback) {
        super(spreadBIDView, callback);
    }

    /**
     * The spread ad is reported ready as soon as its MRAID page has loaded.
     */
    public void mraidViewHasLoaded() {
        onAdReady(true);
    }
}
