/*
 * Builds the welcome screen's list of recent workspaces, with each row's look, right-click menu
 * and keyboard context actions. recentWorkspacesListModel gets its rows from workspacesListItems
 * and keeps the list selection in WorkspacesViewModel. Each row is drawn by WorkspaceItemView,
 * which picks its colors, attaches the copy-path, delete and rename actions to the row under the
 * cursor, and shows WorkspaceMorePopupView when the view model marks that row's menu visible. The
 * popup's entries find those actions by id through the ActionContextCollector attached to the same
 * row, and textToMatch supplies the text that speed search matches.
 */
package fleet.supervisor.impl.welcomescreen.workspaces.recents

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.noriaComposed
import androidx.compose.ui.platform.localFileManager
import androidx.compose.ui.unit.dp

import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.common.fs.collapseUserHomeIfConnected
import fleet.compose.foundation.contextActions
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.actionContextCollector
import fleet.compose.theme.getTheme
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.ItemOpts
import fleet.compose.theme.components.Menu
import fleet.compose.theme.components.MenuItem
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.modifiers.clickable
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.frontend.localPluginScope
import fleet.frontend.fsd.localFileAddress
import fleet.frontend.ui.components.actionMenuItem
import fleet.frontend.workspace.RecentWorkspace
import fleet.frontend.workspace.WorkspaceRemoteStatus
import fleet.frontend.workspace.displayName
import fleet.frontend.workspace.isRenamed
import fleet.supervisor.api.components.WelcomeScreenListItemView
import fleet.supervisor.api.components.renameAction
import fleet.supervisor.api.components.speedSearchOptions
import fleet.supervisor.impl.welcomescreen.workspaces.WorkspaceActionId
import fleet.supervisor.impl.welcomescreen.workspaces.WorkspacesViewModel

import java.nio.file.Path

import noria.NoriaContext
import noria.lens
import noria.model.FleetActionIds
import noria.model.buildAction
import noria.model.performAction
import noria.ui.components.popup
import noria.ui.components.list.ListItem
import noria.ui.components.list.ListModel
import noria.ui.components.list.ListViewOptions
import noria.ui.components.list.defaultListItemSpacing
import noria.ui.components.list.defaultListState
import noria.ui.components.list.listModel
import noria.ui.core.boundary
import noria.windowManagement.api.MouseButton
import noria.windowManagement.extensions.displayName
import noria.windowManagement.extensions.revealFileInManager

@Composable
fun NoriaContext.recentWorkspacesListModel(viewModel: WorkspacesViewModel): ListModel<RecentWorkspace> {
  // Read during composition so that the open callback, which runs later, still has the scope.
  val pluginScope = localPluginScope.current
  val listState = defaultListState()
  // The lens makes the view model own the selection: the list reads viewModel.selectedElement and
  // sends any change to viewModel.select.
  return listModel<RecentWorkspace>(
    items = workspacesListItems(viewModel),
    state = lens(
      root = listState,
      get = { viewModel.selectedElement },
      set = { el ->
        viewModel.select(el)
      }
    ),
    options = ListViewOptions(
      true,
      searchOptions = speedSearchOptions(viewModel.searchViewModel),
      itemSpacing = defaultListItemSpacing()
    )
  ) { _, workspace ->
    openRecentWorkspace(pluginScope, workspace)
  }
}

/**
 * Builds one row per workspace, keyed by its eid, with textToMatch as the text speed search
 * matches against.
 */
@Composable
fun workspacesListItems(viewModel: WorkspacesViewModel): List<ListItem<RecentWorkspace>> =
  viewModel.workspaces.map { workspace ->
    ListItem(
      workspace,
      workspace,
      workspace.eid,
      textToMatch = workspace.textToMatch
    ) { opts ->
      WorkspaceItemView(workspace, viewModel, opts)
    }
  }

