/*
 * Abstract RelativeLayout that hosts an MRAID web view for one ad, lays close, logo and icon image
 * overlays on top of it, and relays MRAID listener events to an HtmlAdapterCallback and to the
 * AdAdapterManager's base ad view. The adapter manager, banner flag and ad bean must be supplied
 * before createMraidView runs, because that method reads adsBean.getSc() and stores the
 * OmsdkHtmlHelper that later callbacks use. When the OM script is injected, the overlays that
 * exist at that moment are registered as friendly obstructions and the measurement session starts.
 * The runtime type of the adapter manager (spread or interstitial) decides which callbacks act.
 * The inline-video flag suppresses the overlays and the display report.
 */
package com.alnenia.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alnenia.adbid.AdAdapterManager;
import com.alnenia.adbid.AdSpreadBIDView;
import com.alnenia.adbid.instl.adapter.AdBIDInstlAdapter;
import com.alnenia.adbid.spread.adapter.AdBIDSpreadAdapter;
import com.alnenia.interfaces.HtmlAdapterCallback;
import com.alnenia.mraid.MRAIDView;
import com.alnenia.mraid.interfaces.MRAIDViewListener;
import com.alnenia.obj.AdsBean;
import com.alnenia.oms.OmsdkHtmlHelper;
import com.alnenia.utils.AdViewUtils;
import com.alnenia.utils.Dips;
import com.alnenia.utils.Drawables;
import com.iab.omid.library.adview.adsession.FriendlyObstructionPurpose;

public abstract class BaseClientView extends RelativeLayout implements MRAIDViewListener {

    /**
     * Leaves adAdapterManager null until initBaseView supplies it; several callbacks below check
     * for null and skip their adapter work.
     */
    public BaseClientView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Stored separately from getContext() and used to build the overlay ImageViews.
     */
    private Context context;

    public BaseClientView(Context context, AdAdapterManager adAdapterManager, boolean isBanner) {
        super(context);
        this.adAdapterManager = adAdapterManager;
        this.context = context;
        this.isBanner = isBanner;
    }

    /**
     * Source of the base ad view used for icons, request interception and clicks; whether it is a
     * spread or interstitial adapter changes the MRAID callback behaviour.
     */
    protected AdAdapterManager adAdapterManager = null;
    /**
     * Assigned by createMraidView; while null, mraidViewOMJSInjected does nothing and
     * mraidVisibleChanged never reports a display.
     */
    protected OmsdkHtmlHelper omsdkHtmlHelper = null;
    protected HtmlAdapterCallback htmlAdapterCallback = null;
    /**
     * Must be set before createMraidView, which dereferences it to read the sc value.
     */
    protected AdsBean adsBean = null;

    /**
     * When true, no close button, logo or icon is added, and visibility changes do not trigger
     * onDisplay.
     */
    private boolean isEmbedVideo = false;

    private ImageView closeButton = null;
    private ImageView adIconView = null;
    private ImageView adLogoView = null;

    /**
     * Defaults to true; only non-banner views accept MRAID resize requests.
     */
    private boolean isBanner = true;

    /**
     * Keeps a context already given to a constructor and only fills it in when missing; the
     * adapter manager and banner flag are always overwritten.
     */
    public void initBaseView(Context context, AdAdapterManager adAdapterManager, boolean isBanner) {
        if(this.context == null)
            this.context = context;
        this.adAdapterManager = adAdapterManager;
        this.isBanner = isBanner;
    }

    public HtmlAdapterCallback getViewListener() {
        return htmlAdapterCallback;
    }

    public void setViewListener(HtmlAdapterCallback adapterListener) {
        htmlAdapterCallback = adapterListener;
    }

    public void setAdsBean(AdsBean adsBean) {
        this.adsBean = adsBean;
    }


    protected void setInlineVideo(boolean inline) {
        isEmbedVideo = inline;
    }

    protected boolean isInlineVideo() {
        return isEmbedVideo;
    }

