/*
 * Holds one Icon of a linear creative as parsed: size, placement, resource and clicks. Fields
 * can't change, except the tracking set inside the clicks object. copy gives that set its own
 * instance so a copy can gain URLs without changing the original.
 */
package com.alnenia.video.vast.model;

/**
 * An Icon of a linear creative: its size, position, one resource (static, HTML or iframe) and
 * its clicks.
 */
public class VASTIcon {
    /**
     * Nullable: null when the attribute is missing or not a whole number.
     */
    private final Integer width;
    private final Integer height;
    /**
     * Placement kept as the raw trimmed attribute text, empty when absent; it is not parsed into a
     * number here.
     */
    private final String xPosition;
    private final String yPosition;
    /**
     * Trimmed text of the static resource, or "" when the icon has none; the same goes for the
     * HTML and iframe fields.
     */
    private final String staticValue;
    /** the static resource's creativeType */
    private final String valueType;
    private final String htmlValue;
    private final String iFrameValue;
    private final IconClicks iconClicks;

    public VASTIcon(Integer width, Integer height, String xPosition, String yPosition, String staticValue,
                    String valueType, String htmlValue, String iFrameValue, IconClicks iconClicks) {
        this.width = width;
        this.height = height;
        this.xPosition = xPosition;
        this.yPosition = yPosition;
        this.staticValue = staticValue;
        this.valueType = valueType;
        this.htmlValue = htmlValue;
        this.iFrameValue = iFrameValue;
        this.iconClicks = iconClicks;
    }

    /** A copy whose click tracking set can grow without touching this one. */
    public VASTIcon copy() {
        // Only the clicks object is new; the other values are immutable and shared. A null
        // iconClicks would throw here.
        return new VASTIcon(width, height, xPosition, yPosition, staticValue, valueType, htmlValue, iFrameValue,
                new IconClicks(iconClicks.getClickThrough(), iconClicks.getClickTracking()));
    }

    public Integer getWidth() {
        return width;
    }

    public Integer getHeight() {
        return height;
    }

    public String getXPosition() {
        return xPosition;
    }

    public String getYPosition() {
        return yPosition;
    }

    public String getStaticValue() {
        return staticValue;
    }

    public String getValueType() {
        return valueType;
    }

    public String getHtmlValue() {
        return htmlValue;
    }

    public String getiFrameValue() {
        return iFrameValue;
    }

    public IconClicks getIconClicks() {
        return iconClicks;
    }
}
