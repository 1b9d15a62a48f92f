package com.moloco.sdk.internal

/** Fills the OpenRTB `${AUCTION_PRICE}` macro with [price]; a null price leaves the string as is. */
internal fun String.replaceAuctionPrice(price: Float?): String =
    if (price == null) this else replace("\${AUCTION_PRICE}", price.toString())
