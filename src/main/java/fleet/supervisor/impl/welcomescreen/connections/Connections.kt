/*
 * Holds the hosts shown in the connections panel and the focus requester for its content; the
 * NewConnection id names that action.
 */
package fleet.supervisor.impl.welcomescreen.connections

import androidx.compose.ui.focus.FocusRequester
import fleet.supervisor.api.ShipHostEntity

enum class ConnectionActionId(val id: String) { NewConnection("connections.new") }

class ConnectionsViewModel(val hosts: List<ShipHostEntity>) {
  val contentFocusRequester = FocusRequester()

  /** The new connection page lies outside this project; this prints where it would go. */
  fun navigateToNewConnection() = println("navigate: new connection")
}
