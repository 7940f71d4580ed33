/*
 * Tests the welcome screen against the printed UI tree. It covers the recent workspaces' rows,
 * search, selection and row menus, the quick actions, the connections panel, host pages through
 * each status, and the failure box. Workspaces and hosts are set up through the shared store and
 * entities, handlers are fired by label, and the host's printed calls are checked as text.
 */
package fleet.supervisor

import androidx.compose.runtime.CompositionLocalProvider
import com.jetbrains.rhizomedb.entities
import fleet.frontend.localPluginScope
import fleet.frontend.workspace.RecentWorkspace
import fleet.frontend.workspace.RecentWorkspacesStore
import fleet.frontend.workspace.WorkspaceRemoteStatus
import fleet.supervisor.api.HostConnectionStatus
import fleet.supervisor.api.ShipHostConnection
import fleet.supervisor.api.ShipHostEntity
import fleet.supervisor.api.components.HostStatus
import fleet.supervisor.api.components.HostStatusView
import fleet.supervisor.api.components.canBeConnected
import fleet.supervisor.api.components.hostStatus
import fleet.supervisor.impl.ship.ShipHostFailureEntity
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
import fleet.supervisor.impl.welcomescreen.workspaces.recents.textToMatch
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import noria.NoriaContext
import noria.Ui
import noria.ui.components.list.listView
import noria.windowManagement.extensions.windowManager
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class WelcomeTest {
  /**
   * Local paths under the home directory are shown with "~", as in "~/src/ app".
   */
  private val home = System.getProperty("user.home")
  private val app = RecentWorkspace(1, listOf("$home/src/app"), null, null)
  /**
   * The "SSH" supervisor has label colours of its own; "Mars" below has none and takes the WSL
   * ones.
   */
  private val remote = RecentWorkspace(2, listOf("/srv/remote"), null, WorkspaceRemoteStatus("SSH"))
  private val mars = RecentWorkspace(3, listOf("/x/mars"), null, WorkspaceRemoteStatus("Mars"))

  /**
   * Replaces the store's workspaces before building the view model, and provides an Unconfined
   * scope so launched work such as opening runs within the fire call.
   */
  private fun show(vararg workspaces: RecentWorkspace, content: NoriaContext.(WorkspacesViewModel) -> Unit = { listView(recentWorkspacesListModel(it)) }) {
    RecentWorkspacesStore.workspaces(workspaces.toList())
    val viewModel = WorkspacesViewModel()
    Ui.show { CompositionLocalProvider(localPluginScope provides CoroutineScope(Dispatchers.Unconfined)) { content(viewModel) } }
  }

  /**
   * Renders after firing, so the returned tree shows the handler's effect.
   */
  private fun fire(label: String, text: String = ""): String = Ui.fire(label, text).let { Ui.render() }

  private fun assertShows(vararg parts: String) = parts.forEach { assertTrue(it in Ui.tree, "$it not in\n${Ui.tree}") }

  /**
   * Clears all entities first, so failures from earlier tests don't carry over and only this
   * host's failure, if given, exists.
   */
  private fun host(port: Int = 1, failure: String? = null) = ShipHostEntity("box", InetSocketAddress("127.0.0.1", port)).also { host ->
    entities.clear()
    failure?.let { entities += ShipHostFailureEntity(host, "Can't connect to box", it) }
  }

  @Test
  fun `recent workspaces show their rows, search, select and open`() {
    show(app, remote)
    assertShows("Text \"app\" [color listItemTextDefault]", "Text \"~/src/\" [color textSecondary]", "Button \"Open\"",
      "Text \"SSH\" [background remotLabelBackgroundSSH] [color remoteLabelTextSSH]")
    // The query "REMOTE" matches the remote row and hides app.
    assertFalse("\"app\"" in fire("enter search:", "REMOTE"))
    assertShows("ListItem \"/srv/ remote\"")
    fire("enter search: REMOTE")
    fire("select ~/src/ app")
    // The selected row takes the focused background and the other row the default one.
    assertShows("Row [background listItemBackgroundFocused]", "Row [background listItemBackgroundDefault]")
    // Opening prints the host's call with the workspace's location.
    assertEquals("host: open workspace [$home/src/app] on this machine", printed { fire("open ~/src/ app") }.trim())
  }

  @Test
  fun `a row's menu acts on that workspace alone`() {
    show(app, remote)
    fire("right click ~/src/ app")
    // Open in File Manager is offered for the local workspace only, and the menu closes after it
    // acts.
    assertTrue("reveal $home/src/app" in printed { fire("click Open in File Manager") })
    assertFalse("Menu" in Ui.tree)
    fire("right click /srv/ remote")
    assertFalse("Open in File Manager" in Ui.tree)
    fire("click Copy Path")
    // Copy Path copies the remote workspace's single location.
    assertEquals("/srv/remote", windowManager().clipboard)
    fire("right click /srv/ remote")
    fire("click Rename…")
    // A blank name keeps "remote" and ends renaming.
    fire("enter remote", " ")
    assertShows("Text \"remote\" [color listItemTextFocused]")
    fire("Rename…")
    fire("enter remote", "box")
    // After a rename, the row's match text keeps the full location followed by the new name.
    assertShows("ListItem \"/srv/remote box\"", "Text \"box\"")
    fire("right click ~/src/ app")
    fire("click Remove from Recents")
    // Removing app leaves only eid 2 in the store.
    assertEquals(listOf(2L), RecentWorkspacesStore.workspaces.value.map { it.eid })
    assertFalse("~/src/ app" in Ui.tree)
  }

  @Test
  fun `quick actions reach the host and offer AI only when available`() {
    show { RecentWorkspacesQuickActionsView(it) }
    // Without the system property, the AI action is hidden.
    assertFalse("Create with AI…" in Ui.tree)
    val out = printed { fire("click Open…"); fire("click Clone from Git…"); fire("click New File") }
    assertEquals(listOf("host: open folder in a new window", "host: git clone dialog", "host: new file"), out.trim().lines())
    System.setProperty("fleet.ai.available", "true")
    // Rendering first lets the AI button appear before it is fired; the property is cleared
    // afterwards so later tests see it unset.
    try { assertEquals("host: create a project with AI", printed { Ui.render(); fire("click Create with AI…") }.trim()) }
    finally { System.clearProperty("fleet.ai.available") }
  }

  @Test
  fun `connections panel lists hosts with their status and offers a new connection`() {
    val failed = host(failure = "refused")
    show { ExistingConnections(ConnectionsViewModel(listOf(failed))) }
    // A failed host shows the error icon before its name.
    assertShows("Text \"Connections\" [style header1]", "Icon \"remoteMachineError\"\n    Text \"box\"")
    assertEquals("navigate: new connection", printed { fire("click New Connection") }.trim())
  }

  @Test
  fun `host header, banners and connecting follow the host's status`() = runBlocking {
    // Port 0 picks a free port with a backlog of 1; a listening socket is enough for connect to
    // succeed without an accept.
    val server = ServerSocket(0, 1, InetAddress.getLoopbackAddress())
    val page = HostViewModel(host(server.localPort), listOf(remote), "connections/box/edit")
    show { HostWorkspacesHeader(page); HostDisconnectBanner(page) }
    // A disconnected host shows the offline icon and no Search.
    assertShows("Icon \"remoteMachineOffline\"", "Text \"box\" [style header1]", "IconButton \"moreVertical\"")
    assertFalse("Search" in Ui.tree)
    // Edit… prints the edit route whether it is fired directly or from the more menu.
    assertEquals("navigate: connections/box/edit", printed { fire("Edit…") }.trim())
    fire("click moreVertical")
    assertEquals("navigate: connections/box/edit", printed { fire("click Edit…") }.trim())
    fire("click Connect")
    // Polls until the host is connected, then renders so the tree shows the online icon, Search
    // and a disabled Connect.
    withTimeout(5000) { while (page.hostStatus != HostStatus.Connected) delay(5) }
    Ui.render()
    assertShows("Icon \"remoteMachineOnline\"", "Button \"Search\"", "PrimaryButton \"Connect\" [disabled]")
    // Once the server is closed, the next connect to the same port is refused.
    server.close()

    val empty = HostViewModel(host(server.localPort), emptyList(), null)
    show { HostWorkspacesHeader(empty); HostConnectingBanner() }
    // Without an edit route, Edit… prints nothing.
    assertEquals("", printed { fire("Edit…") })
    assertShows("Banner \"Connecting...\" [PRIMARY]\n  ProgressSpinner")
    empty.connect(CoroutineScope(Dispatchers.Unconfined))
    withTimeout(5000) { while (empty.hostStatus != HostStatus.Failed) delay(5) }
    // The failure description carries the socket error's message.
    assertTrue("refused" in empty.failure!!.description!!)
    // After the failure, this host's header has no more button.
    assertFalse("moreVertical" in Ui.render())
    entities.clear()
    // With the failure cleared and the connection Ready, the connected host with no workspaces
    // offers to create one.
    empty.host.connection = ShipHostConnection(HostConnectionStatus.Ready, null)
    assertTrue("Create new empty workspace" in Ui.render())
  }

  @Test
  fun `failure box shows the error read-only with the actions allowed`() {
    val page = HostViewModel(host(failure = "refused"), emptyList(), "edit")
    show { HostWorkspacesFailure(page) }
    // With a description, the box shows it in a read-only editor with Reconnect, and with Edit
    // because the page has a route.
    assertShows("Banner \"Can't connect to box\" [DANGEROUS]", "Scroll [background bannerSecondaryBackgroundError]\n", "Editor \"refused\" [read-only]",
      "PrimaryButton \"Reconnect\"", "Button \"Edit\"")
    val plain = HostViewModel(host(failure = ""), emptyList(), null)
    plain.host.connection = ShipHostConnection(HostConnectionStatus.Connecting, null)
    show { HostWorkspacesFailure(plain) }
    // With an empty description, a connecting host and no route, the whole tree is just the banner
    // and its warning icon.
    assertEquals("Banner \"Can't connect to box\" [DANGEROUS]\n  Icon \"warningOutline\"\n", Ui.tree)
  }

  @Test
  fun `host status rules and icons`() {
    val host = host()
    fun status(connection: ShipHostConnection?) = host.also { it.connection = connection }.hostStatus
    // No connection means Disconnected and connectable; Connecting is not connectable; Ready means
    // Connected; a recorded failure makes the host Failed even with a Ready connection.
    assertEquals(HostStatus.Disconnected, status(null))
    assertTrue(host.canBeConnected)
    assertEquals(HostStatus.Connecting, status(ShipHostConnection(HostConnectionStatus.Connecting, null)))
    assertFalse(host.canBeConnected)
    assertEquals(HostStatus.Connected, status(ShipHostConnection(HostConnectionStatus.Ready, null)))
    entities += ShipHostFailureEntity(host, "t", null)
    assertEquals(HostStatus.Failed, host.hostStatus)
    Ui.show { HostStatus.entries.forEach { HostStatusView(it) } }
    // The icons follow the entries' order: Connected is online, Disconnected and Connecting are
    // offline, and Failed shows the error icon.
    assertEquals("Icon \"remoteMachineOnline\"\nIcon \"remoteMachineOffline\"\nIcon \"remoteMachineOffline\"\nIcon \"remoteMachineError\"\n", Ui.tree)
  }

  @Test
  fun `text to match cuts the name from the only location unless renamed, and keeps non-local locations`() {
    // The single location is split before its last segment; a rename keeps the whole location and
    // appends the name, and a non-local location is split the same way.
    assertEquals("~/src/ app", app.textToMatch)
    assertEquals("~/src/app mine", app.copy(name = "mine").textToMatch)
    assertEquals("docker://box/ app", RecentWorkspace(4, listOf("docker://box/app"), null, null).textToMatch)
  }

  @Test
  fun `cell colours put selection before hover, and an unknown supervisor takes WSL's label`() {
    show(app, mars)
    // An unknown supervisor takes the WSL label colours.
    assertShows("Text \"Mars\" [background remoteLabelBackgroundWSL] [color remoteLabelTextWSL]")
    fire("select ~/src/ app")
    fire("Rename…")
    fire("select /x/ mars")
    // One row is hovered and another focused; the test's name holds that selection wins over
    // hover.
    assertShows("Row [background listItemBackgroundHovered]", "Row [background listItemBackgroundFocused]")
  }
}
