/*
 * Builds a banner view and fills it from the ad data and settings passed in a Bundle. The
 * constructor copies those values and calls load, which posts all of its work to the main looper.
 * There, initWidgetLayout first clears the view and adds a child layout chosen by ad type, and
 * then load adds the logo and close button and fills that layout with text, image, HTML or VAST
 * video content. Readiness and display are reported through htmlAdapterCallback, and any exception
 * in the posted work is reported as a load failure instead. mixedBanner and mvastView are set only
 * by initWidgetLayout for their ad types and stay null otherwise.
 */
package com.alnenia.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.alnenia.adbid.AdAdapterManager;
import com.alnenia.adbid.AdBannerBIDView;
import com.alnenia.interfaces.HtmlAdapterCallback;
import com.alnenia.mixed.MixedBanner;
import com.alnenia.mraid.MRAIDView;
import com.alnenia.obj.AdsBean;
import com.alnenia.oms.OmsdkHtmlHelper;
import com.alnenia.utils.AdViewUtils;
import com.alnenia.utils.Dips;
import com.alnenia.video.AdVASTView;

import java.util.HashMap;

public class BannerView extends BaseClientView {

    /**
     * Starts at 4 and is replaced in the constructor by the result of Dips.dipsToIntPixels before
     * MixedBanner receives it.
     */
    private int padding = 4;
    private MixedBanner mixedBanner = null;
    private AdVASTView mvastView = null;

    /**
     * Action code from the "adAct" bundle entry, applied to the mixed banner's UI.
     */
    private int adAction;
    private final String bitmapPath;
    /**
     * Display size from the "adShowSize" array: index 0 is the width, index 1 the height.
     */
    private int adWidth, adHeight;

    /**
     * The bundle must hold an int array "adShowSize" with at least two entries, or the constructor
     * throws before load is reached; "adsbean" and "interface" must hold an AdsBean and an
     * HtmlAdapterCallback, or the casts throw.
     */
    public BannerView(Context context, Bundle bundle, AdAdapterManager adAdapterManager) {

        super(context, adAdapterManager, true);

        // here to set the adsbean and listener
        this.setAdsBean((AdsBean) bundle.getSerializable("adsbean"));
        this.setViewListener((HtmlAdapterCallback) bundle.getSerializable("interface"));

        adAction = bundle.getInt("adAct");
        bitmapPath = bundle.getString("bitmapPath");

        int[] wh = bundle.getIntArray("adShowSize");
        adWidth = wh[0];
        adHeight = wh[1];
        padding = Dips.dipsToIntPixels(padding, context);

        load();
    }

