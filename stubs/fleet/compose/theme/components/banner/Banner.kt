// Stand-in for the framework's banner, in the two forms the views call.
package fleet.compose.theme.components.banner

import androidx.compose.ui.Modifier
import fleet.compose.theme.keys.Key
import noria.node

enum class BannerStyle { PRIMARY, DANGEROUS }

fun Banner(text: String, style: BannerStyle, content: () -> Unit = {}, modifier: Modifier = Modifier, iconKey: Key? = null, actions: () -> Unit = {}) {
  node("Banner", text, modifier) {
    iconKey?.let { node("Icon", it.name) }
    content()
    actions()
  }.notes += style.name
}

fun Banner(title: String, bannerStyle: BannerStyle, modifier: Modifier = Modifier, imageVector: Key? = null, buttonsContent: () -> Unit = {}, content: () -> Unit = {}) =
  Banner(title, bannerStyle, content, modifier, imageVector, buttonsContent)
