// Stand-in for the UI framework's graphics. A Color carries the theme key's name; the path types
// serve only a shape that nothing draws, so they record nothing.
package androidx.compose.ui.graphics

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

data class Color(val name: String) {
  override fun toString() = name
}

class Matrix {
  fun translate(x: Float) {}
  fun scale(x: Float, y: Float) {}
}

class Path {
  fun moveTo(x: Float, y: Float) {}
  fun lineTo(x: Float, y: Float) {}
  fun cubicTo(x1: Float, y1: Float, x2: Float, y2: Float, x3: Float, y3: Float) {}
  fun close() {}
  fun transform(matrix: Matrix) {}
}

sealed class Outline {
  class Generic(val path: Path) : Outline()
}

interface Shape {
  fun createOutline(size: Size, layoutDirection: LayoutDirection, density: Density): Outline
}
