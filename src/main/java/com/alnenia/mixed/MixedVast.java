/*
 * Builds a VAST 3.0 XML string for a mixed ad by filling a fixed template. generalMixedVast
 * replaces each placeholder token, taken from ConstantValues, with a fragment from
 * vastMixedLinkPart, whose first argument is a kind code that picks the XML element to emit.
 * Report maps go through vastMixedEsEc, which joins the fragments of every map entry. Tracker and
 * link values are wrapped in CDATA sections. End-card fields become custom extension elements only
 * when they are non-empty.
 */
package com.alnenia.mixed;

import android.text.TextUtils;

import com.alnenia.obj.AdsBean;
import com.alnenia.obj.VideoBean;
import com.alnenia.utils.ConstantValues;

import java.util.HashMap;

/**
 * Description： 根据混合广告样式，添加对应的参数到模板，组成vast格式数据
 */
public class MixedVast {

    /** 根据混合广告实体，生成最终的vast字符串数据
     */
    public static String generalMixedVast(AdsBean bean) {
        VideoBean video = bean.getVideoBean();

        // The replace calls below put generated XML in place of the placeholder tokens; a null
        // tracker array or a null report map yields an empty replacement.
        String vast = "<?xml version='1.0' encoding='utf-8' standalone='yes'?>\n<VAST version='3.0'>\n    <Ad>\n        <InLine>\n            <AdSystem/>\n            <AdTitle>\n            </AdTitle>\n               __IMPRESSION__\n            <Creatives>\n                <Creative>\n                    <Linear>\n                        __DURATION__\n                        <TrackingEvents>\n                            __START_EVENT__\n                            __MIDDLE_EVENT__\n                            __END_EVENT__\n                        </TrackingEvents>\n                        <VideoClicks>\n                            __CLICKTHROUGHT__\n                            __CLICKTRACKING__\n                        </VideoClicks>\n                        <MediaFiles>\n                            __MEDIAFILE__\n                        </MediaFiles>\n                    </Linear>\n                </Creative>\n            </Creatives>\n            <Extensions>\n                <Extension>\n                    __EXTENSION__\n                </Extension>\n            </Extensions>\n        </InLine>\n    </Ad>\n</VAST>\n";

        // Kind 4 reads the duration as whole seconds and formats it as hours:minutes:seconds; see
        // the trace in vastMixedLinkPart.
        vast = vast.replace(ConstantValues.MIXED_VAST_DURATION_STR, vastMixedLinkPart(4, video.getDuration() + ""));
        // Impression and click-tracking links come from maps of arrays, and every link in every
        // entry becomes its own element.
        vast = vast.replace(ConstantValues.MIXED_VAST_IMPRESSION_STR, vastMixedEsEc(6, bean.getExtShowReport()));
        vast = vast.replace(ConstantValues.MIXED_VAST_STARTEVENT_STR, vastMixedLinkPart(1, bean.getSpTrackers()));
        vast = vast.replace(ConstantValues.MIXED_VAST_MIDDLEEVENT_STR, vastMixedLinkPart(2, bean.getMpTrackers()));
        vast = vast.replace(ConstantValues.MIXED_VAST_ENDEVENT_STR, vastMixedLinkPart(3, bean.getCpTrackers()));
        // The single ad link is passed as a one-element varargs array, so kind 7 emits one
        // ClickThrough element.
        vast = vast.replace(ConstantValues.MIXED_VAST_CLICKTHROUGHT_STR, vastMixedLinkPart(7, bean.getAdLink()));
        vast = vast.replace(ConstantValues.MIXED_VAST_CLICKTRACKING_STR, vastMixedEsEc(8, bean.getExtClickReport()));

        // Arguments go url, height, width, and case 5 reads value[1] as height and value[2] as
        // width, so this order must stay in step with it.
        String mediaFile = vastMixedLinkPart(5, video.getVideoUrl(), video.getHeight() + "", video.getWidth() + "");
        vast = vast.replace(ConstantValues.MIXED_VAST_MEDIAFILE_STR, mediaFile);

        // Order matters: case 9 maps indexes 0 to 6 to end HTML, image, icon, description, title,
        // button text and button link.
        String[] endValue = {video.getEndHtml(), video.getEndImgUrl(), video.getEndIconUrl(), video.getEndDesc(), video.getEndTitle(), video.getEndButtonText(), video.getEndButtonUrl()};
        String extension = vastMixedLinkPart(9, endValue);
        vast = vast.replace(ConstantValues.MIXED_VAST_EXTENSION_STR, extension);
        return vast;
    }

