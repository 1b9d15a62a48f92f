package com.alnenia.oms;

import android.view.View;
import android.webkit.WebView;

import com.alnenia.utils.AdViewUtils;
import com.alnenia.views.CustomWebview;
import com.iab.omid.library.adview.Omid;
import com.iab.omid.library.adview.adsession.AdSession;
import com.iab.omid.library.adview.adsession.AdSessionConfiguration;
import com.iab.omid.library.adview.adsession.AdSessionContext;
import com.iab.omid.library.adview.adsession.Owner;
import com.iab.omid.library.adview.adsession.Partner;

/**
 * Open Measurement helpers shared by the HTML and VAST views. Their sessions are web sessions: the
 * ad's page owns the impression and media events, this side registers the view, its friendly
 * obstructions and the session's start and end.
 */
public class OmsdkUtils {
    private static final String PARTNER_NAME = "adview";
    private static final String PARTNER_VERSION = "1.0";

    /** A new session on webView, measuring adView; null when OM can't run. */
    static AdSession createWebSession(WebView webView, View adView) {
        try {
            // Activation runs before every session, with the application context so that no
            // activity is held.
            Omid.activate(webView.getContext().getApplicationContext());
            // The page owns impression and media events, and verification scripts are not
            // isolated.
            AdSession adSession = AdSession.createAdSession(
                    AdSessionConfiguration.createAdSessionConfiguration(Owner.JAVASCRIPT, Owner.JAVASCRIPT, false),
                    AdSessionContext.createHtmlAdSessionContext(Partner.createPartner(PARTNER_NAME, PARTNER_VERSION),
                            webView, null, ""));
            adSession.registerAdView(adView);
            return adSession;
        } catch (Exception e) {
            AdViewUtils.logInfo("OM session not created: " + e);
            return null;
        }
    }

    public static void startAdSession(AdSession adSession) {
        // No null check; callers only pass a session they created.
        adSession.start();
    }

    /**
     * Hands the VAST page its parameters: the verification (vendor, parameters, script URL, empty
     * when there is none), the skip offset and whether to start muted.
     */
    public static void executeVastParaJS(CustomWebview webView, String vendor, String params, String url,
                                         String skipOffset, boolean muteStart) {
        // muteStart goes in as a bare true or false; the strings are quoted by jsString.
        webView.loadUrlJs("javascript:setVastParameters(" + jsString(vendor) + "," + jsString(params) + ","
                + jsString(url) + "," + jsString(skipOffset) + "," + muteStart + ")");
    }

    /**
     * Backslashes are escaped first, so the escapes added after them are not doubled. For example,
     * it's becomes 'it\'s', null becomes '', and a carriage return is dropped.
     */
    static String jsString(String value) {
        if (value == null) {
            return "''";
        }
        return "'" + value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "") + "'";
    }
}
