/*
 * Runs the supervisor's dock window and hands the caller an object for raising dialogs in it.
 * withDockUi loads the theme, the preferred rendering setting and the registered asset font paths,
 * then starts a render loop whose UI is dockUiRoot, and runs the caller's body inside that loop.
 * The DockUi object and dockUiRoot share four state flows of persistent sets. Each DockUi method
 * adds a request that carries a CompletableDeferred, suspends until that deferred completes, and
 * then removes the request. dockUiRoot collects the flows and draws one view per license
 * agreement, unverified ship and incompatible ship, plus a single view for all expired ships
 * together.
 */
package fleet.supervisor.impl.dockui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.noriaCollectAsState

import fleet.api.WorkspaceId
import fleet.compose.theme.localAnalytics
import fleet.compose.theme.localFontResources
import fleet.compose.theme.localPreferredRenderingApi
import fleet.compose.theme.localResourceReader
import fleet.compose.theme.localTheme
import fleet.compose.theme.text.FontResources
import fleet.dock.api.LocalStorage
import fleet.dock.api.SelectedThemeState
import fleet.dock.connectors.capturedLocalSettings
import fleet.dock.connectors.supervisorShipId
import fleet.dock.api.ShipDescriptor
import fleet.dock.api.ShipId
import fleet.frontend.fus.FleetWorkspaceAnalytics
import fleet.frontend.theme.loadStartupNoriaTheme
import fleet.frontend.ui.db.withKernel
import fleet.kernel.Transactor
import fleet.kernel.transactor
import fleet.reporting.fus.api.FusApi
import fleet.supervisor.impl.dockui.licensing.LicenceAgreement
import fleet.supervisor.impl.dockui.licensing.licenseFlow
import fleet.themes.DefaultTheme
import fleet.tracing.span
import fleet.tracing.spannedScope
import fleet.util.serialization.defaultJson

import frontend.icons.FrontendResourceReader

import java.nio.file.Path

import kotlinx.collections.immutable.PersistentSet
import kotlinx.collections.immutable.persistentHashSetOf
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.serialization.json.JsonPrimitive

import noria.NoriaContext
import noria.model.Theme
import noria.state
import noria.ui.components.DragAndDropTransferState
import noria.ui.components.localDragAndDropTransferState
import noria.ui.loop.withRenderLoopAndFrameClock
import noria.windowManagement.extensions.awaitRegisteredAssetFontPaths
import noria.windowManagement.extensions.windowManager

