// Stand-in for the UI framework's foundation modifiers.
package androidx.compose.foundation

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/** Records the colour key the background shows. */
fun Modifier.background(color: Color, shape: Any? = null) = then { it.notes += "background $color" }

/**
 * Returns the modifier unchanged, unlike Compose, where focusGroup makes a focus traversal group.
 */
fun Modifier.focusGroup() = this
