// Stand-in for the UI framework's core views.
package noria.ui.core

import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.focus.FocusRequester
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.UiText
import noria.node

sealed class AlertDialogAction(val text: String) {
  class Confirm(text: String) : AlertDialogAction(text)
  class Cancel(text: String) : AlertDialogAction(text)
}

enum class Initiator { MouseEvent }

object MainOverlayHost

val LocalConfirmationActionFocusRequester = compositionLocalOf<FocusRequester?> { null }

/**
 * The icon argument is ignored in this stub; a real alert dialog shows it.
 */
fun alertDialog(title: String, text: String, icon: Any?, onResult: (AlertDialogAction) -> Unit, vararg actions: AlertDialogAction) {
  node("AlertDialog", title) {
    UiText(text)
    actions.forEach { action -> Button(action.text) { onResult(action) } }
  }
}

fun <T> boundary(content: () -> T): T = content()
