// Stand-in for the host's recent workspaces: the store, and opening a workspace (printed).
package fleet.frontend.workspace

import noria.StateCell

data class WorkspaceRemoteStatus(val supervisorName: String) {
  fun displayName() = supervisorName
}

data class RecentWorkspace(val eid: Long, val locations: List<String>, val name: String?, val remoteStatus: WorkspaceRemoteStatus?)

val RecentWorkspace.displayName: String get() = name ?: locations.first().trimEnd('/').substringAfterLast('/')

val RecentWorkspace.isRenamed: Boolean get() = name != null

object RecentWorkspacesStore {
  val workspaces = StateCell(listOf<RecentWorkspace>())

  fun remove(workspace: RecentWorkspace) = workspaces.update { list -> list.filter { it.eid != workspace.eid } }

  fun rename(workspace: RecentWorkspace, name: String) =
    workspaces.update { list -> list.map { if (it.eid == workspace.eid) it.copy(name = name) else it } }
}

fun openWorkspace(workspace: RecentWorkspace) =
  println("host: open workspace ${workspace.locations} on ${workspace.remoteStatus?.supervisorName ?: "this machine"}")
