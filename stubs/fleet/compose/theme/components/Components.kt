// Stand-in for the framework's components: each form adds a node through one builder.
package fleet.compose.theme.components

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.keys.Key
import noria.Node
import noria.node
import noria.model.ActionContext

interface ItemOpts {
  val isCursor: Boolean
  val isSelected: Boolean
  val isFocused: Boolean
  val isHovered: Boolean
}

data class ItemCellColors(val text: Color, val caption: Color, val fill: Color, val border: Color)

fun button(kind: String, text: String, modifier: Modifier, enabled: Boolean, onClick: () -> Unit) {
  node(kind, text, modifier).apply { if (enabled) on("click") { onClick() } else notes += "disabled" }
}

fun Button(label: String, action: () -> Unit) = button("Button", label, Modifier, true, action)

fun Button(modifier: Modifier, text: String, onPress: () -> Unit) = button("Button", text, modifier, true, onPress)

fun PrimaryButton(label: String, isEnabled: Boolean, action: () -> Unit, modifier: Modifier = Modifier) =
  button("PrimaryButton", label, modifier, isEnabled, action)

fun PrimaryButton(modifier: Modifier = Modifier, text: String, enabled: Boolean = true, onPress: () -> Unit = {}, onClick: () -> Unit = onPress) =
  button("PrimaryButton", text, modifier, enabled, onClick)

fun UiText(text: String, modifier: Modifier = Modifier, color: Color? = null, style: Key? = null, styleKey: Key? = style) {
  node("Text", text, modifier).apply { color?.let { notes += "color $it" }; styleKey?.let { notes += "style $it" } }
}

fun Icon(key: Key, modifier: Modifier = Modifier) {
  node("Icon", key.name, modifier)
}

sealed class MenuItem {
  class Action(val text: String, val color: Key? = null, val apply: (ActionContext) -> Unit) : MenuItem()
  object Separator : MenuItem()
}

/** Choosing an item runs it in the menu's context and closes the popup that holds the menu. */
fun Menu(items: List<MenuItem>, modifier: Modifier = Modifier) {
  node("Menu", modifier = modifier) {
    items.forEach { item ->
      if (item is MenuItem.Action) node("MenuItem", item.text).apply {
        item.color?.let { notes += "color $it" }
        on("click") {
          item.apply(ActionContext(this))
          generateSequence(this, Node::parent).firstNotNullOfOrNull { it.onDismiss }?.invoke()
        }
      } else node("Separator")
    }
  }
}

/** A text field: entering text hands it to onEnter. */
fun TextInput(text: String, onEnter: (String) -> Unit) {
  node("TextInput", text).on("enter") { onEnter(it) }
}
