/*
 * Helpers shared by the tests, for driving the render loop and capturing printed output.
 */
package fleet.supervisor

import java.io.ByteArrayOutputStream
import java.io.PrintStream
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeout
import noria.Ui

/** Keeps the render loop off the test runner's stdin. */
fun quietInput() {
  // An input channel that is already set is left in place, so repeated calls keep the first one.
  if (Ui.input == null) Ui.input = Channel()
}

/** Waits until the render loop has printed a tree that holds this text. */
suspend fun until(text: String) = withTimeout(5000) { while (text !in Ui.tree) delay(5) }

fun printed(block: () -> Unit): String {
  val out = System.out
  val buffer = ByteArrayOutputStream()
  System.setOut(PrintStream(buffer, true))
  // Output is restored even if the block throws; anything other threads print in the meantime is
  // captured too.
  try { block() } finally { System.setOut(out) }
  return buffer.toString()
}
