// Stand-in for the host's JSON settings.
package fleet.util.serialization

import kotlinx.serialization.json.Json

val defaultJson = Json
