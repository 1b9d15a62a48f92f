/*
 * Provides a static factory for a combined slide-and-fade AnimationSet, plus four constants naming
 * slide directions in or out, upward or downward.
 */
package com.alnenia.mixed;

import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

public class MixedManger {
    //上移入
    public final static int UP_IN = 1;
    //上移出
    public final static int UP_OUT = 0;
    //下移入
    public final static int DOWN_IN = 3;
    //下移出
    public final static int DOWN_OUT = 2;

    MixedManger() {

    }

    /**
     * Translation deltas are absolute pixels. destrion becomes the duration of the whole set,
     * which AnimationSet passes down to both children. delay is set as each child's start offset,
     * so both begin together. Returns null if construction throws.
     */
    public static AnimationSet setUserAnimation(int xFormDelta,
                                                int xToDelta, int yFormDelta, int yToDelta, float fromAlpha, float toAlpha, int destrion, int delay) {
        AnimationSet animationSet = null;
        try {
            // false lets each child keep its own interpolator instead of sharing the set's.
            animationSet = new AnimationSet(false);

            AlphaAnimation alphaAnimation = new AlphaAnimation(fromAlpha,
                    toAlpha);
            TranslateAnimation translateAnimation = new TranslateAnimation(
                    xFormDelta, xToDelta, yFormDelta, yToDelta);

            alphaAnimation.setStartOffset(delay);
            translateAnimation.setStartOffset(delay);
            animationSet.setDuration(destrion);

            animationSet.addAnimation(translateAnimation);
            animationSet.addAnimation(alphaAnimation);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return animationSet;
    }
}
