// Stand-in for the framework's click and tooltip modifiers.
package fleet.compose.theme.components.modifiers

import androidx.compose.ui.Modifier
import noria.windowManagement.api.MouseButton

fun Modifier.clickable(onClick: () -> Unit, mouseButton: MouseButton = MouseButton.Left) =
  then { it.on(if (mouseButton == MouseButton.Right) "right click" else "click") { onClick() } }

fun Modifier.tooltip(text: Any) = then { it.notes += "tooltip $text" }
