// Stand-in for the UI framework: hands a modifier to the first node its content adds.
package noria.ui

import androidx.compose.ui.Modifier
import noria.Ui

fun withModifier(modifier: Modifier, content: () -> Unit) {
  Ui.pending = Ui.pending?.then(modifier) ?: modifier
  content()
}