    /**
     * With notFullScreen true the view is built with the given width and height; with false the
     * full-screen constructor is used and width and height are ignored.
     */
    protected MRAIDView createMraidView(int width, int height, boolean notFullScreen) {

        MRAIDView mraidView = null;

        if (notFullScreen) {
            mraidView = new MRAIDView(getContext(), this, true, width, height);
        } else {
            mraidView = new MRAIDView(getContext(), this, false);
        }
        CustomWebview mraidWebView = mraidView.getMraidWebView();

        mraidView.setId(90004);
        mraidWebView.setId(90005);
        // Second-click handling is switched on only when the ad bean's sc value equals 1.
        mraidWebView.enable2ndClick((adsBean.getSc() == 1),adAdapterManager);
        // Kept in a field so the injection and visibility callbacks can reach the same helper that
        // is also handed to the view.
        OmsdkHtmlHelper omsdkHtmlHelper = new OmsdkHtmlHelper(mraidView, this);
        this.omsdkHtmlHelper = omsdkHtmlHelper;
        mraidView.setOmsdkHelper(omsdkHtmlHelper);

        return mraidView;
    }

    /**
     * Creates and adds the button once and reuses it on later calls; inline video returns before
     * anything is created.
     */
    protected void setCloseButton(boolean visible) {

        if(isInlineVideo()) {
            return;
        }

        if(closeButton == null) {
            closeButton = new ImageView(context);
            closeButton.setImageDrawable(Drawables.CLOSE.createDrawable(context));
            closeButton.setBackgroundColor(Color.TRANSPARENT);
            addView(closeButton);
        }

        closeButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The listener is replaced on every call; with no callback set, a tap does nothing.
        closeButton.setOnClickListener(v -> {
            if(htmlAdapterCallback !=null) {
                htmlAdapterCallback.onCloseBtnClicked();
            }
        });
        if(!visible) {
            closeButton.setVisibility(View.GONE);
        }

        // Banner and non-banner views both get an 18 dp square button pinned to the top-right
        // corner.
        int closeBtnDimen;
        if(isBanner) {
            closeBtnDimen = Dips.dipsToIntPixels(18, context);
        } else {
            closeBtnDimen = Dips.dipsToIntPixels(18, context);
        }

        LayoutParams closeBtnLayoutParams = new LayoutParams(closeBtnDimen, closeBtnDimen);
        closeBtnLayoutParams.addRule(ALIGN_PARENT_TOP);
        closeBtnLayoutParams.addRule(ALIGN_PARENT_RIGHT);
        closeButton.setLayoutParams(closeBtnLayoutParams);
    }

    /**
     * Detaches the button but keeps the field, so getAdCloseButton still returns the detached
     * view.
     */
    public void removeCloseButton() {
        if(closeButton != null) {
            removeView(closeButton);
        }
    }

