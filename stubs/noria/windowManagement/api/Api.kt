// Stand-in for the host's window management: a window is a node; closing it calls onClose.
package noria.windowManagement.api

import fleet.compose.theme.localPreferredRenderingApi
import noria.NoriaContext
import noria.node

class Size(val width: Float, val height: Float)

enum class MouseButton { Left, Right }

class WindowManager {
  /** The host opens the URL in a browser; here it prints it. */
  val urlOpener: (String) -> Unit = { println("host: open URL $it") }
  var clipboard: String? = null
}

object FileManager

fun window(title: String, size: Size, identifier: Any, onClose: () -> Unit, content: NoriaContext.() -> Unit) {
  node("Window", title, content = content).apply {
    notes += identifier.toString()
    localPreferredRenderingApi.current?.let { notes += "rendering API $it" }
    on("close") { onClose() }
  }
}
