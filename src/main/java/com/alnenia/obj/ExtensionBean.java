/*
 * Holds a VAST end card as an immutable value: all five strings are final, set once by the
 * constructor, and only read after that.
 */
package com.alnenia.obj;

/**
 * The end card of a VAST ad, read from its Ky_End* extension elements.
 */
public class ExtensionBean {
    private final String endPageIconUrl;
    private final String endPageImage;
    private final String endPageTitle;
    private final String endPageDesc;
    private final String endPageText;

    /**
     * All five parameters are Strings, so the compiler can't catch swapped arguments; pass them as
     * icon URL, image, title, description, text.
     */
    public ExtensionBean(String endPageIconUrl, String endPageImage, String endPageTitle,
                         String endPageDesc, String endPageText) {
        this.endPageIconUrl = endPageIconUrl;
        this.endPageImage = endPageImage;
        this.endPageTitle = endPageTitle;
        this.endPageDesc = endPageDesc;
        this.endPageText = endPageText;
    }

    public String getEndPageIconUrl() {
        return endPageIconUrl;
    }

    public String getEndPageImage() {
        return endPageImage;
    }

    public String getEndPageTitle() {
        return endPageTitle;
    }

    public String getEndPageDesc() {
        return endPageDesc;
    }

    public String getEndPageText() {
        return endPageText;
    }
}
