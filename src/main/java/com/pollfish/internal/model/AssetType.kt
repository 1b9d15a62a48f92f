/*
 * Maps integer codes to asset types and back. byValue returns UNKNOWN for any code not listed,
 * such as 7.
 */
package com.pollfish.internal.model

/** The Asset Type. **/
enum class AssetType(private val value: Int) {

    IMAGE(value = 1),
    WEB_ASSET(value = 0),
    UNKNOWN(value = 2);

    fun getValue(): Int = value

    companion object {
        fun byValue(value: Int): AssetType {
            return values().firstOrNull { it.value == value } ?: UNKNOWN
        }
    }
}
