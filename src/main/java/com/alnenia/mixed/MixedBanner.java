/*
 * Builds a small mixed-content ad inside a caller's RelativeLayout: an icon, a title text and an
 * action image, which later methods find again by fixed ids. The caller sets padding, height and
 * bitmap path first. It then calls initMixedContent to create and color the views,
 * loadMixedContent to fill the title and icon, and setMixUI to size and place them. One touch
 * listener, shared by the parent and each child, records press and release coordinates in the
 * AdsBean and reports the release to the HtmlAdapterCallback.
 */
package com.alnenia.mixed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnenia.interfaces.HtmlAdapterCallback;
import com.alnenia.obj.AdsBean;
import com.alnenia.utils.AdViewUtils;
import com.alnenia.utils.Dips;

import java.util.HashMap;

public class MixedBanner {
    /**
     * Applied as the action image's inner padding in initMixedContent, so it has to be set before
     * that call.
     */
    private int padding = 0;
    /**
     * Ad height in pixels: the icon's square size in setMixUI and the base of the title's upward
     * slide in loadMixedContent.
     */
    private int adHeight = 0;
    /**
     * Static, so the value written in loadMixedContent (adHeight minus one) is shared by every
     * instance; the initial 30 holds only until that first write.
     */
    private static int ANIM_OFF = 30;
    /**
     * Kept from initMixedContent for the keyword color lookup in loadMixedContent, and null until
     * then.
     */
    private HashMap<String, String> colorMap = null;
    private String bitmapPath = null;
    private Context context;
    private RelativeLayout parent;
    private AdsBean adsBean;
    private HtmlAdapterCallback htmlAdapterCallback;
    private MixTouchClient mixTouchClient = null;

    public MixedBanner(Context context, RelativeLayout parent, AdsBean adsBean, HtmlAdapterCallback htmlAdapterCallback) {
        this.context = context;
        this.parent = parent;
        this.adsBean = adsBean;
        this.htmlAdapterCallback = htmlAdapterCallback;
    }

    public void setBitmapPath(String bitmapPath) {
        this.bitmapPath = bitmapPath;
    }

    public void setPadingNheight(int padding, int height) {
        this.padding = padding;
        this.adHeight = height;
    }

