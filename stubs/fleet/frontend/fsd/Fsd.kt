// Stand-in for the host's file system addresses.
package fleet.frontend.fsd

import fleet.api.ProtocolPath
import java.nio.file.Path

fun ProtocolPath.localFileAddress(): Path = path
