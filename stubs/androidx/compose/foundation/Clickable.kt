// Stand-in for Jetpack Compose's clickable modifier (androidx.compose.foundation, not served here).
// There is no input handling, so it returns the modifier chain unchanged.
package androidx.compose.foundation

import androidx.compose.ui.Modifier

fun Modifier.clickable(onClick: () -> Unit): Modifier = this
