// Stand-in for the UI framework's list: shows the items that match the speed search, with the
// selection (which is also the cursor) read and set through the model's state.
package noria.ui.components.list

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.ItemOpts
import fleet.compose.theme.components.TextInput
import noria.NoriaContext
import noria.StateCell
import noria.node
import noria.state

class ListItem<T>(val value: T, val data: Any?, val key: Any, val textToMatch: String, val content: NoriaContext.(ItemOpts) -> Unit)

class SpeedSearchOptions(val query: StateCell<String>)

class ListViewOptions(val focusable: Boolean, val searchOptions: SpeedSearchOptions? = null, val itemSpacing: Dp = defaultListItemSpacing())

class ListModel<T>(val items: List<ListItem<T>>, val state: StateCell<T?>, val options: ListViewOptions, val onActivate: (Int, T) -> Unit)

fun defaultListItemSpacing() = 2.dp

fun NoriaContext.defaultListState(): StateCell<Any?> = state<Any?> { null }

fun <T> listModel(items: List<ListItem<T>>, state: StateCell<T?>, options: ListViewOptions, onActivate: (Int, T) -> Unit) =
  ListModel(items, state, options, onActivate)

fun <T> listView(model: ListModel<T>) {
  node("List") {
    val query = model.options.searchOptions?.query
    if (query != null) TextInput("search: ${query.value}") { query(it) }
    model.items.filter { query == null || it.textToMatch.contains(query.value, ignoreCase = true) }.forEachIndexed { index, item ->
      val selected = model.state.value == item.value
      val opts = object : ItemOpts {
        override val isCursor = selected
        override val isSelected = selected
        override val isFocused = model.options.focusable
        // Fixed at false in this stub, which has no pointer; a live list reports hover when the
        // pointer is over the item.
        override val isHovered = false
      }
      node("ListItem", item.textToMatch) { item.content(this, opts) }.apply {
        on("select") { model.state(item.value) }
        on("open") { model.onActivate(index, item.value) }
      }
    }
  }
}
