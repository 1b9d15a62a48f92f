package com.alnenia.interfaces;

import com.alnenia.obj.AgDataBean;

/**
 * What the adapter manager passes on to the video view that plays its VAST ad.
 */
public interface VideoAdapterCallback {

    void onVideoReceived(String imgPath);

    void onVideoDownloadReady();

    void onVideoPlayReady();

    void onVideoPlayStarted(AgDataBean agDataBean);

    void onVideoPlayFinished(AgDataBean agDataBean);

    /**
     * The bean names the source that failed; message is readable text.
     */
    void onVideoLoadFailed(AgDataBean agDataBean, String message, boolean isGetReady);
}
