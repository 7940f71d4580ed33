// Stand-in for the UI framework's units.
package androidx.compose.ui.unit

@JvmInline
value class Dp(val value: Float)

val Int.dp: Dp get() = Dp(toFloat())

interface Density

/**
 * Has no constants, unlike Compose, which defines Ltr and Rtl.
 */
enum class LayoutDirection
