package com.weldedor.android.xmediator.core.internal

import android.app.Application

class PropertyStore(
    private val infoLevel: InfoLevel2 = InfoLevel2.LOW,
) : DeviceInfoProvider {

    private var lowMap = LinkedHashMap<String, Any>()
    private var mediumMap = LinkedHashMap<String, Any>()
    private var highMap = LinkedHashMap<String, Any>()

    /**
     * Return the low level properties plus those of the specified infoLevel
     *
     * @param infoLevel the info level whose properties are added; [InfoLevel2.UNSET] uses the default level
     */
    override fun getConfigMap(infoLevel: InfoLevel2): Map<String, Any> {
        val effectiveInfoLevel = if (infoLevel == InfoLevel2.UNSET) {
            this.infoLevel
        } else {
            infoLevel
        }

        // Only one extra map is added, so HIGH does not include MEDIUM. A key repeated in that map
        // overrides the low value.
        return lowMap +
                (if (effectiveInfoLevel == InfoLevel2.MEDIUM) mediumMap else emptyMap()) +
                (if (effectiveInfoLevel == InfoLevel2.HIGH) highMap else emptyMap())
    }

    /**
     * Resets the low level properties
     */
    override fun initialize(application: Application) {
        // Only the low map is replaced; medium and high properties are kept.
        lowMap = LinkedHashMap()
    }

    fun setProperty(property: Pair<String, Any>, infoLevel: InfoLevel2) {
        // UNSET is stored as LOW, other levels are ignored, and a repeated key overwrites its
        // value.
        when (infoLevel) {
            InfoLevel2.UNSET, InfoLevel2.LOW -> lowMap
            InfoLevel2.MEDIUM -> mediumMap
            InfoLevel2.HIGH -> highMap
            else -> return
        }[property.first] = property.second
    }

    /**
     * Once [close] is called, no more calls to [getConfigMap] should happen
     */
    override fun close() {
        // Only the low map is cleared; the medium and high maps keep their entries.
        lowMap.clear()
    }
}
