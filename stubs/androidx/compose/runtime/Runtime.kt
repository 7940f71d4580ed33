// Stand-in for the UI framework's runtime API: composables are plain functions, locals work over a stack.
package androidx.compose.runtime

import kotlin.reflect.KProperty
import kotlinx.coroutines.flow.StateFlow
import noria.Ui

annotation class Composable

private val provided = HashMap<CompositionLocal<*>, Any?>()

class CompositionLocal<T>(private val default: () -> T) {
  @Suppress("UNCHECKED_CAST")
  val current: T get() = if (this in provided) provided[this] as T else default()
  infix fun provides(value: T) = ProvidedValue(this, value)
}

class ProvidedValue<T>(val local: CompositionLocal<T>, val value: T)

fun <T> compositionLocalOf(default: () -> T) = CompositionLocal(default)

fun CompositionLocalProvider(vararg values: ProvidedValue<*>, content: () -> Unit) {
  val saved = values.map { it.local to (if (it.local in provided) provided[it.local] else provided) }
  values.forEach { provided[it.local] = it.value }
  try { content() } finally {
    saved.forEach { (local, value) -> if (value === provided) provided.remove(local) else provided[local] = value }
  }
}

/**
 * Holds one fixed value, unlike Compose's State, whose value can change and be observed.
 */
class State<T>(val value: T)

operator fun <T> State<T>.getValue(thisRef: Any?, property: KProperty<*>): T = value

/** Reads the flow's value; a later change of it marks the UI. */
fun <T> StateFlow<T>.noriaCollectAsState(): State<T> = State(value).also { Ui.flows[this] = it.value }

fun <T> remember(init: () -> T): T = Ui.slot(Unit, init, init)
