/*
 * Gives out one MutableLiveData per key, made on the first request and kept in a static map for
 * the life of the process. Every caller using the same key gets the same instance, so it sees
 * values posted by all the others.
 */
package com.alnenia.utils;

import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.Map;

/**
 * One LiveData channel per key, shared across the SDK.
 */
public class LiveDataBus {
    private static final Map<String, MutableLiveData<Object>> channels = new HashMap<>();

    public static synchronized MutableLiveData<Object> getInstance(String key) {
        MutableLiveData<Object> channel = channels.get(key);
        if (channel == null) {
            channel = new MutableLiveData<>();
            channels.put(key, channel);
        }
        return channel;
    }
}
