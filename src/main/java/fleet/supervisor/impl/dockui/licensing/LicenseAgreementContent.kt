/*
 * Builds the license agreement dialog body from top to bottom: header, an optional translation
 * picker, the version line, the agreement text, a statistics notice, the acceptance checkbox and
 * the button row. All interactive state lives in StateCells owned by the caller. The segmented
 * buttons write selectedTranslationIndex. The checkbox writes licenseAgreementCheckbox, which the
 * button row reads to enable confirmation. The buttons write the final choice into
 * windowResultCell.
 */
package fleet.supervisor.impl.dockui.licensing

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.checkbox.Checkbox
import fleet.compose.theme.components.segmented.SingleChoiceSegmentedButtonRow
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.supervisor.impl.dockui.DockWindowResult
import fleet.supervisor.impl.dockui.licensing.parser.Node
import noria.StateCell
import noria.memo
import noria.ui.withModifier
import noria.windowManagement.api.WindowManager

internal fun ColumnScope.licenseAgreementContent(
    translations: List<LicenceAgreementTranslation>,
    contentRoot: Node.ParentNode,
    windowManager: WindowManager,
    windowResultCell: StateCell<DockWindowResult>,
    onConfirmButtonText: String,
    onBackParams: Pair<String, () -> Unit>?,
    agreementHeader: String,
    versionAndDate: String,
    licenseAgreementCheckbox: StateCell<Boolean>,
    selectedTranslationIndex: StateCell<Int>,
    sharingAnonymousStatisticsCheckbox: StateCell<Boolean>,
) {
    UiText(agreementHeader, styleKey = TextStyleKeys.header1)
    Spacer(modifier = Modifier.height(16.dp))

    // The picker appears only for two or more translations. With three translations there are
    // three buttons, and the one whose position equals the cell's value is shown selected.
    if (translations.size > 1) {
        SingleChoiceSegmentedButtonRow {
            translations.forEachIndexed { index, translation ->
                SegmentedButton(
                    label = translation.translationName,
                    selected = read(selectedTranslationIndex) == index,
                ) { selectedTranslationIndex(index) }
            }
        }
        Spacer(modifier = Modifier.height(16.dp))
    }

    UiText(versionAndDate, styleKey = TextStyleKeys.defaultSemiBold)
    Spacer(modifier = Modifier.height(16.dp))

    // weight(1f) gives the agreement text whatever height the fixed-size elements around it leave.
    withModifier(Modifier.weight(1f)) {
        agreementContent(contentRoot)
    }

    // The notice text comes through memo from StatisticsReportingNoticeLoader, which reads it from
    // a bundled resource.
    val statisticsReportingNotice = memo(StatisticsReportingNoticeLoader)
    Spacer(modifier = Modifier.height(24.dp))
    withModifier(Modifier.background(theme[ThemeKeys.tooltipBackground], RoundedCornerShape(6.dp)).padding(horizontal = 12.dp, vertical = 8.dp)) {
        // The notice is drawn on a rounded tooltip-coloured panel and is given the window
        // manager's URL opener.
        licenceAgreementText(statisticsReportingNotice, windowManager.urlOpener)
    }

    Spacer(modifier = Modifier.height(24.dp))
    // Toggling writes the shared cell, which also drives the confirm button's enabled state.
    Checkbox(value = read(licenseAgreementCheckbox), onValueChange = { licenseAgreementCheckbox(it) },
        content = "I confirm that I have read and I accept the terms of this User Agreement")

    Spacer(modifier = Modifier.height(24.dp))
    Row {
        licenseAgreementButtonRow(
            windowResultCell = windowResultCell,
            onBackParams = onBackParams,
            licenseAgreementCheckbox = licenseAgreementCheckbox,
            onConfirmButtonText = onConfirmButtonText,
        )
    }
}
