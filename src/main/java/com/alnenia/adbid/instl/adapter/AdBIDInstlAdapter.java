package com.alnenia.adbid.instl.adapter;

import com.alnenia.adbid.AdAdapterManager;
import com.alnenia.adbid.KyAdBaseView;
import com.alnenia.interfaces.HtmlAdapterCallback;

/**
 * The adapter manager of an interstitial ad; its views treat an MRAID close as a close click.
 */
public class AdBIDInstlAdapter extends AdAdapterManager {

    /**
     * The interstitial view and its callback go to the shared adapter manager unchanged.
     */
    public AdBIDInstlAdapter(KyAdBaseView instlView, HtmlAdapterCallback callback) {
        super(instlView, callback);
    }
}
