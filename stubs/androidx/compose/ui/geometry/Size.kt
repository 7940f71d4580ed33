// Stand-in for the UI framework's geometry.
package androidx.compose.ui.geometry

class Size(val width: Float, val height: Float)
