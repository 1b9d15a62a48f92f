// Stand-in for Jetpack Compose's Dp and Int.dp (androidx.compose.ui.unit, not served here).
package androidx.compose.ui.unit

@JvmInline
value class Dp(val value: Float)

val Int.dp: Dp get() = Dp(toFloat())
