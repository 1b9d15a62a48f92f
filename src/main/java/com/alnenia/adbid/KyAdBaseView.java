package com.alnenia.adbid;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;
import android.widget.RelativeLayout;

import com.alnenia.obj.AdsBean;
import com.alnenia.obj.AgDataBean;
import com.alnenia.utils.AdViewUtils;

import java.util.List;

/**
 * The view an app places for an ad; the adapter manager shows the ad's view inside it. It holds
 * the ad's icon and logo (file paths, or "/assets/..." for the app's assets), whether video
 * starts muted, and opens clicks.
 */
public class KyAdBaseView extends RelativeLayout {
    private final String adIcon;
    private final String adLogo;
    private final boolean videoMuteStart;

    public KyAdBaseView(Context context, String adIcon, String adLogo, boolean videoMuteStart) {
        super(context);
        this.adIcon = adIcon;
        this.adLogo = adLogo;
        this.videoMuteStart = videoMuteStart;
        // Only an Activity context is handed to AdViewUtils; with any other context, whatever
        // AdViewUtils held before stays in place.
        if (context instanceof Activity) {
            AdViewUtils.setActivity((Activity) context);
        }
    }

    public String getAdIcon() {
        return adIcon;
    }

    public String getAdLogo() {
        return adLogo;
    }

    public Bitmap getAdIconBmp() {
        return bitmap(adIcon);
    }

    public Bitmap getAdLogoBmp() {
        return bitmap(adLogo);
    }

    public boolean getVideoMuteStart() {
        return videoMuteStart;
    }

    /**
     * Opens url if something can open it: web addresses always, other schemes (deep links) only
     * when an installed app handles them. Returns whether it was opened.
     */
    public boolean checkThenClick(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Anything starting with "http" (so https too) is opened without checking what handles it.
        // Other schemes are opened only when an installed activity resolves them.
        if (!url.startsWith("http") && viewIntent(url).resolveActivity(getContext().getPackageManager()) == null) {
            AdViewUtils.logInfo("checkThenClick(): nothing opens " + url);
            return false;
        }
        openClickUrl(getContext(), null, url);
        return true;
    }

    public void openClickUrl(Context context, AdsBean adsBean, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            // When nothing handles the URL, the error is logged and the click is dropped, so a bad
            // link never throws to the caller.
            context.startActivity(viewIntent(url));
        } catch (ActivityNotFoundException e) {
            AdViewUtils.logInfo("openClickUrl(): nothing opens " + url);
        }
    }

    /** Serves the SDK's mraid.js to pages that ask for it; anything else loads normally. */
    public WebResourceResponse shouldInterceptRequest(String url) {
        // Matches only URLs ending exactly in "mraid.js", so a query string after it does not
        // match. Returning null lets the web view load the request itself.
        if (url != null && url.endsWith("mraid.js")) {
            try {
                return new WebResourceResponse("text/javascript", "UTF-8", getContext().getAssets().open("adview/mraid.js"));
            } catch (Exception e) {
                AdViewUtils.logInfo("mraid.js not served: " + e);
            }
        }
        return null;
    }

    /** The position of the ad's next source after agDataBean, -1 when none is left to try. */
    public int getAgDataBeanPosition(AdsBean adsBean, AgDataBean agDataBean) {
        List<AgDataBean> sources = adsBean == null ? null : adsBean.getAgDataBeanList();
        if (sources == null || agDataBean == null) {
            return -1;
        }
        // With three sources: index 0 gives 1, index 2 (the last) gives -1, and a source not in
        // the list (indexOf -1) gives -1.
        int position = sources.indexOf(agDataBean);
        return (position >= 0 && position < sources.size() - 1) ? position + 1 : -1;
    }

    private Intent viewIntent(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(getContext() instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    private Bitmap bitmap(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        if (path.startsWith("/assets")) {
            // "/assets/icon.png" becomes "icon.png", a path inside the app's assets.
            return AdViewUtils.getImageFromAssetsFile2(path.replace("/assets/", ""), getContext());
        }
        // decodeFile returns null when the file is missing or cannot be decoded.
        return BitmapFactory.decodeFile(path);
    }
}
