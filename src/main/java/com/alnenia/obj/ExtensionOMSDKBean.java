package com.alnenia.obj;

/**
 * One Open Measurement verification of a VAST ad: its vendor, script URL and parameters.
 */
public class ExtensionOMSDKBean {
    private final String omsdkVendor;
    private final String omsdkUrl;
    private final String omsdkParameters;

    /**
     * Immutable. The three values match the vendor, params and url that
     * OmsdkVastHelper.setOMParameters takes.
     */
    public ExtensionOMSDKBean(String omsdkVendor, String omsdkUrl, String omsdkParameters) {
        this.omsdkVendor = omsdkVendor;
        this.omsdkUrl = omsdkUrl;
        this.omsdkParameters = omsdkParameters;
    }

    public String getOmsdkVendor() {
        return omsdkVendor;
    }

    public String getOmsdkUrl() {
        return omsdkUrl;
    }

    public String getOmsdkParameters() {
        return omsdkParameters;
    }
}
