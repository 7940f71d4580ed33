// Stand-in for the UI framework's components.
package noria.ui.components

import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.Modifier
import fleet.compose.theme.components.button
import fleet.compose.theme.keys.Key
import noria.NoriaContext
import noria.StateCell
import noria.node
import noria.state

sealed interface DragAndDropTransferState {
  object Idle : DragAndDropTransferState
}

val localDragAndDropTransferState = compositionLocalOf<StateCell<DragAndDropTransferState>?> { null }

fun scroll(modifier: Modifier = Modifier, content: NoriaContext.() -> Unit) {
  node("Scroll", modifier = modifier, content = content)
}

/** A popup: closing it, or choosing a menu item inside it, calls onDismiss. */
fun popup(onDismiss: () -> Unit, content: NoriaContext.() -> Unit) {
  node("Popup", content = content).apply { this.onDismiss = onDismiss; on("close") { onDismiss() } }
}

fun iconPopupButton(iconKey: Key, content: NoriaContext.() -> Unit) {
  val open = state { false }
  button("IconButton", iconKey.name, Modifier, true) { open(true) }
  if (open.value) popup({ open(false) }, content)
}
