package com.moloco.sdk.internal.publisher.nativead.ui.templates

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.AdViewModel

/** What the small and medium templates show: the ad's assets and its click callbacks. */
internal class NativeAdTemplateModels(
    val adTitle: NativeTextAsset,
    val advertiserName: NativeTextAsset,
    val adImage: ImageAsset,
    val rating: NativeIconAsset,
    val cta: NativeButtonAsset,
    val onAdClick: () -> Unit,
    val onPrivacyClick: () -> Unit,
) {
    /**
     * [url] goes to Uri.parse and setImageURI, so a local or precached URI works.
     */
    class ImageAsset(val url: String, val onClick: () -> Unit)
    class NativeTextAsset(val text: String, val onClick: () -> Unit)
    /** A star rating and the number of ratings it is made of. */
    class NativeIconAsset(val rating: Int, val ratingCount: Int, val onClick: () -> Unit)
    /**
     * The button's label, whose click is the call to action.
     */
    class NativeButtonAsset(val text: String, val onClick: () -> Unit)
    /**
     * Made only when the ad must show a privacy button.
     */
    class PrivacyInfoModel(val onClick: () -> Unit)
}

/** The medium image template's content. */
internal class NativeMediumAdData(
    val image: NativeAdTemplateModels.ImageAsset,
    val title: NativeAdTemplateModels.NativeTextAsset,
    val advertiser: NativeAdTemplateModels.NativeTextAsset,
    val icon: NativeAdTemplateModels.ImageAsset,
    val rating: NativeAdTemplateModels.NativeIconAsset,
    val cta: NativeAdTemplateModels.NativeButtonAsset,
    val onAdClick: () -> Unit,
    val onPrivacyClick: () -> Unit,
)

/** The medium video template's content. */
internal class NativeMediumVideoAdModel(
    val videoAdModel: NativeVideoAssetModel,
    val titleAsset: NativeAdTemplateModels.NativeTextAsset,
    val descriptionAsset: NativeAdTemplateModels.NativeTextAsset?,
    val mediaAsset: NativeAdTemplateModels.ImageAsset,
    val adChoiceIconAsset: NativeAdTemplateModels.ImageAsset?,
    val buttonAsset: NativeAdTemplateModels.NativeButtonAsset,
    val privacyInfoModel: NativeAdTemplateModels.PrivacyInfoModel?,
    val onAssetClick: () -> Unit,
) {
    /** The video player's view model and what a click on the video does. */
    class NativeVideoAssetModel(val viewModel: AdViewModel, val onClick: () -> Unit)
}
