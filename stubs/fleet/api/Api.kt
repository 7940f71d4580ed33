// Stand-in for the host's ids and paths.
package fleet.api

import java.nio.file.Path

class Os private constructor(val name: String) {
  companion object {
    fun local() = Os(System.getProperty("os.name"))
  }
}

class ProtocolPath private constructor(val path: Path, val os: Os) {
  companion object {
    /** An absolute local path, else null. */
    fun ofOrNull(location: String, os: Os): ProtocolPath? =
      runCatching { Path.of(location) }.getOrNull()?.takeIf { it.isAbsolute }?.let { ProtocolPath(it, os) }
  }
}

data class WorkspaceId(val id: String) {
  companion object {
    fun fromString(id: String) = WorkspaceId(id)
  }
}
