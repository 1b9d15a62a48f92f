/*
 * Process-wide facade over the tags feature. init wires dependencies through XTagsDI and caches
 * the three actions it provides, and the query methods delegate to those actions. Until init has
 * run, updateTags does nothing, lookups return an empty set or map, and contains returns false.
 */
package com.drabenex.tags

import android.app.Application

import com.drabenex.tags.di.XTagsDI
import com.drabenex.tags.domain.action.GetAllCategories
import com.drabenex.tags.domain.action.GetTagsByCategory
import com.drabenex.tags.domain.action.UpdateTags

import okhttp3.OkHttpClient

object XTags {

    private var updateTags: UpdateTags? = null
    private var getTagsByCategory: GetTagsByCategory? = null
    private var getAllCategories: GetAllCategories? = null

    fun init(
        configuration: Configuration,
        userIdSupplier: () -> String,
        hostProvider: () -> String,
        httpClient: OkHttpClient,
        application: Application
    ) {
        XTagsDI.inject(configuration, userIdSupplier, hostProvider, httpClient, application)
        // Calling init again replaces all three cached actions with whatever XTagsDI now provides.
        updateTags = XTagsDI.provideUpdateTags()
        getTagsByCategory = XTagsDI.provideTagsByCategory()
        getAllCategories = XTagsDI.provideGetAllCategories()
    }

    suspend fun updateTags() {
        updateTags?.invoke()
    }

    fun getTagsFor(categoryName: CategoryName):Set<String> = getTagsByCategory?.invoke(categoryName.value) ?: emptySet()

    fun allTags():Map<String, Set<String>> = getAllCategories?.invoke() ?: emptyMap()

    /**
     * Compares raw strings, so if the tags for "color" are {"red"},
     * contains(CategoryName("color"), TagName("red")) is true.
     */
    fun contains(categoryName: CategoryName, tagName: TagName):Boolean = getTagsFor(categoryName).contains(tagName.value)

    data class Configuration(
        val appId: String,
        val appVersion: String,
        val xadsVersion: String,
        val tagsDefault: Map<String, Set<String>> = mapOf()
    )

    data class CategoryName(val value: String)

    data class TagName(val value: String)
}
