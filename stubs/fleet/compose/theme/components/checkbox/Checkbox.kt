// Stand-in for the framework's checkbox.
package fleet.compose.theme.components.checkbox

import noria.node

fun Checkbox(value: Boolean, onValueChange: (Boolean) -> Unit, content: String) {
  node("Checkbox", content).apply { notes += if (value) "checked" else "unchecked"; on("toggle") { onValueChange(!value) } }
}
