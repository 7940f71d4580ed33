/*
 * Derives a HostStatus for a ship host and shows it as an icon, and also defines a triangle
 * outline shape. The hostStatus property decides the status from the host's failure record and
 * connection. The two composables then map that status to one of three icons, each inside a
 * boundary.
 */
package fleet.supervisor.api.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Matrix
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

import com.jetbrains.rhizomedb.entity

import fleet.compose.theme.components.Icon
import fleet.frontend.icons.IconKeys
import fleet.supervisor.api.HostConnectionStatus
import fleet.supervisor.api.ShipHostEntity
import fleet.supervisor.impl.ship.ShipHostFailureEntity

import noria.NoriaContext
import noria.ui.core.boundary

@Composable
fun NoriaContext.HostStatusView(status: HostStatus, modifier: Modifier = Modifier) =
  boundary {
    // Connecting reuses the offline icon, so the four statuses map to three icons. A host that is
    // still connecting looks the same as a disconnected one.
    val icon = when (status) {
      HostStatus.Connected -> IconKeys.remoteMachineOnline
      HostStatus.Disconnected -> IconKeys.remoteMachineOffline
      HostStatus.Connecting -> IconKeys.remoteMachineOffline
      HostStatus.Failed -> IconKeys.remoteMachineError
    }
    Icon(icon)
  }

@Composable
fun NoriaContext.LargeHostStatusView(status: HostStatus, modifier: Modifier = Modifier) =
  boundary {
    // This picks icons exactly as HostStatusView does, so a change to one mapping has to be copied
    // to the other to keep them in step.
    val icon = when (status) {
      HostStatus.Connected -> IconKeys.remoteMachineOnline
      HostStatus.Disconnected -> IconKeys.remoteMachineOffline
      HostStatus.Connecting -> IconKeys.remoteMachineOffline
      HostStatus.Failed -> IconKeys.remoteMachineError
    }
    Icon(icon)
  }

val ShipHostEntity.hostStatus: HostStatus
  get() {
    // A recorded failure outranks any connection state, so a host with a failure entity is Failed
    // even while connected. With a connection present, only Ready counts as Connected; every other
    // status is Connecting.
    return if (entity(ShipHostFailureEntity.host, this) != null) HostStatus.Failed
    else if (connection == null) HostStatus.Disconnected
    else if (connection?.status == HostConnectionStatus.Ready) HostStatus.Connected
    else HostStatus.Connecting
  }

/**
 * This checks only for a missing connection and ignores failures. A Failed host with no connection
 * returns true, while a Failed host that still has a connection returns false.
 */
val ShipHostEntity.canBeConnected: Boolean
  get() = connection == null

// Triangle drawn in unit coordinates, then shifted left by one width and scaled to the given size.
private val TriangleShape  = object : Shape {
  override fun createOutline(size: Size, layoutDirection: LayoutDirection, density: Density): Outline {
    return Outline.Generic(path = Path().apply {

      // The outline is three straight edges whose corners are rounded by the cubic segments, with
      // points near x 1 to 2 and y 0 to 1.
      moveTo(1.36105f, 0.0799059f)
      cubicTo(1.41457f, -0.0178090f, 1.55436f, -0.0193862f, 1.61007f, 0.0770966f)
      lineTo(2.01917f, 0.785688f)
      cubicTo(2.07416f, 0.880926f, 2.00543f, 0.999974f, 1.89546f, 0.999974f)
      lineTo(1.09829f, 0.999974f)
      cubicTo(0.989747f, 0.999974f, 0.920855f, 0.883699f, 0.972993f, 0.788497f)
      lineTo(1.36105f, 0.0799059f)
      close()


      transform(Matrix().apply {
        translate(x = -size.width)
        scale(size.width, size.height)
      })
    })
  }
}
