/*
 * Builds the existing-connections detail pane as a titled header above the content, with both
 * parts driven by the same ConnectionsViewModel.
 */
package fleet.supervisor.impl.welcomescreen.connections.existingconnections

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import fleet.compose.foundation.defaultFocusOnEnter
import fleet.supervisor.api.components.WelcomeScreenDetailTitle
import fleet.supervisor.api.components.WelcomeScreenDetailView
import fleet.supervisor.impl.welcomescreen.connections.ConnectionsViewModel

import noria.NoriaContext

@Composable
fun NoriaContext.ExistingConnections(
  viewModel: ConnectionsViewModel,
  modifier: Modifier = Modifier
) {
  // The view model's contentFocusRequester goes to defaultFocusOnEnter, so the pane's entry focus
  // target is owned by the view model, not this function.
  WelcomeScreenDetailView(
    modifier = modifier.defaultFocusOnEnter(viewModel.contentFocusRequester)
  ) {
    WelcomeScreenDetailTitle {
      ExistingConnectionsHeader(viewModel)
    }
    ExistingConnectionsContent(viewModel)
  }
}
