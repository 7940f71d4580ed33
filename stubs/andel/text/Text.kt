// Stand-in for the host's editor text.
package andel.text

class Text private constructor(private val string: String) {
  override fun toString() = string

  companion object {
    fun fromString(string: String) = Text(string)
  }
}
