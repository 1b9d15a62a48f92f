package com.drabenex.xmediator.core.utils.logging

/**
 * The area a log line belongs to. Remote logging is filtered by category name; areas add their
 * own categories as extensions on the companion.
 */
data class Category(val name: String) {
    /**
     * Categories compare by name, being a data class. One built elsewhere with the same name
     * counts as the same category.
     */
    companion object {
        val default = Category("DEFAULT")
        val initialization = Category("INIT")
        val banner = Category("BANNER")
        val consent = Category("CONSENT")
        val cmp = Category("CMP")
        val prebid = Category("PREBID")
        val instanceLoader = Category("INSTANCE-LOADER")
        val errorReports = Category("ERROR-REPORTS")
    }
}
