/*
 * Lays out the agreement dialog's button row: an optional back button, then a primary confirm
 * button. Both write a DockWindowResult into the shared windowResultCell, back writing CANCEL and
 * confirm writing PROCEED. The confirm button is enabled only while the agreement checkbox cell
 * reads true.
 */
package fleet.supervisor.impl.dockui.licensing

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.PrimaryButton
import fleet.supervisor.impl.dockui.DockWindowResult
import noria.StateCell
import noria.ui.core.LocalConfirmationActionFocusRequester

internal fun RowScope.licenseAgreementButtonRow(
    windowResultCell: StateCell<DockWindowResult>,
    onBackParams: Pair<String, () -> Unit>?,
    licenseAgreementCheckbox: StateCell<Boolean>,
    onConfirmButtonText: String,
) {
    if (onBackParams != null) {
        val (onBackText, onBackAction) = onBackParams
        // Added only together with the back button, this weighted spacer takes the free width
        // ahead of both buttons.
        Spacer(Modifier.weight(1f))
        Button(
            label = onBackText,
            action = { onBackAction(); windowResultCell(DockWindowResult.CANCEL) }
        )
        Spacer(Modifier.width(12.dp))
    }
    // The confirm button takes the dialog's confirmation focus when one is provided
    val anchorFocusRequester = LocalConfirmationActionFocusRequester.current
    PrimaryButton(
        label = onConfirmButtonText,
        isEnabled = read(licenseAgreementCheckbox),
        action = { windowResultCell(DockWindowResult.PROCEED) },
        modifier = anchorFocusRequester?.let { Modifier.focusRequester(it) } ?: Modifier
    )
}
