/*
 * Immutable pair of flags, marking a test device and enabling local logs, with value equality over
 * both flags.
 */
package com.weldedor.android.xmediator.core.internal;

public final class TestDeviceSettings {
    public final boolean isTestDevice;
    public final boolean enableLocalLogs;

    @Override
    public final String toString() {
        // Yields, for example, "TestDeviceSettings(isTestDevice=true, enableLocalLogs=false)".
        return StringBuilderFactory.start("TestDeviceSettings(isTestDevice=").append(this.isTestDevice).append(", enableLocalLogs=").append(this.enableLocalLogs).append(')').toString();
    }

    public TestDeviceSettings(boolean isTestDevice, boolean enableLocalLogs) {
        super();
        this.isTestDevice = isTestDevice;
        this.enableLocalLogs = enableLocalLogs;
    }

    public final boolean getEnableLocalLogs() {
        return this.enableLocalLogs;
    }

    public final boolean getIsTestDevice() {
        return this.isTestDevice;
    }

    @Override
    public final boolean equals(Object other) {
        if(this == other) {
            return true;
        }
        // Null and objects of any other type are unequal; otherwise both flags must match.
        if(!(other instanceof TestDeviceSettings)) {
            return false;
        }
        if(this.isTestDevice != ((TestDeviceSettings) other).isTestDevice) {
            return false;
        }
        if(this.enableLocalLogs != ((TestDeviceSettings) other).enableLocalLogs) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The four flag combinations hash to distinct values: false/false 0, false/true 1,
        // true/false 31, true/true 32.
        return (this.isTestDevice ? 1 : 0) * 31 + (this.enableLocalLogs ? 1 : 0);
    }
}
