// Stand-in for the IAB Open Measurement SDK (OMID, partner build "adview"), which is not served
// here: the members com.alnenia calls, with plain behaviour.
package com.iab.omid.library.adview.adsession;

import android.webkit.WebView;

public final class AdSessionContext {

    private AdSessionContext() {
    }

    public static AdSessionContext createHtmlAdSessionContext(Partner partner, WebView webView, String contentUrl,
                                                              String customReferenceData) {
        if (partner == null || webView == null) {
            throw new IllegalArgumentException("Partner and WebView are required");
        }
        return new AdSessionContext();
    }
}
