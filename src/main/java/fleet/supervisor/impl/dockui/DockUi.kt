/*
 * Shows the dock's prompts as host windows whose answers complete deferred values held by the
 * request objects. Each view keeps its result in a DockWindowResult cell that starts at INITIAL. A
 * button, the dialog or closing the window sets the cell, and the next render completes the
 * request's deferred with it. From then on dockWindow stops drawing the window, because the cell
 * has left INITIAL.
 */
package fleet.supervisor.impl.dockui

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.UiText
import fleet.dock.api.ShipDescriptor
import fleet.dock.api.ShipId
import kotlinx.coroutines.CompletableDeferred
import noria.NoriaContext
import noria.StateCell
import noria.state
import noria.ui.core.AlertDialogAction
import noria.ui.core.alertDialog
import noria.windowManagement.api.Size
import noria.windowManagement.api.window

/** The prompts the dock shows before a workspace starts; each call returns once the user answers. */
interface DockUi {
  suspend fun showLicenseAgreement(): Boolean
  suspend fun processUnverifiedShipDescriptor(shipDescriptor: ShipDescriptor): Boolean
  suspend fun handleExpiredShipDescriptor(shipId: ShipId, shipDescriptor: ShipDescriptor)
  suspend fun handleIncompatibleShipDescriptor(shipId: ShipId, currentApiVersion: String, requiredApiVersion: String)
}

/**
 * INITIAL means unanswered; OK, CANCEL and PROCEED are the answers the views set.
 */
enum class DockWindowResult { INITIAL, OK, CANCEL, PROCEED }

/**
 * The view completes the deferred with the user's answer, and the caller suspends on it.
 */
class UnverifiedShip(val shipDescriptor: ShipDescriptor, val deferred: CompletableDeferred<DockWindowResult>)

class ExpiredShip(val shipDescriptor: ShipDescriptor, val deferred: CompletableDeferred<Unit>)

class IncompatibleShip(val currentApiVersion: String, val requiredApiVersion: String, val deferred: CompletableDeferred<Unit>)

/**
 * Passed to window as its identifier, one per kind of prompt.
 */
enum class DockActionOwner { LicenseAgreementDialog, UnverifiedShipDialog, ExpiredShipDialog, IncompatibleShipDialog }

/** A host window while the cell reads INITIAL; closing it sets CANCEL. */
@Composable
fun NoriaContext.dockWindow(
  title: String,
  size: Size,
  identifier: DockActionOwner,
  resultCell: StateCell<DockWindowResult>,
  content: NoriaContext.() -> Unit,
) {
  if (read(resultCell) == DockWindowResult.INITIAL) {
    // Closing from the window frame sets CANCEL, which hides the window on the next render.
    window(title, size, identifier, onClose = { resultCell(DockWindowResult.CANCEL) }, content)
  }
}

@Composable
fun NoriaContext.verificationFailedView(ship: UnverifiedShip) {
  // The cell is keyed by the ship, so each new request starts at INITIAL even after an earlier one
  // was answered.
  val windowResultCell = state<DockWindowResult>(ship) { DockWindowResult.INITIAL }
  val windowResult = read(windowResultCell)
  if (windowResult != DockWindowResult.INITIAL) {
    // This runs on every render once answered; CompletableDeferred.complete returns false and
    // changes nothing after the first call.
    ship.deferred.complete(windowResult)
  }
  dockWindow("", Size(1280f, 800f), DockActionOwner.UnverifiedShipDialog, windowResultCell) {
    alertDialog(
      title = "Remote workspace could not be verified",
      text = "The remote workspace ${ship.shipDescriptor.name} could not be verified. Proceed only if you trust it.",
      null,
      onResult = { action ->
        windowResultCell(if (action is AlertDialogAction.Confirm) DockWindowResult.PROCEED else DockWindowResult.CANCEL)
      },
      AlertDialogAction.Confirm("Proceed"),
      AlertDialogAction.Cancel("Cancel"),
    )
  }
}

/** One window for every expired ship; closing it answers them all. */
@Composable
fun NoriaContext.expiredShipView(ships: Set<ExpiredShip>) {
  // This cell has no key, so all ships passed here share one answer.
  val windowResultCell = state<DockWindowResult> { DockWindowResult.INITIAL }
  if (read(windowResultCell) != DockWindowResult.INITIAL) {
    // Every ship in the set is completed together, whether Close set OK or the window frame set
    // CANCEL.
    ships.forEach { it.deferred.complete(Unit) }
  }
  dockWindow("Remote workspaces expired", Size(640f, 400f), DockActionOwner.ExpiredShipDialog, windowResultCell) {
    Column {
      UiText("These remote workspaces have expired and can't be started:")
      ships.forEach { UiText(it.shipDescriptor.name) }
      Button(label = "Close", action = { windowResultCell(DockWindowResult.OK) })
    }
  }
}
