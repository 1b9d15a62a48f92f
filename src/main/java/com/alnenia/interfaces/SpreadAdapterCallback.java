package com.alnenia.interfaces;

/**
 * What a spread (splash) view reports to its adapter.
 */
public interface SpreadAdapterCallback extends HtmlAdapterCallback {
}