suspend fun <T> withDockUi(
  fusApi: FusApi,
  defaultTheme: DefaultTheme,
  body: suspend CoroutineScope.(DockUi) -> T
): T =
  spannedScope("withDockUi") {
    // These flows are created afresh on each call and shared only between the DockUi object below
    // and dockUiRoot. Each update swaps in a new persistent set, so collectors see a new value and
    // recompose.
    val licenseAgreements: MutableStateFlow<PersistentSet<LicenceAgreement>> = MutableStateFlow(persistentHashSetOf())
    val expiredShips: MutableStateFlow<PersistentSet<ExpiredShip>> = MutableStateFlow(persistentHashSetOf())
    val incompatibleShips: MutableStateFlow<PersistentSet<IncompatibleShip>> = MutableStateFlow(persistentHashSetOf())
    val unverifiedShips: MutableStateFlow<PersistentSet<UnverifiedShip>> = MutableStateFlow(persistentHashSetOf())

    val localSettings = capturedLocalSettings()

    // The setting is stored as JSON text and is kept only when it parses to a JSON string
    // primitive. For example, a stored value of "\"x\"" gives a primitive whose content is x,
    // while a value that parses to a number or an object gives null.
    val preferredRenderingApi: JsonPrimitive? =
      (localSettings?.get("preferredRenderingApi") as? String)
        ?.let { defaultJson.parseToJsonElement(it) }
        ?.takeIf { it is JsonPrimitive && it.isString } as JsonPrimitive?

    val kernel: Transactor = transactor()

    // Both context elements must be present in the caller's coroutine context. A missing
    // SelectedThemeState throws IllegalArgumentException with this message, and a missing
    // LocalStorage throws NullPointerException at the !!.
    val selectedThemeState: SelectedThemeState =
      requireNotNull(coroutineContext[SelectedThemeState]) { "no SelectedThemeState on coroutine context" }
    val theme = span("loadDockUiNoriaTheme") {
      loadStartupNoriaTheme(
        localStorage = coroutineContext[LocalStorage]!!.global,
        initialTheme = null,
        store = selectedThemeState,
        defaultTheme = defaultTheme,
      )
    }
    val windowManager = windowManager()
    // Suspends until the window manager reports its registered font paths, so FontResources gets a
    // fixed list before the first frame.
    val fontPaths = windowManager.awaitRegisteredAssetFontPaths().map {
      Path.of(it)
    }
    // The trailing block runs while the render loop is active, so the window stays up for as long
    // as body runs.
    withRenderLoopAndFrameClock(ui = {
      CompositionLocalProvider(
        localPreferredRenderingApi provides preferredRenderingApi?.content,
        localFontResources provides FontResources(fontPaths)
      ) {
        withKernel(kernel) {
          dockUiRoot(
            fusApi = fusApi,
            theme = theme,
            licenseAgreements = licenseAgreements,
            unverifiedShips = unverifiedShips,
            expiredShips = expiredShips,
            incompatibleShips = incompatibleShips,
          )
        }
      }
    }) {
      coroutineScope {
        // Each request stays in its set (and so on screen) until the user answers it
        body(object : DockUi {
          // Returns true only when the awaited result is PROCEED; any other DockWindowResult gives
          // false. The item leaves the set after the answer arrives, so its view disappears on the
          // next collection.
          override suspend fun showLicenseAgreement(): Boolean {
            val result = CompletableDeferred<DockWindowResult>()
            val item = LicenceAgreement(result)
            licenseAgreements.update { it.add(item) }
            return result.await().also { licenseAgreements.update { it.remove(item) } } == DockWindowResult.PROCEED
          }

          override suspend fun processUnverifiedShipDescriptor(shipDescriptor: ShipDescriptor): Boolean {
            val result = CompletableDeferred<DockWindowResult>()
            val item = UnverifiedShip(shipDescriptor, result)
            unverifiedShips.update { it.add(item) }
            return result.await().also { unverifiedShips.update { it.remove(item) } } == DockWindowResult.PROCEED
          }

          // The item holds only the descriptor; the call returns once the deferred is completed
          // with Unit.
          override suspend fun handleExpiredShipDescriptor(
            shipId: ShipId,
            shipDescriptor: ShipDescriptor,
          ) {
            val result = CompletableDeferred<Unit>()
            val item = ExpiredShip(shipDescriptor, result)
            expiredShips.update { it.add(item) }
            result.await()
            expiredShips.update { it.remove(item) }
          }

          // The item records the current and required version strings, and the call suspends until
          // the deferred is completed.
          override suspend fun handleIncompatibleShipDescriptor(
            shipId: ShipId,
            currentApiVersion: String,
            requiredApiVersion: String,
          ) {
            val result = CompletableDeferred<Unit>()
            val item = IncompatibleShip(currentApiVersion, requiredApiVersion, result)
            incompatibleShips.update { it.add(item) }
            result.await()
            incompatibleShips.update { it.remove(item) }
          }
        })
      }
    }
  }

@Composable
private fun NoriaContext.dockUiRoot(
  fusApi: FusApi,
  theme: Theme,
  licenseAgreements: StateFlow<PersistentSet<LicenceAgreement>>,
  unverifiedShips: StateFlow<PersistentSet<UnverifiedShip>>,
  expiredShips: MutableStateFlow<PersistentSet<ExpiredShip>>,
  incompatibleShips: StateFlow<PersistentSet<IncompatibleShip>>,
) {
  // Drag-and-drop starts Idle and is provided to everything under this root.
  val dragAndDropTransferState = state<DragAndDropTransferState> { DragAndDropTransferState.Idle }

  CompositionLocalProvider(
    localTheme provides theme,
    localResourceReader provides FrontendResourceReader(),
    localAnalytics provides FleetWorkspaceAnalytics(fusApi, WorkspaceId.fromString(supervisorShipId.id)),
    localDragAndDropTransferState provides dragAndDropTransferState
  ) {
    val licenseAgreementsState by licenseAgreements.noriaCollectAsState()
    val unverifiedShipsState by unverifiedShips.noriaCollectAsState()
    val incompatibleShipsState by incompatibleShips.noriaCollectAsState()
    val expiredShipsState by expiredShips.noriaCollectAsState()

    // Each pending agreement gets its own licenseFlow, so several requests can be on screen at
    // once. The order follows the hash set's iteration order.
    licenseAgreementsState.forEach {
      licenseFlow(it)
    }
    unverifiedShipsState.forEach {
      verificationFailedView(it)
    }
    incompatibleShipsState.forEach {
      incompatibleShipView(it)
    }
    // Expired ships are not drawn one by one; the whole set is passed to a single view, and
    // nothing is drawn while the set is empty.
    if (expiredShipsState.isNotEmpty()) {
      expiredShipView(expiredShipsState)
    }
  }
}
