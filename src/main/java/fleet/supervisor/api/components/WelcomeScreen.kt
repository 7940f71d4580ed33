/*
 * Supplies the welcome screen's shared building blocks: layout slots, header texts and buttons, a
 * search toggle, and the state for renaming one recent workspace. SearchViewModel's query cell
 * feeds both the search field and the list's speed search. RenameViewModel tracks the row being
 * renamed by its eid: renameAction starts the rename, and finishRenaming ends it.
 */
package fleet.supervisor.api.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import fleet.compose.foundation.contextActions
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.PrimaryButton
import fleet.compose.theme.components.TextInput
import fleet.compose.theme.components.UiText
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.Key
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.frontend.icons.IconKeys
import fleet.frontend.workspace.RecentWorkspace
import noria.StateCell
import noria.model.FleetActionIds
import noria.model.buildAction
import noria.ui.components.list.SpeedSearchOptions

/**
 * These are the four states a host page draws, and the welcome screen picks a banner or the
 * failure box from them.
 */
enum class HostStatus { Connected, Disconnected, Connecting, Failed }

@Composable
fun WelcomeScreenDetailView(modifier: Modifier = Modifier, content: () -> Unit) {
  Column(modifier) { content() }
}

/** The title slot: its content goes above the detail view's content. */
@Composable
fun WelcomeScreenDetailTitle(content: () -> Unit) = content()

@Composable
fun HeaderTitle(title: String, modifier: Modifier = Modifier) = UiText(title, modifier, style = TextStyleKeys.header1)

@Composable
fun HeaderSubtitle(text: String) = UiText(text, color = getTheme()[ThemeKeys.textSecondary])

@Composable
fun WelcomeScreenListItemView(mainCaption: () -> Unit, sideCaption: () -> Unit, modifier: Modifier = Modifier, more: () -> Unit) {
  // Children are laid out left to right in this order: main caption, side caption, then the more
  // slot.
  Row(modifier) {
    mainCaption()
    sideCaption()
    more()
  }
}

@Composable
fun PrimaryHeaderButton(icon: Key, defaultText: String, modifier: Modifier = Modifier, onClick: () -> Unit) {
  Row(modifier) {
    Icon(icon)
    PrimaryButton(text = defaultText, onClick = onClick)
  }
}

@Composable
fun PrimaryAiHeaderButton(icon: Key, defaultText: String, modifier: Modifier = Modifier, onClick: () -> Unit) =
  PrimaryHeaderButton(icon, defaultText, modifier, onClick)

class SearchViewModel {
  // Both cells start empty and inactive; WorkspaceSearchButton and speedSearchOptions read the
  // same query cell, so typing in the field also filters the list.
  val query = StateCell("")
  val active = StateCell(false)
}

/** A search button that opens its search field. */
@Composable
fun WorkspaceSearchButton(viewModel: SearchViewModel) {
  // While active, the field shows the query and writes each edit back to it; otherwise a search
  // icon and button are shown, and the button switches to the field.
  if (viewModel.active.value) TextInput("search: ${viewModel.query.value}") { viewModel.query(it) }
  else Row { Icon(IconKeys.search); Button(Modifier, "Search") { viewModel.active(true) } }
}

fun speedSearchOptions(viewModel: SearchViewModel) = SpeedSearchOptions(viewModel.query)

/** Which workspace is being renamed; an empty name keeps the old one. */
class RenameViewModel(private val rename: (RecentWorkspace, String) -> Unit) {
  // Holds the eid of at most one workspace; starting another rename replaces it, and null means
  // nothing is being renamed.
  private val renaming = StateCell<Long?>(null)

  fun isRenaming(workspace: RecentWorkspace) = renaming.value == workspace.eid

  fun startRenaming(workspace: RecentWorkspace) = renaming(workspace.eid)

  fun finishRenaming(workspace: RecentWorkspace, name: String) {
    // A blank name, including one made only of spaces, skips the rename, but renaming ends either
    // way.
    if (name.isNotBlank()) rename(workspace, name)
    renaming(null)
  }
}

/**
 * Adds a Rename… context action that only starts the rename; the name is typed later and committed
 * through finishRenaming.
 */
fun Modifier.renameAction(workspace: RecentWorkspace, renameViewModel: RenameViewModel): Modifier =
  contextActions(buildAction(FleetActionIds.RenameWorkspace.id, "Rename…", perform = { renameViewModel.startRenaming(workspace) }))
