/*
 * Runs an endless four-phase caption cycle on one TextView. Whenever an animation ends, the phase
 * in type selects the next animation and text, type advances, and this listener attaches itself to
 * the new animation. Phases go subtitle in, subtitle out, title in, title out, then back to
 * subtitle in. The cycle stops once the view is no longer shown.
 */
package com.alnenia.mixed;

import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.TextView;

import com.alnenia.utils.AdViewUtils;

public class TranslateAnimationListener implements Animation.AnimationListener {

    /**
     * This is the phase to run at the next animation end: 0 and 1 show and remove the subtitle, 2
     * and 3 the title. Any other value produces no next animation.
     */
    int type;
    private String titleStr;///标题
    private String subTitleStr;//副标题
    int x;
    int y;
    private TextView title;
    int color;
    private int anim_off;

    public TranslateAnimationListener(TextView view, String titleStr, String subTitleStr, int color, int subTitleType, int x, int y, int anim_off) {
        this.title = view;
        this.titleStr = titleStr;
        this.subTitleStr = subTitleStr;
        this.x = x;
        this.y = y;
        this.type = subTitleType;
        this.color = color;
        this.anim_off = anim_off;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        String str = "";

        AnimationSet animation2 = null;
        switch (type) {
            case 0:// show sub
                // Subtitle phases offset the vertical pair by +anim_off and title phases by
                // -anim_off. The out phases pass 3100 instead of 100 as the last argument.
                animation2 = MixedManger.setUserAnimation(x, x, y + anim_off, y, 0f, 1f, 300, 100);
                str = subTitleStr;
                type = 1;
                AdViewUtils.changeTextSize(title, str.length());
                break;
            case 1:// out sub
                animation2 = MixedManger.setUserAnimation(x, x, y, y + anim_off, 1f, 0f, 300, 3100);
                str = subTitleStr;
                type = 2;
                AdViewUtils.changeTextSize(title, str.length());
                break;
            case 2:// show title
                animation2 = MixedManger.setUserAnimation(x, x, y - anim_off, y, 0f, 1f, 300, 100);
                str = titleStr;
                type = 3;
                AdViewUtils.changeTextSize(title, str.length());
                break;
            case 3:// out tittle
                animation2 = MixedManger.setUserAnimation(x, x, y, y - anim_off, 1f, 0f, 300, 3100);
                str = titleStr;
                type = 0;
                AdViewUtils.changeTextSize(title, str.length());
                break;
            default:
                break;
        }

        // The text is set through the brace-segment pattern and color, so parts written as {text}
        // are handled by changeTextColorCateg.
        title.setText(AdViewUtils.changeTextColorCateg(str, "\\{([^\\}]*)\\}", null, color));

        // The text is still updated while the view is hidden, but no new animation starts. The
        // loop ends here and does not resume by itself.
        if (!title.isShown()) {
            return;
        }
        if (null != animation2) {
            animation2.setAnimationListener(this);
            title.startAnimation(animation2);
        }
    }


    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
