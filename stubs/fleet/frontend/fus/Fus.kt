// Stand-in for the host's usage statistics: records nothing.
package fleet.frontend.fus

import fleet.api.WorkspaceId
import fleet.reporting.fus.api.FusApi

class FleetWorkspaceAnalytics(val fusApi: FusApi, val workspaceId: WorkspaceId)
