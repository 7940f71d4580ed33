/*
 * Draws a recent workspace's name, location and Open button. It also offers launchers that open a
 * workspace, remove it or copy its path, each run in the plugin scope.
 */
package fleet.supervisor.impl.welcomescreen.workspaces.recents

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.TextInput
import fleet.compose.theme.components.UiText
import fleet.frontend.localPluginScope
import fleet.frontend.workspace.RecentWorkspace
import fleet.frontend.workspace.RecentWorkspacesStore
import fleet.frontend.workspace.displayName
import fleet.frontend.workspace.openWorkspace
import fleet.supervisor.api.components.RenameViewModel
import fleet.supervisor.impl.welcomescreen.workspaces.WorkspacesViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import noria.NoriaContext
import noria.windowManagement.extensions.windowManager

@Composable
internal fun NoriaContext.RenameableWorkspaceName(isRenaming: Boolean, workspace: RecentWorkspace, renameViewModel: RenameViewModel, textColor: Color) {
  // Submitting the field hands the text to finishRenaming, which keeps the old name when the text
  // is blank.
  if (isRenaming) TextInput(workspace.displayName) { renameViewModel.finishRenaming(workspace, it) }
  else UiText(workspace.displayName, color = textColor)
}

/** The prettified location: textToMatch without the name at its end. */
@Composable
internal fun NoriaContext.RecentWorkspaceSideText(recentWorkspace: RecentWorkspace, textColor: Color) {
  // For "~/src/ app" with the name "app", this drops three characters and trims, giving "~/src/";
  // for a renamed "~/src/app mine" it gives "~/src/app".
  UiText(recentWorkspace.textToMatch.dropLast(recentWorkspace.displayName.length).trimEnd(), color = textColor)
}

@Composable
internal fun NoriaContext.OpenWorkspaceActionButton(workspace: RecentWorkspace, viewModel: WorkspacesViewModel) {
  // The scope is read during composition, because the click handler runs outside it.
  val pluginScope = localPluginScope.current
  Button(Modifier, "Open") { openRecentWorkspace(pluginScope, workspace) }
}

fun openRecentWorkspace(pluginScope: CoroutineScope, workspace: RecentWorkspace) {
  // Each launcher returns at once, and its work runs in the given scope.
  pluginScope.launch { openWorkspace(workspace) }
}

fun removeRecentWorkspace(pluginScope: CoroutineScope, workspace: RecentWorkspace) {
  pluginScope.launch { RecentWorkspacesStore.remove(workspace) }
}

fun copyWorkspacePath(pluginScope: CoroutineScope, workspace: RecentWorkspace) {
  // Every location goes to the clipboard, one per line.
  pluginScope.launch { windowManager().clipboard = workspace.locations.joinToString("\n") }
}