    /**
     * The map must hold the title, icon, parent and keyword colors as strings Color.parseColor
     * accepts. A missing or malformed one throws before any view is added, so the parent gets no
     * children. The later methods, which look views up by id, then find nothing and skip their
     * work.
     */
    public void initMixedContent(HashMap<String, String> map) {
        try {
            final TextView tvTitle = new TextView(context);
            final ImageView ivAct = new ImageView(context);
            final ImageView ivIcon = new ImageView(context);

            // One listener instance serves the parent and all three children, so every touch goes
            // through the same recording logic.
            mixTouchClient = new MixTouchClient();
            colorMap = map;
            ivAct.setPadding(padding, padding, padding, padding);

            // id
            tvTitle.setId(10002);
            // These fixed ids are the only link to the views: loadMixedContent and setMixUI fetch
            // them from the parent with findViewById.
            ivAct.setId(10004);
            ivIcon.setId(10001);

            // color
            tvTitle.setTextColor(Color.parseColor(map.get("title")));
            ivAct.setBackgroundColor(Color.parseColor(map.get("icon")));
            parent.setBackgroundColor(Color.parseColor(map.get("parent")));

            // add
            parent.addView(ivIcon);
            parent.addView(ivAct);
            parent.addView(tvTitle);

            // The listener is attached only after all views are added, so a failure earlier in
            // this method leaves no touch handling at all.
            parent.setOnTouchListener(mixTouchClient);
            tvTitle.setOnTouchListener(mixTouchClient);
            ivAct.setOnTouchListener(mixTouchClient);
            ivIcon.setOnTouchListener(mixTouchClient);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the views made by initMixedContent. The icon is decoded from a class-path resource
     * named by bitmapPath, and the title gets its size and colored text from the ad data.
     */
    public void loadMixedContent() {
        try {
            String title = adsBean.getAdTitle();
            String subTitle = adsBean.getAdSubTitle();
            TextView tvTitle = (TextView) parent.findViewById(10002);

            ImageView ivIcon = (ImageView) parent.findViewById(10001);
            if (ivIcon != null && bitmapPath != null) {
                // getResourceAsStream resolves bitmapPath against this class's package unless it
                // starts with a slash, and the stream is decoded into a drawable for the context's
                // resources.
                Drawable afterDrawable = new BitmapDrawable(context.getResources(), getClass().getResourceAsStream(bitmapPath));
                ivIcon.setImageDrawable(afterDrawable);
            }

            if (title != null && tvTitle != null && title.length() > 0) {
                // The text size is chosen from the title's character count before the text is set.
                AdViewUtils.changeTextSize(tvTitle, title.length());
                // The pattern matches any run of text enclosed in braces and is passed along with
                // the keyword color from colorMap.
                tvTitle.setText(AdViewUtils.changeTextColorCateg(title, "\\{([^\\}]*)\\}", null, Color.parseColor(colorMap.get("keyword"))));
               
			    // The slide starts only when the subtitle is non-blank and the title has no
			    // animation attached, so repeated calls do not start a second one.
			    if (subTitle != null && subTitle.trim().length() > 0 && tvTitle.getAnimation() == null) {
                    //UP
                    final AnimationSet upforAnimationSet = MixedManger.setUserAnimation(0, 0, 0, 0 - (ANIM_OFF = adHeight - 1), 1f, 0f, 300, 3000);
                    // The listener is given the title view, both texts, the keyword color and the
                    // same offset, so it can act when the slide ends.
                    upforAnimationSet.setAnimationListener(new TranslateAnimationListener(tvTitle, title, subTitle, Color.parseColor(colorMap.get("keyword")), 0, 0, 0, ANIM_OFF));
                    tvTitle.startAnimation(upforAnimationSet);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The title fills the parent, the icon becomes an adHeight square on the left, and the action
     * image is centered at the size of the drawable picked by actState.
     */
    public void setMixUI(int actState) {
        try {
            TextView tvTitle = (TextView) parent.findViewById(10002);
            if (tvTitle != null) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                tvTitle.setLayoutParams(layoutParams);
            }

            ImageView ivIcon = (ImageView) parent.findViewById(10001);
            if (ivIcon != null) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(adHeight, adHeight);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                ivIcon.setLayoutParams(layoutParams);
            }

            ImageView ivAct = (ImageView) parent.findViewById(10004);
            if (ivAct != null) {
                ivAct.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ivAct.setImageDrawable(AdViewUtils.getActDrawble(actState, context));
                int drawableWith = AdViewUtils.getActDrawble(actState, context).getIntrinsicWidth();
                int drawableHeight = AdViewUtils.getActDrawble(actState, context).getIntrinsicHeight();
                // The drawable's intrinsic width and height are passed through the dips-to-pixels
                // conversion, so the image's box grows with screen density.
                int scaledDrawableWith = Dips.dipsToIntPixels(drawableWith, context);
                int scaledDrawableHeight = Dips.dipsToIntPixels(drawableHeight, context);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(scaledDrawableWith, scaledDrawableHeight);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                ivAct.setLayoutParams(layoutParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the touch position in the AdsBean on both press and release, and reports only the
     * release as a click.
     */
    class MixTouchClient implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_UP:
                    try {
                        adsBean.setAction_up_xy((int) motionEvent.getX(), (int) motionEvent.getY());
                        if (htmlAdapterCallback != null) {
                            htmlAdapterCallback.onViewClicked(motionEvent, null, null, motionEvent.getX(), motionEvent.getY());
                        }
                        // Returning false on release lets the event go on to other handlers; if
                        // recording or the callback throws, true is returned instead.
                        return false;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return true;
                    }
                case MotionEvent.ACTION_DOWN:
                    try {
                        adsBean.setAction_down_xy((int) motionEvent.getX(), (int) motionEvent.getY());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
            // Returning true for the press keeps this view receiving the rest of the gesture,
            // including the release.
            return true;
        }
    }
}
