/*
 * Defines the workspace action ids, and the view model that tracks selection and the open row menu
 * over the recent workspaces store.
 */
package fleet.supervisor.impl.welcomescreen.workspaces

import fleet.frontend.Commands
import fleet.frontend.workspace.RecentWorkspace
import fleet.frontend.workspace.RecentWorkspacesStore
import fleet.supervisor.api.components.RenameViewModel
import fleet.supervisor.api.components.SearchViewModel
import noria.StateCell

enum class WorkspaceActionId(val id: String) {
  CopyWorkspacePath("workspace.copy.path"),
  DeleteWorkspace("workspace.delete"),
  CloneFromGit("workspace.clone.git"),
  EditConnection("connection.edit"),
}

/** The recent workspaces list over the store: selection, search, renaming and the open menu. */
class WorkspacesViewModel {
  /**
   * Selection and the menu hold eids rather than objects, so they still match after the store
   * replaces a workspace with a changed copy.
   */
  private val selected = StateCell<Long?>(null)
  private val menuShownFor = StateCell<Long?>(null)
  val searchViewModel = SearchViewModel()
  /**
   * Committed renames go to the store's rename.
   */
  val renameViewModel = RenameViewModel(RecentWorkspacesStore::rename)

  val workspaces: List<RecentWorkspace> get() = RecentWorkspacesStore.workspaces.value
  /**
   * Null when nothing is selected or the selected workspace is no longer in the store.
   */
  val selectedElement: RecentWorkspace? get() = workspaces.find { it.eid == selected.value }

  fun select(workspace: RecentWorkspace?) = selected(workspace?.eid)

  fun isMenuVisible(workspace: RecentWorkspace) = menuShownFor.value == workspace.eid

  /** The menu acts on the cursor row, so showing it moves the selection there. */
  fun onShowMenu(workspace: RecentWorkspace) {
    select(workspace)
    menuShownFor(workspace.eid)
  }

  fun onHideMenu() = menuShownFor(null)

  fun cloneFromGit() = Commands.git.cloneDialog()
}
