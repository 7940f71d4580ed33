/*
 * Renders the Connections header: a title row with a "New Connection" button. The row declares a
 * context action under ConnectionActionId.NewConnection whose callback calls
 * navigateToNewConnection. The button never calls the view model directly. It performs that same
 * action id through the action context collected around it, so the navigation logic lives in one
 * place.
 */
package fleet.supervisor.impl.welcomescreen.connections.existingconnections

import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import fleet.compose.foundation.contextActions
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.actionContextCollector
import fleet.compose.theme.components.Button
import fleet.supervisor.api.components.HeaderTitle
import fleet.supervisor.impl.welcomescreen.connections.ConnectionActionId
import fleet.supervisor.impl.welcomescreen.connections.ConnectionsViewModel

import noria.NoriaContext
import noria.model.buildAction
import noria.model.performAction
import noria.ui.core.boundary
import noria.ui.core.Initiator
import noria.ui.events.HandlerScope

@Composable
internal fun NoriaContext.ExistingConnectionsHeader(
  viewModel: ConnectionsViewModel,
  modifier: Modifier = Modifier
) = boundary {
  // The action is attached to the Row, which encloses the button, so the id the button performs is
  // declared on its parent.
  Row(
    modifier = modifier.contextActions(
      buildAction(
        ConnectionActionId.NewConnection.id,
        "New Connection…"
      ) {
        callback {
          viewModel.navigateToNewConnection()
        }
      }
    ),
    verticalAlignment = Alignment.CenterVertically
  ) {
    // Weight 1f lets the title take all leftover width, pushing the button to the row's end.
    HeaderTitle("Connections", Modifier.weight(1f))
    NewConnectionButton()
  }
}

@Composable
private fun NoriaContext.NewConnectionButton(
  modifier: Modifier = Modifier
) = boundary {
  // remember keeps one collector across recompositions, so the modifier and the click handler
  // share the same instance.
  val actionContextCollector = remember { ActionContextCollector() }
  Button(
    modifier.actionContextCollector(actionContextCollector),
    "New Connection"
  ) {
    // Performs the action in the context gathered by the collector, as if triggered by a mouse click
    HandlerScope(actionContextCollector, Initiator.MouseEvent).actionContext
      .performAction(ConnectionActionId.NewConnection.id)
  }
}
