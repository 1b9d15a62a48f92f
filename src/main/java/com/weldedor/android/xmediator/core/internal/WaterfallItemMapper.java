/*
 * Flattens bid results into one PrebidDto list, server results first and then client results, each
 * group in its source order.
 */
package com.weldedor.android.xmediator.core.internal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class WaterfallItemMapper {
    public static final List<PrebidDto> toItems(BidResults results) {
        Iterable<ServerBidResult> serverResults = results.getServerBidResults();
        // Presizes to the source size when it is a Collection, otherwise to 10.
        Collection serverItems = new ArrayList(CollectionsKt.collectionSizeOrDefault(serverResults, 10));
        for (ServerBidResult serverResult : serverResults) {
            serverItems.add(PrebidDto.Companion.fromServerResult(serverResult));
        }
        Iterable serverItemList = (List) serverItems;
        Iterable<ClientBidResult> clientResults = results.getClientBidResults();
        Collection clientItems = new ArrayList(CollectionsKt.collectionSizeOrDefault(clientResults, 10));
        for (ClientBidResult clientResult : clientResults) {
            clientItems.add(PrebidDto.Companion.fromClientResult(clientResult));
        }
        // plus builds a new list, so the result is separate from both intermediate lists; two
        // empty inputs give an empty list.
        return CollectionsKt.plus(serverItemList, (List) clientItems);
    }
}
