// Stand-in for the dock's API: what the host puts on the coroutine context, and the ship types.
package fleet.dock.api

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class SelectedThemeState : AbstractCoroutineContextElement(SelectedThemeState) {
  companion object Key : CoroutineContext.Key<SelectedThemeState>
}

/** The host's storage; global is its key-value map of settings. */
class LocalStorage(val global: Map<String, Any?>) : AbstractCoroutineContextElement(LocalStorage) {
  companion object Key : CoroutineContext.Key<LocalStorage>
}

data class ShipId(val id: String)

data class ShipDescriptor(val name: String)
