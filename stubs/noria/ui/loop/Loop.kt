// Stand-in for the host's render loop: renders on the caller's thread whenever the UI is marked,
// prints the tree when its text changed, and hands each line of stdin to the UI.
package noria.ui.loop

import kotlin.concurrent.thread
import kotlin.system.exitProcess
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import noria.NoriaContext
import noria.Ui

suspend fun <T> withRenderLoopAndFrameClock(ui: NoriaContext.() -> Unit, body: suspend CoroutineScope.() -> T): T = coroutineScope {
  val input = Ui.input ?: Channel<String>(Channel.UNLIMITED).also { lines ->
    Ui.input = lines
    thread(isDaemon = true) { System.`in`.bufferedReader().forEachLine { lines.trySend(it) }; lines.close() }
  }
  Ui.show(ui)
  val loop = launch {
    var shown = ""
    while (true) {
      if (Ui.changed) Ui.render()
      else {
        val line = input.tryReceive()
        if (line.isClosed) exitProcess(0)
        line.getOrNull()?.let(Ui::handle)
      }
      if (Ui.tree != shown) { shown = Ui.tree; println("$shown----") }
      delay(10)
    }
  }
  try { body() } finally { loop.cancel() }
}
