// Stand-in for Jetpack Compose's @Composable (androidx.compose.runtime, not served here). Without
// the Compose compiler it marks functions and function types only.
package androidx.compose.runtime

@MustBeDocumented
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.TYPE, AnnotationTarget.TYPE_PARAMETER, AnnotationTarget.PROPERTY_GETTER)
annotation class Composable
