/*
 * Shows a danger-styled banner for a host whose workspaces failed, titled from the view model's
 * failure. Reconnect and Edit buttons appear only when the host can be connected or edited. When a
 * description exists, it is shown in a scrollable read-only editor. Every composable here wraps
 * its body in boundary and reads its data from the shared HostViewModel.
 */
package fleet.supervisor.impl.welcomescreen.host.hostworkspaces

import andel.editor.simpleEditor
import andel.text.Text
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.PrimaryButton
import fleet.compose.theme.components.banner.Banner
import fleet.compose.theme.components.banner.BannerStyle
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.ThemeKeys
import fleet.frontend.icons.IconKeys
import fleet.frontend.localPluginScope
import fleet.supervisor.api.components.canBeConnected
import fleet.supervisor.impl.welcomescreen.host.HostViewModel
import noria.NoriaContext
import noria.state
import noria.ui.components.editor.simpleEditorView
import noria.ui.components.scroll
import noria.ui.core.boundary

@Composable
internal fun NoriaContext.HostWorkspacesFailure(
  viewModel: HostViewModel,
  modifier: Modifier = Modifier,
) {
  boundary {
    with(viewModel) {
      // When failure is null the title falls back to an empty string, so the banner still renders
      // without a title.
      Banner(
        title = failure?.title ?: "",
        bannerStyle = BannerStyle.DANGEROUS,
        modifier = modifier,
        imageVector = IconKeys.warningOutline,
        buttonsContent = {
          if (canBeConnected) {
            HostReconnectButton(viewModel)
          }
          if (canBeEdited) {
            HostEditButton(viewModel)
          }
        },
        content = {
          if (hasFailureDescription) {
            FailureDescription(viewModel)
          }
        },
      )
    }
  }
}

@Composable
private fun NoriaContext.HostEditButton(
  viewModel: HostViewModel,
  modifier: Modifier = Modifier,
) {
  boundary {
    // Pressing Edit hands navigation to the view model's navigateToEditConnection.
    Button(
      modifier,
      text = "Edit",
      onPress = { viewModel.navigateToEditConnection() },
    )

  }
}

@Composable
private fun NoriaContext.HostReconnectButton(
  viewModel: HostViewModel,
  modifier: Modifier = Modifier,
) {
  boundary {
    // The plugin scope is read while composing and captured by the press lambda, then handed to
    // connect when the button is pressed.
    val pluginScope = getCurrent(localPluginScope)
    // The enabled flag comes from host.canBeConnected.
    val canBeConnected = viewModel.host.canBeConnected
    PrimaryButton(
      modifier,
      text = "Reconnect",
      enabled = canBeConnected,
      onPress = { viewModel.connect(pluginScope) },
    )

  }
}

@Composable
private fun NoriaContext.FailureDescription(
  viewModel: HostViewModel,
  modifier: Modifier = Modifier,
) {
  boundary {
    // Height is capped at 240dp, so a long description scrolls inside the banner instead of
    // growing it.
    scroll(
      modifier = modifier
        .fillMaxWidth()
        .heightIn(max = 240.dp)
        .background(getTheme().get(ThemeKeys.bannerSecondaryBackgroundError), RoundedCornerShape(4.dp))
        .padding(8.dp)
    ) {
      // Editor state is recreated whenever the failure description changes
      val editorState = state(viewModel.failure?.description) {
        // A null failure or description becomes empty text, and editable = false keeps the editor
        // read-only.
        simpleEditor(
          Text.fromString(viewModel.failure?.description ?: ""),
          editable = false,
        )
      }
      simpleEditorView(
        editorState
      )
    }
  }
}
