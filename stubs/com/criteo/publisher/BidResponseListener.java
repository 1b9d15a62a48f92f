// Stand-in for Criteo's BidResponseListener (criteo-publisher-sdk, not served here): null is no bid.
package com.criteo.publisher;

import androidx.annotation.Nullable;

public interface BidResponseListener {
    void onResponse(@Nullable Bid bid);
}