@Composable
private fun NoriaContext.WorkspaceItemView(
  workspace: RecentWorkspace,
  viewModel: WorkspacesViewModel,
  opts: ItemOpts,
  modifier: Modifier = Modifier
) {
  boundary {
    // Both flags come from the view model, so a rename or an open menu keeps its state across
    // recompositions of this row.
    val isRenaming = viewModel.renameViewModel.isRenaming(workspace)
    val isMenuVisible = viewModel.isMenuVisible(workspace)
    // Remembered so the same collector serves both the row's modifier and its popup on every
    // recomposition.
    val collector = remember { ActionContextCollector() }
    // Keeps the item highlighted while it is being renamed or its menu is open
    val colors = welcomeScreenItemCellColors(object : ItemOpts by opts {
      override val isHovered: Boolean
        get() = opts.isHovered || isRenaming || isMenuVisible
    })
    // A right click only asks the view model to show the menu. The popup is drawn later, below,
    // once isMenuVisible turns true.
    val cellModifier = modifier
      .actionContextCollector(collector)
      .clickable(
        onClick = {
          viewModel.onShowMenu(workspace)
        },
        mouseButton = MouseButton.Right
      )
      .let { mod ->
        if (opts.isCursor) {
          // Only the row under the list cursor registers these actions, so their ids resolve to
          // that row's workspace and no other row offers them.
          mod.copyPathAction(workspace).deleteWorkspaceAction(workspace).renameAction(workspace, viewModel.renameViewModel)
        }
        else {
          mod
        }
      }
      .background(
        colors.fill,
        RoundedCornerShape(8.dp)
      )
      .padding(horizontal = 12.dp, vertical = 8.dp)

    WelcomeScreenListItemView(
      mainCaption = {
        RenameableWorkspaceName(
          isRenaming = isRenaming,
          workspace = workspace,
          renameViewModel = viewModel.renameViewModel,
          textColor = colors.text
        )
      },
      sideCaption = {
        RecentWorkspaceSideText(
          recentWorkspace = workspace,
          textColor = colors.caption
        )
      },
      modifier = cellModifier,
      more = {
        WorkspaceItemMoreView(
          isActive = opts.isCursor || isMenuVisible,
          remoteStatus = workspace.remoteStatus,
          workspace = workspace,
          viewModel = viewModel,
        )
        if (isMenuVisible) {
          // The popup gets this row's collector, so its action entries run the actions gathered on
          // this row. Dismissing the popup clears the menu flag through onHideMenu.
          popup(onDismiss = { viewModel.onHideMenu() }) { WorkspaceMorePopupView(workspace, collector) }
        }
      }
    )
  }
}

@Composable
private fun NoriaContext.WorkspaceMorePopupView(
  workspace: RecentWorkspace,
  collector: ActionContextCollector,
  modifier: Modifier = Modifier,
) {
  // The menu is rebuilt on each composition from the workspace's current locations and the
  // platform file manager, if there is one.
  val locations = workspace.locations
  val fileManager = localFileManager.current
  val menuItems = buildList {
    if (locations.isNotEmpty()) {
      // Revealing in the file manager is offered only for local workspaces, where remoteStatus is
      // null. It reveals every location, one call each.
      if (fileManager != null && workspace.remoteStatus == null) {
        add(MenuItem.Action(
          text = "Open in ${fileManager.displayName}",
          apply = {
            locations.forEach {
              fileManager.revealFileInManager(Path.of(it))
            }
          }
        ))
      }
      add(
        actionMenuItem(
          actionId = WorkspaceActionId.CopyWorkspacePath.id,
          collector = collector,
        )
      )
      // The separator is added only after the location entries, so a workspace without locations
      // gets no leading separator.
      add(MenuItem.Separator)
    }

    // The rename and remove entries are always present, whatever the locations.
    add(
      actionMenuItem(
        actionId = FleetActionIds.RenameWorkspace.id,
        collector = collector,
      )
    )

    // Runs DeleteWorkspace by id through the action context instead of removing the workspace
    // here. The handler registered by deleteWorkspaceAction does the removal.
    add(
      MenuItem.Action(
        text = "Remove from Recents",
        color = ThemeKeys.textDangerous,
        apply = { it.performAction(WorkspaceActionId.DeleteWorkspace.id) }
      )
    )
  }

  Menu(
    items = menuItems,
    modifier = modifier
  )
}

@Composable
private fun NoriaContext.WorkspaceItemMoreView(isActive: Boolean, remoteStatus: WorkspaceRemoteStatus?, workspace: RecentWorkspace, viewModel: WorkspacesViewModel, modifier: Modifier = Modifier) {
  boundary {
    Row(
      modifier = modifier,
      verticalAlignment = Alignment.CenterVertically
    ) {

      // When the row is the cursor or its menu is open, the Row is left empty, which hides the
      // open button and the remote label.
      if (!isActive) {
        Spacer(Modifier.width(3.dp))

        OpenWorkspaceActionButton(workspace, viewModel)

        if (remoteStatus != null) {
          Spacer(Modifier.width(3.dp))

          WorkspaceRemoteLabel(
            remoteStatus = remoteStatus,
          )
        }

        Spacer(Modifier.width(7.dp))
      }
    }
  }
}

