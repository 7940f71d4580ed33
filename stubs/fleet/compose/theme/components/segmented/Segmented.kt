// Stand-in for the framework's segmented buttons.
package fleet.compose.theme.components.segmented

import noria.node

object SegmentedButtonRowScope {
  fun SegmentedButton(label: String, selected: Boolean, onClick: () -> Unit) {
    node("SegmentedButton", label).apply { if (selected) notes += "selected"; on("choose") { onClick() } }
  }
}

fun SingleChoiceSegmentedButtonRow(content: SegmentedButtonRowScope.() -> Unit) {
  node("SegmentedButtonRow") { SegmentedButtonRowScope.content() }
}
