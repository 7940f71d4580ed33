// Stand-in for the framework's overlay: its content is built inside the node.
package fleet.compose.theme.overlay

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Scope
import androidx.compose.ui.Modifier
import noria.Ui

fun Modifier.overlay(host: Any, content: BoxScope.() -> Unit) = then { node -> Ui.inside(node) { Scope.content() } }
