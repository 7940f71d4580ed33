/*
 * Renders the welcome screen's row of quick-action buttons for opening a folder, cloning from Git,
 * creating a file and, when available, creating a project with AI. Each button sits in its own
 * boundary and takes an equal share of the row's width. The clone action is built in the row and
 * handed both to the row's context actions and to the clone button. The clone button gathers
 * action contexts through a remembered collector and runs the action in each one.
 */
package fleet.supervisor.impl.welcomescreen.workspaces.recents

import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.common.ai.aiProjectTemplateAvailable
import fleet.compose.foundation.contextActions
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.actionContextCollector
import fleet.compose.theme.components.modifiers.tooltip
import fleet.frontend.Commands
import fleet.frontend.icons.IconKeys
import fleet.supervisor.api.components.PrimaryAiHeaderButton
import fleet.supervisor.api.components.PrimaryHeaderButton
import fleet.supervisor.impl.welcomescreen.workspaces.WorkspaceActionId
import fleet.supervisor.impl.welcomescreen.workspaces.WorkspacesViewModel
import noria.NoriaContext
import noria.model.Action
import noria.model.buildAction
import noria.model.CommonTrigger
import noria.ui.core.boundary

@Composable
fun NoriaContext.RecentWorkspacesQuickActionsView(viewModel: WorkspacesViewModel, modifier: Modifier = Modifier) {
    boundary {
        // Because one Action value is shared, the row's context actions and the button both call
        // viewModel.cloneFromGit under the same id.
        val cloneFromGit = buildAction(id = WorkspaceActionId.CloneFromGit.id, title = "Clone From Git…", perform = { viewModel.cloneFromGit() })
        Row(modifier = modifier.focusGroup().contextActions(cloneFromGit),
            horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            // Every button gets weight 1f, so the three or four buttons split the width left after
            // the 12dp gaps equally.
            OpenAction(Modifier.weight(1f))
            CloneFromGitAction(cloneFromGit, Modifier.weight(1f))
            NewFileAction(Modifier.weight(1f))
            // The AI button is added only when aiProjectTemplateAvailable() returns true, which
            // makes four buttons instead of three.
            if (aiProjectTemplateAvailable()) {
                CreateWithAiAction(Modifier.weight(1f))
            }
        }
    }
}

@Composable
private fun NoriaContext.OpenAction(modifier: Modifier = Modifier) {
    boundary {
        // The tooltip is tied to CommonTrigger.Open. A click opens a folder in a new window.
        PrimaryHeaderButton(IconKeys.folder, defaultText = "Open…", modifier = modifier.tooltip(CommonTrigger.Open)) {
            Commands.workspace.openFolderInNewWindow()
        }
    }
}

@Composable
private fun NoriaContext.CloneFromGitAction(action: Action, modifier: Modifier = Modifier) {
    boundary {
        // remember keeps one collector across recompositions, so the click handler reads the
        // contexts that the modifier gathered.
        val collector = remember { ActionContextCollector() }
        // If getContexts() returns null, the click does nothing.
        PrimaryHeaderButton(IconKeys.Vcs.vcs,
            defaultText = "Clone from Git…",
            modifier.actionContextCollector(collector)) {
            // Runs the action in each context gathered by the collector
            collector.getContexts()
                ?.forEach { context ->
                    invokeAction(action, context)
                }
        }
    }
}

@Composable
private fun NoriaContext.NewFileAction(modifier: Modifier = Modifier) {
    boundary {
        PrimaryHeaderButton(IconKeys.add, defaultText = "New File", modifier = modifier.tooltip(CommonTrigger.NewFile)) {
            Commands.window.newFile()
        }
    }
}

@Composable
private fun NoriaContext.CreateWithAiAction(modifier: Modifier = Modifier) {
    boundary {
        // Unlike the other buttons, this one has no tooltip.
        PrimaryAiHeaderButton(IconKeys.Ai.assistant, defaultText = "Create with AI…", modifier = modifier) {
            Commands.ai.createAiProject()
        }
    }
}
