/*
 * Gathers what was read from one Ad, inline or wrapper, for the player to use together. The fields
 * can't be reassigned, but the lists are the parser's own and are handed out as they are, so
 * changes through a getter are visible to every holder.
 */
package com.alnenia.video.vast.model;

import com.alnenia.obj.ExtensionBean;
import com.alnenia.obj.ExtensionOMSDKBean;

import java.util.ArrayList;
import java.util.List;

/**
 * One Ad of a VAST document (InLine or Wrapper): its linear creatives, companions, impression and
 * error URLs, and its end card and Open Measurement extensions.
 */
public class VASTModel {
    /**
     * For a kept inline ad this always has at least one creative; a wrapper's list may be empty.
     */
    private final ArrayList<VASTCreative> creativeList;
    private final List<VASTCompanionAd> companionAdList;
    /**
     * Trimmed Impression URLs in document order; empty entries have already been dropped.
     */
    private final List<String> impressions;
    /**
     * Trimmed Error URLs from the Ad's direct Error children, in document order.
     */
    private final List<String> errorUrl;
    /**
     * Null when the ad has none of the end card elements.
     */
    private final ExtensionBean extensionBean;
    /**
     * Null when the ad has no Verification element at any depth.
     */
    private final ExtensionOMSDKBean extOMSDKBean;

    public VASTModel(ArrayList<VASTCreative> creativeList, List<VASTCompanionAd> companionAdList,
                     List<String> impressions, List<String> errorUrl, ExtensionBean extensionBean,
                     ExtensionOMSDKBean extOMSDKBean) {
        this.creativeList = creativeList;
        this.companionAdList = companionAdList;
        this.impressions = impressions;
        this.errorUrl = errorUrl;
        this.extensionBean = extensionBean;
        this.extOMSDKBean = extOMSDKBean;
    }

    public ArrayList<VASTCreative> getCreativeList() {
        return creativeList;
    }

    public List<VASTCompanionAd> getCompanionAdList() {
        return companionAdList;
    }

    public List<String> getImpressions() {
        return impressions;
    }

    public List<String> getErrorUrl() {
        return errorUrl;
    }

    public ExtensionBean getExtensionBean() {
        return extensionBean;
    }

    public ExtensionOMSDKBean getExtOMSDKBean() {
        return extOMSDKBean;
    }
}
