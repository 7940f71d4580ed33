// Stand-in for the framework's progress spinner.
package fleet.compose.theme.components.progressIndicators

import noria.node

fun ProgressSpinner() {
  node("ProgressSpinner")
}
