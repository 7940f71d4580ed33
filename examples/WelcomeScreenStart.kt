// The host's part of the welcome screen start: fills the recent workspaces store from its arguments
// (local paths, and remote ones as SUPERVISOR:path), makes a host for each host:NAME@HOST:PORT,
// and shows the quick actions, the recent workspaces, the connections and each host's header with
// the banner or failure box its status calls for.
package examples.welcome

import androidx.compose.runtime.CompositionLocalProvider
import fleet.frontend.localPluginScope
import fleet.frontend.workspace.RecentWorkspace
import fleet.frontend.workspace.RecentWorkspacesStore
import fleet.frontend.workspace.WorkspaceRemoteStatus
import fleet.supervisor.api.ShipHostEntity
import fleet.supervisor.api.components.HostStatus
import fleet.supervisor.impl.welcomescreen.connections.ConnectionsViewModel
import fleet.supervisor.impl.welcomescreen.connections.existingconnections.ExistingConnections
import fleet.supervisor.impl.welcomescreen.host.HostViewModel
import fleet.supervisor.impl.welcomescreen.host.hostworkspaces.HostConnectingBanner
import fleet.supervisor.impl.welcomescreen.host.hostworkspaces.HostDisconnectBanner
import fleet.supervisor.impl.welcomescreen.host.hostworkspaces.HostWorkspacesFailure
import fleet.supervisor.impl.welcomescreen.host.hostworkspaces.HostWorkspacesHeader
import fleet.supervisor.impl.welcomescreen.workspaces.WorkspacesViewModel
import fleet.supervisor.impl.welcomescreen.workspaces.recents.RecentWorkspacesQuickActionsView
import fleet.supervisor.impl.welcomescreen.workspaces.recents.recentWorkspacesListModel
import java.net.InetSocketAddress
import java.nio.file.Path
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.runBlocking
import noria.ui.components.list.listView
import noria.ui.loop.withRenderLoopAndFrameClock

fun main(args: Array<String>): Unit = runBlocking {
  // Each host:NAME@HOST:PORT argument becomes a host: "host:box@myhost:9000" gives name "box" and
  // address myhost, port 9000, where the port is taken after the last ':' and parsed with toInt.
  val hosts = args.filter { it.startsWith("host:") }.map {
    val address = it.substringAfter('@')
    ShipHostEntity(it.substringAfter(':').substringBefore('@'), InetSocketAddress(address.substringBeforeLast(':'), address.substringAfterLast(':').toInt()))
  }
  // Every other argument becomes a recent workspace whose eid is its position among those
  // arguments, from 0. An argument starting with '/' or holding no ':' is a local path made
  // absolute against the working directory, while "SSH:/srv/x" is location "/srv/x" under
  // supervisor "SSH".
  RecentWorkspacesStore.workspaces(args.filter { !it.startsWith("host:") }.mapIndexed { eid, arg ->
    if (arg.startsWith("/") || ':' !in arg) RecentWorkspace(eid.toLong(), listOf(Path.of(arg).toAbsolutePath().toString()), null, null)
    else RecentWorkspace(eid.toLong(), listOf(arg.substringAfter(':')), null, WorkspaceRemoteStatus(arg.substringBefore(':')))
  })
  // The view model reads the store on each access, so it sees the workspaces just stored.
  val workspaces = WorkspacesViewModel()
  val connections = ConnectionsViewModel(hosts)
  // Each host page gets a fixed list of the workspaces whose supervisor name equals the host's
  // name, taken once here.
  val hostPages = hosts.map { host ->
    HostViewModel(host, workspaces.workspaces.filter { it.remoteStatus?.supervisorName == host.name }, "connections/${host.name}/edit")
  }
  withRenderLoopAndFrameClock(ui = {
    CompositionLocalProvider(localPluginScope provides this@runBlocking) {
      RecentWorkspacesQuickActionsView(workspaces)
      listView(recentWorkspacesListModel(workspaces))
      ExistingConnections(connections)
      // Each host shows its header, then the banner or failure box chosen by its status, read at
      // each render; a connected host shows neither.
      hostPages.forEach { page ->
        HostWorkspacesHeader(page)
        when (page.hostStatus) {
          HostStatus.Disconnected -> HostDisconnectBanner(page)
          HostStatus.Connecting -> HostConnectingBanner()
          HostStatus.Failed -> HostWorkspacesFailure(page)
          HostStatus.Connected -> Unit
        }
      }
    }
  }) { awaitCancellation() }
}
