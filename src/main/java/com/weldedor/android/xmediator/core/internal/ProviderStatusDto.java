/*
 * Gson-serialized snapshot of a consent provider's status: a numeric status code, the provider
 * name and version, and whether ads may be requested. The factory copies these from a
 * CmpAutomationResult, taking the code of its status, and returns null when the result is null, so
 * callers must handle a missing DTO.
 */
package com.weldedor.android.xmediator.core.internal;

import com.google.gson.annotations.SerializedName;

public final class ProviderStatusDto {
    @SerializedName("can_request_ads")
    private final Boolean canRequestAds;
    @SerializedName("provider_version")
    private final String providerVersion;
    @SerializedName("provider_name")
    private final String providerName;
    @SerializedName("status")
    private final int status;

    public ProviderStatusDto(int status, String providerName, String providerVersion, Boolean canRequestAds) {
        this.status = status;
        this.providerName = providerName;
        this.providerVersion = providerVersion;
        this.canRequestAds = canRequestAds;
    }

    public static final class ProviderStatusFactory {
        public static ProviderStatusDto from(CmpAutomationResult result) {
            if (result != null) {
                return new ProviderStatusDto(result.getStatus().getCode(), result.getCmpProviderName(), result.getCmpProviderVersion(), result.getCanRequestAds());
            }
            return null;
        }
    }
}