@Composable
private fun NoriaContext.WorkspaceRemoteLabel(remoteStatus: WorkspaceRemoteStatus, modifier: Modifier = Modifier) {
  boundary {
    // Maps the supervisor name to theme colors. Any name not listed falls back to the WSL colors.
    // For example, "CodeCanvas" gets the Space background and text keys.
    val backgroundColorKey = when(remoteStatus.supervisorName) {
      "Docker" -> ThemeKeys.remoteLabelBackgroundDocker
      "SSH" -> ThemeKeys.remotLabelBackgroundSSH
      "CodeCanvas" -> ThemeKeys.remoteLabelBackgroundSpace
      "WSL" -> ThemeKeys.remoteLabelBackgroundWSL
      else -> ThemeKeys.remoteLabelBackgroundWSL
    }
    val textColorKey = when(remoteStatus.supervisorName) {
      "Docker" -> ThemeKeys.remoteLabelTextDocker
      "SSH" -> ThemeKeys.remoteLabelTextSSH
      "CodeCanvas" -> ThemeKeys.remoteLabelTextSpace
      "WSL" -> ThemeKeys.remoteLabelTextWSL
      else -> ThemeKeys.remoteLabelTextWSL
    }
    UiText(
      text = remoteStatus.displayName(),
      color = getTheme().get<Color>(textColorKey),
      style = TextStyleKeys.small,
      modifier = modifier.background(getTheme().get<Color>(backgroundColorKey), RoundedCornerShape(4.dp)).padding(horizontal = 6.dp, vertical = 2.dp),
    )
  }
}

/**
 * Registers the delete action as a context action on the modified element. The plugin scope is
 * read at composition time so that apply can call removeRecentWorkspace later.
 */
fun Modifier.deleteWorkspaceAction(workspace: RecentWorkspace): Modifier = noriaComposed { noriaContext ->
  with(noriaContext) {
    val pluginScope = localPluginScope.current
    contextActions(
      buildAction(
        id = WorkspaceActionId.DeleteWorkspace.id,
        title = "Remove from Recents",
        apply = { removeRecentWorkspace(pluginScope, workspace) },
      ),
    )
  }
}

/**
 * Same pattern as deleteWorkspaceAction, but apply copies the workspace path through
 * copyWorkspacePath.
 */
fun Modifier.copyPathAction(workspace: RecentWorkspace): Modifier = noriaComposed { noriaContext ->
  with(noriaContext) {
    val pluginScope = localPluginScope.current
    contextActions(
      buildAction(
        id = WorkspaceActionId.CopyWorkspacePath.id,
        title = "Copy Path",
        apply = { copyWorkspacePath(pluginScope, workspace) },
      ),
    )
  }
}

/**
 * Joins the prettified locations and the display name with spaces. For example, location
 * "~/src/app" with name "app", not renamed, gives "~/src/ app".
 */
val RecentWorkspace.textToMatch: String
  get() = (prettifiedLocation() + displayName).joinToString(separator = " ")

private fun RecentWorkspace.prettifiedLocation(): List<String> {
  // Each location is parsed as a local path and shortened with the user home collapsed. If parsing
  // fails or collapsing returns null, the raw location string is kept.
  val paths = locations.map { location ->
    ProtocolPath.ofOrNull(location, Os.local())?.let { localPath ->
      localPath.localFileAddress().collapseUserHomeIfConnected() ?: location
    } ?: location
  }

  // When a workspace is not renamed and has a single location ending in its name, that name is
  // removed from the path so it is not shown twice. For example, "/home/u/app" with name "app"
  // becomes "/home/u/".
  return if (!isRenamed && paths.size == 1 && paths.single().endsWith(displayName)) {
    listOf(paths.single().dropLast(displayName.length))
  } else paths
}

/**
 * Precedence is selected and focused, then selected, then hovered, then default. The caption is
 * always textSecondary. isHovered may be forced true by the wrapper in WorkspaceItemView.
 */
@Composable
private fun NoriaContext.welcomeScreenItemCellColors(opts: ItemOpts): ItemCellColors =
  if (opts.isSelected && opts.isFocused) {
    ItemCellColors(
      text = getTheme().get(ThemeKeys.listItemTextFocused),
      caption = getTheme().get(ThemeKeys.textSecondary),
      fill = getTheme().get(ThemeKeys.listItemBackgroundFocused),
      border = getTheme().get(ThemeKeys.listItemBorderFocused)
    )
  }
  else if (opts.isSelected) {
    ItemCellColors(
      text = getTheme().get(ThemeKeys.listItemTextSelected),
      caption = getTheme().get(ThemeKeys.textSecondary),
      fill = getTheme().get(ThemeKeys.listItemBackgroundSelected),
      border = getTheme().get(ThemeKeys.listItemBorderSelected)
    )
  }
  else if (opts.isHovered) {
    ItemCellColors(
      text = getTheme().get(ThemeKeys.listItemTextHovered),
      caption = getTheme().get(ThemeKeys.textSecondary),
      fill = getTheme().get(ThemeKeys.listItemBackgroundHovered),
      border = getTheme().get(ThemeKeys.listItemBorderHovered)
    )
  }
  else {
    ItemCellColors(
      text = getTheme().get(ThemeKeys.listItemTextDefault),
      caption = getTheme().get(ThemeKeys.textSecondary),
      fill = getTheme().get(ThemeKeys.listItemBackgroundDefault),
      border = getTheme().get(ThemeKeys.listItemBorderDefault)
    )
  }
