// Stand-in for Google Mobile Ads' RewardItem (play-services-ads, not served here): the code only
// passes it on.
package com.google.android.gms.ads.rewarded;

/**
 * This is empty here, unlike the SDK's RewardItem, which also has getAmount and getType.
 */
public interface RewardItem {
}
