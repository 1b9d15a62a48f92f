package com.alnenia.video.vast;

import android.content.Context;

import org.w3c.dom.Element;

import java.util.List;

/**
 * Picks the MediaFile to play: of the types the player can show (video, image, HTML, and VPAID
 * scripts), the one whose width is nearest the screen's.
 */
public class DefaultMediaPicker {
    private final int screenWidth;

    public DefaultMediaPicker(Context context) {
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    /** The best MediaFile element, or null when none can be played. */
    public Element pickVideo(List<Element> mediaFiles) {
        Element best = null;
        int bestDistance = Integer.MAX_VALUE;
        for (Element mediaFile : mediaFiles) {
            if (!isSupported(mediaFile) || mediaFile.getTextContent().trim().isEmpty()) {
                continue;
            }
            int width;
            try {
                width = Integer.parseInt(mediaFile.getAttribute("width").trim());
            } catch (NumberFormatException e) {
                // A missing or non-numeric width counts as 0. On a 1080 px screen that gives
                // distance 1080, so such a file wins only if nothing is closer.
                width = 0;
            }
            int distance = Math.abs(width - screenWidth);
            // Strict less-than keeps the earliest file on a tie.
            if (distance < bestDistance) {
                best = mediaFile;
                bestDistance = distance;
            }
        }
        return best;
    }

    private static boolean isSupported(Element mediaFile) {
        String type = mediaFile.getAttribute("type").trim();
        // matches needs the whole string, and (?i) covers only what follows it. The prefix must be
        // lower case, while the subtype end matches in any case. JavaScript counts only with
        // apiFramework VPAID.
        if (type.matches("application/.*(?i)(javascript)")) {
            return "VPAID".equalsIgnoreCase(mediaFile.getAttribute("apiFramework").trim());
        }
        return type.matches("video/.*(?i)(mp4|webm|3gpp)") || type.matches("image/.*(?i)(gif|jpeg|jpg|png)")
                || type.matches("text/.*(?i)(html)");
    }
}
