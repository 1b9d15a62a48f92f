package com.alnenia.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnenia.adbid.AdAdapterManager;
import com.alnenia.adbid.AdVideoBIDView;
import com.alnenia.interfaces.AppVideoListener;
import com.alnenia.interfaces.VideoAdapterCallback;
import com.alnenia.mixed.MixedVast;
import com.alnenia.obj.AdsBean;
import com.alnenia.obj.AgDataBean;
import com.alnenia.obj.ExtensionBean;
import com.alnenia.obj.ExtensionOMSDKBean;
import com.alnenia.oms.OmsdkUtils;
import com.alnenia.oms.OmsdkVastHelper;
import com.alnenia.utils.AdViewUtils;
import com.alnenia.utils.ClientReportRunnable;
import com.alnenia.utils.Dips;
import com.alnenia.utils.Drawables;
import com.alnenia.video.vast.VASTPlayer;
import com.alnenia.video.vast.model.CompanionClicks;
import com.alnenia.video.vast.model.IconClicks;
import com.alnenia.video.vast.model.TRACKING_EVENTS_TYPE;
import com.alnenia.video.vast.model.VASTCompanionAd;
import com.alnenia.video.vast.model.VASTCreative;
import com.alnenia.video.vast.model.VASTIcon;
import com.alnenia.video.vast.model.VASTModel;
import com.alnenia.video.vast.model.VideoClicks;
import com.alnenia.views.CustomWebview;
import com.alnenia.views.VideoFinalPage;
import com.alnenia.views.VideoLableView;
import com.iab.omid.library.adview.adsession.FriendlyObstructionPurpose;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

public class AdVASTView extends RelativeLayout implements VideoAdapterCallback {
    /**
     * Overlay controls get ids in the 10000 range so they can be found again with
     * mRootLayout.findViewById; createActionView returns early when a view with the id already
     * exists, so each id is on screen at most once.
     */
    private static final int ACTION_VIEW_BASE_ID = 10000;
    private static final int ACTION_VIEW_END_ID = 10013;
    /**
     * Position codes understood by createActionView: 1 to 4 are the four corners, 5 is the skip
     * slot (top right, double width, hidden until the skip offset), 6 is centred and 7 is bottom
     * centre.
     */
    private static final int CENTER_POSITION = 6;
    private static final int CLOSE_VIEW_ID = 10001;
    private static final int COUNTDOWN_VIEW_ID = 10003;
    private static final String END_LABEL_TEXT = "Skip";
    private static final int FINALPAGE_COMPANIONS_ID = 10100;
    private static final int FINALPAGE_VIEW_ID = 10008;
    private static final int FIRST_FRAME_VIEW_ID = 10006;
    private static final int FULLSCREEN_POSITION = 7;
    private static final int FULLSCREEN_VIEW_ID = 10011;
    private static final int ICONBANNER_VIEW_ID = 10007;
    private static final int ICON_VIEW_ID = 10012;
    private static final int LB_POSITION = 3;
    private static final int LT_POSITION = 1;
    private static final int PAUSE_VIEW_ID = 10010;
    private static final int PLAYER_VIEW_ID = 10009;
    private static final int RB_POSITION = 4;
    private static final int REPLAY_VIEW_ID = 10005;
    /**
     * Id of the VideoScreenHolder; its onLayout looks the id up to confirm the holder has children
     * before re-fitting the content.
     */
    private static final int ROOT_LAYOUT_ID = 999;
    private static final int RT_POSITION = 2;
    private static final int SKIP_POSITION = 5;
    private static final int SKIP_TEXT_ID = 10002;
    private static final int VOLUME_VIEW_ID = 10004;
    public static final int STATUS_ADVIEW_RESOURCE_DOWNLOAD_READY = 12;
    public static final int STATUS_CLICK_MESSAGE = 8;
    public static final int STATUS_CLOSE_MESSAGE = 15;
    public static final int STATUS_END_MESSAGE = 2;
    public static final int STATUS_ERROR_MESSAGE = 3;
    public static final int STATUS_GET_FIRST_FRAME = 16;
    public static final int STATUS_MUTE_MESSAGE = 5;
    public static final int STATUS_PLAY_VIDEO_MESSAGE = 1;
    public static final int STATUS_PREPARE_LOAD_VIDEO_MESSAGE = 14;
    public static final int STATUS_SIZE_CHANGE_MESSAGE = 9;
    public static final int STATUS_SKIP_MESSAGE = 4;
    public static final int STATUS_TIME_MESSAGE = 6;
    public static final int STATUS_TOTALTIME_MESSAGE = 7;
    public static final int STATUS_UNMUTE_MESSAGE = 11;
    public static final int STATUS_VISIBLE_CHANGE_MESSAGE = 10;
    /**
     * Codes 81 and 82 are only posted from VPaidControllerClient: skip-button visibility and the
     * creative's reported volume.
     */
    public static final int STATUS_VPAID_SKIPBUTTON_SHOW = 81;
    public static final int STATUS_VPAID_VOLUME_STATUS = 82;
    /**
     * Codes 800 to 802 are produced by shouldOverrideUrlLoading for the ominited, omLoaded and
     * omStarted URLs; the same handler is also passed to OmsdkVastHelper in getOMParametersFromJS.
     */
    private static final int OMSDK_MESSAGE_ID_SCRIPT_LOADED = 800;
    private static final int OMSDK_MESSAGE_ID_JS_SESSIONSDK_READY = 801;
    private static final int OMSDK_MESSAGE_ID_REGISTERED = 802;
    private static final int OMSDK_MESSAGE_ID_AD_READY = 803;
    private static final int OMSDK_MESSAGE_ID_TRACKEVENT = 804;

    /**
     * Set by setFullScreen; true while mRootLayout sits in the activity content frame, which makes
     * fixLayoutSize use the whole screen and turns the close button into a collapse button.
     */
    private boolean fullScreenVideoExpand = false;
    /**
     * Used for the root background, the blank page shown while media is not ready and the
     * __COLOR__ placeholder in the container templates.
     */
    private String bgColor = "#000000";
    private ProgressBar mProgressBar;
    private VideoScreenHolder mRootLayout;
    private CustomWebview contentWebView;

    private WebClientHandler handler = null;
    private ActionClickClient clickClient = null;
    /**
     * Created by initVPAID before the first container loads; the VPAID branches in
     * loadNextVideoContainer, the click client and the web client dereference it.
     */
    private AdViewControllerVpaid mACVpaidCtrl = null;
    /**
     * True from onVideoDownloadReady until a load failure or finishActivity; prepareLoadVideo and
     * the centre play button do nothing while it is false.
     */
    private boolean isVastReady = false;
    private boolean isPlaying = false;
    /**
     * Becomes true when the page signals ominited; fixLayoutSize returns early before that because
     * it calls the page's fixSize function.
     */
    private boolean isJSLoaded = false;
    /**
     * True from the loadVPAIDURL call until onPageFinished binds the bridge; if it is still true
     * fifteen seconds after the page started, onPageStarted's delayed check raises an error.
     */
    private boolean isVPAIDStartLoading = false;
    private boolean isSkipped = false;
    private boolean isPaused = false;
    /**
     * Keeps STATUS_TIME_MESSAGE from calling showSkipText on every tick once the skip label is
     * visible; cleared on pause and when the creative changes.
     */
    private boolean isSkippShown = false;
    /**
     * Set when the current creative is not ready yet; HTML and JavaScript creatives then retry at
     * once, other types stay blank until loaded again.
     */
    private boolean isWaittingDownload = false;
    /**
     * One-shot guard so processHtmlContent posts its size message once per playing UI;
     * createPlayingUI clears it again.
     */
    private boolean isHtmlScaled = false;
    /**
     * Set by switchPlay after the last creative; onVastResume then only clears the pause flag, and
     * doReloadPlay or the play button clear it.
     */
    private boolean isAllFinished = false;

    /**
     * Position within mVastModel and within that model's creative list; currentVastMediaCreative
     * reads both, and switchPlay and doReloadPlay are the only places that move them.
     */
    private int vastModelIndex = 0;
    private int mediaCreativeIndex = 0;
    /**
     * Next quartile to report, from 0 (start) to 3 (third quartile); procVASTQuartileEvent reports
     * it once progress reaches mQuartile times 25 percent, and stopCurrentCreative resets it.
     */
    private int mQuartile = 0;
    /**
     * Start at the constructor size and are replaced by the page's reported size, which
     * expandFullScreen compares to pick an orientation.
     */
    private int vidWidth = 0, vidHeight = 0; //current vast video width & height

    /**
     * TextView.setTextSize takes scaled pixels, so both labels are 10sp.
     */
    private final int SKIP_TEXT_SIZE = 10;
    private final int COUNTDOWN_TEXT_SIZE = 10;

    /**
     * Lets reportImpressions send once per creative; switchPlay clears it after loading the next
     * container, and the mraid play timeout raises an error if it is still false.
     */
    private boolean isImpressionFired = false;

    /**
     * view* is the area available (constructor size, or screen size when full screen); desired* is
     * the size the webview and end pages are scaled to by calcDesiredSizeRotated.
     */
    private int viewWidth, desiredWidth, viewHeight, desiredHeight;
    /**
     * Total length in seconds from the page or VPAID; 0 means unknown, and updateCountDown then
     * counts elapsed time up instead of down.
     */
    private float currentTotalTime = 0f;
    /**
     * Elapsed playback seconds from the last time message; drives the quartile rate and the HTML
     * countdown.
     */
    private float currentVideoPlayTime = 0f;

    /**
     * Milliseconds of accumulated stall; holdProcess raises an error once it passes WAITTIMEOUT.
     */
    private int holdOnTime = 0;
    private boolean isHoldOn = false;
    /**
     * Whole-second position from the previous tick; updateCountDown sets isHoldOn when the new
     * tick repeats it.
     */
    private int lastVideoPlayTime = 0;
    /**
     * Bundle built by ResourceDownloadRunnable with local image paths and end-page texts, shown in
     * the icon banner and passed to VideoFinalPage.
     */
    private Bundle advgResourceData = null;
    /**
     * VPAID volume as last reported or set; the button steps it in tenths when below 1 and in tens
     * when 1 or above.
     */
    private float currentVPAIDVolume = 0f;
    /**
     * Either 1 or 0; starts at 0 for embedded views created with muteStart and decides which
     * volume drawable is shown.
     */
    private float currentVastVolume = 1f;
    private BitmapDrawable volumeON, volumeOFF;
    private Bitmap preVideoImg = null;
    private boolean isEmbed = false;
    /**
     * Milliseconds added to holdOnTime per stalled non-VPAID tick; VPAID ticks add 500.
     */
    private static final long QUARTILE_TIMER_INTERVAL = 250L;
    /**
     * Fifteen seconds, used for stall detection, the VPAID page-load check and the wait for an
     * impression after the page reports play.
     */
    private static final int WAITTIMEOUT = 15000;
    /**
     * Set by holdProcess on a stall error so procVASTQuartileEvent stops until stopCurrentCreative
     * clears it.
     */
    private boolean hasError = false;
    /**
     * Created in getOMParametersFromJS only when the OMSDK extension has a vendor and a URL; every
     * OM call below checks it for null.
     */
    private OmsdkVastHelper omsdkHelper = null;

    /**
     * Replaced from the player in onVideoPlayReady; mVastModel holds the playable models and
     * wrapperModel the models whose URLs are merged in prepareVastDataList.
     */
    private ArrayList<VASTModel> mVastModel = new ArrayList<VASTModel>();
    private ArrayList<VASTModel> wrapperModel = new ArrayList<VASTModel>();
    /**
     * Event type to report URLs for the current model, rebuilt by prepareVastDataList each time a
     * container loads.
     */
    private HashMap<TRACKING_EVENTS_TYPE, List<String>> vastTrackingEvents = new HashMap<>();
    private ArrayList<ExtensionBean> extensionBeanList = new ArrayList<>();
    private ArrayList<VASTIcon> iconAdsList = new ArrayList<>();
    private List<String> impressionList = new ArrayList<>();
    private List<String> errorUrlsList = new ArrayList<>();
    /**
     * Merged click data: the click-through comes from the current model's last creative or,
     * failing that, the first wrapper that has one; trackers are concatenated from all.
     */
    private VideoClicks videoClicks = null;
    /**
     * First companion of at least 200x200 found by prepareCompanions; showFinalPage renders it
     * when there is no extension end page.
     */
    private VASTCompanionAd finalCompanionAd = null;
    /**
     * First icon with full geometry and a click-through, copied by prepareIcons; its presence adds
     * the icon webview to the playing UI.
     */
    private VASTIcon selectVastIcon = null;
    private ExtensionOMSDKBean omsdkBean = null;

    private VASTPlayer mPlayer = null;
    private AdAdapterManager adAdapterManager = null;
    private AppVideoListener adAppInterface = null;
    private AdsBean adsBean;
    /**
     * Read from the base view for embedded ads only; passed to the OM helper and the page
     * parameters and applied to VPAID in vpaid_onPrepared.
     */
    private boolean muteStart = false;
    private final Context mContext;

    public AdVASTView(Context mContext) {
        super(mContext);
        this.mContext = mContext;
    }

    /**
     * Sizes start as the caller's view size; full-screen views replace viewWidth and viewHeight
     * with the screen size in onCreate. onCreate runs last because it needs isEmbed and the
     * handler created inside it.
     */
    public AdVASTView(Context mContext, int viewWidth, int viewHeight, boolean isEmbed,
            AdAdapterManager adAdapterManager) {
        super(mContext);
        this.isEmbed = isEmbed;
        this.mContext = mContext;
        this.viewWidth = viewWidth;
        desiredWidth = viewWidth;
        vidWidth = viewWidth;
        this.viewHeight = viewHeight;
        desiredHeight = viewHeight;
        vidHeight = viewHeight;
        this.adAdapterManager = adAdapterManager;
        // Registers this view so the manager's playback callbacks, such as onVideoPlayReady and
        // onVideoDownloadReady, arrive here.
        adAdapterManager.setVideoAdapterCallback(this);
        // Holds a Configuration.ORIENTATION_* value taken at construction; expandFullScreen
        // compares it with the current orientation to rotate back when collapsing.
        orgReqOrientation = getResources().getConfiguration().orientation;
        // Full-screen ads never start muted; embedded ones copy the base view setting and silence
        // the initial volume to match.
        if (this.isEmbed) {
            muteStart = this.adAdapterManager.getKyAdBaseView().getVideoMuteStart();
            if (muteStart) {
                currentVastVolume = 0f;
            }
        } else {
            muteStart = false;
        }
        onCreate();
    }

