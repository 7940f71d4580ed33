// Stand-in for the host's path display: the user's home folder shows as ~.
package fleet.common.fs

import java.nio.file.Path

fun Path.collapseUserHomeIfConnected(): String? {
  val home = Path.of(System.getProperty("user.home"))
  return if (startsWith(home)) "~" + toString().removePrefix(home.toString()) else toString()
}
