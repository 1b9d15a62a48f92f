/*
 * Callbacks a video ad controller implements so VPAID content can report preparation, events,
 * duration, volume, skippability, dismissal and URL opening.
 */
package com.alnenia.video;

public abstract interface AdControllerInterface {
    
    /**
     * VPAID方法实现需要
     */
    public abstract void vpaid_onPrepared();

    public abstract void vpaid_fireEvent(String paramString1, String paramString2);

    public abstract void vpaid_setDurationTime(int paramInt);

    public abstract void vpaid_setVolume(int paramInt);

    public abstract void vpaid_dismiss();

    public abstract void vpaid_setSkippableState(boolean paramBoolean);

    public abstract void vpaid_openUrl(String paramString);
}
