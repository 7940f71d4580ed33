// Stand-in for the host's kernel binding.
package fleet.frontend.ui.db

import fleet.kernel.Transactor

fun <T> withKernel(kernel: Transactor, block: () -> T): T = block()
