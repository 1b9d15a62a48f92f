// Stand-in for Amplitude's analytics SDK (com.amplitude:android-sdk 2.x, not served here): only the
// members the ANR tracker calls. It sends nothing; it keeps the key it was given and the events
// logged, for a reader.
package com.amplitude.api;

import android.content.Context;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Amplitude {
    private static final Amplitude instance = new Amplitude();

    public static Amplitude getInstance() {
        return instance;
    }

    public volatile String apiKey;
    public final List<Event> events = new CopyOnWriteArrayList<>();

    public Amplitude initialize(Context context, String apiKey) {
        this.apiKey = apiKey;
        return this;
    }

    public void logEvent(String eventType, JSONObject eventProperties, boolean outOfSession) {
        events.add(new Event(eventType, eventProperties, outOfSession));
    }

    public static final class Event {
        public final String type;
        public final JSONObject properties;
        public final boolean outOfSession;

        Event(String type, JSONObject properties, boolean outOfSession) {
            this.type = type;
            this.properties = properties;
            this.outOfSession = outOfSession;
        }
    }
}
