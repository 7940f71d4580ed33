// Stand-in for the host's action menu item: titled by the action, performed in the collector's context.
package fleet.frontend.ui.components

import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.components.MenuItem
import noria.model.performAction

fun actionMenuItem(actionId: String, collector: ActionContextCollector): MenuItem {
  val context = collector.getContexts()?.firstOrNull()
  return MenuItem.Action(context?.find(actionId)?.title ?: actionId) { context?.performAction(actionId) }
}
