// Stand-in for the host's default theme.
package fleet.themes

object DefaultTheme
