package com.alnenia.interfaces;

/**
 * The app's listener for a video ad.
 */
public interface AppVideoListener {

    void onReceivedVideo(String imgPath);

    /**
     * error is a readable message, not a code.
     */
    void onFailedReceivedVideo(String error);

    void onVideoReady();

    void onVideoStartPlayed();

    void onVideoFinished();

    void onVideoClosed();
}
