/*
 * Renders a fixed-size dock window holding an alert dialog that reports an incompatible remote
 * workspace, and completes the ship's deferred once a result is recorded. The window and the
 * dialog share one state cell. The dialog's callback writes OK or CANCEL into it, and the next
 * read that sees a non-INITIAL value completes the deferred.
 */
package fleet.supervisor.impl.dockui

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import fleet.compose.theme.overlay.overlay
import noria.NoriaContext
import noria.state
import noria.ui.core.AlertDialogAction
import noria.ui.core.MainOverlayHost
import noria.ui.core.alertDialog
import noria.ui.withModifier
import noria.windowManagement.api.Size

@Composable
fun NoriaContext.incompatibleShipView(
    incompatibleShip: IncompatibleShip
) {

    // INITIAL means the dialog is still open; the same cell is passed to dockWindow as its
    // resultCell.
    val windowResultCell = state<DockWindowResult> { DockWindowResult.INITIAL }
    val windowResult = read(windowResultCell)
    if (windowResult != DockWindowResult.INITIAL) {
        // dialog has been closed in any way
        incompatibleShip.deferred.complete(Unit)
    }
    dockWindow(
        title = "",
        size = Size(1280f, 800f),
        identifier = DockActionOwner.IncompatibleShipDialog,
        resultCell = windowResultCell,
    ) {
        val message =
            "Remote workspace is incompatible with the current Fleet version. Please download a compatible version of Fleet."
        Box(modifier = Modifier.overlay(MainOverlayHost) {
            // Stretches the dialog over the Box the overlay is attached to.
            withModifier(Modifier.matchParentSize()) {
                alertDialog(
                    title = "Can't connect to remote Fleet",
                    text = message,
                    null,
                    onResult = { action ->
                        // record how the dialog was closed
                        windowResultCell.update {
                            // Only Confirm, the Download button, maps to OK; Cancel or any other
                            // action maps to CANCEL.
                            if (action is AlertDialogAction.Confirm) DockWindowResult.OK else DockWindowResult.CANCEL
                        }
                    },
                    AlertDialogAction.Confirm("Download"),
                    AlertDialogAction.Cancel("Close"),
                )
            }
        })
    }
}
