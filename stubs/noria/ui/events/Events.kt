// Stand-in for the UI framework's event handling.
package noria.ui.events

import fleet.compose.theme.ActionContextCollector
import noria.model.ActionContext
import noria.ui.core.Initiator

class HandlerScope(private val collector: ActionContextCollector, val initiator: Initiator) {
  val actionContext: ActionContext get() = collector.getContexts()!!.first()
}
