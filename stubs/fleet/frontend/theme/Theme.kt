// Stand-in for the host's theme loading: every theme answers keys with their names.
package fleet.frontend.theme

import fleet.dock.api.SelectedThemeState
import fleet.themes.DefaultTheme
import noria.model.Theme

fun loadStartupNoriaTheme(localStorage: Map<String, Any?>, initialTheme: Theme?, store: SelectedThemeState, defaultTheme: DefaultTheme) =
  initialTheme ?: Theme()
