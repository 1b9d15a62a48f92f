// Stand-in for Criteo's Publisher SDK entry point (com.criteo.publisher:criteo-publisher-sdk, not
// served here). Builder.init() makes the instance getInstance() returns (before it, getInstance
// throws, as the SDK does). loadBid answers on a background thread with a bid (see StandInCriteo)
// or null for no bid; enrichAdObjectWithBid puts a bid's keys (crt_cpm, crt_displayUrl, crt_size)
// into a Map and does nothing for a null bid.
package com.criteo.publisher;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.criteo.publisher.model.AdUnit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Criteo {
    private static Criteo instance;

    private final String publisherId;
    private final List<AdUnit> adUnits;
    private Boolean childDirected;
    private boolean usPrivacyOptOut;

    private Criteo(String publisherId, List<AdUnit> adUnits, boolean usPrivacyOptOut) {
        this.publisherId = publisherId;
        this.adUnits = Collections.unmodifiableList(new ArrayList<>(adUnits));
        this.usPrivacyOptOut = usPrivacyOptOut;
    }

    public static synchronized Criteo getInstance() {
        if (instance == null) {
            throw new IllegalStateException("You should call Criteo.init() before calling Criteo.getInstance()");
        }
        return instance;
    }

    /** The stand-in's record of the last init (StandInCriteo.initialized). */
    static synchronized String describeInit() {
        if (instance == null) return null;
        StringBuilder units = new StringBuilder();
        for (AdUnit adUnit : instance.adUnits) units.append(units.length() == 0 ? "" : ",").append(adUnit.getAdUnitId());
        return instance.publisherId + ":" + units;
    }

    public void loadBid(@NonNull AdUnit adUnit, @NonNull BidResponseListener listener) {
        Double price = StandInCriteo.takeBidPrice();
        new Thread(() -> listener.onResponse(price == null ? null : new Bid(adUnit, price)), "criteo-stand-in").start();
    }

    @SuppressWarnings("unchecked")
    public void enrichAdObjectWithBid(Object object, @Nullable Bid bid) {
        // Only a Map is enriched here; the SDK also fills Google Ad Manager request builders.
        if (bid == null || !(object instanceof Map)) return;
        Map<String, String> map = (Map<String, String>) object;
        map.put("crt_cpm", String.format(Locale.US, "%.2f", bid.getPrice()));
        map.put("crt_displayUrl", bid.getDisplayUrl());
        map.put("crt_size", bid.getSize());
    }

    /**
     * This is kept but never read, as is usPrivacyOptOut, whereas the SDK adds both to its bid
     * requests.
     */
    public void setTagForChildDirectedTreatment(@Nullable Boolean childDirected) {
        this.childDirected = childDirected;
    }

    public static class Builder {
        private final String publisherId;
        private List<AdUnit> adUnits = Collections.emptyList();
        private boolean usPrivacyOptOut;

        /**
         * The application argument is dropped here; the SDK needs it to start.
         */
        public Builder(@NonNull Application application, @NonNull String criteoPublisherId) {
            this.publisherId = criteoPublisherId;
        }

        public Builder adUnits(@Nullable List<AdUnit> adUnits) {
            this.adUnits = adUnits == null ? Collections.emptyList() : adUnits;
            return this;
        }

        /**
         * This is ignored here; in the SDK it turns on Criteo's debug logging.
         */
        public Builder debugLogsEnabled(boolean enabled) {
            return this;
        }

        public Builder usPrivacyOptOut(boolean optOut) {
            this.usPrivacyOptOut = optOut;
            return this;
        }

        public Criteo init() throws CriteoInitException {
            if (publisherId == null || publisherId.isEmpty()) {
                throw new CriteoInitException("Criteo Publisher Id is required");
            }
            synchronized (Criteo.class) {
                instance = new Criteo(publisherId, adUnits, usPrivacyOptOut);
                return instance;
            }
        }
    }
}
