/*
 * Declares file-cache operations addressed by relative paths: writing bytes or a string, reading
 * bytes, checking existence, and clearing with an optional exclude list.
 */
package com.pollfish.internal.data.cache

import android.net.Uri
import com.pollfish.internal.core.Result

internal interface PollfishCache {

    fun save(relativePath: String, data: ByteArray): Result<Uri>

    fun save(string: String, to: String): Result<Unit>

    fun readFrom(relativePath: String): Result<ByteArray>

    fun fileExists(relativePath: String): Boolean

    fun clear(): Result<Unit>

    fun clear(exclude: List<String>): Result<Unit>
}
