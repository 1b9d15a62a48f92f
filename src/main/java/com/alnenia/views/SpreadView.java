/*
 * Builds a splash ad view sized from the screen dimensions, with an optional logo strip at the
 * bottom and a close button at the top right. Ads of type 2 are laid out and filled by a
 * MixedInstl helper; other types get one child from createMraidView sized by calcSizeMap. The view
 * is also its own LifecycleOwner: attach, detach and window visibility move its registry, so
 * observers added through reg_liveDatabus follow the view's on-screen life. The expected order is
 * construction, init, then initWidgetLayout, then setContent; updateLogo finds the logo child that
 * init adds.
 */
package com.alnenia.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.Observer;

import com.alnenia.adbid.AdAdapterManager;
import com.alnenia.adbid.AdSpreadBIDView;
import com.alnenia.interfaces.SpreadAdapterCallback;
import com.alnenia.mixed.MixedInstl;
import com.alnenia.obj.AdsBean;
import com.alnenia.utils.AdViewUtils;
import com.alnenia.utils.Dips;
import com.alnenia.utils.LiveDataBus;

import java.util.HashMap;

public class SpreadView extends BaseClientView implements LifecycleOwner {

    private final Context mContext;

    private SpreadAdapterCallback spreadAdapterCallback = null;
    private AdAdapterManager adAdapterManager = null;

    private int screenWidth = 0;
    private int screenHeight = 0;

    private int layoutWidth = 0;
    private int layoutHeight = 0;
    /**
     * Used both as a flag and as a multiplier (0 or 1) on logoHeight when initWidgetLayout
     * computes layoutHeight.
     */
    private int hasLogo = 1;
    /**
     * Starts at a quarter of the screen width and can only shrink, in updateLogo; initWidgetLayout
     * reads whatever value it holds at call time.
     */
    private int logoHeight = 0;

    /**
     * Two values have effects in this class: -3 removes the logo and 3 pins the main frame to the
     * bottom of the parent.
     */
    private int layoutType;

    private boolean isHtml = false;
    private MixedInstl mixedSpread = null;
    private int deformation = 0;

    private LifecycleRegistry mRegistry;

    public SpreadView(Context context) {
        super(context);
        mContext = context;

        int[] screenSize = Dips.getScreenSize(context, false, true);
        screenWidth = screenSize[0];
        screenHeight = screenSize[1];

        mRegistry = new LifecycleRegistry(this);
        // For a screen 1080 pixels wide, this gives 270.
        logoHeight = screenWidth / 4;
    }

    public void init() {
        ImageView logoIV = new ImageView(getContext());
        // updateLogo and onLayout find this child by the id 10013, so init has to run before
        // updateLogo.
        logoIV.setId(10013);

        addView(logoIV);
    }

