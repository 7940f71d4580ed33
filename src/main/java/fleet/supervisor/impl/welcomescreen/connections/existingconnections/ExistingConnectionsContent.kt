/*
 * Draws the connections panel's host rows and a host page's more menu. Each row shows the host's
 * status icon before its name, and the menu offers Edit… only for a host that can be edited.
 */
package fleet.supervisor.impl.welcomescreen.connections.existingconnections

import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import fleet.compose.theme.components.Menu
import fleet.compose.theme.components.MenuItem
import fleet.compose.theme.components.UiText
import fleet.supervisor.api.components.HostStatusView
import fleet.supervisor.api.components.hostStatus
import fleet.supervisor.impl.welcomescreen.connections.ConnectionsViewModel
import fleet.supervisor.impl.welcomescreen.host.HostViewModel
import fleet.supervisor.impl.welcomescreen.workspaces.WorkspaceActionId
import noria.NoriaContext
import noria.model.performAction

@Composable
internal fun NoriaContext.ExistingConnectionsContent(viewModel: ConnectionsViewModel) {
  // Rows follow the order of the view model's host list.
  viewModel.hosts.forEach { host ->
    Row {
      HostStatusView(host.hostStatus)
      UiText(host.name)
    }
  }
}

/** Edit… performs the edit action of the context the menu was opened in. */
@Composable
fun ShipHostMoreMenu(viewModel: HostViewModel) {
  Menu(items = buildList {
    // With no edit route the menu has no items.
    if (viewModel.canBeEdited) add(MenuItem.Action(text = "Edit…", apply = { it.performAction(WorkspaceActionId.EditConnection.id) }))
  })
}
