/*
 * Gives a host page live views of a host's status, failure and workspaces, with actions to connect
 * and to edit.
 */
package fleet.supervisor.impl.welcomescreen.host

import com.jetbrains.rhizomedb.entity
import fleet.frontend.workspace.RecentWorkspace
import fleet.supervisor.api.ShipHostEntity
import fleet.supervisor.api.components.HostStatus
import fleet.supervisor.api.components.SearchViewModel
import fleet.supervisor.api.components.canBeConnected
import fleet.supervisor.api.components.hostStatus
import fleet.supervisor.impl.ship.ShipHostFailureEntity
import fleet.supervisor.impl.ship.connect
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** A remote host's page; editRoute is null for a host that can't be edited. */
class HostViewModel(val host: ShipHostEntity, val workspaces: List<RecentWorkspace>, private val editRoute: String?) {
  /**
   * These are getters, so each read reflects the host's current connection and failure record.
   */
  val title: String get() = host.name
  val hostStatus: HostStatus get() = host.hostStatus
  val isConnected: Boolean get() = hostStatus == HostStatus.Connected
  val hasWorkspaces: Boolean get() = workspaces.isNotEmpty()
  val searchViewModel = SearchViewModel()
  /**
   * The failure is looked up by host on each read; it is null while no failure is recorded for the
   * host.
   */
  val failure: ShipHostFailureEntity? get() = entity(ShipHostFailureEntity.host, host)
  /**
   * False when there is no failure, or when its description is null or empty.
   */
  val hasFailureDescription: Boolean get() = !failure?.description.isNullOrEmpty()
  val canBeConnected: Boolean get() = host.canBeConnected
  val canBeEdited: Boolean get() = editRoute != null

  /** The edit page lies outside this project; this prints where it would go. */
  fun navigateToEditConnection() = println("navigate: $editRoute")

  fun connect(scope: CoroutineScope) {
    // Returns at once; the launched connect moves the host through Connecting to Ready, or to a
    // recorded failure.
    scope.launch { host.connect() }
  }
}
