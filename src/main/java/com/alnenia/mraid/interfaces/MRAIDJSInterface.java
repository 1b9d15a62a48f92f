/*
 * Declares the MRAID commands an implementer handles: ready, orientation and resize properties
 * given as string maps, resize, close, a custom-close flag passed as a string, and open and expand
 * with a URL.
 */
package com.alnenia.mraid.interfaces;

import java.util.Map;

public interface MRAIDJSInterface {
    public void ready();
    public void setOrientationProperties(Map<String, String> properties);
    public void setResizeProperties(Map<String, String> properties);
    public void resize();
    public void close();
	public void useCustomClose(String isCustomClose);
    public void open(String url);
	public void expand(String url);
}
