// Stand-in for the UI framework's shapes: nothing is drawn.
package androidx.compose.foundation.shape

import androidx.compose.ui.unit.Dp

/**
 * Holds only the radius and is no Shape, unlike Compose's RoundedCornerShape.
 */
class RoundedCornerShape(val radius: Dp)