    @Override
    public Lifecycle getLifecycle() {
        return mRegistry;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        AdViewUtils.logInfo("[SpreadBIDView]onAttachedToWindow");
        // LiveData does not deliver to an observer while its owner is only CREATED. On detach,
        // DESTROYED removes the observers bound to this owner.
        mRegistry.setCurrentState(Lifecycle.State.CREATED);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AdViewUtils.logInfo("[SpreadBIDView]onDetachedFromWindow");
        mRegistry.setCurrentState(Lifecycle.State.DESTROYED);
    }


    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // START then RESUME lets observers receive values while the window is visible. PAUSE then
        // STOP pauses delivery again when it is hidden.
        if (visibility == View.VISIBLE) {
            mRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
            mRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
            AdViewUtils.logInfo("[SpreadBIDView] view  show =============");
        } else if (visibility == View.GONE || visibility == View.INVISIBLE) {
            mRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
            mRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
            AdViewUtils.logInfo("[SpreadBIDView] view hide ===============");

        }
    }

    public void reg_liveDatabus(final Observer<Object> observer) {
        // Both global flags must be set. Posting to the main looper lets a caller register from
        // any thread.
        if (AdViewUtils.useLiveDataBus && AdViewUtils.useLiveDataBus_Observe_mode) {
            new Handler(Looper.getMainLooper()).post(() -> LiveDataBus.getInstance("adwebview_landingpage_closed_status").observe(SpreadView.this, observer));
        }
    }

    public void updateLogo(Drawable logoBmp) {
        try {
            final ImageView logoIV = (ImageView) findViewById(10013);

            // Layout type -3 drops the logo whatever drawable was passed.
            if (layoutType == -3) {
                removeView(logoIV);
                return;
            }

            if (logoBmp != null && logoIV != null) {
                logoIV.setImageDrawable(logoBmp);
                logoIV.setScaleType(ImageView.ScaleType.FIT_XY);

                int logoBmpHeight = logoBmp.getIntrinsicHeight();
                // The logo only gets smaller. With a 1080-pixel-wide screen the cap is 270: a
                // 200-pixel drawable gives 200, and a 300-pixel one keeps 270.
                if (logoBmpHeight < screenWidth / 4) {
                    logoHeight = logoBmpHeight;
                }
            }

            RelativeLayout.LayoutParams logoRLP = new RelativeLayout.LayoutParams(screenWidth, logoHeight);
            logoRLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            logoIV.setLayoutParams(logoRLP);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initWidgetLayout(AdsBean adsBean, int type, int mDeformation, int hasLogo, AdAdapterManager adapterManager) {
        initBaseView(mContext, adapterManager, false);

        int adsType = adsBean.getAdType();
        layoutType = type;
        layoutWidth = screenWidth;
        // With a screen height of 1920 and a logo height of 270, this gives 1650 when hasLogo is 1
        // and 1920 when it is 0.
        layoutHeight = screenHeight - logoHeight * hasLogo;
        this.hasLogo = hasLogo; //0 -- no logo ,  1--- has logo
        isHtml = (adsType == 4);
        deformation = mDeformation;
        adAdapterManager = adapterManager;
        // This must follow the field assignments above, because calcSizeMap reads them and may
        // overwrite layoutHeight (deformation 5 with a non-HTML ad).
        HashMap<String, Integer> sizeHashMap = calcSizeMap(adsType);

        setWillNotDraw(false);
        setAdsBean(adsBean);
        setBackgroundColor(Color.TRANSPARENT);

        // A mixed ad keeps one MixedInstl for the life of this view; later calls only resize it
        // and initialise it again.
        if (adsType == 2) {
            setId(10008);
            if (mixedSpread == null) {
                mixedSpread = new MixedInstl(getContext(), adsBean, sizeHashMap, this);
            }
            mixedSpread.setSpreadSize(screenWidth, screenHeight, layoutWidth, layoutHeight);
            mixedSpread.initWidget();

            addMixedSpreadText();
        } else {
            setId(10009);
            // The map holds Integers, which are turned into strings and parsed back to ints for
            // createMraidView.
            String instlWidth = sizeHashMap.get("instlWidth").toString();
            String instlHeight = sizeHashMap.get("instlHeight").toString();
            addView(createMraidView(Integer.valueOf(instlWidth), Integer.valueOf(instlHeight), true));
        }

        setViewListener(spreadAdapterCallback);

        // Runs after calcSizeMap so it picks up any layoutHeight that calcSizeMap changed.
        updateMainframeLayout();

        // Added last, so the button strip and close button are drawn above the earlier children.
        addUIButton();
    }

    public void setContent(AdsBean adsBean, String adContent) {
        Integer adsType = adsBean.getAdType();

        // Only mixed ads pass adContent on; for other types the content string is not used here.
        if (adsType == 2) {
            if (mixedSpread != null) {
                mixedSpread.setContent(adContent);
            }
            invalidate();
        }

        if (adAdapterManager != null) {
            if (AdViewUtils.adLogoOnLine) {
                setAdLogoBmp();
            } else {
                setAdIconLogo();
            }
        }
        // Called every time; setAdTextDescription returns at once when the title is empty.
        setAdTextDescription(adsBean.getAdTitle(), adsBean.getAdBgColor(), adsBean.getAdTitleColor());
    }

    public void setSpreadViewCallback(SpreadAdapterCallback spreadAdapterCallback) {
        this.spreadAdapterCallback = spreadAdapterCallback;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        //draw mixed spread
        try {
            // Only mixed ads reposition children. Each child's id is passed so MixedInstl can
            // place it, taking the logo into account.
            if (mixedSpread != null) {
                int childCount = getChildCount();
                for (int i = 0; i < childCount; i++) {
                    final View childView = getChildAt(i);
                    int vID = childView.getId();
                    mixedSpread.onLayoutSpread(vID, childView, hasLogo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateMainframeLayout() {
        RelativeLayout.LayoutParams mainFrameRLP = null;
        // In every branch only layoutType 3 produces params: layoutWidth by layoutHeight, aligned
        // to the parent's bottom. Other types keep the params they already have.
        if (deformation == 5 || deformation == 6) {
            if (layoutType != 2) {
                if (layoutType == 3) {
                    mainFrameRLP = new RelativeLayout.LayoutParams(layoutWidth, layoutHeight);
                    mainFrameRLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                }
            }
        } else if (layoutType == 3) {
            mainFrameRLP = new RelativeLayout.LayoutParams(layoutWidth, layoutHeight);
            mainFrameRLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }

        if (mainFrameRLP != null) {
            setLayoutParams(mainFrameRLP);
        }
    }

    private HashMap<String, Integer> calcSizeMap(int adsType) {
        int instlHeight = 0;
        HashMap<String, Integer> sizeHashMap = new HashMap<>();

        // Example for a non-mixed ad on a 1080 by 1920 screen with a logo: deformation 6 gives
        // 1920 - 270 = 1650. This uses screenWidth / 4, not logoHeight, so a logo shrunk by
        // updateLogo does not change it.
        if (adsType != 2) {
            sizeHashMap.put("instlWidth", layoutWidth);
            if (layoutType == -3 || hasLogo == 0) {
                if (deformation == 5 && adsType == 4) {
                    sizeHashMap.put("instlHeight", layoutHeight);
                } else {
                    sizeHashMap.put("instlHeight", screenHeight);
                }
            } else {
                if (deformation == 6) {
                    instlHeight = screenHeight - screenWidth / 4;
                    sizeHashMap.put("instlHeight", instlHeight);
                } else if (deformation == 5) {
                    if (adsType != 4) {
                        instlHeight = screenHeight - screenWidth / 4;
                        // Keeps the main frame's height in step with the content height for
                        // non-HTML ads with deformation 5.
                        layoutHeight = instlHeight;
                        sizeHashMap.put("instlHeight", instlHeight);
                    } else {
                        sizeHashMap.put("instlHeight", layoutHeight);
                    }
                } else {
                    sizeHashMap.put("instlHeight", layoutHeight);
                }
            }
        } else {
            sizeHashMap.put("instlWidth", layoutWidth);
            // A mixed ad's area is five-sixths as tall as it is wide; for 1080 this gives 900.
            sizeHashMap.put("instlHeight", (layoutWidth * 5 / 6));
        }
        return sizeHashMap;
    }

    private void setAdTextDescription(String main_text, String adBgColor, String adtitleColor) {
        try {
            if (TextUtils.isEmpty(main_text)) {
                return;
            }
            // The id 10007 only exists after addMixedSpreadText, so non-mixed ads skip everything
            // below.
            CenterTextView adTextCTV = (CenterTextView) findViewById(10007);
            if (adTextCTV != null) {
                setTextSize();

                adTextCTV.text = main_text;
                if (!TextUtils.isEmpty(adtitleColor)) {
                    // Color.parseColor throws on a malformed string. The catch below then ends the
                    // method, but the text has already been set.
                    adTextCTV.setTextColor(Color.parseColor(adtitleColor));
                } else {
                    adTextCTV.setTextColor(Color.WHITE);
                }

                if (!TextUtils.isEmpty(adBgColor)) {
                    adTextCTV.setBackgroundColor(Color.parseColor(adBgColor));
                } else {
                    adTextCTV.setBackgroundColor(Color.parseColor("#3e3e3d3d"));
                }

                if (!TextUtils.isEmpty(main_text) && adAdapterManager != null) {
                    // The base view is cast to AdSpreadBIDView; if it is another type, the cast
                    // fails and the exception is caught below.
                    AdSpreadBIDView adSpreadView = (AdSpreadBIDView) adAdapterManager.getKyAdBaseView();
                    Drawable behaveDrawable = adSpreadView.getBehaveIcon();
                    ImageView setBehaveIV = (ImageView) findViewById(10004);
                    if (setBehaveIV != null) {
                        setBehaveIV.setImageDrawable(behaveDrawable);
                        setBehaveIV.setBackgroundColor(Color.parseColor("#663e3d3d"));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setTextSize() {
        try {
            double scaledDensity = Dips.getScaledDensity(getContext());
            double myDensity = Dips.getDensity(getContext());

            CenterTextView adTextCTV = (CenterTextView) findViewById(10007);
            // Density buckets: up to 1.5 gives 16, below 3 gives 18, below 4 gives 20, and
            // anything higher gives 21, each times scaledDensity. For example, density 2.75 and
            // scaledDensity 2.75 give (int) 49.5 = 49.
            if (myDensity <= 1.5) {
                adTextCTV.textSize = (int) (16 * scaledDensity);
            } else if (myDensity > 1.5 && myDensity < 3) {
                adTextCTV.textSize = (int) (18 * scaledDensity);
            } else if (myDensity >= 3 && myDensity < 4) {
                adTextCTV.textSize = (int) (20 * scaledDensity);
            } else if (myDensity >= 4) {
                adTextCTV.textSize = (int) (21 * scaledDensity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addUIButton() {
        RelativeLayout buttonRL = new RelativeLayout(getContext());
        buttonRL.setId(10010);
        // A strip across the top whose height is a fifth of the screen width, 216 pixels on a
        // 1080-pixel-wide screen.
        RelativeLayout.LayoutParams buttonRLP = new RelativeLayout.LayoutParams(screenWidth, screenWidth / 5);
        buttonRLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        buttonRL.setLayoutParams(buttonRLP);
        addView(buttonRL);

        CenterTextView ctvButton = new CenterTextView(getContext());
        ctvButton.setId(10011);
        ctvButton.textSize = (int) (18 * Dips.getScaledDensity(getContext()));
        ctvButton.setTextColor(Color.WHITE);

        int H = Dips.dipsToIntPixels(90, getContext());
        int W = Dips.dipsToIntPixels(30, getContext());
        int M = Dips.dipsToIntPixels(5, getContext());

        // LayoutParams takes width then height, so H (90dp) is the width and W (30dp) the height,
        // with M (5dp) on every side.
        RelativeLayout.LayoutParams ctvButtonLP = new RelativeLayout.LayoutParams(H, W);
        ctvButtonLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ctvButtonLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        ctvButtonLP.setMargins(M, M, M, M);
        ctvButton.setLayoutParams(ctvButtonLP);
        addView(ctvButton);

        // The callback field is read at click time, so a callback set after this method still
        // receives the close event.
        ctvButton.setOnClickListener(view -> {
            if (spreadAdapterCallback != null) {
                spreadAdapterCallback.onCloseBtnClicked();
            }
        });
    }

    private void addMixedSpreadText() {
        CenterTextView ctvInstlText = new CenterTextView(getContext());
        ctvInstlText.setId(10007);
        addView(ctvInstlText);

        ctvInstlText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (spreadAdapterCallback != null) {
                    // The click carries no event data, only nulls and zeros.
                    spreadAdapterCallback.onViewClicked(null, null, null, 0, 0);
                }
            }
        });

        ImageView instlBehaveIV = new ImageView(getContext());
        instlBehaveIV.setId(10004);
        // Integer division comes first: 1080 / 4 = 270, then 270 * 0.3 = 81 pixels of padding.
        int l_p = (int) (screenWidth / 4 * 0.3);
        instlBehaveIV.setPadding(l_p, l_p, l_p, l_p);
        instlBehaveIV.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(instlBehaveIV);

        instlBehaveIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (spreadAdapterCallback != null) {
                    spreadAdapterCallback.onViewClicked(null, null, null, 0, 0);
                }
            }
        });
    }
}
