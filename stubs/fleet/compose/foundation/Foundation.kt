// Stand-in for the framework's action modifiers: context actions are registered on the node and
// offered as handlers by their titles.
package fleet.compose.foundation

import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import noria.model.Action
import noria.model.ActionContext

fun Modifier.contextActions(vararg actions: Action) = then { node ->
  node.actions += actions
  actions.forEach { action -> node.handlers += action.title to { action.perform(ActionContext(node)) } }
}

fun Modifier.defaultFocusOnEnter(focusRequester: FocusRequester) = this
