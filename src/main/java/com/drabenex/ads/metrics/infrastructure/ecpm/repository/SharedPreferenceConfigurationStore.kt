/*
 * Caches the eCPM waterfall as one JSON string in a private SharedPreferences file, so put and get
 * share a single stored value. Writing turns each Network into a PartnerDTO inside a
 * representation under the top-level key "waterfall", and reading reverses that conversion. A
 * missing or malformed value reads back as an empty configuration rather than throwing.
 */
package com.drabenex.ads.metrics.infrastructure.ecpm.repository

import android.app.Application
import android.content.Context
import com.drabenex.ads.metrics.domain.ecpm.model.ECpmConfiguration
import com.drabenex.ads.metrics.domain.ecpm.model.Network
import com.drabenex.ads.metrics.domain.ecpm.repository.LocalEcpmConfigurationStore
import com.drabenex.ads.metrics.infrastructure.ecpm.dto.PartnerDTO
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.annotations.SerializedName

class SharedPreferenceConfigurationStore(
    private val gson: Gson,
    application: Application,
) : LocalEcpmConfigurationStore {

    /**
     * The preferences file is opened lazily, so it is not touched until the first put or get.
     */
    private val sharedPreferences by lazy {
        application.getSharedPreferences(LOCAL_CONFIG_SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)
    }

    override fun put(waterfall: ECpmConfiguration) {
        // apply() writes to disk asynchronously, and each put replaces the whole stored waterfall
        // under the single key.
        sharedPreferences.edit().putString(KEY, gson.toJson(waterfall.toRepresentation())).apply()
    }

    override fun get(): ECpmConfiguration = sharedPreferences.getString(KEY, null).toEcpmConfiguration()

    private fun String?.toEcpmConfiguration(): ECpmConfiguration {
        return try {
            // When the key is absent, getString returns null, Gson returns null for null input,
            // and orEmpty turns that into an empty map, so get yields an empty configuration.
            gson.fromJson(this, EcpmConfigurationRepresentation::class.java)?.waterfall.orEmpty().toECpmNetworks()
        } catch (e: JsonSyntaxException) {
            ECpmConfiguration(emptyMap())
        }
    }

    private fun Map<String, List<PartnerDTO>>.toECpmNetworks(): ECpmConfiguration {
        return ECpmConfiguration(mapValues { it.value.toNetworks() })
    }

    private fun List<PartnerDTO>.toNetworks(): List<Network> {
        return map { partner ->
            Network(partner.name, partner.cpm)
        }
    }

    private fun ECpmConfiguration.toRepresentation(): EcpmConfigurationRepresentation {
        return EcpmConfigurationRepresentation(waterfallUnits.mapValues { it.value.toListPartners() })
    }

    /**
     * A null ecpm is stored as 0.0f, so after a round trip such a network reads back with cpm 0.0
     * instead of null.
     */
    private fun List<Network>.toListPartners(): List<PartnerDTO> {
        return map { network ->
            PartnerDTO(network.name, network.ecpm ?: 0.0f)
        }
    }

    /**
     * The serialized name fixes the top-level JSON field that get expects when parsing.
     */
    internal data class EcpmConfigurationRepresentation(
        @SerializedName("waterfall")
        val waterfall: Map<String, List<PartnerDTO>>,
    )

    companion object {
        private const val LOCAL_CONFIG_SHARED_PREFERENCES_NAME = "ecpm_local_cache"
        private const val KEY = "ecpm_value"
    }
}