    private void load() {

        // Posting defers all view work to a later main-thread message, even when the constructor
        // already runs there, so the constructor finishes first.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            try {

                // The layout is built before getWebView, mixedBanner or mvastView are used below,
                // because those children are created there.
                int type = adsBean.getAdType();
                // createWidgetLayout
                initWidgetLayout(type);

                // display iLogo
                if (AdViewUtils.adLogoOnLine) {
                    setAdLogoBmp();
                } else {
                    setAdIconLogo();
                }

                // close button (only for banner view )
                setCloseButton(((AdBannerBIDView) adAdapterManager
                        .getKyAdBaseView()).getCloseble());

                if (mixedBanner != null) {
                    mixedBanner.setMixUI(adAction);
                }

                CustomWebview webview = getWebView();
                switch (type) {

                    case 1: // picture-text
                    case 2: // pure-text
                        if (mixedBanner != null) {
                            mixedBanner.loadMixedContent();
                        }
                        break;

                    // Image banners show bitmapPath in the web view; online mode passes 0,0 as the
                    // size, while local mode passes the banner size.
                    case 0: // picture-width-jump
                    case 3: // picture-height-jump
                        AdViewUtils.logInfo("#### BannerView(): in non-html content ####");
                        if (AdViewUtils.bitmapOnLine) {
                            webview.loadWebImageURL(bitmapPath, adsBean.getAdLink(), 0, 0);
                        } else {
                            webview.loadWebImageLocal(bitmapPath, adsBean.getAdLink(), adWidth, adHeight);
                        }
                        break;

                    case 4: // html content
                        if (webview != null && adsBean.getXhtml() != null) {
                            String xhtml_content = adsBean.getXhtml();
                            // Content that starts with an http or https scheme is loaded as an
                            // address; anything else is loaded as markup.
                            if (xhtml_content.startsWith("http://") || xhtml_content.startsWith("https://")) {
                                webview.loadUrl(adsBean.getXhtml());
                            } else {
                                Dips.Values values = null;
                                // Scale values are computed only when autofit is on; otherwise
                                // null is passed and loadWebContent gets no scaling data.
                                if (AdViewUtils.useBannerAutofitSize) {
                                    values = Dips.calculateScaleForTag(getContext(), webview, adWidth,
                                            adHeight, adsBean.getRespAdWidth(), adsBean.getRespAdHeight());
                                }
                                webview.loadWebContent(xhtml_content, false, values);
                            }
                        }
                        break;

                    // These three types take the video path; types not listed in this switch load
                    // nothing but still reach onReady below.
                    case 6: // movie
                    case 7: // videoUrl/vastUrl
                    case 11: //video
                    {
                        // With neither VAST XML nor a video bean there is nothing to play, so the
                        // load is reported through the failure callback below.
                        if (TextUtils.isEmpty(adsBean.getVastXml()) && adsBean.getVideoBean() == null) {
                            throw new IllegalStateException("no video content");
                        }
                        // Marking the view as inline video makes the code after the switch skip
                        // onReady and onDisplay.
                        setInlineVideo(true);
                        // Options for the VAST view: the ad bean, no close button, orientation -1,
                        // traffic warning on and a black background.
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("adsVideoBean", adsBean);
                        bundle.putBoolean("closeable", false);
                        bundle.putInt("vastOrientation", -1);
                        bundle.putBoolean("trafficWarnEnable",
                                true);
                        bundle.putString("bgColor", "#000000");

                        if (mvastView != null) {
                            mvastView.processVastVideo(getContext(), bundle);
                        }
                    }
                }

                // For banners other than video, readiness is reported at once; onDisplay follows
                // only for the text types 1 and 2, and only while the view is visible.
                if (htmlAdapterCallback != null) {
                    if (!isInlineVideo()) {
                        htmlAdapterCallback.onReady(null, true);
                        if ((getVisibility() == View.VISIBLE)
                                && (adsBean.getAdType() == 2 || adsBean.getAdType() == 1))
                            htmlAdapterCallback.onDisplay(null, false);
                    }
                }
            } catch (Exception e) {
                // Any failure above ends here and is reported through onAdFailed, including the
                // no-video exception and a failed cast of the base view to AdBannerBIDView.
                e.printStackTrace();
                // load failed
                if (htmlAdapterCallback != null)
                    htmlAdapterCallback.onAdFailed(null, "load Banner view error", true);
            }
        });
    }

    public AdsBean getAdsBean() {
        return adsBean;
    }

    /**
     * Both lookups search the children by a fixed id and return null when no descendant carries
     * it.
     */
    public MRAIDView getMraidView() {
        return (MRAIDView) findViewById(90004);
    }

    public CustomWebview getWebView() {
        return (CustomWebview) findViewById(90005);
    }

    public OmsdkHtmlHelper getOmsdkHelper() {
        return omsdkHtmlHelper;
    }

    private void initWidgetLayout(int type) {

        // get random colors source
        double rand = Math.random() * 10.0;
        // Example: Math.random() returning 0.73 gives 7.3, and 7.3 % 6 is 1.3, which casts to
        // color set 1; the index always falls between 0 and 5.
        rand = rand % 6;
        HashMap<String, String> colorSets = AdViewUtils.getColorSet((int) rand);

        // Clearing first means views from an earlier call do not remain beside the new ones.
        removeAllViews();
        switch (type) {
            case 7: //videoUrl
            case 11: //video
            case 6: //movie
            {
                setInlineVideo(true);
                // parseColor throws if the color set has no valid "parent" entry; in load that
                // ends up as onAdFailed.
                setBackgroundColor(Color.parseColor(colorSets.get("parent")));
                mvastView = new AdVASTView(getContext(), adWidth, adHeight, true, adAdapterManager);
                addView(mvastView);
                break;
            }
            case 0: // picture-width-jump
            case 3: // picture-height-jump
            case 4: // html content
            // The default label sits among the MRAID cases, so any type not listed elsewhere also
            // gets the MRAID view.
            default:
                addView(createMraidView(0,
                        0, false));
                break;

            // MixedBanner receives bitmapPath, the pixel padding and the height before it builds
            // its content from the chosen colors.
            case 2: // pure-text
            case 1: // picture-text
                mixedBanner = new MixedBanner(getContext(), this,
                        adsBean, htmlAdapterCallback);
                mixedBanner.setBitmapPath(bitmapPath);
                mixedBanner.setPadingNheight(padding, adHeight);
                mixedBanner.initMixedContent(colorSets);
                break;
        }

    }



}
