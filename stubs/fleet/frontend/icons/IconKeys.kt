// Stand-in for the host's icon keys: the text UI prints an icon's name.
package fleet.frontend.icons

import fleet.compose.theme.keys.Named

object IconKeys {
  val remoteMachineOnline by Named; val remoteMachineOffline by Named; val remoteMachineError by Named
  val warningOutline by Named; val folder by Named; val add by Named; val moreVertical by Named; val search by Named

  object Vcs {
    val vcs by Named
  }

  object Ai {
    val assistant by Named
  }
}
