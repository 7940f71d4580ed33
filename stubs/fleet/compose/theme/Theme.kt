// Stand-in for the framework's theme locals and action context collector.
package fleet.compose.theme

import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.Modifier
import noria.Node
import noria.NoriaContext
import noria.model.ActionContext
import noria.model.Theme

val localTheme = compositionLocalOf { Theme() }
val localAnalytics = compositionLocalOf<Any?> { null }
val localFontResources = compositionLocalOf<Any?> { null }
val localPreferredRenderingApi = compositionLocalOf<String?> { null }
val localResourceReader = compositionLocalOf<Any?> { null }

fun getTheme(): Theme = localTheme.current

val NoriaContext.theme: Theme get() = localTheme.current

/** Holds the action context of the node it was put on. */
class ActionContextCollector {
  internal var node: Node? = null
  fun getContexts(): List<ActionContext>? = node?.let { listOf(ActionContext(it)) }
}

fun Modifier.actionContextCollector(collector: ActionContextCollector) = then { collector.node = it }
