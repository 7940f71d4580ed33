/*
 * Models agreement text as a tree of nodes; the data classes compare by value, which the tests use
 * to check parsed results.
 */
package fleet.supervisor.impl.dockui.licensing.parser

/** The agreement's text: a root of paragraphs, each a list of text and link nodes. */
sealed class Node {
  data class Text(val text: String) : Node()
  data class Link(val text: String, val url: String) : Node()
  data class ParentNode(val children: List<Node>) : Node()
}