    /**
     * ES / EC
     */
    private static String vastMixedEsEc(int i, HashMap<String, String[]> report) {
        // Fragments are appended in HashMap key order, which is unspecified, so the order of
        // elements across keys can vary.
        String vasttree = "";
        if (report != null) {
            for (String key : report.keySet()) {
                // A key mapped to a null array adds nothing, because vastMixedLinkPart returns an
                // empty string for a null array.
                vasttree += vastMixedLinkPart(i, report.get(key));
            }
        }
        return vasttree;
    }

    /**
     * 1 start 2 midpoint 3 complete 4 duration 5 media file 6 impression 7 click through 8 click tracking 9 extension
     */
    private static String vastMixedLinkPart(int i, String... value) {
        // Only a null array reaches this branch; an array that holds null elements still runs the
        // loops below.
        if (value == null) {
            return "";
        }
        String result = "";
        switch (i) {
            case 1:// 展示监测链接
                for (String reportLink : value) {
                    result += ("<Tracking event=\"start\">\n   <![CDATA[" + reportLink + "]]>" + "</Tracking>");
                }
                break;
            case 2:// 展示监测链接
                for (String reportLink : value) {
                    result += ("<Tracking event=\"midpoint\">\n   <![CDATA[" + reportLink + "]]>" + "</Tracking>");
                }
                break;
            case 3:// 展示监测链接
                for (String reportLink : value) {
                    result += ("<Tracking event=\"complete\">\n   <![CDATA[" + reportLink + "]]>" + "</Tracking>");
                }
                break;
            case 4:
                // value[0] must parse as an integer number of seconds, or Integer.valueOf throws
                // NumberFormatException.
                int duration = Integer.valueOf(value[0]);
                // Traced with 3725: ms = 5 seconds, sm = 62 total minutes, mh = 2, hd = 1, giving
                // <Duration>1:2:5</Duration> with no zero padding.
                int ms = duration % 60;
                int sm = duration / 60;
                int mh = sm % 60;
                int hd = sm / 60;
                result = "<Duration>" + hd + ":" + mh + ":" + ms + "</Duration>";
                break;
            case 5:
                result = "<MediaFile type=\"video/mp4\" width=\"" + value[2] + "\" height=\"" + value[1] + "\">\n        <![CDATA[" + value[0] + "]]>\n </MediaFile>";
                break;
            case 6:
                for (String reportLink : value) {
                    result += ("<Impression>\n   <![CDATA[" + reportLink + "]]>" + "\n</Impression>");
                }
                break;
            case 7:
                for (String reportLink : value) {
                    result += ("<ClickThrough>\n   <![CDATA[" + reportLink + "]]>" + "\n </ClickThrough>");
                }
                break;
            case 8:
                for (String reportLink : value) {
                    result += ("<ClickTracking>\n   <![CDATA[" + reportLink + "]]>" + "\n</ClickTracking>");
                }
                break;
            case 9:
                // Each of the seven fields is emitted only when TextUtils.isEmpty is false,
                // meaning neither null nor empty. With only the title and button link set, the
                // result holds just Ky_EndTitle and Ky_EndLink. The array needs at least seven
                // entries.
                result = (TextUtils.isEmpty(value[0]) ? "" : "<Ky_EndHtml><![CDATA[" + value[0] + "]]></Ky_EndHtml>\n")
                        + (TextUtils.isEmpty(value[1]) ? "" : "<Ky_EndImage><![CDATA[" + value[1] + "]]></Ky_EndImage>\n")
                        + (TextUtils.isEmpty(value[2]) ? "" : "<Ky_EndIconUrl><![CDATA[" + value[2] + "]]></Ky_EndIconUrl>\n")
                        + (TextUtils.isEmpty(value[3]) ? "" : "<Ky_EndDesc><![CDATA[" + value[3] + "]]></Ky_EndDesc>\n")
                        + (TextUtils.isEmpty(value[4]) ? "" : "<Ky_EndTitle><![CDATA[" + value[4] + "]]></Ky_EndTitle>\n")
                        + (TextUtils.isEmpty(value[5]) ? "" : "<Ky_EndText><![CDATA[" + value[5] + "]]></Ky_EndText>\n")
                        + (TextUtils.isEmpty(value[6]) ? "" : "<Ky_EndLink><![CDATA[" + value[6] + "]]></Ky_EndLink>");

                break;
            // Unknown kind codes return an empty string.
            default:
                break;
        }
        return result;
    }

}
