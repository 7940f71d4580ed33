// Stand-in for the host's kernel: changes go through com.jetbrains.rhizomedb.change.
package fleet.kernel

class Transactor

fun transactor() = Transactor()
