package com.pollfish.internal.ext

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import com.pollfish.internal.model.Asset
import com.pollfish.internal.model.AssetType
import java.io.File
import kotlin.math.roundToInt

/**
 * Extension method to convert a dimension from DP to Pixels.
 */
fun View.toDp(value: Int): Int =
    TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        value.toFloat(),
        this.context.resources.displayMetrics
    ).roundToInt()

/**
 * Runs the given action on the UI Thread.
 */
fun View.runOnUiThread(action: () -> Unit) = this.context.runOnUiThread(action)

/**
 * Sets the image that is cached at the device on an [ImageView].
 */
fun ImageView.setAsset(asset: Asset?, onFail: (() -> Unit)? = null) {
    // An empty cachePath, a null asset or a non-image type skips the UI hop and calls onFail on
    // the calling thread.
    if (asset != null && asset.fileType == AssetType.IMAGE && asset.cachePath != "") {
        // Both the file check and setImageURI run on the UI thread, so onFail from those branches
        // also runs there.
        runOnUiThread {
            try {
                val uri =
                    Uri.parse(context.cacheDir.toString() + "/pollfish" + asset.cachePath)

                // The parsed Uri has no scheme, so its string is the plain file path under
                // cacheDir/pollfish.
                if (File(uri.toString()).exists()) {
                    setImageURI(uri)
                } else {
                    onFail?.invoke()
                }
            } catch (e: Exception) {
                // Any exception while building the path or setting the image reports failure
                // instead of propagating.
                onFail?.invoke()
            }
        }
    } else {
        onFail?.invoke()
    }
}

/**
 * Starts a browser intent from a [View].
 */
fun View.startBrowserIntent(url: String) =
    context.startActivity(
        Intent(
            Intent.ACTION_VIEW,
            Uri.parse(
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    "http://$url"
                } else url
            )
        )
    )

/**
 * Returns the devices orientation.
 */
fun View.getOrientation() = context.resources.configuration.orientation