    /**
     * Reads logo and icon paths from the base ad view; each view is created only when its path is
     * non-empty. A path starting with "/assets" is loaded from app assets after removing
     * "/assets/", so "/assets/logo.png" becomes "logo.png"; any other path is opened as a file.
     * Logo sits bottom-right, icon bottom-left. Any exception is printed and swallowed, so a logo
     * may be set while the icon is not.
     */
    protected  void setAdIconLogo() {
        try {
            if(adAdapterManager == null || isInlineVideo()) {
                return;
            }

            String ad_icon = adAdapterManager.getKyAdBaseView().getAdIcon();
            String ad_logo =  adAdapterManager.getKyAdBaseView().getAdLogo();
            if(adLogoView == null && !TextUtils.isEmpty(ad_logo)) {
                adLogoView = new ImageView(context);
                addView(adLogoView);
            }
            if(!TextUtils.isEmpty(ad_logo)&& adLogoView!=null) {
                BitmapDrawable drawable;
                if (ad_logo.startsWith("/assets")) {
                    Bitmap bitmap = AdViewUtils.getImageFromAssetsFile2(ad_logo.replace("/assets/", ""),getContext());
                    drawable = new BitmapDrawable(getResources(), (bitmap));
                } else {
                    drawable = new BitmapDrawable(getResources(), (ad_logo));
                }
                int width, height;
                // The bitmap's intrinsic pixel size is run through the dip conversion, so the
                // image is scaled by screen density.
                width = Dips.dipsToIntPixels(drawable.getIntrinsicWidth(), getContext());
                height = Dips.dipsToIntPixels(drawable.getIntrinsicHeight(), getContext());

                adLogoView.setImageDrawable(drawable);
                LayoutParams params = new LayoutParams(width, height);
                params.addRule(ALIGN_PARENT_RIGHT);
                params.addRule(ALIGN_PARENT_BOTTOM);
                adLogoView.setLayoutParams(params);
            }

            if(adIconView == null && !TextUtils.isEmpty(ad_icon)) {
                adIconView = new ImageView(context);
                addView(adIconView);
            }
            if(!TextUtils.isEmpty(ad_icon)&& adIconView!=null) {
                BitmapDrawable adIconDrawable ;
                if (ad_icon.startsWith("/assets")) {
                    Bitmap bitmap1 = AdViewUtils.getImageFromAssetsFile2(ad_icon.replace("/assets/", ""),getContext());
                    adIconDrawable = new BitmapDrawable(getResources(), (bitmap1));
                } else {
                    adIconDrawable = new BitmapDrawable(getResources(), (ad_icon));
                }

                int width = Dips.dipsToIntPixels(adIconDrawable.getIntrinsicWidth(),getContext());
                int height = Dips.dipsToIntPixels(adIconDrawable.getIntrinsicHeight(),getContext());

                adIconView.setImageDrawable(adIconDrawable);
                LayoutParams iconparams = new LayoutParams(width,height);
                iconparams.addRule(ALIGN_PARENT_LEFT);
                iconparams.addRule(ALIGN_PARENT_BOTTOM);
                adIconView.setLayoutParams(iconparams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Creates the logo and icon views if missing but does not add them to the layout; it only sets
     * their bitmaps from the base ad view, which requires a non-null adapter manager.
     */
    protected void setAdLogoBmp() {
        if(adLogoView == null) {
            adLogoView = new ImageView(context);
        }
        if(adLogoView != null) {
            adLogoView.setImageBitmap(adAdapterManager.getKyAdBaseView().getAdLogoBmp());
        }

        if(adIconView == null) {
            adIconView = new ImageView(context);
        }
        if(adIconView != null) {
            adIconView.setImageBitmap(adAdapterManager.getKyAdBaseView().getAdIconBmp());
        }
    }

    public View getAdLogoView() {
        return adLogoView;
    }

    public View getAdIconView() {
        return adIconView;
    }
    public View getAdCloseButton() {
        return closeButton;
    }


    /**
     * Every obstruction must be registered before startOMSession is called. The spread branch
     * casts the base ad view to AdSpreadBIDView and looks up its overlay views by fixed ids; other
     * adapters register the logo, icon and close button created by this class.
     */
    @Override
    public void mraidViewOMJSInjected(MRAIDView mraidView) {

        if(omsdkHtmlHelper == null) {
            return;
        }

        if(adAdapterManager!=null && adAdapterManager instanceof AdBIDSpreadAdapter){

            omsdkHtmlHelper.AddOMObstructions(getAdCloseButton(), FriendlyObstructionPurpose.CLOSE_AD,"UI-Close-Button");

            omsdkHtmlHelper.AddOMObstructions(((AdSpreadBIDView) adAdapterManager.getKyAdBaseView()).getSpreadView().findViewById(10010),FriendlyObstructionPurpose.OTHER,"Spread-Notify-Layout");
            omsdkHtmlHelper.AddOMObstructions(((AdSpreadBIDView) adAdapterManager.getKyAdBaseView()).getSpreadView().findViewById(10011),FriendlyObstructionPurpose.OTHER,"Spread-Counter");
            omsdkHtmlHelper.AddOMObstructions(((AdSpreadBIDView) adAdapterManager.getKyAdBaseView()).getSpreadView().findViewById(10013),FriendlyObstructionPurpose.OTHER,"spread-logo-image");
            omsdkHtmlHelper.AddOMObstructions(((AdSpreadBIDView) adAdapterManager.getKyAdBaseView()).getSpreadView().findViewById(10007),FriendlyObstructionPurpose.OTHER,"Spread-UI-Text");
            omsdkHtmlHelper.AddOMObstructions(((AdSpreadBIDView) adAdapterManager.getKyAdBaseView()).getSpreadView().findViewById(10004),FriendlyObstructionPurpose.OTHER,"MIXED-UI-Behave");

        }else {
            omsdkHtmlHelper.AddOMObstructions(getAdLogoView(), FriendlyObstructionPurpose.OTHER, "Ad-Logo");
            omsdkHtmlHelper.AddOMObstructions(getAdIconView(), FriendlyObstructionPurpose.OTHER, "Ad-Icon");
            omsdkHtmlHelper.AddOMObstructions(getAdCloseButton(), FriendlyObstructionPurpose.CLOSE_AD, "Close-Button");
        }

        omsdkHtmlHelper.startOMSession();
    }

    /**
     * Only a spread adapter is told the MRAID content has loaded; other adapters get no notice
     * here.
     */
    @Override
    public void mraidViewLoaded(MRAIDView mraidView) {
        if(adAdapterManager!=null && adAdapterManager instanceof AdBIDSpreadAdapter){
            AdViewUtils.logInfo("====== [SpreadView] InstlView(): mraidViewLoaded() ======");
            ((AdBIDSpreadAdapter) adAdapterManager).mraidViewHasLoaded();
        }
    }

    /**
     * An MRAID close counts as a close-button click only for interstitial adapters and only when a
     * callback is set.
     */
    @Override
    public void mraidViewClosed(MRAIDView mraidView) {
        AdViewUtils.logInfo("==== mraidViewClosed() ====");
        if(htmlAdapterCallback != null) {
            if(adAdapterManager!=null && adAdapterManager instanceof AdBIDInstlAdapter){
                htmlAdapterCallback.onCloseBtnClicked();
            }
        }
    }

    /**
     * Banners refuse every resize; other views accept every size and offset.
     */
    @Override
    public boolean mraidViewResized(MRAIDView mraidView, int width, int height, int offsetX, int offsetY) {
        // only non-banner views allow resizing
        return !isBanner ? true : false;
    }

    /**
     * Returning null lets the WebView load the URL itself, which is also what happens with no
     * adapter manager.
     */
    @Override
    public WebResourceResponse onMraidShouldIntercept(String url) {
        if(adAdapterManager!=null){
            return adAdapterManager.getKyAdBaseView().shouldInterceptRequest(url);
        }
        return null;
    }

    @Override
    public void onMraidLoadDataError(int errorCode) {
        if(htmlAdapterCallback != null) {
            htmlAdapterCallback.onAdFailed(null, "CustomError://" + errorCode, true);
        }
    }

    /**
     * checkClick true routes through checkThenClick; false opens the click URL with the current ad
     * bean. The URL counts as handled even with no adapter manager; false is returned only when
     * the click handling throws.
     */
    @Override
    public boolean onUrlOverrideAction(String url, boolean checkClick) {
        try {
            if(adAdapterManager!=null) {
                if (checkClick)
                    adAdapterManager.getKyAdBaseView().checkThenClick(url);
                else
                    adAdapterManager.getKyAdBaseView().openClickUrl(getContext(),adsBean,url);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Spread adapters skip this step. For other adapters, a change to VISIBLE with a callback set,
     * no inline video and the OM script injected also reports onDisplay. A change to GONE is only
     * forwarded through onVisibleChanged.
     */
    @Override
    public void mraidVisibleChanged(MRAIDView mraidView, int visibility) {
        AdViewUtils.logInfo("========  mraidVisibleChanged( " + (visibility == View.VISIBLE) + " ) ========");
        if(adAdapterManager!=null && adAdapterManager instanceof AdBIDSpreadAdapter){
            // spread views do not report visibility changes
        }else {
            if (htmlAdapterCallback != null) {
                htmlAdapterCallback.onVisibleChanged(visibility);
            }

            if (visibility == View.VISIBLE && htmlAdapterCallback != null && !isInlineVideo() ) {
                if (omsdkHtmlHelper != null && omsdkHtmlHelper.isOMSDKScriptInjected()) {
                    htmlAdapterCallback.onDisplay(null, false);
                }
            }
        }
    }

} // BaseClientView
