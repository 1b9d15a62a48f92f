// Stand-in for Jetpack Compose's BasicText (androidx.compose.foundation.text, not served here).
// There is no rendering engine, so nothing is drawn.
package androidx.compose.foundation.text

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun BasicText(text: String, modifier: Modifier = Modifier) {
}
