/*
 * Plain string tokens, each framed by double underscores with only single underscores inside, so
 * none of them occurs inside another and replacing one never alters the others.
 */
package com.alnenia.utils;

/**
 * Markers in MixedVast's VAST template, each replaced by generated XML.
 */
public class ConstantValues {
    /**
     * A replacement matches only the exact text, underscores included, so a value changed here
     * must change in the template too.
     */
    public static final String MIXED_VAST_DURATION_STR = "__DURATION__";
    public static final String MIXED_VAST_IMPRESSION_STR = "__IMPRESSION__";
    public static final String MIXED_VAST_STARTEVENT_STR = "__START_EVENT__";
    public static final String MIXED_VAST_MIDDLEEVENT_STR = "__MIDDLE_EVENT__";
    public static final String MIXED_VAST_ENDEVENT_STR = "__END_EVENT__";
    public static final String MIXED_VAST_CLICKTHROUGHT_STR = "__CLICKTHROUGHT__";
    public static final String MIXED_VAST_CLICKTRACKING_STR = "__CLICKTRACKING__";
    public static final String MIXED_VAST_MEDIAFILE_STR = "__MEDIAFILE__";
    public static final String MIXED_VAST_EXTENSION_STR = "__EXTENSION__";
}
