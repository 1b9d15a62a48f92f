/*
 * Holds one bid-response ad as read-only data. Gson fills the private fields by their names, and
 * the views read them back through getters. The touch points are the only values written
 * afterwards, by the two setters. Because the bean is Serializable, every type it holds
 * (VideoBean, AgDataBean, the arrays, the maps and the list) must stay serializable for the bean
 * to serialize.
 */
package com.alnenia.obj;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * One ad from a bid response, as the views read it. The field names are the response's keys, so
 * a response is read into it with Gson.
 */
public class AdsBean implements Serializable {

    /** 0/3 picture, 1 picture-text, 2 pure text, 4 html, 6/7/11 video */
    private Integer adType;
    /**
     * Starts at 0. Gson builds the bean through its implicit no-argument constructor, so a
     * response without this key leaves 0 here, where adType is left null.
     */
    private Integer sc = 0;
    /** 2: a mixed ad whose video bean is turned into VAST by MixedVast */
    private int xmlType;
    /** action shown on mixed ads: 1 watch, 2 download, else check */
    private int adAct;
    private String adTitle;
    private String adSubTitle;
    private String adText;
    private String adLink;
    private String adBgColor;
    private String adTitleColor;
    private String xhtml;
    private String vastXml;
    private int respAdWidth;
    private int respAdHeight;
    private int respMaterialWidth;
    private int respMaterialHeight;
    private VideoBean videoBean;
    private String[] spTrackers;
    private String[] mpTrackers;
    private String[] cpTrackers;
    private HashMap<String, String[]> extShowReport;
    private HashMap<String, String[]> extClickReport;
    private List<AgDataBean> agDataBeanList;

    /**
     * Each coordinate holds -1 until setAction_down_xy or setAction_up_xy stores a real value, so
     * -1 marks a coordinate that was never set.
     */
    private int downX = -1, downY = -1, upX = -1, upY = -1;

    /**
     * Returns null when the response had no adType key, and unboxing that null into an int throws,
     * so compare with null first.
     */
    public Integer getAdType() {
        return adType;
    }

    public Integer getSc() {
        return sc;
    }

    public int getXmlType() {
        return xmlType;
    }

    public int getAdAct() {
        return adAct;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public String getAdSubTitle() {
        return adSubTitle;
    }

    public String getAdText() {
        return adText;
    }

    public String getAdLink() {
        return adLink;
    }

    public String getAdBgColor() {
        return adBgColor;
    }

    public String getAdTitleColor() {
        return adTitleColor;
    }

    public String getXhtml() {
        return xhtml;
    }

    public String getVastXml() {
        return vastXml;
    }

    public int getRespAdWidth() {
        return respAdWidth;
    }

    public int getRespAdHeight() {
        return respAdHeight;
    }

    public int getRespMaterialWidth() {
        return respMaterialWidth;
    }

    public int getRespMaterialHeight() {
        return respMaterialHeight;
    }

    public VideoBean getVideoBean() {
        return videoBean;
    }

    /**
     * Returns the bean's own array, not a copy, so a caller that changes it changes the bean. The
     * same holds for the other tracker arrays, the report maps and the list.
     */
    public String[] getSpTrackers() {
        return spTrackers;
    }

    public String[] getMpTrackers() {
        return mpTrackers;
    }

    public String[] getCpTrackers() {
        return cpTrackers;
    }

    public HashMap<String, String[]> getExtShowReport() {
        return extShowReport;
    }

    public HashMap<String, String[]> getExtClickReport() {
        return extClickReport;
    }

    public List<AgDataBean> getAgDataBeanList() {
        return agDataBeanList;
    }

    public void setAction_down_xy(int x, int y) {
        downX = x;
        downY = y;
    }

    public void setAction_up_xy(int x, int y) {
        upX = x;
        upY = y;
    }
}
