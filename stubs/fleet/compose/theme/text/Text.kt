// Stand-in for the framework's font resources.
package fleet.compose.theme.text

import java.nio.file.Path

class FontResources(val paths: List<Path>)
