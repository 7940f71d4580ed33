/*
 * Draws the header above a host's workspace list on the welcome screen, plus two banners for the
 * disconnected and connecting states, all read from a HostViewModel. HostWorkspacesHeader stacks
 * the private title row above an optional hint line. The title row carries an edit-connection
 * context action and shows the host status and name, with search and more-menu buttons depending
 * on view-model flags. The disconnect banner holds a Connect button that passes the current plugin
 * scope to viewModel.connect.
 */
package fleet.supervisor.impl.welcomescreen.host.hostworkspaces

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.foundation.contextActions
import fleet.compose.theme.components.PrimaryButton
import fleet.compose.theme.components.banner.Banner
import fleet.compose.theme.components.banner.BannerStyle
import fleet.compose.theme.components.modifiers.tooltip
import fleet.compose.theme.components.progressIndicators.ProgressSpinner
import fleet.frontend.icons.IconKeys
import fleet.frontend.LocalPluginScope
import fleet.supervisor.api.components.HeaderSubtitle
import fleet.supervisor.api.components.HeaderTitle
import fleet.supervisor.api.components.HostStatus
import fleet.supervisor.api.components.LargeHostStatusView
import fleet.supervisor.api.components.WelcomeScreenDetailTitle
import fleet.supervisor.api.components.WorkspaceSearchButton
import fleet.supervisor.api.components.canBeConnected
import fleet.supervisor.impl.ship.isAvailable
import fleet.supervisor.impl.welcomescreen.connections.existingconnections.ShipHostMoreMenu
import fleet.supervisor.impl.welcomescreen.host.HostViewModel
import fleet.supervisor.impl.welcomescreen.workspaces.WorkspaceActionId

import noria.memo
import noria.model.buildAction
import noria.ui.withModifier
import noria.ui.components.iconPopupButton

@Composable
fun HostWorkspacesHeader(viewModel: HostViewModel, modifier: Modifier = Modifier) {
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(8.dp)) {
        WelcomeScreenDetailTitle {
            TitleView(viewModel = viewModel)
        }

        // The hint appears only when the host is connected yet has no workspaces, so an empty list
        // on a disconnected host shows no subtitle.
        if (!viewModel.hasWorkspaces && viewModel.hostStatus == HostStatus.Connected) {
            HeaderSubtitle("Create new empty workspace, open folder or checkout repository.")
        }
    }
}

@Composable
fun HostDisconnectBanner(viewModel: HostViewModel, modifier: Modifier = Modifier) {
    Banner(
        text = "Remote machine has been disconnected",
        style = BannerStyle.PRIMARY,
        modifier = modifier,
        iconKey = IconKeys.warningOutline,
        actions = {
            HostConnectButton(viewModel = viewModel)
        },
    )
}

@Composable
fun HostConnectingBanner(modifier: Modifier = Modifier) {
    Banner(
        text = "Connecting...",
        style = BannerStyle.PRIMARY,
        {
            // The spinner is passed positionally after style, so it fills the parameter slot that
            // follows style in Banner.
            ProgressSpinner()
        },
        modifier = modifier,
    )
}


@Composable
private fun TitleView(viewModel: HostViewModel, modifier: Modifier = Modifier) {
    val editConnection = buildAction(id = WorkspaceActionId.EditConnection.id, title = "Edit…") {
        // The callback is registered only while canBeEdited holds, so for other hosts the Edit…
        // action is built with no callback.
        dynamic {
            if (viewModel.canBeEdited) {
                callback { viewModel.navigateToEditConnection() }
            }
        }
    }
    Row(modifier = modifier.contextActions(editConnection), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        LargeHostStatusView(status = viewModel.hostStatus)

        val displayName = memo { viewModel.title }
        // weight(1f) gives the title the leftover row width, which pushes the search and more
        // buttons to the trailing edge.
        HeaderTitle(title = displayName, modifier = Modifier.weight(1f))

        // Search needs both existing workspaces and a live connection, while the more menu below
        // depends only on host availability.
        if (viewModel.hasWorkspaces && viewModel.isConnected) {
            WorkspaceSearchButton(viewModel = viewModel.searchViewModel)
        }
        if (viewModel.host.isAvailable) {
            ShipHostMoreButton(viewModel = viewModel)
        }
    }
}

@Composable
private fun ShipHostMoreButton(viewModel: HostViewModel, modifier: Modifier = Modifier) {
    withModifier(modifier.tooltip("More…")) {
        iconPopupButton(iconKey = IconKeys.moreVertical) {
            ShipHostMoreMenu(viewModel = viewModel)
        }
    }
}

@Composable
private fun HostConnectButton(viewModel: HostViewModel, modifier: Modifier = Modifier) {
    val scope = LocalPluginScope.current
    // When the host cannot be connected, the button stays visible but disabled. The scope is read
    // during composition so that onClick can pass it to connect later.
    val canBeConnected = viewModel.host.canBeConnected
    PrimaryButton(modifier = modifier,
                  text = "Connect",
                  enabled = canBeConnected,
                  onClick = { viewModel.connect(scope) })
}
