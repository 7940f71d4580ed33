// Stand-in for the UI framework's editor view: shows the text.
package noria.ui.components.editor

import andel.editor.Editor
import noria.StateCell
import noria.node

fun simpleEditorView(editor: StateCell<Editor>) {
  val state = editor.value
  node("Editor", state.text.toString()).apply { if (!state.editable) notes += "read-only" }
}
