package com.alnenia.oms;

import android.view.View;

import com.alnenia.mraid.MRAIDView;
import com.alnenia.views.BaseClientView;
import com.iab.omid.library.adview.adsession.AdSession;
import com.iab.omid.library.adview.adsession.FriendlyObstructionPurpose;

/**
 * Open Measurement for an HTML/MRAID ad: once the page has loaded, a session on its web view
 * measuring the client view.
 */
public class OmsdkHtmlHelper {
    private final MRAIDView mraidView;
    private final BaseClientView clientView;
    private AdSession adSession = null;

    public OmsdkHtmlHelper(MRAIDView mraidView, BaseClientView clientView) {
        this.mraidView = mraidView;
        this.clientView = clientView;
    }

    /** Called by the MRAID view when its page has loaded. */
    public void onPageLoaded() {
        // One session per helper. Later page loads reuse it, and a failed creation is retried on
        // the next load.
        if (adSession == null) {
            adSession = OmsdkUtils.createWebSession(mraidView.getMraidWebView(), clientView);
        }
    }

    /**
     * True only once a session exists.
     */
    public boolean isOMSDKScriptInjected() {
        return adSession != null;
    }

    public void AddOMObstructions(View view, FriendlyObstructionPurpose purpose, String reason) {
        // Obstructions added before the session exists are dropped, not kept.
        if (adSession != null && view != null) {
            adSession.addFriendlyObstruction(view, purpose, reason);
        }
    }

    public void startOMSession() {
        // Without a session nothing is started.
        if (adSession != null) {
            OmsdkUtils.startAdSession(adSession);
        }
    }
}
