// Stand-in for the host's platform locals.
package androidx.compose.ui.platform

import androidx.compose.runtime.compositionLocalOf
import noria.windowManagement.api.FileManager

val localFileManager = compositionLocalOf<FileManager?> { FileManager }