    /****************************************************************************************/
    //当前VAST媒体信息
    private VASTCreative currentVastMediaCreative() {
        // Throws if either index is out of range, so callers such as getCurrentMediaType,
        // updateCountDown and the handler cases wrap calls in try blocks.
        if (mVastModel != null) {
            return mVastModel.get(vastModelIndex).getCreativeList().get(mediaCreativeIndex);
        }

        return null;
    }

    /**
     * create VAST view
     */
    protected void onCreate() {
        // The handler and click listener must exist before any view is built, because the web
        // client callbacks and every overlay control refer to them.
        handler = new WebClientHandler();
        clickClient = new ActionClickClient();
        createContentView();
        // Embedded views keep the size passed to the constructor; full-screen views measure the
        // screen without posting a size message.
        if (!isEmbed) {
            getScreenSize(false);
        }

        createProgressBar();
        // The spinner stays visible until the first play message or createPlayingUI hides it.
        showProgressBar();
    }

    public void setVideoAppListener(AppVideoListener appInterface) {
        this.adAppInterface = appInterface;
    }

    /**
     * generate html container & load media content
     */
    private void loadNextVideoContainer() {
        AdViewUtils.logInfo("<<<<<<<<<<<<<<==== AdVastView.loadNextVideoContainer(): real play ====>>>>>>>>>>>");
        // Resets the total so the countdown counts up until the new creative reports its duration.
        currentTotalTime = 0f;
        final String currentVideoType = getCurrentMediaType();
        final String pickedVideoUrl = currentVastMediaCreative().getPickedVideoUrl();
        // Rebuilds impressions, tracking, icons and companions for the current model before the
        // page can fire any event for it.
        prepareVastDataList();
        // A ready, unfailed creative is loaded one of four ways by MIME type: HTML page, VPAID
        // script, or the asset template for images and video.
        if (!currentVastMediaCreative().isFailed() && currentVastMediaCreative().isReady()) {
            String videoContainerURL = makeContainerHtml(pickedVideoUrl, currentVideoType, bgColor); //process image and mp4 video, add js
            if (!TextUtils.isEmpty(videoContainerURL)) {
                if (currentVideoType.matches("text/.*(?i)(html)")) {
                    // Absolute URLs are loaded as pages; anything else is passed to loadWebContent
                    // as content.
                    if (pickedVideoUrl.startsWith("http") || pickedVideoUrl.startsWith("https")) {
                        contentWebView.loadUrl(pickedVideoUrl);
                    } else {
                        contentWebView.loadWebContent(pickedVideoUrl, false, null);
                    }
                } else if (currentVideoType.matches("application/.*(?i)(javascript)")) {
                    String vpaidURL = currentVastMediaCreative().getVPAIDurl();
                    if (!TextUtils.isEmpty(vpaidURL)) {
                        AdViewUtils.logInfo("++++ loadNextVideoContainer():vpaidURL = " + vpaidURL + " ++++");
                        // The controller is bound to the webview before the script loads so that
                        // onPageFinished can call initBridgeWrapper on it.
                        isVPAIDStartLoading = true;
                        mACVpaidCtrl.setWebView(contentWebView);
                        contentWebView.loadVPAIDURL(vpaidURL);
                    }
                } else {
                    // Images and videos use the template page built by makeContainerHtml with the
                    // colour and media URL filled in.
                    contentWebView.loadWebVideoURL(videoContainerURL);
                }
            }
        } else {
            AdViewUtils.logInfo("==== media not ready !!! ====");
            // A blank page in the background colour replaces the previous creative while this one
            // is skipped or waited for.
            contentWebView.loadUrl("<body bgcolor=" + bgColor + ">");
            if (currentVastMediaCreative().isFailed()) {
                // A failed creative moves on to the next one through switchPlay.
                switchPlay(false);
            } else {
                isWaittingDownload = true;
            }
        }

        if (isWaittingDownload) {
            // HTML and JavaScript creatives need no media download, so they are marked ready and
            // retried on the next main-loop turn; other types keep waiting.
            if (currentVastMediaCreative().getPickedVideoType().matches("text/.*(?i)(html)") || currentVastMediaCreative().getPickedVideoType().matches("application/.*(?i)(javascript)")) {
                currentVastMediaCreative().setReady(true);
                currentVastMediaCreative().setPickedVideoUrl(pickedVideoUrl);
                new Handler(Looper.getMainLooper()).post(() -> {
                    isWaittingDownload = false;
                    loadNextVideoContainer();
                });
            }
        }
    }

