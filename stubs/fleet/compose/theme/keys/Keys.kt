// Stand-in for the framework's named theme and text style keys.
package fleet.compose.theme.keys

import kotlin.reflect.KProperty

data class Key(val name: String) {
  override fun toString() = name
}

/** Names a key after its property. */
object Named {
  operator fun getValue(owner: Any, property: KProperty<*>) = Key(property.name)
}

object TextStyleKeys {
  val header1 by Named; val defaultSemiBold by Named; val small by Named
}

object ThemeKeys {
  val tooltipBackground by Named; val bannerSecondaryBackgroundError by Named; val textDangerous by Named
  val textSecondary by Named
  val remoteLabelBackgroundDocker by Named; val remotLabelBackgroundSSH by Named
  val remoteLabelBackgroundSpace by Named; val remoteLabelBackgroundWSL by Named
  val remoteLabelTextDocker by Named; val remoteLabelTextSSH by Named
  val remoteLabelTextSpace by Named; val remoteLabelTextWSL by Named
  val listItemTextFocused by Named; val listItemBackgroundFocused by Named; val listItemBorderFocused by Named
  val listItemTextSelected by Named; val listItemBackgroundSelected by Named; val listItemBorderSelected by Named
  val listItemTextHovered by Named; val listItemBackgroundHovered by Named; val listItemBorderHovered by Named
  val listItemTextDefault by Named; val listItemBackgroundDefault by Named; val listItemBorderDefault by Named
}
