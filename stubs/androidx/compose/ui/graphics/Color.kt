// Stand-in for Jetpack Compose's Color (androidx.compose.ui.graphics, not served here): an ARGB value.
package androidx.compose.ui.graphics

@JvmInline
value class Color(val argb: Int) {
    companion object {
        val Black = Color(0xFF000000.toInt())
    }
}
