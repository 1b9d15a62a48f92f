// Stand-in for Jetpack Compose's ComposeView (androidx.compose.ui.platform, not served here): a
// plain view group that keeps the content it is given. There is no composition engine, so the
// content is never run and nothing is drawn; disposeComposition drops it.
package androidx.compose.ui.platform

import android.content.Context
import android.widget.FrameLayout
import androidx.compose.runtime.Composable

class ComposeView(context: Context) : FrameLayout(context) {
    var content: (@Composable () -> Unit)? = null
        private set

    fun setContent(content: @Composable () -> Unit) {
        this.content = content
    }

    fun disposeComposition() {
        content = null
    }
}
