package com.alnenia.adbid;

import android.content.Context;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.alnenia.interfaces.HtmlAdapterCallback;
import com.alnenia.interfaces.VideoAdapterCallback;
import com.alnenia.obj.AdsBean;
import com.alnenia.obj.AgDataBean;
import com.alnenia.video.vast.VASTPlayer;
import com.alnenia.views.BannerView;

/**
 * Joins an ad's view to the app: it puts the ad's view in the app's base view, passes the VAST
 * player's events to the video view playing the ad, and reports ready, display, failure and
 * close to the app's callback.
 */
public class AdAdapterManager {
    private final KyAdBaseView kyAdBaseView;
    private final HtmlAdapterCallback adCallback;
    /**
     * Both stay null until set; until then the video methods below do nothing.
     */
    private VideoAdapterCallback videoAdapterCallback = null;
    private VASTPlayer vastPlayer = null;

    public AdAdapterManager(KyAdBaseView kyAdBaseView, HtmlAdapterCallback adCallback) {
        this.kyAdBaseView = kyAdBaseView;
        this.adCallback = adCallback;
    }

    public KyAdBaseView getKyAdBaseView() {
        return kyAdBaseView;
    }

    /**
     * Shows adsBean as a banner of width x height pixels in the base view, which must be an
     * AdBannerBIDView. bitmapPath is the ad's image (a classpath resource for mixed ads), or null.
     */
    public BannerView showBanner(AdsBean adsBean, String bitmapPath, int width, int height) {
        // putSerializable needs Serializable values, so the callback travels in the bundle only
        // because HtmlAdapterCallback is Serializable.
        Bundle bundle = new Bundle();
        bundle.putSerializable("adsbean", adsBean);
        bundle.putSerializable("interface", adCallback);
        // adsBean must not be null, because getAdAct is read here.
        bundle.putInt("adAct", adsBean.getAdAct());
        bundle.putString("bitmapPath", bitmapPath);
        bundle.putIntArray("adShowSize", new int[]{width, height});
        BannerView bannerView = new BannerView(kyAdBaseView.getContext(), bundle, this);
        // The slot holds a single banner: any earlier view is removed before the new one goes in.
        kyAdBaseView.removeAllViews();
        kyAdBaseView.addView(bannerView, new RelativeLayout.LayoutParams(width, height));
        return bannerView;
    }

    public void setVideoAdapterCallback(VideoAdapterCallback videoAdapterCallback) {
        this.videoAdapterCallback = videoAdapterCallback;
    }

    public void setVastPlayer(VASTPlayer vastPlayer) {
        this.vastPlayer = vastPlayer;
    }

    /** Starts the parsed video, once the player has it ready. */
    public void playVideo(Context context) {
        if (vastPlayer != null) {
            vastPlayer.sendPlayReady(context);
        }
    }

    public void onVideoReceieved(String imgPath) {
        if (videoAdapterCallback != null) {
            videoAdapterCallback.onVideoReceived(imgPath);
        }
    }

    public void onVideoPlayReady() {
        if (videoAdapterCallback != null) {
            videoAdapterCallback.onVideoPlayReady();
        }
    }

    public void onVideoStartPlay() {
        if (videoAdapterCallback != null) {
            videoAdapterCallback.onVideoPlayStarted(null);
        }
    }

    public void onVideoFinished() {
        if (videoAdapterCallback != null) {
            videoAdapterCallback.onVideoPlayFinished(null);
        }
    }

    /**
     * The video callback hears about the download before the app hears ready.
     */
    public void onAdReady(boolean isHtml) {
        if (videoAdapterCallback != null) {
            videoAdapterCallback.onVideoDownloadReady();
        }
        if (adCallback != null) {
            // The app gets null for agDataBean here and in onAdDisplay and onAdFailed.
            adCallback.onReady(null, isHtml);
        }
    }

    public void onAdDisplay(boolean isVideo) {
        if (adCallback != null) {
            adCallback.onDisplay(null, isVideo);
        }
    }

    public void onAdFailed(String error, boolean isLoading) {
        if (videoAdapterCallback != null) {
            videoAdapterCallback.onVideoLoadFailed(null, error, isLoading);
        }
        if (adCallback != null) {
            adCallback.onAdFailed(null, error, isLoading);
        }
    }

    /**
     * agDataBean is not passed on; the app is only told that the close button was clicked.
     */
    public void onAdClosed(AgDataBean agDataBean) {
        if (adCallback != null) {
            adCallback.onCloseBtnClicked();
        }
    }
}
