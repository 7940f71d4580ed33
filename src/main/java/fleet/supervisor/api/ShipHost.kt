/*
 * Describes a remote host by its name and socket address, and holds its current connection, which
 * the connect code replaces on each attempt.
 */
package fleet.supervisor.api

import java.net.InetSocketAddress
import java.net.Socket

enum class HostConnectionStatus { Connecting, Ready }

class ShipHostConnection(val status: HostConnectionStatus, val shipsHost: Socket?)

/** A remote machine that ships can run on; connection is null while it is not connected. */
class ShipHostEntity(val name: String, val address: InetSocketAddress) {
  var connection: ShipHostConnection? = null
}
