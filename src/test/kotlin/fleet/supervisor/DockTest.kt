package fleet.supervisor

import fleet.supervisor.impl.dockui.IncompatibleShip
import fleet.supervisor.impl.dockui.incompatibleShipView
import kotlinx.coroutines.CompletableDeferred
import noria.Ui
import kotlin.test.Test
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class DockTest {
  @Test
  fun `incompatible ship's Download completes it and closes the window`() {
    val ship = IncompatibleShip("1.0", "2.0", CompletableDeferred())
    Ui.show { incompatibleShipView(ship) }
    Ui.fire("click Download")
    assertFalse("Window" in Ui.render())
    assertTrue(ship.deferred.isCompleted)
  }
}
