// Stand-in for Ogury's OguryAdImpressionListener (com.ogury.ed, not served here).
package com.ogury.ed;

public interface OguryAdImpressionListener {
    void onAdImpression();
}
