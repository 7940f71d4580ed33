// Stand-in for the UI framework's modifiers: each records what it shows on the node it is applied to.
package androidx.compose.ui

import androidx.compose.foundation.layout.Scope
import noria.Node
import noria.NoriaContext

open class Modifier(internal val items: List<(Node) -> Unit> = emptyList()) {
  companion object : Modifier()
  fun then(item: (Node) -> Unit) = Modifier(items + item)
  fun then(other: Modifier) = Modifier(items + other.items)
}

object Alignment {
  /**
   * A plain string here, where Compose gives an Alignment.Vertical.
   */
  val CenterVertically = "center"
}

/** Runs the factory with the current context when the node is built. */
fun Modifier.noriaComposed(factory: Modifier.(NoriaContext) -> Modifier): Modifier =
  then { node -> Modifier.factory(Scope).items.forEach { it(node) } }