    public void showErrorPage() {
        // Posted to the main looper so it can be called from any thread; does nothing unless the
        // blank error page is enabled.
        if (AdViewUtils.htmlUseBlankErrorPage) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (contentWebView != null) {
                    contentWebView.loadUrl(AdViewUtils.htmlErrorPage);
                }
            });
        }
    }

    /**
     * For non-VPAID creatives it first grabs a frame bitmap from the media URL into preVideoImg;
     * the container is loaded whether or not that succeeds.
     */
    private void getVastFirstFrame() {
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                if (!isVPAID()) {
                    preVideoImg = AdViewUtils.getNetVideoBitmap(currentVastMediaCreative().getPickedVideoUrl());
                }

                loadNextVideoContainer();
            } catch (Exception e) {
                e.printStackTrace();
                loadNextVideoContainer();
            }
        });
    }

    /**
     * get real screen size
     */
    public void getScreenSize(boolean updateSize) {
        // Dips.getScreenSize returns width then height in pixels.
        int[] screenSize = Dips.getScreenSize(mContext, false, false);
        viewWidth = screenSize[0];
        viewHeight = screenSize[1];
        AdViewUtils.logInfo("===== getScreenSize(w =" + viewWidth + ",h = " + viewHeight + ") =====");
        if (updateSize) {
            // Only in portrait: final pages and icons are removed and a size message with text
            // such as 1080x1920 is posted to the handler.
            if (viewWidth < viewHeight) {
                removeFinalPages();
                removeIcons();
                String sizeMessage = viewWidth + "x" + viewHeight;
                Message message = new Message();
                message.obj = sizeMessage;
                message.what = STATUS_SIZE_CHANGE_MESSAGE;
                handler.sendMessage(message);
            }
        }
    }

    /**
     * @param vW        video width, -1 to keep the current one
     * @param vH        video height, -1 to keep the current one
     * @param needSplit true to shrink the width and align left
     */
    private void fixLayoutSize(int vW, int vH, boolean needSplit) {
        // fixSize is a function of the loaded page, so nothing is resized until the page has
        // signalled ominited.
        if (!isJSLoaded) {
            return;
        }

        // Passing -1 for both re-applies the current video size, or the whole screen while
        // expanded to full screen.
        if ((vW == -1) && (vH == -1)) {//full screen
            if (fullScreenVideoExpand) {
                int[] screenSize = Dips.getScreenSize(mContext, false, false);
                desiredWidth = screenSize[0];
                desiredHeight = screenSize[1];
            } else {
                calcDesiredSizeRotated(vidWidth, vidHeight);
            }
        } else {
            vidWidth = vW;
            vidHeight = vH;
            calcDesiredSizeRotated(vidWidth, vidHeight);
        }

        // The page receives dp while the layout params below take pixels; at density 3, a 1080 px
        // width is sent as 360.
        int desWidth = Dips.pixelsToIntDips(desiredWidth, mContext);
        int desHeight = Dips.pixelsToIntDips(desiredHeight, mContext);

        contentWebView.loadUrlJs("javascript:fixSize(" + desWidth + "," + desHeight + ")");
        AdViewUtils.logInfo("==== fixSize(" + desWidth + " x " + desHeight + ")====");

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contentWebView.getLayoutParams();
        // Split layout uses three quarters of the width with integer division, so 1080 becomes
        // 810; the -1 passed to addRule is RelativeLayout.TRUE.
        if (needSplit) {
            lp.width = desiredWidth / 4 * 3;
            lp.height = desiredHeight;
            lp.addRule(CENTER_IN_PARENT, -1);
            lp.addRule(ALIGN_PARENT_LEFT);
            mRootLayout.setGravity(Gravity.CENTER_VERTICAL);
        } else {
            lp.width = desiredWidth;
            lp.height = desiredHeight;
            lp.addRule(CENTER_IN_PARENT);
        }

        contentWebView.setLayoutParams(lp);
    }

    /**
     * handle pause event
     */
    public void onVastPause() {
        AdViewUtils.logInfo("===== AdVastView::onPause() --(life cycle event) =====");
        // Reports pause, then stops the VPAID controller or calls the page's pauseVideo for
        // video-type media; clearing isSkippShown lets the next tick check the skip label again.
        try {
            isPaused = true;
            reportTrackingEvent(TRACKING_EVENTS_TYPE.pause);
            if (isVPAID()) {
                mACVpaidCtrl.pause();
            } else {
                if (isVideoTypeRelated()) {
                    contentWebView.loadUrlJs("javascript:pauseVideo()");
                }
            }
            isSkippShown = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * handle resume event
     */
    public void onVastResume() {
        AdViewUtils.logInfo("===== AdVastView::onResume() --(life cycle event) =====");
        try {
            // Only acts after onVastPause; a finished ad clears the flag and stops there.
            if (isPaused) {
                isPaused = false;
                if (isAllFinished) {
                    return;
                }
                reportTrackingEvent(TRACKING_EVENTS_TYPE.resume);
                if (isVPAID()) {
                    mACVpaidCtrl.resume();
                } else {
                    if (isVideoTypeRelated()) {
                        // Non-VPAID resume goes through the play message, which rebuilds the
                        // playing UI and calls the page's playVideo.
                        handler.sendEmptyMessage(STATUS_PLAY_VIDEO_MESSAGE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * return current media type
     *
     * @return
     */
    private String getCurrentMediaType() {
        String type = "";
        try {
            // The declared type wins; otherwise the URL ending guesses one, so a URL ending in
            // webm gives video/mp4 and one ending in jpg gives image/png. An empty URL, an unknown
            // ending or an exception gives an empty string.
            type = currentVastMediaCreative().getPickedVideoType();
            String url = currentVastMediaCreative().getPickedVideoUrl();
            if (!TextUtils.isEmpty(type)) {
                return type;
            }
            if (TextUtils.isEmpty(url)) {
                return "";
            }
            if ((url.endsWith("mp4")) || (url.endsWith("webm")) || (url.endsWith("mkv")) || (url.endsWith("ts"))) {
                type = "video/mp4";
            } else if ((url.endsWith("png")) || (url.endsWith("jpg")) || (url.endsWith("gif"))) {
                type = "image/png";
            }
        } catch (Exception e) {
            e.printStackTrace();
            type = "";
        }
        return type;
    }

    /**
     * create middle content view
     */
    private void createContentView() {
        try {
            // The holder fills this view and carries every control; the webview is centred at full
            // size until fixLayoutSize scales it.
            mRootLayout = new VideoScreenHolder(mContext);
            // Replaces the black set in the holder's constructor with bgColor.
            mRootLayout.setBackgroundColor(Color.parseColor(bgColor));
            mRootLayout.setId(ROOT_LAYOUT_ID);
            addView(mRootLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            contentWebView = new CustomWebview(mContext);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            lp.addRule(CENTER_IN_PARENT);
            contentWebView.setWebViewClient(new VideoWebClient());
            contentWebView.setWebChromeClient(new VideoChromeClient());
            contentWebView.setLayoutParams(lp);
            mRootLayout.addView(contentWebView, lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化webview上进行播放时的控制界面
     */
    private void createPlayingUI() {
        // Posted so it may be called from the handler or a web callback; the last creative, when
        // not video, gets finish controls instead of playing controls.
        new Handler(Looper.getMainLooper()).post(() -> {
            hideProgressBar();
            if (isFinalMedia() && !isVideoTypeRelated()) {
                createFinishView();
            } else {
                // Icon and volume controls only make sense for video or VPAID; the countdown and
                // hidden skip label are added for every type.
                if (isVideoTypeRelated() || isVPAID()) {
                    if (AdViewUtils.useVastBehavedView && selectVastIcon != null) {
                        createActionView(ICON_VIEW_ID, LT_POSITION, true);
                    }

                    createActionView(VOLUME_VIEW_ID, RB_POSITION, true);
                }
                createActionView(COUNTDOWN_VIEW_ID, LB_POSITION, true);
                createActionView(SKIP_TEXT_ID, SKIP_POSITION, true);

                // Fullscreen expansion is offered only to embedded ads and only when the feature
                // switch is on.
                if (AdViewUtils.useExpandFullScreenVideo && isEmbed) {
                    createActionView(FULLSCREEN_VIEW_ID, FULLSCREEN_POSITION, true);
                }
            }
            // Lets processHtmlContent post its size message once for this UI.
            isHtmlScaled = false;
        });
    }

    /**
     * show close and play controls after playing
     */
    private void createFinishView() {
        // Pause and fullscreen buttons are dropped so only close and, when no end page covers the
        // view, the centre play button remain.
        mRootLayout.removeView(mRootLayout.findViewById(PAUSE_VIEW_ID));
        mRootLayout.removeView(mRootLayout.findViewById(FULLSCREEN_VIEW_ID));
        createActionView(CLOSE_VIEW_ID, RT_POSITION, true);
        if (!isFinalPageShown()) {
            createActionView(PLAYER_VIEW_ID, CENTER_POSITION, true);
        }
    }

    /**
     * @param viewId
     * @param position       :2 RT 4 RB  3 LB
     * @param shouldShown:true to draw the round background
     */
    private void createActionView(int viewId, int position, boolean shouldShown) {
        View actionItem = null;
        // One control per id: a repeated call, for example from every play message, leaves the
        // existing view in place.
        if (mRootLayout.findViewById(viewId) != null) {
            return;
        }
        // Controls are 18dp squares with 5dp margins; the play button is doubled to 36dp and the
        // skip label to 36dp wide.
        int itemSize = Dips.dipsToIntPixels(18, mContext);
        int iconSize = Dips.dipsToIntPixels(18, mContext);
        int margin = Dips.dipsToIntPixels(5, mContext);
        LayoutParams lps = new LayoutParams(itemSize, iconSize);

        switch (viewId) {
            case FIRST_FRAME_VIEW_ID:
                return;
            case PLAYER_VIEW_ID:
                ImageView startPlayer = new ImageView(mContext);
                startPlayer.setImageDrawable(Drawables.VIDEO_PLAY.createDrawable(mContext));
                lps.width = itemSize * 2;
                lps.height = iconSize * 2;
                actionItem = startPlayer;
                break;
            case COUNTDOWN_VIEW_ID:
                TextView timestampView = new TextView(mContext);
                timestampView.setTextSize(COUNTDOWN_TEXT_SIZE);
                timestampView.setTextColor(Color.WHITE);
                timestampView.setGravity(Gravity.CENTER);
                actionItem = timestampView;
                break;
            case SKIP_TEXT_ID:
                TextView skipTextView = new TextView(mContext);
                skipTextView.setText(END_LABEL_TEXT);
                skipTextView.setTextSize(SKIP_TEXT_SIZE);
                skipTextView.setTextColor(Color.WHITE);
                skipTextView.setGravity(Gravity.CENTER);
                skipTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                actionItem = skipTextView;
                break;
            case PAUSE_VIEW_ID:
                ImageView pauseView = new ImageView(mContext);
                pauseView.setImageDrawable(Drawables.WEBVIEW_PAUSE.createDrawable(mContext));
                actionItem = pauseView;
                break;
            case VOLUME_VIEW_ID:
                ImageView volumeView = new ImageView(mContext);
                // The two volume drawables are cached in fields so the click client and the VPAID
                // volume handler can swap them later.
                if (volumeON == null) {
                    volumeON = (BitmapDrawable) Drawables.NATIVE_UNMUTED.createDrawable(mContext);
                }

                if (volumeOFF == null) {
                    volumeOFF = (BitmapDrawable) Drawables.NATIVE_MUTED.createDrawable(mContext);
                }

                volumeView.setImageDrawable(currentVastVolume == 0f ? volumeOFF : volumeON);
                actionItem = volumeView;
                break;
            case FULLSCREEN_VIEW_ID:
                // Returns no view when the feature is off, so the method ends below without adding
                // anything.
                if (AdViewUtils.useExpandFullScreenVideo) {
                    ImageView fullScreenView = new ImageView(mContext);
                    fullScreenView.setImageDrawable(Drawables.VIDEO_FULLSCREEN.createDrawable(mContext));
                    actionItem = fullScreenView;
                }
                break;
            case CLOSE_VIEW_ID:
                ImageView closeView = new ImageView(mContext);
                closeView.setImageDrawable(Drawables.CLOSE.createDrawable(mContext));
                actionItem = closeView;
                break;
            case ICON_VIEW_ID:
                if (selectVastIcon != null) {
                    CustomWebview iconWebview = new CustomWebview(mContext);
                    actionItem = iconWebview;
                    iconWebview.setBackgroundColor(Color.TRANSPARENT);
                    // The icon's resource loads on the next main-loop turn, after the webview has
                    // been added below.
                    new Handler(Looper.getMainLooper()).post(() -> loadBehavedResource(selectVastIcon, iconWebview));
                }
                break;
            case REPLAY_VIEW_ID:
                ImageView replayView = new ImageView(mContext);
                replayView.setImageDrawable(Drawables.VIDEO_PLAY.createDrawable(mContext));
                actionItem = replayView;
                break;
            default:
                break;
        }

        // No view was built for this id (disabled fullscreen, missing icon, first-frame or unknown
        // id).
        if (actionItem == null) {
            return;
        }

        actionItem.setId(viewId);
        switch (position) {
            case CENTER_POSITION:
                lps.addRule(CENTER_IN_PARENT);
                break;
            case LT_POSITION:
                lps.addRule(ALIGN_PARENT_LEFT);
                lps.addRule(ALIGN_PARENT_TOP);
                break;
            case RT_POSITION:
                lps.addRule(ALIGN_PARENT_RIGHT);
                lps.addRule(ALIGN_PARENT_TOP);
                break;
            case LB_POSITION:
                lps.addRule(ALIGN_PARENT_LEFT);
                lps.addRule(ALIGN_PARENT_BOTTOM);
                break;
            case RB_POSITION:
                lps.addRule(ALIGN_PARENT_BOTTOM);
                lps.addRule(ALIGN_PARENT_RIGHT);
                break;
            // The skip label starts hidden with a translucent background; showSkipText makes it
            // visible once the skip offset is reached.
            case SKIP_POSITION:
                lps.addRule(ALIGN_PARENT_RIGHT);
                lps.addRule(ALIGN_PARENT_TOP);
                lps.width = itemSize * 2;
                actionItem.setBackgroundColor(Color.parseColor("#5FA0A0A0"));
                actionItem.setVisibility(GONE);
                break;
            case FULLSCREEN_POSITION:
                lps.addRule(CENTER_IN_PARENT);
                lps.addRule(ALIGN_PARENT_BOTTOM);
                break;
            default:
                break;
        }

        if (actionItem == null) {
            return;
        }

        try {
            // The round translucent background is drawn for all controls except the skip label and
            // the icon webview.
            if (shouldShown && viewId != SKIP_TEXT_ID && viewId != ICON_VIEW_ID) {
                actionItem.setBackground(AdViewUtils.getColorDrawable(mContext, "#5FA0A0A0", itemSize));
            }
            lps.setMargins(margin, margin, margin, margin);

            // The icon webview reports taps through its custom click interface; a non-empty
            // click-through opens with the icon's own tracking URLs instead of the video trackers.
            if (viewId == ICON_VIEW_ID) {
                ((CustomWebview) actionItem).setCustomClickInterface(value -> {
                    try {
                        Set<String> iconClickTrackings = null;
                        String clickThrough = "";
                        IconClicks iconClicks = selectVastIcon.getIconClicks();
                        if (iconClicks != null) {
                            iconClickTrackings = iconClicks.getClickTracking();
                            clickThrough = iconClicks.getClickThrough();
                        }

                        if (!TextUtils.isEmpty(clickThrough)) {
                            handleWebviewClick(clickThrough, new ArrayList<>(iconClickTrackings));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });

            } else {
                actionItem.setOnClickListener(clickClient);
            }

            mRootLayout.addView(actionItem, lps);
            // While an OM session helper exists, each control is registered as a friendly
            // obstruction, with the close button and icon given their own purposes.
            if (omsdkHelper != null) {
                if (viewId == CLOSE_VIEW_ID) {
                    omsdkHelper.AddOMObstructions(actionItem, FriendlyObstructionPurpose.CLOSE_AD, "VastView-Close-Button");
                } else if (viewId == ICON_VIEW_ID) {
                    omsdkHelper.AddOMObstructions(actionItem, FriendlyObstructionPurpose.VIDEO_CONTROLS, "VastView-BehavedView");
                } else {
                    omsdkHelper.AddOMObstructions(actionItem, FriendlyObstructionPurpose.VIDEO_CONTROLS, "VastView-Video-Control");
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * @param content update timer content
     */
    private void updateCountDown(String content) {
        try {
            TextView timer = (TextView) mRootLayout.findViewById(COUNTDOWN_VIEW_ID);
            if (timer == null) {
                return;
            }

            // JavaScript can send the strings undefined or null, which are skipped rather than
            // parsed.
            if (!TextUtils.isEmpty(content) && !content.equals("undefined") && !content.equals("null")) {
                float timeValue = Float.valueOf(content);
                // VPAID sends remaining time, so elapsed is total minus value and the value is
                // shown directly; isHoldOn becomes true when the elapsed whole second equals the
                // previous tick's.
                if (isVPAID()) {
                    isHoldOn = (lastVideoPlayTime == (int) (currentTotalTime - timeValue)) ? true : false;
                    lastVideoPlayTime = (int) (currentTotalTime - timeValue);
                    timer.setText(String.valueOf((int) timeValue));
                } else {
                    int timeCost = (int) timeValue;
                    isHoldOn = (lastVideoPlayTime == timeCost) ? true : false;
                    lastVideoPlayTime = timeCost;
                    currentVideoPlayTime = timeValue;
                    // Other media send elapsed time; with a 30 second total, 12.6 shows 17 (30 -
                    // 12.6 = 17.4, truncated), and with no total it shows 12.
                    timer.setText(String.valueOf((0f == currentTotalTime) ? (int) timeValue : (int) (currentTotalTime - timeValue)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void calcDesiredSizeRotated(int videoWidth, int videoHeight) {
        // Size falls back from the arguments to the creative's picked size and then to the view
        // size when a value is zero or less.
        float vw = videoWidth > 0 ? videoWidth : currentVastMediaCreative().getPickedVideoWidth();
        float vh = videoHeight > 0 ? videoHeight : currentVastMediaCreative().getPickedVideoHeight();
        if (vw <= 0) {
            vw = viewWidth;
        }

        if (vh <= 0) {
            vh = viewHeight;
        }

        int currentOriented = getResources().getConfiguration().orientation;
        if (currentOriented == Configuration.ORIENTATION_LANDSCAPE) {//横屏 宽>高
            // Full-screen ads rotate the activity to match the video: a taller video in landscape
            // asks for portrait, a wider one in portrait asks for landscape; embedded ads never
            // rotate.
            if ((vw < vh) && !isEmbed) {
                requestOriented(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else if (currentOriented == Configuration.ORIENTATION_PORTRAIT) {
            if ((vw > vh) && !isEmbed) {
                requestOriented(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else {
            AdViewUtils.logInfo("=== calcDesiredSizeRotated(): need fix width & height ===");
        }

        // Dips.calculateScaleForVideo returns the width and height, in that order, stored as the
        // desired size.
        int[] screenSize = Dips.calculateScaleForVideo(mContext, viewWidth, viewHeight, (int) vw, (int) vh);
        desiredWidth = screenSize[0];
        desiredHeight = screenSize[1];
    }

    private void initVPAID() {
        try {
            // The creative's AdParameters seed the controller, and its bridge is exposed to page
            // scripts as the JavaScript object android; onVideoPlayReady calls this once before
            // the first load.
            String adParameters = currentVastMediaCreative().getAdParameters();
            mACVpaidCtrl = new AdViewControllerVpaid(null, adParameters);
            mACVpaidCtrl.setListener(new VPaidControllerClient());
            contentWebView.addJavascriptInterface(mACVpaidCtrl.getBridge(), "android");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isFinalMedia() {
        // True only on the last model and either on its last creative or when it has no creative
        // list; with two models, the second holding three creatives, only indices (1, 2) qualify.
        if (vastModelIndex == (mVastModel.size() - 1)) {//最后的vast地址
            if (mVastModel.get(vastModelIndex).getCreativeList() == null) {
                return true;
            }

            if (mediaCreativeIndex == (mVastModel.get(vastModelIndex).getCreativeList().size() - 1)) {
                return true;
            }
        }
        return false;
    }

    private void doReloadPlay() {
        try {
            // Clears every end-state view, and destroys the removed banner and end page, before
            // restarting from the first model and creative.
            removeIcons();
            mRootLayout.removeView(mRootLayout.findViewById(CLOSE_VIEW_ID));
            mRootLayout.removeView(mRootLayout.findViewById(REPLAY_VIEW_ID));
            VideoLableView areaTips = (VideoLableView) mRootLayout.findViewById(ICONBANNER_VIEW_ID);
            VideoFinalPage vfp = (VideoFinalPage) mRootLayout.findViewById(FINALPAGE_VIEW_ID);
            mRootLayout.removeView(areaTips);
            mRootLayout.removeView(vfp);
            if (areaTips != null) {
                areaTips.destoryView();
            }

            if (vfp != null) {
                vfp.destoryView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        isAllFinished = false;
        vastModelIndex = 0;
        mediaCreativeIndex = 0;
        loadNextVideoContainer();
    }

    private HashMap<String, String> parseJsReact(String jsCallString) {
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(jsCallString)) {
            // Splits a query such as x=12.7&y=40.2 into keys and values; entries without exactly
            // one equals sign are dropped, a repeated key keeps its last value, and empty input
            // gives an empty map.
            String[] fullPara = jsCallString.split("&");
            if (fullPara.length > 0) {
                for (int i = 0; i < fullPara.length; i++) {
                    String[] pairs = fullPara[i].split("=");
                    if (pairs.length == 2) {
                        params.put(pairs[0], pairs[1]);
                    }
                }
            }
        }

        return params;
    }

    private void requestOriented(int requestOriented) {
        try {
            // Uses the view's own Activity context, or the activity from AdViewUtils; with
            // neither, no orientation is requested.
            if (mContext instanceof Activity) {
                ((Activity) mContext).setRequestedOrientation(requestOriented);
            } else if (AdViewUtils.getActivity() != null) {
                AdViewUtils.getActivity().setRequestedOrientation(requestOriented);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setFullScreen(boolean isFullScreen) {
        Activity act = null;
        if (mContext instanceof Activity) {
            act = ((Activity) mContext);
        } else {
            act = AdViewUtils.getActivity();
        }

        if (act == null) {
            AdViewUtils.logInfo("### error -> setFullScreen(): getActivity failed !!!!!  ");
            return;
        }

        // Full screen sets FLAG_FULLSCREEN on the window attributes and adds
        // FLAG_LAYOUT_IN_SCREEN; leaving clears both, and fullScreenVideoExpand records which
        // state is active.
        WindowManager.LayoutParams attr = act.getWindow().getAttributes();
        if (isFullScreen) {
            attr.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            act.getWindow().setAttributes(attr);
            act.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            fullScreenVideoExpand = true;
        } else {
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            act.getWindow().setAttributes(attr);
            act.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            fullScreenVideoExpand = false;
        }
    }

    /**
     * Orientation captured by the constructor, so collapsing can rotate back to how the host
     * started.
     */
    int orgReqOrientation = 0;

    private void expandFullScreen() {
        if (!AdViewUtils.useExpandFullScreenVideo) {
            return;
        }

        AdViewUtils.logInfo("===== expandFullScreen() : switch=====");
        //1. check si portrait or landscape
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            AdViewUtils.logInfo("== portrait ==");
            if (vidWidth > vidHeight) {
                requestOriented(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            AdViewUtils.logInfo("== landscape ==");
            if (vidWidth < vidHeight) {
                requestOriented(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

        //2. split screen
        if (fullScreenVideoExpand) {
            if ((orgReqOrientation == Configuration.ORIENTATION_LANDSCAPE) && (orgReqOrientation != getResources().getConfiguration().orientation)) {
                requestOriented(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if ((orgReqOrientation == Configuration.ORIENTATION_PORTRAIT) && (orgReqOrientation != getResources().getConfiguration().orientation)) {
                requestOriented(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            showFullScreenView2(false);
        } else {
            showFullScreenView2(true);
        }
    }

    private void showFullScreenView2(boolean isSplit) {
        FrameLayout contentLayout = null;
        if (mContext instanceof Activity) {
            // The activity's android.R.id.content frame is used as the full-screen container,
            // looked up through the Activity context or this view's root.
            contentLayout = (FrameLayout) ((Activity) mContext).findViewById(android.R.id.content);
        } else {
            View rootView = getRootView();
            contentLayout = (FrameLayout) rootView.findViewById(android.R.id.content);
        }

        if (isSplit) {
            //1. remove child from parent old view
            removeView(mRootLayout);
            RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            lps.addRule(CENTER_IN_PARENT);
            contentLayout.addView(mRootLayout, lps);
            setFullScreen(true);
        } else {
            contentLayout.removeView(mRootLayout);
            this.addView(mRootLayout, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            setFullScreen(false);
        }
    }

    /**
     * reload redirect url in the given webview
     *
     * @param view
     * @param dpUrl
     */
    private void reloadUrl(WebView view, String dpUrl) {
        AdViewUtils.logInfo("==== AdVastView: reloadurl:(" + dpUrl + ") ====");
        // Only http and https redirects are followed in the webview; other schemes are dropped.
        if (!(dpUrl.startsWith("http") || dpUrl.startsWith("https"))) {
            AdViewUtils.logInfo("++++++++ invalid scheme, return!! ++++++++");
            return;
        }

        // Stops the current navigation before loading the redirect target in the same view.
        view.stopLoading();
        view.loadUrl(dpUrl);
    }

    /**
     * create loading UI
     */
    private void createProgressBar() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lps.addRule(CENTER_IN_PARENT);
        mProgressBar = new ProgressBar(mContext);
        mProgressBar.setLayoutParams(lps);
        mRootLayout.addView(mProgressBar);
        // omsdkHelper is still null during onCreate, so registration in practice happens in
        // showProgressBar once a session exists.
        if (omsdkHelper != null) {
            omsdkHelper.AddOMObstructions(mProgressBar, FriendlyObstructionPurpose.VIDEO_CONTROLS, "VastView-ProgressBar");
        }

        // The bar starts hidden; onCreate shows it right after creating it.
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * @return is vpaid video
     */
    private boolean isVPAID() {
        // A creative counts as VPAID solely by having a non-empty VPAID URL.
        return !TextUtils.isEmpty(currentVastMediaCreative().getVPAIDurl());
    }

    private boolean isPlayOnline() {
        if (mPlayer != null) {
            return mPlayer.isPlayOnline();
        }
        return false;
    }

    /**
     * judge video type
     *
     * @return
     */
    private boolean isVideoTypeRelated() {
        // True when the media type names video, or otherwise when the player reports online
        // playback.
        return (getCurrentMediaType().contains("video")) ? true : isPlayOnline();
    }

    /**
     * show skip button when media playing
     *
     * @param currentPosition
     */
    private void showSkipText(String currentPosition) {
        try {
            // An offset of -1 means the creative is not skippable; otherwise the label appears
            // once the position in seconds reaches it, so offset 5 shows at position 5.2 but not
            // 4.9.
            int skipOffset = currentVastMediaCreative().getSkipoffset();
            if (skipOffset == -1) {
                return;
            }

            TextView tv = (TextView) mRootLayout.findViewById(SKIP_TEXT_ID);
            if (Float.valueOf(currentPosition) >= skipOffset) {
                isSkippShown = true;
                tv.setVisibility(VISIBLE);
                tv.setOnClickListener(clickClient);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param mediaType
     * @return content(url or html) to display
     */
    private String makeContainerHtml(String videoUrl, String mediaType, String backgroundColor) {
        String containerHTML = "";
        // Image and video types load an asset template and fill its __COLOR__ and VIDEO_FILE
        // placeholders; HTML and JavaScript types return the URL unchanged, and any other type
        // yields an empty string that loadNextVideoContainer skips.
        if (mediaType.matches("image/.*(?i)(\\*|gif|jpeg|jpg|png)")) {
            containerHTML = AdViewUtils.loadAssetsFile("adview/" + "VAST_Image_JS.html", mContext);
        } else if (mediaType.matches("video/.*(?i)(\\*|mp4|webm)")) {
            containerHTML = AdViewUtils.loadAssetsFile("adview/" + "VAST_Video_JS.html", mContext);
        } else if (mediaType.matches("text/.*(?i)(html)")) {
            return videoUrl;
        } else if (mediaType.matches("application/.*(?i)(javascript)")) {
            return videoUrl;
        }

        if (containerHTML != null) {
            try {
                if (videoUrl.startsWith("http") || videoUrl.startsWith("https")) {
                    containerHTML = containerHTML.replace("__COLOR__", backgroundColor).replace("VIDEO_FILE", videoUrl);
                } else {
                    // A non-absolute URL gets a scheme from URLUtil.guessUrl, and String.replace
                    // then turns every occurrence of http into https.
                    String guessUrl = (URLUtil.guessUrl(videoUrl)).replace("http", "https");
                    containerHTML = containerHTML.replace("__COLOR__", backgroundColor).replace("VIDEO_FILE", guessUrl);
                }
            } catch (Exception e) {
                e.printStackTrace();
                containerHTML = null;
            }
        }

        return containerHTML;
    }

    private void downloadAdvgResource() {
        // The first extension bean belongs to the current model, since prepareVastDataList adds it
        // before the wrappers'.
        ExtensionBean eb = extensionBeanList.get(0);
        if (eb != null) {
            // The shared scheduler in AdViewUtils is recreated with six threads when absent or
            // terminated; the download posts STATUS_ADVIEW_RESOURCE_DOWNLOAD_READY when done.
            if ((AdViewUtils.repScheduler == null) || AdViewUtils.repScheduler.isTerminated()) {
                AdViewUtils.repScheduler = Executors.newScheduledThreadPool(6);
            }
            // download resources asynchronously
            AdViewUtils.repScheduler.execute(new ResourceDownloadRunnable(eb, STATUS_ADVIEW_RESOURCE_DOWNLOAD_READY));
        }
    }

    private void showAdvgIconBanner(Bundle vCard) {
        try {
            VideoLableView areaTips = new VideoLableView(mContext);
            areaTips.setOnClickListener(clickClient);
            areaTips.setId(ICONBANNER_VIEW_ID);
            // The banner spans the desired width at a sixth and a half of the height, so 1080x608
            // gives a 93 px tall banner at the bottom.
            LayoutParams lps = new LayoutParams(desiredWidth, (int) (desiredHeight / 6.5));
            lps.bottomMargin = Dips.dipsToIntPixels(5, mContext);
            lps.addRule(CENTER_IN_PARENT);
            lps.addRule(ALIGN_PARENT_BOTTOM);
            mRootLayout.addView(areaTips, lps);
            if (omsdkHelper != null) {
                omsdkHelper.AddOMObstructions(areaTips, FriendlyObstructionPurpose.VIDEO_CONTROLS, "VastView-Status-Icon-Message");
            }
            areaTips.setData(vCard);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showFinalPage() {
        // Waits half a second before building the end page; an extension end page wins, and a
        // companion page is used only when enabled and a large enough companion exists.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            try {
                LayoutParams lps = new LayoutParams(desiredWidth, desiredHeight);
                lps.addRule(CENTER_IN_PARENT);
                if (extensionBeanList.size() > 0) {
                    VideoFinalPage vfp = new VideoFinalPage(mContext);
                    vfp.setOnClickListener(clickClient);
                    vfp.setId(FINALPAGE_VIEW_ID);
                    vfp.setData(advgResourceData);//此处要传递一个解析之后的数据BEAN过去
                    mRootLayout.addView(vfp, lps);
                } else if (AdViewUtils.useVastFinalPage && (finalCompanionAd != null)) {
                    CustomWebview vfp = new CustomWebview(mContext);
                    vfp.setId(FINALPAGE_COMPANIONS_ID);
                    vfp.setBackgroundColor(Color.TRANSPARENT);
                    // Companion taps open its click-through with its trackers, or the video
                    // trackers when it has none.
                    vfp.setCustomClickInterface(value -> {
                        Set<String> iconClickTrackings = null;
                        String clickThrough = "";
                        CompanionClicks iconClicks = finalCompanionAd.getCompanionClicks();
                        if (iconClicks != null) {
                            iconClickTrackings = iconClicks.getClickTracking();
                            clickThrough = iconClicks.getClickThrough();
                        }

                        handleWebviewClick(clickThrough, iconClickTrackings == null ? null : new ArrayList<String>(iconClickTrackings));
                    });

                    vfp.setLayoutParams(lps);
                    loadBehavedResource(finalCompanionAd, vfp);
                    mRootLayout.addView(vfp);
                }

                // The end page is added before createFinishView, so isFinalPageShown is true there
                // and the centre play button is not added over it.
                removeIcons();
                createFinishView();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, 500);
    }

    private boolean isFinalPageShown() {
        // Either the companion page or the extension end page counts as shown.
        return (mRootLayout.findViewById(FINALPAGE_COMPANIONS_ID) != null) ? true : (mRootLayout.findViewById(FINALPAGE_VIEW_ID) != null);
    }

    private void updateFinalPage() {
        // Called after layout changes so a visible end page follows the new desired size.
        if (isFinalPageShown()) {
            LayoutParams lps = new LayoutParams(desiredWidth, desiredHeight);
            lps.addRule(CENTER_IN_PARENT);
            View vfp = (mRootLayout.findViewById(FINALPAGE_VIEW_ID) != null) ? mRootLayout.findViewById(FINALPAGE_VIEW_ID) : mRootLayout.findViewById(FINALPAGE_COMPANIONS_ID);
            if (vfp != null) {
                vfp.setLayoutParams(lps);
            }
        }
    }

    class VideoScreenHolder extends RelativeLayout {
        public VideoScreenHolder(Context context) {
            super(context);
            setBackgroundColor(context.getResources().getColor(android.R.color.black));
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
            // Only real layout changes trigger a re-fit; findViewById matches the holder's own id,
            // so the check confirms the holder has children.
            if (!changed) {
                return;
            }

            VideoScreenHolder holder = (VideoScreenHolder) findViewById(ROOT_LAYOUT_ID);
            if (holder != null && holder.getChildCount() > 0) {
                // Posted so fixLayoutSize and updateFinalPage run after the current layout pass
                // has finished.
                new Handler(Looper.getMainLooper()).post(() -> {
                    fixLayoutSize(-1, -1, false);
                    updateFinalPage();
                });
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // Consumes every touch that no child handled, so taps on empty areas do not reach
            // views behind the ad.
            return true;
        }
    }

    /**
     * Turns VPAID controller callbacks into tracking reports or handler messages, so UI work
     * happens on the main looper.
     */
    private class VPaidControllerClient implements AdControllerInterface {
        @Override
        public void vpaid_openUrl(String clickUrl) {
            // With no URL from the creative, the creative's own click-through is used, opened with
            // zero coordinates.
            clickUrl = TextUtils.isEmpty(clickUrl) ? currentVastMediaCreative().getVideoClicks().getClickThrough() : clickUrl;
            handleVastClick(clickUrl, 0, 0);
        }

        @Override
        public void vpaid_setVolume(int volumeValue) {
            if (mACVpaidCtrl != null) {
                mACVpaidCtrl.setVolume(volumeValue);
            }
        }

        @Override
        public void vpaid_onPrepared() {
            AdViewUtils.logInfo("++++AdVASTView: vpaid_onPrepared() ++++");
            if (mACVpaidCtrl != null) {
                // Embedded ads that start muted are silenced before playback, and playback begins
                // at once only when autoplay is on.
                if (isEmbed && muteStart) {
                    mACVpaidCtrl.setVolume(0f);
                }

                if (AdViewUtils.videoAutoPlay) {
                    mACVpaidCtrl.playAd();
                }
            }
        }

        @Override
        public void vpaid_dismiss() {
        }

        @Override
        public void vpaid_setSkippableState(boolean shouldshow) {
            Message message = new Message();
            message.what = STATUS_VPAID_SKIPBUTTON_SHOW;
            // The handler adds the skip label for true and removes it for false.
            message.obj = shouldshow;
            handler.sendMessage(message);
        }

        @Override
        public void vpaid_setDurationTime(int totalTime) {
            AdViewUtils.logInfo("===[vpaid] total time is :  " + totalTime + "===");
            Message message = new Message();
            message.what = STATUS_TOTALTIME_MESSAGE;
            message.obj = String.valueOf(totalTime);
            handler.sendMessage(message);
        }

        //event callback
        @Override
        public void vpaid_fireEvent(String eventType, String value) {
            // Progress ticks are neither logged nor forwarded while paused, so the countdown, skip
            // and stall checks freeze too.
            if (!isPaused) {
                AdViewUtils.logInfo("+++[VPAID]Vpaid_fireEvent():type = " + eventType + ",value = " + value + "+++");
            }

            if (eventType.equalsIgnoreCase("start")) {
                reportTrackingEvent(TRACKING_EVENTS_TYPE.start);
            } else if (eventType.equalsIgnoreCase("progress")) {
                if (!isPaused) {
                    AdViewUtils.logInfo("===[VPAID]play progress : " + value + " ==== ");
                    Message message = new Message();
                    message.obj = value;
                    message.what = STATUS_TIME_MESSAGE;
                    handler.sendMessage(message);
                }
            } else if (eventType.equalsIgnoreCase("complete")) {
                Message message = new Message();
                message.obj = value;
                message.what = STATUS_END_MESSAGE;
                // Completion goes through the end message, which reports complete and advances to
                // the next creative.
                handler.sendMessage(message);
            } else if (eventType.equalsIgnoreCase("close")) {
                reportTrackingEvent(TRACKING_EVENTS_TYPE.close);
            } else if (eventType.equalsIgnoreCase("firstQuartile")) {
                reportTrackingEvent(TRACKING_EVENTS_TYPE.firstQuartile);
            } else if (eventType.equalsIgnoreCase("midpoint")) {
                reportTrackingEvent(TRACKING_EVENTS_TYPE.midpoint);
            } else if (eventType.equalsIgnoreCase("thirdQuartile")) {
                reportTrackingEvent(TRACKING_EVENTS_TYPE.thirdQuartile);
            } else if (eventType.equalsIgnoreCase("mute")) {
                handler.sendEmptyMessage(STATUS_MUTE_MESSAGE);
            } else if (eventType.equalsIgnoreCase("unmute")) {
                handler.sendEmptyMessage(STATUS_UNMUTE_MESSAGE);
            } else if (eventType.equalsIgnoreCase("skip")) {
                reportTrackingEvent(TRACKING_EVENTS_TYPE.skip);
            } else if (eventType.equalsIgnoreCase("volume")) {
                AdViewUtils.logInfo("===== onGetVolume() : " + value + " ===== ");
                Message message = new Message();
                message.obj = value;
                message.what = STATUS_VPAID_VOLUME_STATUS;
                handler.sendMessage(message);
            } else if (eventType.equalsIgnoreCase("error")) {
                if (handler != null) {
                    handler.sendEmptyMessage(STATUS_ERROR_MESSAGE);
                }
            } else if (eventType.equalsIgnoreCase("selfClose")) {
                // A creative that closes itself ends the whole ad through finishActivity.
                finishActivity();
            }
            /** fire when click ad*/
            else if (eventType.equalsIgnoreCase("clickThrough")) {//vpaid model will recieve click message --- click link
                Message message = new Message();
                message.what = STATUS_CLICK_MESSAGE;
                // Fixed coordinates make the click handler's x and y check pass; the webview's
                // clicked flag is reset so the next navigation is not taken for a tap.
                message.obj = "x=1&y=1";
                contentWebView.setClicked(false);
                handler.sendMessage(message);
            } else if (eventType.equalsIgnoreCase("pause")) {
                AdViewUtils.logInfo("===== [VPAID] got Paused()  ===== ");
            } else if (eventType.equalsIgnoreCase("resume")) {
                AdViewUtils.logInfo("===== [VPAID] got Resumed()  ===== ");
            } else if (eventType.equalsIgnoreCase("minimize")) {
                AdViewUtils.logInfo("===== [VPAID] got Minimize event  ===== ");
                if (omsdkHelper != null) {
                    omsdkHelper.sendOMPlaybackMessage(TRACKING_EVENTS_TYPE.minimize);
                }
            } else if (eventType.equalsIgnoreCase("ExpandedChange")) {
                AdViewUtils.logInfo("===== [VPAID] got Expanded changed event  ===== ");
                if (omsdkHelper != null) {
                    omsdkHelper.sendOMPlaybackMessage(TRACKING_EVENTS_TYPE.expand);
                }
            } else {
                AdViewUtils.logInfo("===== vpaid_fireEvent(): other events, type: " + eventType + " ===== ");
            }
        }
    }

    class ActionClickClient implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Dispatches by view id, so every overlay control shares this one listener.
            switch (v.getId()) {
                case SKIP_TEXT_ID:
                    // Skipping resets elapsed time, stops the creative in the controller or page,
                    // then advances within the current model.
                    currentVideoPlayTime = 0f;
                    isSkipped = true;
                    if (isVPAID()) {
                        mACVpaidCtrl.skipVideo();
                    } else {
                        contentWebView.loadUrlJs("javascript:skipVideo()");
                    }
                    switchPlay(false);
                    break;

                case REPLAY_VIEW_ID:
                    doReloadPlay();
                    break;

                case PLAYER_VIEW_ID:
                    // While paused, the play button removes itself and resumes; otherwise it
                    // starts playback only once the media is ready.
                    if (isPaused) {
                        new Handler(Looper.getMainLooper()).post(() -> {
                            try {
                                if (contentWebView != null) {
                                    mRootLayout.removeView(mRootLayout.findViewById(PLAYER_VIEW_ID));
                                    onVastResume();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                    } else {
                        if (!isVastReady) {
                            return;
                        }

                        removePreUI();
                        isAllFinished = false;
                        if (isVPAID()) {
                            // VPAID restarts from the first creative through doReloadPlay; other
                            // media just post the play message.
                            doReloadPlay();
                        } else {
                            handler.sendEmptyMessage(STATUS_PLAY_VIDEO_MESSAGE);
                        }
                    }
                    break;

                case PAUSE_VIEW_ID:
                    if (!isPaused) {
                        // Pausing swaps the pause button for the centre play button before pausing
                        // playback.
                        new Handler(Looper.getMainLooper()).post(() -> {
                            try {
                                if (contentWebView != null) {
                                    mRootLayout.removeView(mRootLayout.findViewById(PAUSE_VIEW_ID));
                                    createActionView(PLAYER_VIEW_ID, CENTER_POSITION, true);
                                    onVastPause();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                    }
                    break;

                case VOLUME_VIEW_ID:
                    if (isVPAID()) {
                        // VPAID volume cycles: 1 and above steps by 10 and wraps to 0 past 100 (95
                        // becomes 105, then 0), below 1 steps by 0.1 and wraps to 0 once past 1.
                        if (currentVPAIDVolume >= 1f) {
                            currentVPAIDVolume += 10f;
                            if (currentVPAIDVolume > 100f) {
                                currentVPAIDVolume = 0f;
                            }
                        } else if ((currentVPAIDVolume >= 0f) && (currentVPAIDVolume < 1f)) {
                            currentVPAIDVolume += 0.1f;
                            if (currentVPAIDVolume > 1f) {
                                currentVPAIDVolume = 0f;
                            }
                        }

                        mACVpaidCtrl.setVolume(currentVPAIDVolume);
                    } else {
                        // Other media toggle between muted and unmuted; unmuting sets the page
                        // volume to 0.5 while the field records 1.
                        if (currentVastVolume == 0) {
                            ((ImageView) v).setImageDrawable(volumeON);
                            handler.sendEmptyMessage(STATUS_UNMUTE_MESSAGE);
                            currentVastVolume = 1f;
                            contentWebView.loadUrlJs("javascript:setVolume(0.5)");
                        } else {
                            ((ImageView) v).setImageDrawable(volumeOFF);
                            handler.sendEmptyMessage(STATUS_MUTE_MESSAGE);
                            currentVastVolume = 0f;
                            contentWebView.loadUrlJs("javascript:setVolume(0)");
                        }
                    }
                    // With an OM session, the page is asked to signal the volume change as well.
                    if (omsdkHelper != null) {
                        contentWebView.loadUrlJs("javascript:signalVolumeEvent()");
                    }
                    break;

                case FULLSCREEN_VIEW_ID:
                    expandFullScreen();
                    break;

                case FINALPAGE_VIEW_ID:
                case ICONBANNER_VIEW_ID:
                    handleWebviewClick("", null);
                    break;

                case CLOSE_VIEW_ID:
                    // While expanded to full screen, close collapses the view instead of closing
                    // the ad.
                    if (AdViewUtils.useExpandFullScreenVideo && fullScreenVideoExpand) {
                        expandFullScreen();
                        break;
                    }
                    if (omsdkHelper != null) {
                        omsdkHelper.stopOMSession();
                    }
                    // The OM session is stopped first, and the close waits one second when the OM
                    // close timer switch is on, otherwise a tenth of a second.
                    int delayTime = (AdViewUtils.useOMSDK_CLOSETIMER ? 1000 : 100);
                    new Handler(Looper.getMainLooper()).postDelayed(() -> finishActivity(), delayTime);
                    break;

                default:
                    break;
            }
        }
    }

    /********************************************web change**************************************************************/
    class VideoWebClient extends WebViewClient {
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            AdViewUtils.logInfo("!!!!![VideoWebClient] onReceivedError : " + description + "!!!!!");
        }

        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            onDestroy();
            return true;
        }

        @Override
        public void onPageStarted(WebView view, final String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            AdViewUtils.logInfo("++++ VideoWebClient::onPageStarted(): url = " + url + "++++");
            // For VPAID, a check fifteen seconds after the page starts raises an error if the
            // bridge has not been set up by then.
            if (isVPAID()) {
                handler.postDelayed(() -> {
                    try {
                        if (isVPAIDStartLoading && handler != null) {
                            handler.sendEmptyMessage(STATUS_ERROR_MESSAGE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, WAITTIMEOUT);
            }
        }

        @Override
        public void onPageFinished(WebView view, final String url) {
            super.onPageFinished(view, url);
            AdViewUtils.logInfo("++++ VideoWebClient:onPageFinished() url = " + url + "++++");
            if (isVPAID()) {
                // The bridge is initialised once per VPAID load, then the loading flag is cleared
                // so the timeout check stays quiet.
                if (isVPAIDStartLoading) {
                    mACVpaidCtrl.initBridgeWrapper();
                    isVPAIDStartLoading = false;
                }
            }

            view.invalidate();
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            if (url.startsWith("https://")) {
            } else if (url.startsWith("http://")) {
            }

            if (url.contains(".xml") && url.contains(".js")) {
                AdViewUtils.logInfo("++++ shouldInterceptRequest : " + url + "++++");
            }

            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (!url.contains("time")) {
                AdViewUtils.logInfo("==== AdVastView::shouldOverrideUrlLoading(),url = " + url + "====");
            }
            String realUrlString = null;
            Message message;
            if (url.startsWith("mraid://")) {
                message = new Message();
                realUrlString = url;
                if (url.contains("play")) {
                    AdViewUtils.logInfo("=== video has been played ===");
                    // After the page reports play, an error is raised if no impression has fired
                    // within fifteen seconds.
                    handler.postDelayed(() -> {
                        if (!isImpressionFired) {
                            handler.sendEmptyMessage(STATUS_ERROR_MESSAGE);
                        }
                    }, WAITTIMEOUT);
                } else if (url.contains("end")) {
                    message.what = STATUS_END_MESSAGE;
                } else if (url.contains("skip")) {
                    message.what = STATUS_SKIP_MESSAGE;
                } else if (url.contains("error")) {
                    message.what = STATUS_ERROR_MESSAGE;
                } else if (url.contains("click")) {
                    CustomWebview adview = (CustomWebview) view;
                    // A click URL only counts when the webview marked a real tap; the rest of the
                    // URL, such as x=12&y=40, becomes the message object.
                    if (adview.isClicked()) {
                        message.what = STATUS_CLICK_MESSAGE;
                        message.obj = realUrlString.replace("mraid://click?", "");
                        adview.setClicked(false);
                    }
                } else if (url.contains("time")) {
                    message.what = STATUS_TIME_MESSAGE;
                    message.obj = realUrlString.replace("mraid://time?", "");
                } else if (url.contains("totalduration")) {
                    message.what = STATUS_TOTALTIME_MESSAGE;
                    message.obj = realUrlString.replace("mraid://totalduration?", "");
                } else if (url.contains("size")) {
                    message.obj = realUrlString.replace("mraid://size?", "");
                    message.what = STATUS_SIZE_CHANGE_MESSAGE;
                    if (extensionBeanList.size() > 0) {
                        downloadAdvgResource();
                    }
                } else if (url.contains("ominited")) {
                    message.what = OMSDK_MESSAGE_ID_SCRIPT_LOADED;
                } else if (url.contains("omLoaded")) {
                    message.what = OMSDK_MESSAGE_ID_JS_SESSIONSDK_READY;
                } else if (url.contains("omStarted")) {
                    message.what = OMSDK_MESSAGE_ID_REGISTERED;
                }

                // Every mraid URL is consumed so the webview never navigates to it.
                handler.sendMessage(message);
                return true;
            }

            if (url.startsWith("http") || url.startsWith("https")) {
                CustomWebview adview = (CustomWebview) view;
                realUrlString = url;
                // Navigation after a tap opens as a click-through with the video trackers; without
                // a tap it is treated as a redirect and loaded in place.
                if (adview.isClicked()) {
                    handleWebviewClick(realUrlString, null);
                    adview.setClicked(false);
                } else {//redirect
                    AdViewUtils.logInfo("==== VastView auto redirect ===");
                    reloadUrl(view, realUrlString);
                }

                return true;
            }
            // Other schemes are left to the webview's default handling.
            return false;
        }
    }

    class ResourceDownloadRunnable implements Runnable {
        private ExtensionBean eb;
        private int status;

        public ResourceDownloadRunnable(ExtensionBean eb, int status) {
            this.eb = eb;
            this.status = status;
        }

        @Override
        public void run() {
            try {
                // Runs on the shared scheduler thread: both images are resolved to local paths,
                // and the bundle is posted only if at least one path was found, so the handler
                // receives it on the main looper.
                String localPath = (String) AdViewUtils.getInputStreamOrPath(mContext, eb.getEndPageIconUrl(), 1);
                String bgPath = (String) AdViewUtils.getInputStreamOrPath(mContext, eb.getEndPageImage(), 1);
                if ((bgPath != null) || (localPath != null)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("bgPath", bgPath);
                    bundle.putString("iconPath", localPath);
                    bundle.putString("title", eb.getEndPageTitle());
                    bundle.putString("subTitle", eb.getEndPageDesc());
                    bundle.putString("buttonText", eb.getEndPageText());
                    Message message = new Message();
                    message.what = status;
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    class VideoChromeClient extends WebChromeClient {
        private boolean handlePopups(final JsResult result) {

            // Confirms alerts, confirms and prompts at once so page dialogs never block the ad;
            // returning true marks them handled.
            result.confirm();
            return true;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
            AdViewUtils.logInfo("[AdVastView]JS alert:" + message);
            return handlePopups(result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                                   JsResult result) {
            AdViewUtils.logInfo("[AdVastView]JS confirm:" + message);
            return handlePopups(result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                                  JsPromptResult result) {
            AdViewUtils.logInfo("[AdVastView]JS prompt:" + message);
            return handlePopups(result);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            // Returning null leaves the default video poster behaviour to WebView.
            return null;
        }

        @Override
        public View getVideoLoadingProgressView() {
            AdViewUtils.logInfo("---- VideoChromeClient:getVideoLoadingProgressView() ---- ");
            return null;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            AdViewUtils.logInfo("---- VideoChromeClient:onShowCustomView() ---- ");
            super.onShowCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            AdViewUtils.logInfo("--- VideoChromeClient:onHideCustomView() ---");
            super.onHideCustomView();
        }
    }

    /*******************************************view control*************************************************************/
    private void removeIcons() {
        mRootLayout.removeView(mRootLayout.findViewById(ICON_VIEW_ID));
    }

    /**
     * Shown when autoplay is off: centre play and close buttons, plus a fullscreen button for
     * embedded ads when enabled.
     */
    private void createPreUI() {
        createActionView(PLAYER_VIEW_ID, CENTER_POSITION, true);
        createActionView(CLOSE_VIEW_ID, RT_POSITION, true);
        if (isEmbed) {
            if (AdViewUtils.useExpandFullScreenVideo) {
                createActionView(FULLSCREEN_VIEW_ID, FULLSCREEN_POSITION, true);
            }
        }
    }

    private void removePreUI() {
        mRootLayout.removeView(mRootLayout.findViewById(PLAYER_VIEW_ID));
        mRootLayout.removeView(mRootLayout.findViewById(CLOSE_VIEW_ID));
    }

    private void removeFinalPages() {
        try {
            // Looked up from this view but removed from mRootLayout, the parent both end pages are
            // added to.
            View companionPage = findViewById(FINALPAGE_COMPANIONS_ID);
            View finalPage = findViewById(FINALPAGE_VIEW_ID);
            if (companionPage != null) {
                mRootLayout.removeView(companionPage);
            }
            if (finalPage != null) {
                mRootLayout.removeView(finalPage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopCurrentCreative() {
        // Resets the per-creative playback state only; indices, tracking lists and views are left
        // to switchPlay and loadNextVideoContainer.
        isPlaying = false;
        isHoldOn = false;
        mQuartile = 0;
        hasError = false;
        currentVideoPlayTime = 0f;

    }

    /**
     * class: WebClientHandler
     * description: handle message sending from javascript
     */
    class WebClientHandler extends Handler {
        public WebClientHandler() {
            // Bound to the main looper, so every message below runs on the UI thread whatever
            // thread sent it.
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case STATUS_CLICK_MESSAGE://click behavior
                    try {
                        String parameters = msg.obj.toString();
                        HashMap<String, String> params = parseJsReact(parameters);
                        if (params.containsKey("x") && params.containsKey("y")) {
                            // Coordinates are parsed as floats and truncated, so x=12.7&y=40.2
                            // clicks at (12, 40) with the video click-through.
                            handleVastClick(null, Float.valueOf(params.get("x")).intValue(), Float.valueOf(params.get("y")).intValue());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case STATUS_SIZE_CHANGE_MESSAGE:
                    try {
                        if ((msg.obj != null) && !TextUtils.isEmpty(msg.obj.toString())) {
                            // The pre-play controls go away once the page reports a size, then the
                            // webview is resized and the playing UI built; w=-1&h=-1 keeps the
                            // current video size.
                            removePreUI();
                            String[] contents = msg.obj.toString().split("&");
                            if (contents.length == 2) {
                                int videoWidth = Integer.valueOf(contents[0].replace("w=", ""));
                                int videoHeight = Integer.valueOf(contents[1].replace("h=", ""));
                                fixLayoutSize(videoWidth, videoHeight, false);
                                createPlayingUI();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case STATUS_PLAY_VIDEO_MESSAGE:
                    hideProgressBar();
                    // A skipped creative ignores late play messages; otherwise the playing UI is
                    // rebuilt, which adds only missing controls, before playVideo is called.
                    if (!isSkipped) {
                        new Handler(Looper.getMainLooper()).post(() -> {
                            try {
                                if (currentTotalTime >= 0f) {
                                    createPlayingUI();
                                }

                                contentWebView.loadUrlJs("javascript:playVideo()");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                    }
                    break;

                case STATUS_END_MESSAGE:
                    // Completion reports complete, then advances within the current model or to
                    // the next model.
                    reportTrackingEvent(TRACKING_EVENTS_TYPE.complete);
                    switchPlay(false);
                    break;

                case STATUS_ERROR_MESSAGE:
                    // An error stops the VPAID timer, reports every collected error URL and moves
                    // to the next creative.
                    if (isVPAID() && mACVpaidCtrl != null) {
                        mACVpaidCtrl.clearTimer();
                    }

                    reportErrorEvent();
                    switchPlay(false);
                    break;

                case STATUS_CLOSE_MESSAGE:
                    reportTrackingEvent(TRACKING_EVENTS_TYPE.close);
                    break;

                case STATUS_SKIP_MESSAGE:
                    reportTrackingEvent(TRACKING_EVENTS_TYPE.skip);
                    break;

                case STATUS_VPAID_SKIPBUTTON_SHOW:
                    try {
                        if (msg.obj != null) {
                            if (Boolean.parseBoolean(msg.obj.toString())) {
                                createActionView(SKIP_TEXT_ID, SKIP_POSITION, true);
                            } else {
                                mRootLayout.removeView(mRootLayout.findViewById(SKIP_TEXT_ID));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case STATUS_TIME_MESSAGE:
                    // Each tick updates the countdown, checks the skip offset until the label
                    // shows, then runs quartile, stall and HTML checks.
                    if ((mRootLayout.findViewById(COUNTDOWN_VIEW_ID) != null) && (msg.obj != null)) {
                        updateCountDown((String) msg.obj);
                    }

                    if (mRootLayout.findViewById(SKIP_TEXT_ID) != null) {
                        if (isSkippShown == false) {
                            showSkipText((String) msg.obj);
                        }
                    }

                    procVASTQuartileEvent(isVideoTypeRelated(), isFinalMedia());
                    break;

                case STATUS_TOTALTIME_MESSAGE:
                    String timeTotal = (String) msg.obj;
                    try {
                        if (!TextUtils.isEmpty(timeTotal) && !"null".equals(timeTotal)) {
                            // Stores the total in seconds and the creative duration truncated to
                            // whole seconds, so 30.4 becomes 30.
                            currentTotalTime = Float.valueOf(timeTotal);
                            currentVastMediaCreative().setDuration((int) currentTotalTime);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case STATUS_VISIBLE_CHANGE_MESSAGE:
                    // arg2 carries the view id and arg1 the visibility constant.
                    View view = mRootLayout.findViewById(msg.arg2);
                    view.setVisibility(msg.arg1);
                    break;

                case STATUS_MUTE_MESSAGE:
                    reportTrackingEvent(TRACKING_EVENTS_TYPE.mute);
                    break;

                case STATUS_UNMUTE_MESSAGE:
                    reportTrackingEvent(TRACKING_EVENTS_TYPE.unmute);
                    break;

                case STATUS_VPAID_VOLUME_STATUS:
                    try {
                        if (msg.obj != null) {
                            // A positive VPAID volume shows the unmuted icon and reports unmute;
                            // zero shows muted and reports mute.
                            currentVPAIDVolume = Float.valueOf(msg.obj.toString());
                            ImageView bt = (ImageView) mRootLayout.findViewById(VOLUME_VIEW_ID);
                            if (currentVPAIDVolume > 0f) {
                                if (bt != null) {
                                    bt.setImageDrawable(volumeON);
                                }

                                handler.sendEmptyMessage(STATUS_UNMUTE_MESSAGE);
                            } else {
                                if (bt != null) {
                                    bt.setImageDrawable(volumeOFF);
                                }

                                handler.sendEmptyMessage(STATUS_MUTE_MESSAGE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case STATUS_ADVIEW_RESOURCE_DOWNLOAD_READY:
                    // Kept in a field so showFinalPage can pass the same data to the end page
                    // later.
                    advgResourceData = msg.getData();
                    showAdvgIconBanner(advgResourceData);
                    break;

                case STATUS_GET_FIRST_FRAME:
                    getVastFirstFrame();
                    break;

                case STATUS_PREPARE_LOAD_VIDEO_MESSAGE:
                    // Runs prepareLoadVideo on the main looper after the media is ready.
                    prepareLoadVideo(getContext());
                    break;

                case OMSDK_MESSAGE_ID_SCRIPT_LOADED://call js
                    // The page's script is loaded, so layout fixes are allowed and the OM and skip
                    // parameters can be sent to it.
                    isJSLoaded = true;
                    getOMParametersFromJS();
                    break;

                case OMSDK_MESSAGE_ID_JS_SESSIONSDK_READY:
                    if (omsdkHelper != null) {
                        omsdkHelper.onOmsdkLoaded();
                    }

                    break;

                case OMSDK_MESSAGE_ID_REGISTERED:
                    // Starts the OM ad session once the page reports registration and the helper
                    // holds a session.
                    if ((omsdkHelper != null) && (omsdkHelper.getAdSession() != null)) {
                        OmsdkUtils.startAdSession(omsdkHelper.getAdSession());
                    }
                    break;

                case OMSDK_MESSAGE_ID_AD_READY:
                    contentWebView.loadUrlJs("javascript:signalImpressionEvent()");
                    break;

                case OMSDK_MESSAGE_ID_TRACKEVENT:
                    if (msg.obj != null) {
                        // The object must be a TRACKING_EVENTS_TYPE; it is forwarded to the OM
                        // helper.
                        TRACKING_EVENTS_TYPE type = (TRACKING_EVENTS_TYPE) msg.obj;
                        if (omsdkHelper != null) {
                            omsdkHelper.sendOMTrackingEvents(type);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /********************************************************************************/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int code = event.getKeyCode();
        // The back key is consumed, so back presses routed to this view do nothing.
        if (code == KeyEvent.KEYCODE_BACK) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /********************************************************************************/
    private void prepareIcons() {
        try {
            for (VASTIcon vi : iconAdsList) {
                // Only icons with width, height and both positions set are used: the first with a
                // non-empty click-through is copied as the selection, and every later usable icon
                // adds its click trackers to it.
                if ((vi != null) && (vi.getHeight() != null) && (vi.getWidth() != null) && (vi.getXPosition() != null) && (vi.getYPosition() != null)) {
                    if (selectVastIcon == null) {
                        if (!TextUtils.isEmpty(vi.getIconClicks().getClickThrough())) {
                            selectVastIcon = vi.copy();
                        }
                    } else {
                        selectVastIcon.getIconClicks().getClickTracking().addAll(vi.getIconClicks().getClickTracking());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void prepareCompanions(VASTCompanionAd vc) {
        // Companions need a width and height; the first whose declared or asset size is at least
        // 200x200 is copied, so 300x250 qualifies and 320x50 without an asset size does not, and
        // companions after a selection add their click trackers.
        if ((vc != null) && (vc.getHeight() != null) && (vc.getWidth() != null)) {
            if (finalCompanionAd != null) {
                finalCompanionAd.getCompanionClicks().getClickTracking().addAll(vc.getCompanionClicks().getClickTracking());
            } else {
                try {
                    int cw = vc.getWidth().intValue();
                    int ch = vc.getHeight().intValue();
                    int aw = 0;
                    int ah = 0;
                    if ((vc.getAssetWidth() != null) && (vc.getAssetHeight() != null)) {
                        aw = vc.getAssetWidth().intValue();
                        ah = vc.getAssetHeight().intValue();
                    }

                    if (((cw >= 200) && (ch >= 200)) || ((aw >= 200) && (ah >= 200))) {
                        finalCompanionAd = vc.copy();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    private void prepareTrackEvents(HashMap<TRACKING_EVENTS_TYPE, List<String>> trackingHashMap) {
        try {
            // Lists for the same event type are concatenated, and new keys get a fresh list so
            // later merges do not change the creative's own map.
            for (Map.Entry<TRACKING_EVENTS_TYPE, List<String>> entry : trackingHashMap.entrySet()) {
                TRACKING_EVENTS_TYPE key = entry.getKey();
                if (vastTrackingEvents.containsKey(key)) {
                    vastTrackingEvents.get(key).addAll(entry.getValue());
                } else {
                    List<String> trackingList = new ArrayList<>();
                    trackingList.addAll(entry.getValue());
                    vastTrackingEvents.put(key, trackingList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void clearVastData() {
        extensionBeanList.clear();
        iconAdsList.clear();
        impressionList.clear();
        vastTrackingEvents.clear();
        // A fresh VideoClicks means the merge below starts with no click-through and empty tracker
        // sets.
        videoClicks = new VideoClicks();
        finalCompanionAd = null;
        selectVastIcon = null;
    }

    private void prepareVastDataList() {
        try {
            VideoClicks vc = null;
            // Starts from empty lists, then merges the current model followed by every wrapper.
            clearVastData();
            if (mVastModel.get(vastModelIndex) != null) {
                impressionList.addAll(mVastModel.get(vastModelIndex).getImpressions());
                errorUrlsList.addAll(mVastModel.get(vastModelIndex).getErrorUrl());
                if (mVastModel.get(vastModelIndex).getExtensionBean() != null) {//get advg resource
                    extensionBeanList.add(mVastModel.get(vastModelIndex).getExtensionBean());
                }

                for (VASTCompanionAd vcA : mVastModel.get(vastModelIndex).getCompanionAdList()) {
                    prepareCompanions(vcA);
                }

                // Every creative of the current model contributes trackers and icons; each one
                // overwrites the click-through, so the last creative's value stands.
                for (VASTCreative vc_ : mVastModel.get(vastModelIndex).getCreativeList()) {
                    prepareTrackEvents(vc_.getTrackings());
                    iconAdsList.addAll(vc_.getVastIcons());
                    vc = vc_.getVideoClicks();
                    this.videoClicks.setClickThrough(vc.getClickThrough());
                    this.videoClicks.getClickTracking().addAll(vc.getClickTracking());
                    this.videoClicks.getCustomClick().addAll(vc.getCustomClick());
                }

                omsdkBean = mVastModel.get(vastModelIndex).getExtOMSDKBean();
            }

            for (int i = 0; i < wrapperModel.size(); i++) {
                impressionList.addAll(wrapperModel.get(i).getImpressions());
                errorUrlsList.addAll(wrapperModel.get(i).getErrorUrl());
                if (wrapperModel.get(i).getExtensionBean() != null) {
                    extensionBeanList.add(wrapperModel.get(i).getExtensionBean());
                }

                for (VASTCompanionAd vcA : wrapperModel.get(i).getCompanionAdList()) {
                    prepareCompanions(vcA);
                }

                for (VASTCreative vc_ : wrapperModel.get(i).getCreativeList()) {
                    prepareTrackEvents(vc_.getTrackings());
                    iconAdsList.addAll(vc_.getVastIcons());
                    vc = vc_.getVideoClicks();
                    // Wrappers only fill the click-through when the current model left it null,
                    // but their trackers are always added.
                    if ((this.videoClicks.getClickThrough() == null)) {
                        if (vc.getClickThrough() != null) {
                            this.videoClicks.setClickThrough(vc.getClickThrough());
                        }
                    }

                    this.videoClicks.getClickTracking().addAll(vc.getClickTracking());
                    this.videoClicks.getCustomClick().addAll(vc.getCustomClick());
                }

                // The OM extension of the current model wins, then the first wrapper that has one.
                if (omsdkBean == null) {
                    omsdkBean = wrapperModel.get(i).getExtOMSDKBean();
                }
            }

            prepareIcons();
            printOutTrackingNums();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    public void prepareLoadVideo(Context context) {
        // Ignored while a creative is playing or before the media is ready; otherwise the adapter
        // manager is asked to play.
        if (isPlaying) {
            AdViewUtils.logInfo("video is playing");
            return;
        }

        if (!isVastReady) {
            AdViewUtils.logInfo("video is not ready");
            return;
        }

        if (adAdapterManager != null) {
            adAdapterManager.playVideo(context);
        }
    }

    public void processVastVideo(Context context, Bundle videoArgs) {
        adsBean = (AdsBean) videoArgs.getSerializable("adsVideoBean");
        try {
            if (contentWebView != null) {
                // Second-click handling is enabled on the webview when the ad's sc value is 1.
                contentWebView.enable2ndClick((adsBean.getSc().intValue() == 1), this.adAdapterManager);
            }

            String pubXmlString = null;
            // Ads of xml type 2 build a mixed VAST document from the video bean, replacing the
            // placeholder background colour in the arguments with the ad's own colour.
            if (adsBean.getXmlType() == 2) {
                if (videoArgs.getString("bgColor").equals("#undefine") && !TextUtils.isEmpty(adsBean.getAdBgColor())) {
                    videoArgs.putString("bgColor", adsBean.getAdBgColor());
                }

                if (adsBean.getVideoBean().isValidBean()) {
                    pubXmlString = MixedVast.generalMixedVast(adsBean);//generate mixed vast xml
                }
            }

            // Falls back to the ad's VAST XML; when neither exists the manager is told the body is
            // empty.
            if (TextUtils.isEmpty(pubXmlString)) {
                pubXmlString = adsBean.getVastXml();
            }

            if (!TextUtils.isEmpty(pubXmlString)) {
                parseVastXml(context, pubXmlString);
            } else {
                if (adAdapterManager != null) {
                    adAdapterManager.onAdFailed(
                            "error: EMPTY BODY", false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * parse vast xml
     *
     * @param context
     * @param vastXmlString
     */
    private void parseVastXml(Context context, String vastXmlString) {
        // A new player is created for each document and kept in mPlayer, which onVideoPlayReady
        // reads the models from.
        mPlayer = new VASTPlayer(context, adAdapterManager);
        mPlayer.loadVideoWithData(vastXmlString);
    }

    /********************************************************************************/
    private void handleWebviewClick(String url, List<String> urls) {
        AdViewUtils.logInfo("========= AdVastView::handleWebviewClick() =========");
        try {
            // An empty URL falls back to the merged click-through, and nothing happens when that
            // is empty too.
            if ((url == null) || url.isEmpty()) {
                url = videoClicks.getClickThrough();
            }

            if (TextUtils.isEmpty(url)) {
                return;
            }

            // Without a tracker list the video click trackers are sent, both with zero
            // coordinates, before the base view opens the URL.
            if (urls == null) {
                vast_reportUrls(new ArrayList<String>(videoClicks.getClickTracking()), 0, 0);
            } else {
                vast_reportUrls(urls, 0, 0);
            }

            adAdapterManager.getKyAdBaseView().openClickUrl(mContext, adsBean, url);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * handle click envent
     */
    private void handleVastClick(String url, int x, int y) {
        AdViewUtils.logInfo("======== AdVastView::handleVastClick() =========");
        try {
            if ((url == null)) {
                // Only a null URL falls back to the click-through; trackers and the OM event are
                // sent only when the base view's checkThenClick returns true.
                url = videoClicks.getClickThrough();
            }

            if (adAdapterManager.getKyAdBaseView().checkThenClick(url)) {
                vast_reportUrls(new ArrayList<String>(videoClicks.getClickTracking()), x, y);
                if (omsdkHelper != null) {
                    // The OM event is click for http or https targets and invitationAccept for any
                    // other scheme.
                    if (url.contains("http://") || url.contains("https://")) {
                        omsdkHelper.sendOMTrackingEvents(TRACKING_EVENTS_TYPE.click);
                    } else {
                        omsdkHelper.sendOMTrackingEvents(TRACKING_EVENTS_TYPE.invitationAccept);
                    }
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void vast_reportUrls(List<String> urlList, int downX, int downY) {
        try {
            if ((urlList != null) && (urlList.size() > 0)) {
                for (String urlString : urlList) {
                    AdViewUtils.logInfo("vast_reportUrls(): " + urlString);
                    if (urlString != null) {
                        // URLs with click keywords get their macros replaced from the tap
                        // coordinates and the desired view size before sending.
                        if (AdViewUtils.containClickKeywords(urlString)) {
                            urlString = AdViewUtils.replace4GDTKeys(urlString, AdViewUtils.getHK_Values(mContext, downX, downY, desiredWidth, desiredHeight, true));
                        }

                        if ((AdViewUtils.repScheduler == null) || AdViewUtils.repScheduler.isTerminated()) {
                            AdViewUtils.repScheduler = Executors.newScheduledThreadPool(6);
                        }
                        final String runUrl = urlString;
                        // Each URL is sent as a GET on the shared scheduler; the result is not
                        // awaited.
                        AdViewUtils.repScheduler.execute(new ClientReportRunnable("", runUrl, "GET"));
                    }
                }
            } else {
                AdViewUtils.logInfo("==== vast_reportUrls(): url list is null ====");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reportImpressions() {
        AdViewUtils.logInfo("========= AdVastView::reportImpressions() =======");
        try {
            // Impressions go out once per creative; switchPlay clears the flag after loading the
            // next container.
            if (!isImpressionFired) {
                isImpressionFired = true;
                vast_reportUrls(impressionList, -1, -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reportErrorEvent() {
        AdViewUtils.logInfo(" ======= AdVastView::reportErrorEvent ()  ======");
        try {
            // Sends every error URL collected by prepareVastDataList so far.
            vast_reportUrls(errorUrlsList, -1, -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reportTrackingEvent(TRACKING_EVENTS_TYPE trackType) {
        AdViewUtils.logInfo("========AdVastView::reportTrackingEvent(): " + trackType + "==========");
        try {
            // The start event also sends impressions and the OM impression before the start
            // trackers.
            if (trackType == TRACKING_EVENTS_TYPE.start) {
                reportImpressions();//report impressions
                if (omsdkHelper != null) {
                    omsdkHelper.sendOMImpression();
                }
            }

            // A type with no URLs gives a null list, which vast_reportUrls only logs.
            vast_reportUrls(vastTrackingEvents.get(trackType), -1, -1);
            if (omsdkHelper != null) {
                omsdkHelper.sendOMPlaybackMessage(trackType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * indicate media ready
     */
    @Override
    public void onVideoDownloadReady() {
        isVastReady = true;
        // Only embedded ads tell the app the video is ready; the prepare message then runs
        // prepareLoadVideo on the main looper.
        if ((adAppInterface != null) && isEmbed) {
            adAppInterface.onVideoReady();
        }

        Message message = new Message();
        message.what = STATUS_PREPARE_LOAD_VIDEO_MESSAGE;
        handler.sendMessage(message);
    }

    @Override
    public void onVideoLoadFailed(AgDataBean agDataBean, String message, boolean isGetReady) {
        try {
            AdViewUtils.logInfo("==== AdVastView::onVideoLoadFailed(): " + message + " ====");

            if ((agDataBean != null) && (agDataBean.getFailUrls() != null)) {
                AdViewUtils.reportOtherUrls(agDataBean.getFailUrls());
            }

            //switch play if has another agBean
            if (adAdapterManager.getKyAdBaseView().getAgDataBeanPosition(adsBean, agDataBean) != -1) {
                return;
            }

            isVastReady = false;
            if (adAppInterface != null) {
                adAppInterface.onFailedReceivedVideo("____video load ad error____");
            }
        } catch (Exception e) {
            isVastReady = false;
            e.printStackTrace();
        }

        // Otherwise the spinner is hidden and the close and play controls are shown so the user
        // can leave.
        hideProgressBar();
        createFinishView();
        if (omsdkHelper != null) {
            omsdkHelper.sendOMSDKErr(message);
        }
    }

    @Override
    public void onVideoPlayFinished(AgDataBean agDataBean) {
        AdViewUtils.logInfo("===AdVASTView== onVideoPlayFinished()  ===== ");
        isPlaying = false;
        hideProgressBar();
        try {
            if (adAppInterface != null) {
                adAppInterface.onVideoFinished();
            }

            // Embedded ads also tell the manager the ad was displayed when playback finishes.
            if (isEmbed) {
                if (adAdapterManager != null) {
                    adAdapterManager.onAdDisplay(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onVideoPlayStarted(AgDataBean agDataBean) {
        AdViewUtils.logInfo("====AdVASTView:onVideoPlayStarted()==== ");
        isPlaying = true;
        try {
            // The data bean's own impression URLs are reported in addition to the VAST
            // impressions.
            if ((agDataBean != null) && (agDataBean.getImpUrls() != null)) {
                AdViewUtils.reportOtherUrls(agDataBean.getImpUrls());
            }

            if (adAppInterface != null) {
                adAppInterface.onVideoStartPlayed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * after download video
     *
     * @param imgPath
     */
    @Override
    public void onVideoReceived(String imgPath) {
        AdViewUtils.logInfo("====AdVASTView:onVideoReceived()==== ");
        if (adAppInterface != null) {
            adAppInterface.onReceivedVideo(imgPath);
        }
    }

    @Override
    public void onVideoPlayReady() {
        if ((adAdapterManager != null) && (mPlayer != null)) {
            // Takes the parsed models from the player; an empty result closes the ad, otherwise
            // the VPAID controller is prepared and the first container loaded.
            mVastModel = mPlayer.getVastModel();
            wrapperModel = mPlayer.getWrapperModel();
            if ((mVastModel == null) || mVastModel.isEmpty()) {
                AdViewUtils.logInfo("=====[onVideoPlayReady()]:数据格式异常 !!! =====");
                finishActivity();
                return;
            }

            initVPAID();
            loadNextVideoContainer();
        }
    }

    private void getOMParametersFromJS() {
        try {
            int skipOffset = currentVastMediaCreative().getSkipoffset();
            // A skip offset of -1 is sent as an empty string.
            String offsetString = (skipOffset != -1) ? String.valueOf(skipOffset) : "";
            String vendor = "";
            String params = "";
            String url = "";
            if (omsdkBean != null) {
                vendor = omsdkBean.getOmsdkVendor();
                params = omsdkBean.getOmsdkParameters();
                url = omsdkBean.getOmsdkUrl();
                // With an OM vendor and URL a helper takes over sending the parameters; otherwise
                // they go to the page directly through OmsdkUtils, and either way the pre-play
                // controls follow.
                if (!TextUtils.isEmpty(vendor) && !TextUtils.isEmpty(url)) {
                    omsdkHelper = new OmsdkVastHelper(contentWebView, handler, offsetString, isEmbed, muteStart);
                    omsdkHelper.setOMParameters(vendor, params, url);
                    omsdkHelper.executeSetParas();
                    afterOMParametersFromJS();
                    return;
                }
            }

            AdViewUtils.logInfo("========= AdVastView:: not omsdk !!!! ==========");
            OmsdkUtils.executeVastParaJS(contentWebView, vendor, params, url, offsetString, muteStart);
            afterOMParametersFromJS();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void processHtmlContent(boolean isFinal) {
        int duration = currentVastMediaCreative().getDuration();
        TextView tv = (TextView) mRootLayout.findViewById(COUNTDOWN_VIEW_ID);
        ImageView closeButton = (ImageView) mRootLayout.findViewById(CLOSE_VIEW_ID);
        // Without a close button, the final non-VPAID creative reports complete and is
        // force-switched on the next main-loop turn.
        if (closeButton == null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (isFinal && !isVPAID()) {
                    hideProgressBar();
                    reportTrackingEvent(TRACKING_EVENTS_TYPE.complete);
                    switchPlay(true);
                }
            });
        }

        // Elapsed time beyond the creative duration ends it with complete and advances.
        if ((currentVideoPlayTime > duration) && !isVPAID()) {
            new Handler(Looper.getMainLooper()).post(() -> {
                currentVideoPlayTime = 0f;
                holdOnTime = 0;
                reportTrackingEvent(TRACKING_EVENTS_TYPE.complete);
                switchPlay(false);
            });
        }

        if (isFinal) {
            return;
        }

        // HTML creatives ask for a layout fit once, before the countdown exists; with no picked
        // size the view size is used as the desired size.
        if (currentVastMediaCreative().getPickedVideoType().matches("text/.*(?i)(html)")) {
            if (isHtmlScaled == false && mRootLayout.findViewById(COUNTDOWN_VIEW_ID) == null) {
                int videoWidth = currentVastMediaCreative().getPickedVideoWidth();
                int videoHeight = currentVastMediaCreative().getPickedVideoHeight();
                if ((videoWidth == 0) || (videoHeight == 0)) {
                    desiredWidth = viewWidth;
                    desiredHeight = viewHeight;
                }

                isHtmlScaled = true;
                Message message = new Message();
                message.what = STATUS_SIZE_CHANGE_MESSAGE;
                // The -1 values make fixLayoutSize keep the current video size.
                message.obj = "w=-1&h=-1";
                handler.sendMessage(message);
            }
        }

        if (tv != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                int duration_ = currentVastMediaCreative().getDuration();
                hideProgressBar();
                if (mRootLayout.findViewById(SKIP_TEXT_ID) != null) {
                    if (!(mRootLayout.findViewById(SKIP_TEXT_ID)).isShown()) {
                        showSkipText("" + currentVideoPlayTime);
                    }
                }
                // The countdown shows remaining seconds as a float, so 15 - 3.5 shows 11.5.
                tv.setText("" + (duration_ - currentVideoPlayTime));
            });
        }
    }

    private void holdProcess() {
        // Progress since the last tick clears the stall counter; otherwise each tick adds 500 ms
        // for VPAID or 250 ms for other media.
        if (!isHoldOn && (lastVideoPlayTime != 0)) {
            holdOnTime = 0;
        } else {
            if (isVPAID()) {
                holdOnTime += 500;
            } else {
                holdOnTime += QUARTILE_TIMER_INTERVAL;
            }

            // Sixty-one stalled 250 ms ticks give 15250 ms, past the limit, so an error is posted
            // and further quartile checks stop until the creative changes.
            if (holdOnTime > WAITTIMEOUT) {
                holdOnTime = 0;
                hasError = true;
                currentVideoPlayTime = 0f;
                handler.sendEmptyMessage(STATUS_ERROR_MESSAGE);
            }
        }
    }

    /**
     * play quartile
     *
     * @param isVideo
     * @param isLastMedia
     */
    public void procVASTQuartileEvent(boolean isVideo, boolean isLastMedia) {
        try {
            if (hasError) {
                return;
            }

            // Duration is in seconds; with 20 seconds and 5.2 elapsed, 5200 * 100 / 20000 gives
            // rate 26, which passes the 25 percent step for the first quartile.
            int trackTime = currentVastMediaCreative().getDuration() * 1000;
            if (!isHoldOn && (0f != currentVideoPlayTime) && (trackTime != 0)) {
                int currentP = (int) (currentVideoPlayTime * 1000);
                int rate = (currentP * 100 / trackTime);
                // At most one quartile is reported per tick, so a jump to 60 percent reports
                // start, then catches up on the following ticks; values of 4 and above only
                // increment.
                if (rate >= mQuartile * 25) {
                    if (mQuartile == 0) {
                        AdViewUtils.logInfo("====== AdVastView::Video at start: (" + rate + "%) ======");
                        reportTrackingEvent(TRACKING_EVENTS_TYPE.start);
                    } else if (mQuartile == 1) {
                        AdViewUtils.logInfo("====== AdVastView::Video at first quartile: (" + rate + "%) ======");
                        reportTrackingEvent(TRACKING_EVENTS_TYPE.firstQuartile);
                    } else if (mQuartile == 2) {
                        AdViewUtils.logInfo("====== AdVastView::Video at midpoint: (" + rate + "%) ======");
                        reportTrackingEvent(TRACKING_EVENTS_TYPE.midpoint);
                    } else if (mQuartile == 3) {
                        AdViewUtils.logInfo("====== AdVastView::Video at third quartile: (" + rate + "%) ======");
                        reportTrackingEvent(TRACKING_EVENTS_TYPE.thirdQuartile);
                    }
                    mQuartile++;
                }
            }

            // Non-video media skip stall detection and run the HTML and image timing checks
            // instead.
            if (!isVideo) {
                processHtmlContent(isLastMedia);
                return;
            }

            holdProcess();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void finishActivity() {
        AdViewUtils.logInfo("=========  AdVASTView(): finishActivity()  ======");
        if (handler != null) {
            // Reports close, dismisses the VPAID controller and the player, and resets playback
            // before leaving.
            handler.sendEmptyMessage(STATUS_CLOSE_MESSAGE);
        }

        if (mACVpaidCtrl != null) {
            mACVpaidCtrl.dismiss();
        }

        if (mPlayer != null) {
            mPlayer.sendDismiss();
            isVPAIDStartLoading = false;
        }

        stopCurrentCreative();
        isVastReady = false;
        // Full-screen ads finish their hosting Activity, and their base view, cast to
        // AdVideoBIDView, has its state reset after the app is told the video closed.
        if (!isEmbed) {
            if (mContext instanceof Activity) {
                ((Activity) mContext).finish();
            }
        }

        if (adAppInterface != null) {
            adAppInterface.onVideoClosed();
        }

        if (!isEmbed) {
            ((AdVideoBIDView) (adAdapterManager.getKyAdBaseView())).resetState();
        }
    }

    private void printOutTrackingNums() {
        // Only logs tracking counts when debug output is switched on.
        if (!AdViewUtils.useVastDebugOutput) {
            return;
        }

        for (int i = 0; i < mVastModel.size(); i++) {
            for (VASTCreative vc : mVastModel.get(i).getCreativeList()) {
                HashMap<TRACKING_EVENTS_TYPE, List<String>> tl = vc.getTrackings();
                if (tl != null) {
                    AdViewUtils.logInfo("==== vastModel[" + i + "].creative.Tracking has : " + tl.size() + " events");
                }
            }
        }

        for (int i = 0; i < wrapperModel.size(); i++) {
            for (VASTCreative vc : wrapperModel.get(i).getCreativeList()) {
                HashMap<TRACKING_EVENTS_TYPE, List<String>> tl = vc.getTrackings();
                if (tl != null) {
                    AdViewUtils.logInfo("==== wrapperModel[" + i + "].creative.Tracking has : " + tl.size() + " events");
                }
            }
        }
    }

    /**
     * @param ForcedSwitch switch to next vast if true
     */
    private void switchPlay(boolean ForcedSwitch) {
        try {
            // Clears the current creative's state, icons and end pages before choosing the next
            // one.
            stopCurrentCreative();
            removeIcons();
            removeFinalPages();

            if (vastModelIndex > mVastModel.size() - 1) {
                return;
            }

            if (mVastModel.get(vastModelIndex).getCreativeList() == null) {
                return;
            }

            // Without forcing, the next creative in the same model plays; forcing, or reaching the
            // last creative, moves to the next model's first creative. With two creatives in model
            // 0, creative 0 goes to creative 1 and creative 1 goes to model 1.
            if (!ForcedSwitch && (mediaCreativeIndex < mVastModel.get(vastModelIndex).getCreativeList().size() - 1)) {
                mediaCreativeIndex += 1;
            } else {
                if (vastModelIndex < mVastModel.size() - 1) {
                    vastModelIndex += 1;
                } else {//播放完毕
                    // After the last model, the playing controls are removed, the player is told
                    // the ad completed and the end page is shown.
                    if (mRootLayout.findViewById(SKIP_TEXT_ID) != null) {
                        isSkippShown = false;
                    }

                    mRootLayout.removeView(mRootLayout.findViewById(COUNTDOWN_VIEW_ID));
                    mRootLayout.removeView(mRootLayout.findViewById(VOLUME_VIEW_ID));
                    mRootLayout.removeView(mRootLayout.findViewById(SKIP_TEXT_ID));
                    isAllFinished = true;
                    mPlayer.sendComplete();
                    if (isFinalMedia()) {
                        showFinalPage();
                    }
                    return;
                }
                mediaCreativeIndex = 0;
            }

            // The spinner shows while the next container loads, and the old playing controls are
            // removed so createPlayingUI builds fresh ones.
            showProgressBar();
            isSkipped = false;
            if (mRootLayout.findViewById(SKIP_TEXT_ID) != null) {
                isSkippShown = false;
            }

            mRootLayout.removeView(mRootLayout.findViewById(COUNTDOWN_VIEW_ID));
            mRootLayout.removeView(mRootLayout.findViewById(VOLUME_VIEW_ID));
            mRootLayout.removeView(mRootLayout.findViewById(SKIP_TEXT_ID));
            loadNextVideoContainer();
            isImpressionFired = false;
        } catch (Exception e) {
            // Any exception while switching closes the ad.
            try {
                finishActivity();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
    }


    private void showProgressBar() {
        if (mProgressBar != null && !(mProgressBar).isShown()) {
            mProgressBar.setVisibility(View.VISIBLE);
        }

        // Each time the bar is shown with an active OM session it is registered as an obstruction
        // again.
        if (omsdkHelper != null) {
            omsdkHelper.AddOMObstructions(mProgressBar, FriendlyObstructionPurpose.VIDEO_CONTROLS, "VastView-Progressbar");
        }
    }

    private void hideProgressBar() {
        if (mProgressBar != null && mProgressBar.isShown()) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    private void loadBehavedResource(Object resObj, CustomWebview wv) {
        if (wv != null && resObj != null) {
            // Icons and companions load the first non-empty of static, HTML and iframe values; a
            // static value of a JavaScript type is wrapped in script tags, any other static value
            // is shown as an image.
            if (resObj instanceof VASTIcon) {
                VASTIcon icon = (VASTIcon) resObj;
                if (!TextUtils.isEmpty(icon.getStaticValue())) {
                    String valueSource = icon.getValueType();
                    if (!TextUtils.isEmpty(valueSource) && valueSource.contains("javascript")) {
                        wv.loadWebContent("<script>" + icon.getStaticValue() + "</script>", false, null);
                    } else {
                        // Icons pass their own size to the image loader, while companions pass
                        // zero for both.
                        wv.loadWebImageURL(icon.getStaticValue(), "", icon.getWidth(), icon.getHeight());
                    }
                } else if (!TextUtils.isEmpty(icon.getHtmlValue())) {
                    if (icon.getHtmlValue().startsWith("http") || icon.getHtmlValue().startsWith("https")) {
                        wv.loadUrl(icon.getHtmlValue());
                    } else {
                        wv.loadData(icon.getHtmlValue(), "text/html", "utf-8");
                    }
                } else if (!TextUtils.isEmpty(icon.getiFrameValue())) {
                    String iFrameUrl = icon.getiFrameValue();
                    if (iFrameUrl.startsWith("http") || iFrameUrl.startsWith("https")) {
                        wv.loadUrl(icon.getiFrameValue());
                    } else {
                        wv.loadData(icon.getiFrameValue(), "text/html", "utf-8");
                    }
                }
            } else if (resObj instanceof VASTCompanionAd) {
                VASTCompanionAd icon = (VASTCompanionAd) resObj;
                if (!TextUtils.isEmpty(icon.getStaticValue())) {
                    String valueSource = icon.getValueType();
                    if (!TextUtils.isEmpty(valueSource) && valueSource.contains("javascript")) {
                        wv.loadWebContent("<script>" + icon.getStaticValue() + "</script>", false, null);
                    } else {
                        wv.loadWebImageURL(icon.getStaticValue(), "", 0, 0);
                    }
                } else if (!TextUtils.isEmpty(icon.getHtmlValue())) {
                    String htmlValue = icon.getHtmlValue();
                    if (htmlValue.startsWith("http") || htmlValue.startsWith("https")) {
                        wv.loadUrl(icon.getHtmlValue());
                    } else {
                        wv.loadData(icon.getHtmlValue(), "text/html", "utf-8");
                    }
                } else if (!TextUtils.isEmpty(icon.getiFrameValue())) {
                    String iFrameUrl = icon.getiFrameValue();
                    if (iFrameUrl.startsWith("http") || iFrameUrl.startsWith("https")) {
                        wv.loadUrl(icon.getiFrameValue());
                    } else {
                        wv.loadData(icon.getiFrameValue(), "text/html", "utf-8");
                    }
                }
            }
        }
    }

    private void afterOMParametersFromJS() {
        // Without autoplay the user starts playback with the pre-play controls.
        if (!AdViewUtils.videoAutoPlay) {
            createPreUI();
        }
    }

    private void onDestroy() {
        try {
            // The webview is unhooked from both clients before destroy, and must not be used
            // afterwards.
            if (contentWebView != null) {
                contentWebView.stopLoading();
                contentWebView.setWebChromeClient(null);
                contentWebView.setWebViewClient(null);
                contentWebView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        AdViewUtils.logInfo("[AdVastView]onDetachedFromWindow");
        // Detaching stops loading, disables JavaScript and unhooks the clients but does not
        // destroy the webview.
        if (contentWebView != null) {
            try {
                contentWebView.stopLoading();
                contentWebView.disableJs();
                contentWebView.setWebChromeClient(null);
                contentWebView.setWebViewClient(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        super.onDetachedFromWindow();
    }
}
