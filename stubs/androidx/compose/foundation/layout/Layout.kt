// Stand-in for Jetpack Compose's layouts and size modifier (androidx.compose.foundation.layout, not
// served here). There is no layout engine: containers run their children in order, and size
// returns the modifier chain unchanged.
package androidx.compose.foundation.layout

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

fun Modifier.size(width: Dp, height: Dp): Modifier = this

@Composable
fun Column(modifier: Modifier = Modifier, content: @Composable () -> Unit) = content()

@Composable
fun Row(modifier: Modifier = Modifier, content: @Composable () -> Unit) = content()

@Composable
fun Box(modifier: Modifier = Modifier, content: @Composable () -> Unit) = content()
