// Stand-in for the host frontend's plugin scope and commands: each command prints what the host would do.
package fleet.frontend

import androidx.compose.runtime.compositionLocalOf
import kotlinx.coroutines.CoroutineScope

val localPluginScope = compositionLocalOf<CoroutineScope> { error("no plugin scope provided") }
@get:JvmName("getLocalPluginScopeAlias")
val LocalPluginScope = localPluginScope

object Commands {
  object workspace {
    fun openFolderInNewWindow() = println("host: open folder in a new window")
  }
  object window {
    fun newFile() = println("host: new file")
  }
  object ai {
    fun createAiProject() = println("host: create a project with AI")
  }
  object git {
    fun cloneDialog() = println("host: git clone dialog")
  }
}
