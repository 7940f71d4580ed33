// Stand-in for the UI framework's actions and theme.
package noria.model

import androidx.compose.ui.graphics.Color
import noria.Node

class Action(val id: String, val title: String, private val callback: () -> ((ActionContext) -> Unit)?) {
  /** Runs the callback; an action without one does nothing. */
  fun perform(context: ActionContext) = callback()?.invoke(context)
}

class ActionBuilder {
  private var callback: (() -> Unit)? = null
  private var dynamic: (ActionBuilder.() -> Unit)? = null
  fun callback(f: () -> Unit) { callback = f }
  fun dynamic(f: ActionBuilder.() -> Unit) { dynamic = f }
  internal fun resolve(): (() -> Unit)? { dynamic?.invoke(this); return callback }
}

fun buildAction(
  id: String,
  title: String,
  perform: (() -> Unit)? = null,
  apply: ((ActionContext) -> Unit)? = null,
  builder: (ActionBuilder.() -> Unit)? = null,
): Action = Action(id, title) {
  perform?.let { f -> { _: ActionContext -> f() } } ?: apply
    ?: builder?.let { ActionBuilder().apply(it).resolve() }?.let { f -> { _: ActionContext -> f() } }
}

/** Stands for a node: actions are looked up on it and its ancestors. */
class ActionContext(val node: Node) {
  fun find(id: String): Action? =
    generateSequence(node) { it.parent }.firstNotNullOfOrNull { node -> node.actions.lastOrNull { it.id == id } }
}

fun ActionContext.performAction(id: String) {
  find(id)?.perform(this)
}

enum class CommonTrigger { Open, NewFile }

enum class FleetActionIds(val id: String) { RenameWorkspace("workspace.rename") }

/** Answers a colour key with a Color that carries the key's name. */
class Theme {
  @Suppress("UNCHECKED_CAST")
  operator fun <T> get(key: Any): T = Color(key.toString()) as T
}
