// Stand-in for the host's UI runtime. There is no compiler plugin: a composable is a plain function
// that adds a Node to the tree being built, state lives in slots keyed by call site and call order,
// and the tree is printed as text with its handlers numbered. It measures and draws nothing.
package noria

import androidx.compose.foundation.layout.Scope
import androidx.compose.runtime.CompositionLocal
import androidx.compose.ui.Modifier
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.StateFlow
import noria.model.Action
import noria.model.ActionContext

interface NoriaContext {
  fun <T> read(cell: StateCell<T>): T = cell.value
  fun <T> getCurrent(local: CompositionLocal<T>): T = local.current
  fun invokeAction(action: Action, context: ActionContext) = action.perform(context)
}

/** A value whose change marks the UI for a new render. */
open class StateCell<T>(private var stored: T) {
  open val value: T get() = stored
  protected open fun set(value: T) { stored = value }
  operator fun invoke(value: T) { set(value); Ui.dirty = true }
  fun update(f: (T) -> T) = invoke(f(value))
}

fun <R, T> lens(root: StateCell<R>, get: (R) -> T, set: (T) -> Unit): StateCell<T> {
  val write = set
  return object : StateCell<T>(get(root.value)) {
    override val value: T get() = get(root.value)
    override fun set(value: T) = write(value)
  }
}

fun <T> state(init: () -> T): StateCell<T> = Ui.slot(Unit, init) { StateCell(init()) }
fun <T> state(key: Any?, init: () -> T): StateCell<T> = Ui.slot(key, init) { StateCell(init()) }
fun <T> memo(f: (NoriaContext) -> T): T = Ui.slot(Unit, f) { f(Scope) }

class Node(val kind: String, val text: String, val parent: Node?) {
  val children = mutableListOf<Node>()
  val notes = mutableListOf<String>()
  val actions = mutableListOf<Action>()
  val handlers = mutableListOf<Pair<String, (String) -> Unit>>()
  var onDismiss: (() -> Unit)? = null
  private fun label(): String = text.ifEmpty { parent?.label() ?: "" }
  fun on(verb: String, f: (String) -> Unit) { handlers += "$verb ${label()}".trim() to f }
}

/** Adds a node under the one being built, applies its modifier, then builds its content inside it. */
fun node(kind: String, text: String = "", modifier: Modifier = Modifier, content: (NoriaContext.() -> Unit)? = null): Node {
  val node = Node(kind, text, Ui.current)
  Ui.current.children += node
  val pending = Ui.pending?.then(modifier) ?: modifier
  Ui.pending = null
  Ui.inside(node) { pending.items.forEach { it(node) }; content?.invoke(Scope) }
  return node
}

/** The runtime: one render runs the UI lambda from its root; tests and the loop drive it through show, render and fire. */
object Ui {
  @Volatile var dirty = true
  var input: ReceiveChannel<String>? = null
  var tree = ""
    private set
  internal var current = Node("Root", "", null)
  internal var pending: Modifier? = null
  internal val flows = HashMap<StateFlow<*>, Any?>()
  private var ui: NoriaContext.() -> Unit = {}
  private var slots = HashMap<String, Pair<Any?, Any?>>()
  private var reached = HashMap<String, Pair<Any?, Any?>>()
  private val calls = HashMap<String, Int>()
  private val handlers = mutableListOf<Pair<String, (String) -> Unit>>()

  internal fun <T> slot(key: Any?, site: Any, make: () -> T): T {
    val name = site.javaClass.name
    val id = name + "#" + calls.merge(name, 1, Int::plus)
    val entry = slots[id]?.takeIf { it.first == key } ?: (key to make())
    reached[id] = entry
    @Suppress("UNCHECKED_CAST")
    return entry.second as T
  }

  internal fun <T> inside(node: Node, f: () -> T): T {
    val parent = current
    current = node
    try { return f() } finally { current = parent }
  }

  /** Starts afresh with a new UI lambda and renders it. */
  fun show(ui: NoriaContext.() -> Unit): String { this.ui = ui; slots.clear(); return render() }

  fun render(): String {
    dirty = false
    val root = Node("Root", "", null)
    current = root; pending = null; calls.clear(); flows.clear()
    Scope.ui()
    slots = reached; reached = HashMap()
    handlers.clear()
    tree = buildString { root.children.forEach { dump(it, 0) } }
    return tree
  }

  val changed: Boolean get() = dirty || flows.any { (flow, seen) -> flow.value != seen }

  private fun StringBuilder.dump(node: Node, depth: Int) {
    append("  ".repeat(depth)).append(node.kind)
    if (node.text.isNotEmpty()) append(" \"").append(node.text).append('"')
    node.notes.forEach { append(" [").append(it).append(']') }
    node.handlers.forEach { handlers += it; append(" <").append(handlers.size).append(": ").append(it.first).append('>') }
    append('\n')
    node.children.forEach { dump(it, depth + 1) }
  }

  /** Fires the first handler with this label, handing it the text entered. */
  fun fire(label: String, text: String = "") =
    (handlers.firstOrNull { it.first == label } ?: error("no handler '$label'")).second(text)

  /** One line of input: `N`, `N text`, or a handler's label. */
  fun handle(line: String) {
    val number = line.substringBefore(' ').toIntOrNull()
    val handler = if (number != null) handlers.getOrNull(number - 1) else handlers.firstOrNull { it.first == line }
    handler?.second?.invoke(if (number != null) line.substringAfter(' ', "") else "") ?: println("no handler: $line")
  }
}
