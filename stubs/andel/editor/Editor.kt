// Stand-in for the host's editor: holds a text and whether it may be edited.
package andel.editor

import andel.text.Text

class Editor(val text: Text, val editable: Boolean)

fun simpleEditor(text: Text, editable: Boolean) = Editor(text, editable)
