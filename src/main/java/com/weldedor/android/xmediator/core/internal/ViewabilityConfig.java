/*
 * Gson DTO for viewability settings, which toConfig turns into a ViewabilityConfiguration. Each
 * missing value has a fallback: the interval and the minimum visible area use the defaults, the
 * network callback flag uses false, and the error threshold uses the minimum view time.
 */
package com.weldedor.android.xmediator.core.internal;

import com.google.gson.annotations.SerializedName;

public final class ViewabilityConfig {
    @SerializedName("interval")
    private Long interval;
    @SerializedName("min_view_perc")
    private Float minViewPercentage;
    @SerializedName("min_view_points")
    private Long minViewPoints;
    /**
     * Primitive, so a missing min_view_time gives 0, and that 0 also becomes the error threshold
     * when view_error_threshold is absent.
     */
    @SerializedName("min_view_time")
    private long minViewTime;
    @SerializedName("use_network_callback")
    private Boolean useNetworkCallback;
    @SerializedName("view_error_threshold")
    private Long viewErrorThreshold;

    public final ViewabilityConfiguration toConfig() {
        LayoutSize minVisibleViewSize;
        long minVisibleTime = this.minViewTime;
        long refreshDelay = this.interval != null ? this.interval.longValue() : ViewabilityConfiguration.Companion.getDEFAULT().getInterval();
        // Points take precedence over a percentage; fall back to the default size
        if (this.minViewPoints != null) {
            minVisibleViewSize = new LayoutSize.Points(this.minViewPoints.longValue());
        } else if (this.minViewPercentage != null) {
            minVisibleViewSize = new LayoutSize.Percentage(this.minViewPercentage.floatValue());
        } else {
            minVisibleViewSize = ViewabilityConfiguration.Companion.getDEFAULT().getMinVisibleArea();
        }
        // A missing flag means false, whatever the default configuration holds.
        boolean useCallback = false;
        if (this.useNetworkCallback != null) {
            useCallback = this.useNetworkCallback.booleanValue();
        }
        // Example: min_view_time 1000 with no view_error_threshold gives an error threshold of
        // 1000.
        long errorTimeThreshold = this.viewErrorThreshold != null ? this.viewErrorThreshold.longValue() : minVisibleTime;
        return new ViewabilityConfiguration(minVisibleTime, refreshDelay, minVisibleViewSize, useCallback, errorTimeThreshold);
    }
}
