// Stand-in for the UI framework's layouts: each adds a node; sizes and spacing change nothing.
package androidx.compose.foundation.layout

import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import noria.NoriaContext
import noria.node

interface RowScope : NoriaContext {
  fun Modifier.weight(weight: Float): Modifier
}

interface ColumnScope : NoriaContext {
  fun Modifier.weight(weight: Float): Modifier
}

interface BoxScope : NoriaContext {
  fun Modifier.matchParentSize(): Modifier = this
}

/** The one context every UI lambda runs in. */
object Scope : RowScope, ColumnScope, BoxScope {
  /**
   * Ignores the weight, where Compose sizes the child by its weight.
   */
  override fun Modifier.weight(weight: Float): Modifier = this
}

object Arrangement {
  fun spacedBy(space: Dp) = space
}

fun Row(modifier: Modifier = Modifier, verticalAlignment: Any? = null, horizontalArrangement: Any? = null, content: RowScope.() -> Unit) {
  node("Row", modifier = modifier) { Scope.content() }
}

fun Column(modifier: Modifier = Modifier, verticalArrangement: Any? = null, content: ColumnScope.() -> Unit) {
  node("Column", modifier = modifier) { Scope.content() }
}

fun Box(modifier: Modifier = Modifier, content: BoxScope.() -> Unit = {}) {
  node("Box", modifier = modifier) { Scope.content() }
}

fun Spacer(modifier: Modifier = Modifier) {
  node("Spacer", modifier = modifier)
}

/**
 * These return the modifier unchanged, where Compose sets width, height, a height limit or
 * padding.
 */
fun Modifier.fillMaxWidth() = this
fun Modifier.height(height: Dp) = this
fun Modifier.heightIn(max: Dp) = this
fun Modifier.width(width: Dp) = this
fun Modifier.padding(all: Dp) = this
fun Modifier.padding(horizontal: Dp, vertical: Dp) = this
