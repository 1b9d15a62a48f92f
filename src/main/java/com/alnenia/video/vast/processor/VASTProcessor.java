/*
 * Parses a VAST XML string with the DOM parser. Each direct Ad child's InLine becomes a model in
 * model, and each Wrapper becomes one in wrapperModel; the wrapper's tag URI is then fetched over
 * HTTP and that document parsed the same way. Both lists grow across calls and are never cleared,
 * so reusing one processor mixes in earlier results. The first error anywhere ends the walk with
 * its code. On success the public process still fails unless some inline creative got playable
 * media from the shared picker.
 */
package com.alnenia.video.vast.processor;

import com.alnenia.obj.ExtensionBean;
import com.alnenia.obj.ExtensionOMSDKBean;
import com.alnenia.video.vast.DefaultMediaPicker;
import com.alnenia.video.vast.VASTPlayer;
import com.alnenia.video.vast.model.CompanionClicks;
import com.alnenia.video.vast.model.IconClicks;
import com.alnenia.video.vast.model.TRACKING_EVENTS_TYPE;
import com.alnenia.video.vast.model.VASTCompanionAd;
import com.alnenia.video.vast.model.VASTCreative;
import com.alnenia.video.vast.model.VASTIcon;
import com.alnenia.video.vast.model.VASTModel;
import com.alnenia.video.vast.model.VideoClicks;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Parses a VAST document: each InLine Ad becomes a VASTModel; each Wrapper Ad becomes a wrapper
 * model (its impressions, tracking and clicks add to the inline ad's) and its VASTAdTagURI is
 * fetched and parsed in turn, up to MAX_WRAPPER_DEPTH deep. Returns VASTPlayer's error codes.
 */
public class VASTProcessor {
    /**
     * The top document is depth 0. A wrapper found at depth 5, in the sixth document, ends the
     * walk, so at most five wrapper hops are followed.
     */
    private static final int MAX_WRAPPER_DEPTH = 5;

    private final DefaultMediaPicker mediaPicker;
    /**
     * Inline ads in the order they are reached: the document's own first, then those from each
     * wrapper's target as it is walked.
     */
    private final ArrayList<VASTModel> model = new ArrayList<>();
    /**
     * Wrapper ads from the outermost inward, each added before its target is fetched.
     */
    private final ArrayList<VASTModel> wrapperModel = new ArrayList<>();

    public VASTProcessor(DefaultMediaPicker mediaPicker) {
        this.mediaPicker = mediaPicker;
    }

    public ArrayList<VASTModel> getModel() {
        return model;
    }

    public ArrayList<VASTModel> getWrapperModel() {
        return wrapperModel;
    }

    public int process(String xml) {
        // Any error from parsing or fetching is returned as it stands, before media is checked.
        int error = process(xml, 0);
        if (error != VASTPlayer.ERROR_NONE) {
            return error;
        }
        for (VASTModel ad : model) {
            for (VASTCreative creative : ad.getCreativeList()) {
                if (!creative.isFailed()) {
                    // One creative with a picked URL is enough. For example, an inline ad whose
                    // only MediaFile is an unsupported type has only failed creatives, and a
                    // response with no inline ad leaves model empty; both return
                    // ERROR_POST_VALIDATION.
                    return VASTPlayer.ERROR_NONE;
                }
            }
        }
        // no inline ad has media this player can show
        return VASTPlayer.ERROR_POST_VALIDATION;
    }

    private int process(String xml, int depth) {
        Element root;
        try {
            // Any exception counts as a parse error, including the NullPointerException that a
            // null xml raises inside parse.
            root = parse(xml).getDocumentElement();
        } catch (Exception e) {
            return VASTPlayer.ERROR_XML_PARSE;
        }
        // Exact match, so a namespace-prefixed root such as "v:VAST" is rejected.
        if (!"VAST".equals(root.getNodeName())) {
            return VASTPlayer.ERROR_SCHEMA_VALIDATION;
        }
        // Only direct Ad children, in document order; nested Ad elements are not visited.
        for (Element ad : children(root, "Ad")) {
            Element inline = child(ad, "InLine");
            if (inline != null) {
                VASTModel inlineModel = readAd(inline);
                // An InLine with no Linear creative is dropped whole, with its companions,
                // impressions and extensions.
                if (!inlineModel.getCreativeList().isEmpty()) {
                    model.add(inlineModel);
                }
                // An Ad holding both InLine and Wrapper is read only as inline.
                continue;
            }
            Element wrapper = child(ad, "Wrapper");
            if (wrapper == null) {
                continue;
            }
            // Added before the depth check, so even the wrapper that goes past the limit is
            // recorded.
            wrapperModel.add(readAd(wrapper));
            if (depth >= MAX_WRAPPER_DEPTH) {
                return VASTPlayer.ERROR_EXCEEDED_WRAPPER_LIMIT;
            }
            String next;
            try {
                // A missing VASTAdTagURI gives "", which the URL constructor rejects, so it is
                // reported as ERROR_XML_OPEN_OR_READ like a network failure.
                next = fetch(text(child(wrapper, "VASTAdTagURI")));
            } catch (Exception e) {
                return VASTPlayer.ERROR_XML_OPEN_OR_READ;
            }
            // A failing nested document stops the walk: later Ads here are not read, but models
            // already added stay in the lists.
            int error = process(next, depth + 1);
            if (error != VASTPlayer.ERROR_NONE) {
                return error;
            }
        }
        return VASTPlayer.ERROR_NONE;
    }

    private static Document parse(String xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            // With this feature any DOCTYPE makes parsing fail, which surfaces as ERROR_XML_PARSE.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (Exception ignored) {
            // parsers without the feature expand no external entities by default
        }
        // Entity references stay as reference nodes instead of being replaced by their text.
        factory.setExpandEntityReferences(false);
        DocumentBuilder builder = factory.newDocumentBuilder();
        builder.setErrorHandler(new DefaultHandler()); // fails on fatal errors, prints nothing
        // Trimming matters because whitespace before an XML declaration is a fatal parse error.
        return builder.parse(new InputSource(new StringReader(xml.trim())));
    }

    private static String fetch(String url) throws Exception {
        // Blocking network I/O on the calling thread, so process must be called off Android's main
        // thread, where such I/O throws.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Both timeouts are 10 s; the read timeout applies to each read call, not to the whole
        // body.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        // HttpURLConnection throws here for 4xx and 5xx responses, so those also end as
        // ERROR_XML_OPEN_OR_READ.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The body is decoded as UTF-8 whatever charset the server declares.
            return out.toString(StandardCharsets.UTF_8.name());
        } finally {
            // Try-with-resources closes the stream before this finally block runs, so disconnect
            // comes last.
            connection.disconnect();
        }
    }

    /**
     * Serves both InLine and Wrapper elements, since both keep Creatives, Impression and Error as
     * direct children.
     */
    private VASTModel readAd(Element ad) {
        ArrayList<VASTCreative> creatives = new ArrayList<>();
        List<VASTCompanionAd> companions = new ArrayList<>();
        Element creativesElement = child(ad, "Creatives");
        if (creativesElement != null) {
            for (Element creative : children(creativesElement, "Creative")) {
                Element linear = child(creative, "Linear");
                if (linear != null) {
                    // Each Linear becomes a creative even without media, so the creative is marked
                    // failed.
                    creatives.add(readLinear(linear));
                }
                // A Creative holding both Linear and CompanionAds contributes to both lists.
                Element companionAds = child(creative, "CompanionAds");
                if (companionAds != null) {
                    for (Element companion : children(companionAds, "Companion")) {
                        companions.add(readCompanion(companion));
                    }
                }
            }
        }
        // Impression and Error come only from direct children; the end card and verification are
        // searched at any depth.
        return new VASTModel(creatives, companions, texts(ad, "Impression"), texts(ad, "Error"),
                readEndCard(ad), readVerification(ad));
    }

    private VASTCreative readLinear(Element linear) {
        // A missing Duration gives "", which seconds turns into 0.
        int duration = seconds(text(child(linear, "Duration")));
        String skip = linear.getAttribute("skipoffset").trim();
        int skipoffset = -1;
        if (skip.endsWith("%")) {
            try {
                // A percentage of the duration, truncated: 30 s with "25%" gives 30 * 25 / 100 =
                // 7.5, stored as 7.
                skipoffset = (int) (duration * Double.parseDouble(skip.substring(0, skip.length() - 1).trim()) / 100);
            } catch (NumberFormatException e) {
                // a malformed offset leaves the ad not skippable (-1)
            }
        } else if (!skip.isEmpty()) {
            // A time such as "00:00:05" gives 5; a malformed time gives 0 from seconds rather than
            // staying -1.
            skipoffset = seconds(skip);
        }

        HashMap<TRACKING_EVENTS_TYPE, List<String>> trackings = new HashMap<>();
        Element trackingEvents = child(linear, "TrackingEvents");
        if (trackingEvents != null) {
            for (Element tracking : children(trackingEvents, "Tracking")) {
                TRACKING_EVENTS_TYPE type;
                try {
                    // valueOf is case-sensitive and needs a constant of that exact name, so
                    // "Start" or "progress" is skipped.
                    type = TRACKING_EVENTS_TYPE.valueOf(tracking.getAttribute("event").trim());
                } catch (IllegalArgumentException e) {
                    continue; // an event this player does not report
                }
                String url = text(tracking);
                if (!url.isEmpty()) {
                    // Several URLs for one event are all kept in document order, duplicates
                    // included.
                    trackings.computeIfAbsent(type, k -> new ArrayList<>()).add(url);
                }
            }
        }

        VideoClicks videoClicks = new VideoClicks();
        Element clicks = child(linear, "VideoClicks");
        if (clicks != null) {
            Element clickThrough = child(clicks, "ClickThrough");
            if (clickThrough != null) {
                // A ClickThrough that is present but empty gives ""; with no element the value
                // stays null.
                videoClicks.setClickThrough(text(clickThrough));
            }
            videoClicks.getClickTracking().addAll(texts(clicks, "ClickTracking"));
            videoClicks.getCustomClick().addAll(texts(clicks, "CustomClick"));
        }

        List<VASTIcon> icons = new ArrayList<>();
        Element iconsElement = child(linear, "Icons");
        if (iconsElement != null) {
            for (Element icon : children(iconsElement, "Icon")) {
                Element iconClicks = child(icon, "IconClicks");
                Element staticResource = child(icon, "StaticResource");
                // A missing StaticResource gives "" for both text and type. A missing IconClicks
                // gives an empty click-through and an empty tracking set. Width and height are
                // null when not numeric.
                icons.add(new VASTIcon(number(icon, "width"), number(icon, "height"),
                        attribute(icon, "xPosition"), attribute(icon, "yPosition"),
                        text(staticResource), attribute(staticResource, "creativeType"),
                        text(child(icon, "HTMLResource")), text(child(icon, "IFrameResource")),
                        new IconClicks(iconClicks == null ? "" : text(child(iconClicks, "IconClickThrough")),
                                new LinkedHashSet<>(iconClicks == null ? new ArrayList<>() : texts(iconClicks, "IconClickTracking")))));
            }
        }

        Element mediaFiles = child(linear, "MediaFiles");
        // With no MediaFiles, or none the picker accepts, picked is null and the creative is built
        // as failed.
        Element picked = mediaFiles == null ? null : mediaPicker.pickVideo(children(mediaFiles, "MediaFile"));
        // The picked element's text is the media URL. Width and height fall back to 0, and VPAID
        // is flagged only when apiFramework says so, ignoring case.
        return new VASTCreative(duration, skipoffset, text(child(linear, "AdParameters")), trackings, icons,
                videoClicks, picked == null ? null : text(picked), picked == null ? null : attribute(picked, "type"),
                picked == null ? 0 : intOrZero(number(picked, "width")), picked == null ? 0 : intOrZero(number(picked, "height")),
                picked != null && "VPAID".equalsIgnoreCase(attribute(picked, "apiFramework")));
    }

    private static VASTCompanionAd readCompanion(Element companion) {
        // Duplicate tracking URLs collapse here, keeping first-seen order.
        Set<String> tracking = new LinkedHashSet<>(texts(companion, "CompanionClickTracking"));
        Element staticResource = child(companion, "StaticResource");
        // A missing CompanionClickThrough gives "", not null.
        return new VASTCompanionAd(number(companion, "width"), number(companion, "height"),
                number(companion, "assetWidth"), number(companion, "assetHeight"),
                text(staticResource), attribute(staticResource, "creativeType"),
                text(child(companion, "HTMLResource")), text(child(companion, "IFrameResource")),
                new CompanionClicks(text(child(companion, "CompanionClickThrough")), tracking));
    }

    /** The end card from the Ky_End* extension elements, or null when the ad has none. */
    private static ExtensionBean readEndCard(Element ad) {
        // Searches every descendant and takes the first match in document order. An element that
        // is present but empty returns "" and still counts as present.
        String icon = deepText(ad, "Ky_EndIconUrl");
        String image = deepText(ad, "Ky_EndImage");
        String title = deepText(ad, "Ky_EndTitle");
        String desc = deepText(ad, "Ky_EndDesc");
        String text = deepText(ad, "Ky_EndText");
        if (icon == null && image == null && title == null && desc == null && text == null) {
            return null;
        }
        return new ExtensionBean(icon, image, title, desc, text);
    }

    /** The first AdVerifications/Verification (in the ad or in an extension), or null. */
    private static ExtensionOMSDKBean readVerification(Element ad) {
        // Searches every descendant, not only AdVerifications; only the first Verification is read
        // and the rest are ignored.
        NodeList verifications = ad.getElementsByTagName("Verification");
        if (verifications.getLength() == 0) {
            return null;
        }
        Element verification = (Element) verifications.item(0);
        // A missing vendor attribute or child element gives an empty string, not null.
        return new ExtensionOMSDKBean(verification.getAttribute("vendor").trim(),
                text(child(verification, "JavaScriptResource")), text(child(verification, "VerificationParameters")));
    }

    /** "HH:MM:SS" or "HH:MM:SS.mmm" in whole seconds; 0 when missing or malformed. */
    private static int seconds(String time) {
        try {
            int total = 0;
            // Each part shifts the running total one base-60 place: "00:01:30.500" gives 0, then
            // 1, then 1 * 60 + 30 = 90; the fraction is truncated. A bare "90" gives 90.
            for (String part : time.split(":")) {
                total = total * 60 + (int) Double.parseDouble(part.trim());
            }
            return total;
        } catch (NumberFormatException e) {
            // Covers empty input too, since "" splits into one empty part that parseDouble
            // rejects.
            return 0;
        }
    }

    private static List<Element> children(Element parent, String name) {
        List<Element> result = new ArrayList<>();
        // Only direct children, never deeper descendants; names must match exactly, prefix
        // included.
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node.getNodeType() == Node.ELEMENT_NODE && name.equals(node.getNodeName())) {
                result.add((Element) node);
            }
        }
        return result;
    }

    private static Element child(Element parent, String name) {
        List<Element> found = children(parent, name);
        // The first matching child in document order, or null.
        return found.isEmpty() ? null : found.get(0);
    }

    private static String text(Element element) {
        // getTextContent joins all descendant text, CDATA included; trimming removes the
        // whitespace that often surrounds a CDATA URL. A null element gives "".
        return element == null ? "" : element.getTextContent().trim();
    }

    private static List<String> texts(Element parent, String name) {
        List<String> result = new ArrayList<>();
        for (Element element : children(parent, name)) {
            String value = text(element);
            // Empty values are left out, so a blank tag adds no URL.
            if (!value.isEmpty()) {
                result.add(value);
            }
        }
        return result;
    }

    private static String deepText(Element parent, String name) {
        NodeList found = parent.getElementsByTagName(name);
        // Null when absent, unlike text, so callers can tell missing from empty.
        return found.getLength() == 0 ? null : found.item(0).getTextContent().trim();
    }

    private static String attribute(Element element, String name) {
        // A missing attribute comes back from getAttribute as "", so null and missing both give
        // "".
        return element == null ? "" : element.getAttribute(name).trim();
    }

    private static Integer number(Element element, String name) {
        try {
            // A missing attribute gives "", and "", "12.5" or "abc" all fail here and give null.
            return Integer.valueOf(element.getAttribute(name).trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static int intOrZero(Integer value) {
        // Unboxes safely, turning an unset size into 0.
        return value == null ? 0 : value;
    }
}
