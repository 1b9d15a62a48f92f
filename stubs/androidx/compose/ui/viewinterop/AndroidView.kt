// Stand-in for Jetpack Compose's AndroidView (androidx.compose.ui.viewinterop, not served here).
// There is no composition engine to host the view, so nothing is built.
package androidx.compose.ui.viewinterop

import android.content.Context
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun <T : View> AndroidView(factory: (Context) -> T, modifier: Modifier = Modifier) {
}
