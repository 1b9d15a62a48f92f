/*
 * Stores survey assets and the content page as files under the app's cache directory, reached
 * through a weakly held Context. The root is worked out again on each call, so once the Context
 * has been collected each operation returns NoCacheDirectoryExists, or false from fileExists.
 * update swaps in a new Context. Writes create the parent directories first, and clear walks the
 * tree bottom-up so that files are deleted before their directories.
 */
package com.pollfish.internal.data.cache

import android.content.Context
import android.net.Uri
import com.pollfish.internal.core.Result
import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference

/** Files under cacheDir/pollfish; relative paths start with "/". */
internal class PollfishCacheImpl(context: Context) : PollfishCache {

    /**
     * The reference is weak so the cache does not keep an Activity alive. Callers that outlive the
     * Context must call update.
     */
    private var contextWeakReference = WeakReference(context)

    private val root: File?
        get() = contextWeakReference.get()?.cacheDir?.let { File(it, "pollfish") }

    fun update(context: Context) {
        contextWeakReference = WeakReference(context)
    }

    override fun save(relativePath: String, data: ByteArray): Result<Uri> = write(relativePath) { file ->
        file.writeBytes(data)
        Uri.fromFile(file)
    }

    /**
     * The leading "/" puts the page's name in the same relative-path form as the assets, so
     * clear(exclude) can match it.
     */
    override fun save(string: String, to: String): Result<Unit> = write("/$to") { it.writeText(string) }

    override fun readFrom(relativePath: String): Result<ByteArray> {
        val file = File(root ?: return Result.Error.NoCacheDirectoryExists, relativePath)
        if (!file.isFile) return Result.Error.AssetNotFoundInCache
        return try {
            Result.Success(file.readBytes())
        } catch (e: IOException) {
            Result.Error.FileReadFailed
        }
    }

    override fun fileExists(relativePath: String) = root?.let { File(it, relativePath).isFile } ?: false

    override fun clear(): Result<Unit> = clear(emptyList())

    override fun clear(exclude: List<String>): Result<Unit> {
        val root = root ?: return Result.Error.NoCacheDirectoryExists
        // The bottom-up order deletes a directory's files before the directory itself, so a
        // directory emptied in this pass is removed as well.
        root.walkBottomUp().filter { it != root }.forEach { file ->
            val relativePath = "/" + file.relativeTo(root).invariantSeparatorsPath
            // Each path is rebuilt with a leading "/" and forward slashes so it can be compared
            // with exclude; for example, root/img/a.png becomes "/img/a.png". A directory is
            // deleted only when it is empty, so a directory still holding an excluded file stays.
            if (relativePath !in exclude && (file.isFile || file.list().isNullOrEmpty())) file.delete()
        }
        return Result.Success(Unit)
    }

    private fun <T> write(relativePath: String, block: (File) -> T): Result<T> {
        val file = File(root ?: return Result.Error.NoCacheDirectoryExists, relativePath)
        return try {
            // The result of mkdirs is not checked. If the directory cannot be made, the write
            // below throws an IOException, which becomes FileNotFoundInPath.
            file.parentFile?.mkdirs()
            Result.Success(block(file))
        } catch (e: IOException) {
            Result.Error.FileNotFoundInPath
        }
    }
}
