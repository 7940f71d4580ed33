// Stand-in for the host's window manager and file manager services: each prints what the host would do.
package noria.windowManagement.extensions

import java.nio.file.Path
import noria.windowManagement.api.FileManager
import noria.windowManagement.api.WindowManager

private val host = WindowManager()

fun windowManager() = host

/** The host registers no asset fonts here. */
suspend fun WindowManager.awaitRegisteredAssetFontPaths(): List<String> = emptyList()

val FileManager.displayName: String get() = "File Manager"

fun FileManager.revealFileInManager(path: Path) = println("host: reveal $path in the file manager")
