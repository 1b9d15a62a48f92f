package com.drabenex.tags

import org.robolectric.RuntimeEnvironment
import com.drabenex.stubs.backend.StubAdBackend
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class XTagsTest {
    @Test
    fun updateTagsTakesTheBackendTagsAndMarksTheSource() = runBlocking {
        val backend = StubAdBackend()
        val host = backend.start()
        try {
            XTags.init(
                XTags.Configuration("42", "2.29.0", "19.60.0", mapOf("admanager" to setOf("default_tag"))),
                { "7" }, { host }, OkHttpClient(), RuntimeEnvironment.getApplication()
            )
            assertTrue(XTags.contains(XTags.CategoryName("admanager"), XTags.TagName("default_tag")))

            XTags.updateTags()

            assertEquals(setOf("stub_backend"), XTags.getTagsFor(XTags.CategoryName("admanager")))
            assertTrue(XTags.contains(XTags.CategoryName("toggles"), XTags.TagName("api")))
            assertEquals(
                "/xtags/apps/42/user/7/tags?version=2.29.0&xads_version=19.60.0&platform=android",
                backend.requests().single().path
            )
        } finally {
            backend.shutdown()
        }
    }
}
