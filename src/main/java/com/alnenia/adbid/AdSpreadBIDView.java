package com.alnenia.adbid;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.alnenia.utils.AdViewUtils;
import com.alnenia.views.SpreadView;

/**
 * The app's spread (splash) slot, holding the spread view.
 */
public class AdSpreadBIDView extends KyAdBaseView {
    private final SpreadView spreadView;
    private final int adAct;

    public AdSpreadBIDView(Context context, String adIcon, String adLogo, int adAct) {
        super(context, adIcon, adLogo, false);
        this.adAct = adAct;
        spreadView = new SpreadView(context);
        // init runs before the view joins the slot, so the slot only ever holds an initialized
        // spread view.
        spreadView.init();
        addView(spreadView);
    }

    public SpreadView getSpreadView() {
        return spreadView;
    }

    /** The icon of the ad's action, shown beside its text. */
    public Drawable getBehaveIcon() {
        // Looked up on each call from the adAct fixed at construction.
        return AdViewUtils.getActDrawble(adAct, getContext());
    }
}
