/*
 * Records connection failures per host and runs the connection attempt that sets a host's
 * connection state. connect clears any old failure and marks the host Connecting, then opens a TCP
 * socket on the IO dispatcher. It then stores either a Ready connection or a failure, and
 * isAvailable reads the failure.
 */
package fleet.supervisor.impl.ship

import com.jetbrains.rhizomedb.Attribute
import com.jetbrains.rhizomedb.change
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity
import fleet.supervisor.api.HostConnectionStatus
import fleet.supervisor.api.ShipHostConnection
import fleet.supervisor.api.ShipHostEntity
import java.io.IOException
import java.net.Socket
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ShipHostFailureEntity(val host: ShipHostEntity, val title: String, val description: String?) {
  companion object {
    /**
     * This is the attribute by which a host's failure is looked up, as isAvailable does.
     */
    val host = Attribute(ShipHostFailureEntity::class.java) { it.host }
  }
}

/** A host is available while no failure is recorded for it. */
val ShipHostEntity.isAvailable: Boolean
  get() = entity(ShipHostFailureEntity.host, this) == null

/**
 * Drops any old failure and connects to the host's agent over TCP: Ready on success, otherwise no
 * connection and a failure that carries the error.
 */
suspend fun ShipHostEntity.connect() {
  change {
    entities.removeAll { it is ShipHostFailureEntity && it.host == this }
    connection = ShipHostConnection(HostConnectionStatus.Connecting, null)
  }
  try {
    // Connects on Dispatchers.IO with a 5000 ms timeout; a timeout or a refusal is an IOException
    // and goes to the failure branch.
    val socket = withContext(Dispatchers.IO) { Socket().apply { connect(address, 5000) } }
    change { connection = ShipHostConnection(HostConnectionStatus.Ready, socket) }
  }
  catch (e: IOException) {
    change {
      connection = null
      // With no exception message, the exception's toString is kept as the description.
      entities += ShipHostFailureEntity(this, "Can't connect to $name", e.message ?: e.toString())
    }
  }
}
