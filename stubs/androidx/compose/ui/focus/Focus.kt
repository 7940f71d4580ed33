// Stand-in for the UI framework's focus: there is no keyboard focus in the text UI.
package androidx.compose.ui.focus

import androidx.compose.ui.Modifier

class FocusRequester

/**
 * Returns the modifier unchanged, where Compose attaches the requester to the node.
 */
fun Modifier.focusRequester(focusRequester: FocusRequester) = this
