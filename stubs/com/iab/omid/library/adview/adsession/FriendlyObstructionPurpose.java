// Stand-in for the IAB Open Measurement SDK (OMID, partner build "adview"), which is not served
// here: the members com.alnenia calls, with plain behaviour.
package com.iab.omid.library.adview.adsession;

/**
 * OMID also has NOT_VISIBLE.
 */
public enum FriendlyObstructionPurpose {
    VIDEO_CONTROLS, CLOSE_AD, OTHER
}
