/*
 * Converts waterfall network lists into lists of maps, each holding an item's network under
 * "network" and its eCPM under "cpm"; groupByCpm also buckets items by session counter first.
 */
package com.weldedor.android.xmediator.core.internal;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

public final class BidMappers {
    // Groups items by session counter; each group keeps its first entry and, when it has more than one, its last.
    public static final ArrayList<Map<String, Object>> groupByCpm(List<WaterfallNetwork> source) {
        // LinkedHashMap keeps groups in order of each counter's first appearance, and a null
        // counter forms its own group.
        Map<Object, List<WaterfallNetwork>> grouped = new LinkedHashMap<>();
        for(WaterfallNetwork item : source) {
            Long k = item.getSessionCounter();
            List<WaterfallNetwork> group = grouped.get(k);
            if(group == null) {
                group = new ArrayList<>();
                grouped.put(k, group);
            }
            group.add(item);
        }
        ArrayList<Map<String, Object>> result = new ArrayList<>(grouped.size());
        for(Map.Entry<Object, List<WaterfallNetwork>> entry : grouped.entrySet()) {
            // For counters [1,1,1,2] the result is {first: item1, last: item3} then {first:
            // item4}; middle entries of a group are dropped.
            if(entry.getValue().size() > 1) {
                result.add(MapsKt.mapOf(TuplesKt.to("first", toMap(CollectionsKt.first(entry.getValue()))), TuplesKt.to("last", toMap(CollectionsKt.last(entry.getValue())))));
            } else {
                result.add(MapsKt.mapOf(TuplesKt.to("first", toMap(CollectionsKt.first(entry.getValue())))));
            }
        }
        return result;
    }

    public static final ArrayList<Map<String, Object>> toMapList(List<WaterfallNetwork> source) {
        // Presizes to the list size, or 10 when the source is not a collection.
        ArrayList<Map<String, Object>> result = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(source, 10));
        for(Object item : source) {
            result.add(toMap((WaterfallNetwork) item));
        }
        return result;
    }

    public static final Map<String, Object> toMap(WaterfallNetwork item) {
        return MapsKt.mapOf(TuplesKt.to("network", item.getNetwork()), TuplesKt.to("cpm", item.getEcpm()));
    }
}
