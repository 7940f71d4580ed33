// Stand-in for the dock's connectors.
package fleet.dock.connectors

import fleet.dock.api.LocalStorage
import fleet.dock.api.ShipId
import kotlin.coroutines.coroutineContext

val supervisorShipId = ShipId("supervisor")

/** Reads the settings from the host storage on the coroutine context. */
suspend fun capturedLocalSettings(): Map<String, Any?>? = coroutineContext[LocalStorage]?.global
