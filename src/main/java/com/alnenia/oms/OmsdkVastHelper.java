package com.alnenia.oms;

import android.os.Handler;
import android.view.View;

import com.alnenia.utils.AdViewUtils;
import com.alnenia.video.vast.model.TRACKING_EVENTS_TYPE;
import com.alnenia.views.CustomWebview;
import com.iab.omid.library.adview.adsession.AdSession;
import com.iab.omid.library.adview.adsession.ErrorType;
import com.iab.omid.library.adview.adsession.FriendlyObstructionPurpose;

import java.util.ArrayList;
import java.util.List;

/**
 * Open Measurement for a VAST ad played in a web view. The page loads the verification script
 * from the parameters (executeSetParas), says when it is loaded (onOmsdkLoaded: the session is
 * created) and when the session may start; playback events are passed to the page's omEvent().
 * Obstructions added before the session exists are kept until it does.
 */
public class OmsdkVastHelper {
    /** AdVASTView's message that makes the page signal the impression */
    private static final int OMSDK_MESSAGE_ID_AD_READY = 803;

    private final CustomWebview webView;
    private final Handler handler;
    private final String skipOffset;
    private final boolean isEmbed;
    private final boolean muteStart;
    /**
     * Empty strings, not null, until setOMParameters, so the page always gets string arguments.
     */
    private String vendor = "", params = "", url = "";
    private AdSession adSession = null;
    /**
     * Each entry holds view, purpose and reason, in that order; the casts in onOmsdkLoaded rely on
     * it.
     */
    private final List<Object[]> pendingObstructions = new ArrayList<>();

    public OmsdkVastHelper(CustomWebview webView, Handler handler, String skipOffset, boolean isEmbed, boolean muteStart) {
        this.webView = webView;
        this.handler = handler;
        this.skipOffset = skipOffset;
        this.isEmbed = isEmbed;
        this.muteStart = muteStart;
    }

    public void setOMParameters(String vendor, String params, String url) {
        this.vendor = vendor;
        this.params = params;
        this.url = url;
    }

    public void executeSetParas() {
        OmsdkUtils.executeVastParaJS(webView, vendor, params, url, skipOffset, muteStart);
    }

    public void onOmsdkLoaded() {
        // Only the first load signal creates a session.
        if (adSession != null) {
            return;
        }
        adSession = OmsdkUtils.createWebSession(webView, webView);
        // After a failure the pending obstructions stay, and the next signal tries again.
        if (adSession == null) {
            return;
        }
        // Queued obstructions are added in the order they arrived, before the page is told the
        // session is ready.
        for (Object[] obstruction : pendingObstructions) {
            adSession.addFriendlyObstruction((View) obstruction[0], (FriendlyObstructionPurpose) obstruction[1], (String) obstruction[2]);
        }
        pendingObstructions.clear();
        // the page answers with mraid://omStarted, which starts the session
        webView.loadUrlJs("javascript:omSessionReady(" + (isEmbed ? "'inline'" : "'fullscreen'") + ")");
    }

    public AdSession getAdSession() {
        return adSession;
    }

    public void AddOMObstructions(View view, FriendlyObstructionPurpose purpose, String reason) {
        if (view == null) {
            return;
        }
        // Before the session exists, obstructions are queued rather than lost.
        if (adSession != null) {
            adSession.addFriendlyObstruction(view, purpose, reason);
        } else {
            pendingObstructions.add(new Object[]{view, purpose, reason});
        }
    }

    public void sendOMImpression() {
        if (adSession != null) {
            // Sent only with a session; the handler's owner makes the page signal the impression.
            handler.sendEmptyMessage(OMSDK_MESSAGE_ID_AD_READY);
        }
    }

    public void sendOMPlaybackMessage(TRACKING_EVENTS_TYPE type) {
        // Playback messages and tracking events take the same path to the page.
        omEvent(type);
    }

    public void sendOMTrackingEvents(TRACKING_EVENTS_TYPE type) {
        omEvent(type);
    }

    public void sendOMSDKErr(String message) {
        // Without a session the error is dropped.
        if (adSession != null) {
            adSession.error(ErrorType.VIDEO, message);
        }
    }

    public void stopOMSession() {
        if (adSession != null) {
            // Once finished, the session is cleared, so later events are ignored and a new load
            // signal could start a new session.
            adSession.finish();
            adSession = null;
        }
    }

    private void omEvent(TRACKING_EVENTS_TYPE type) {
        if (adSession != null) {
            AdViewUtils.logInfo("[OM] " + type);
            // The enum name goes in single quotes unescaped; enum names contain no quotes.
            webView.loadUrlJs("javascript:omEvent('" + type + "')");
        }
    }
}
