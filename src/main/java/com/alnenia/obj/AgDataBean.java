package com.alnenia.obj;

import java.io.Serializable;

/**
 * One aggregated source of an ad, with the URLs reported when it is shown or fails.
 */
public class AgDataBean implements Serializable {
    /**
     * Either array is null when the response leaves it out.
     */
    private String[] impUrls;
    private String[] failUrls;

    public String[] getImpUrls() {
        return impUrls;
    }

    public String[] getFailUrls() {
        return failUrls;
    }
}
