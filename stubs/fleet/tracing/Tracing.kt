// Stand-in for the host's tracing: runs the block.
package fleet.tracing

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

inline fun <T> span(name: String, block: () -> T): T = block()

suspend fun <T> spannedScope(name: String, block: suspend CoroutineScope.() -> T): T = coroutineScope(block)
