package com.alnenia.interfaces;

import android.view.MotionEvent;

import com.alnenia.obj.AgDataBean;

import java.io.Serializable;

/**
 * What an ad view reports to its adapter. Serializable because views receive it in a Bundle.
 */
public interface HtmlAdapterCallback extends Serializable {

    void onReady(AgDataBean agDataBean, boolean isHtml);

    void onDisplay(AgDataBean agDataBean, boolean isVideo);

    void onAdFailed(AgDataBean agDataBean, String error, boolean isLoading);

    /**
     * Interstitial views also report a close requested by their MRAID page here.
     */
    void onCloseBtnClicked();

    /**
     * x and y are the touch point of the click; url is the address being opened.
     */
    void onViewClicked(MotionEvent event, AgDataBean agDataBean, String url, float x, float y);

    void onVisibleChanged(int visibility);
}
