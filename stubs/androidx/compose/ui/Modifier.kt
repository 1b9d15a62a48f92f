// Stand-in for Jetpack Compose's Modifier (androidx.compose.ui, not served here). There is no
// layout engine, so modifiers carry nothing: each modifier function returns the chain as it was.
package androidx.compose.ui

/**
 * Declares no then, unlike Compose's Modifier.
 */
interface Modifier {
    companion object : Modifier
}
