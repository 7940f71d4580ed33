/*
 * Tests the dock prompts through the render loop. Each test starts withDockUi on a context with
 * theme state and settings, launches requests, waits for their windows in the printed tree, fires
 * handlers by label and checks the answers. Other tests check the rendering API setting, a missing
 * theme state, incompatibleShipView driven on its own, and agreement text parsing.
 */
package fleet.supervisor

import fleet.dock.api.LocalStorage
import fleet.dock.api.SelectedThemeState
import fleet.dock.api.ShipDescriptor
import fleet.dock.api.ShipId
import fleet.reporting.fus.api.FusApi
import fleet.supervisor.impl.dockui.DockUi
import fleet.supervisor.impl.dockui.IncompatibleShip
import fleet.supervisor.impl.dockui.incompatibleShipView
import fleet.supervisor.impl.dockui.licensing.parser.Node
import fleet.supervisor.impl.dockui.licensing.prepareAgreementContent
import fleet.supervisor.impl.dockui.withDockUi
import fleet.themes.DefaultTheme
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.SerializationException
import noria.Ui
import kotlin.coroutines.CoroutineContext
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class DockTest {
  /**
   * The defaults are an empty settings map and a theme state; tests override either one to reach
   * the error paths, and each run must finish within 20 seconds.
   */
  private fun dock(settings: Map<String, Any?> = emptyMap(), theme: CoroutineContext = SelectedThemeState(), body: suspend CoroutineScope.(DockUi) -> Unit) =
    runBlocking(theme + LocalStorage(settings)) {
      // Called before the render loop starts, so the loop reads its input from a channel.
      quietInput()
      withTimeout(20_000) { withDockUi(FusApi(), DefaultTheme, body) }
    }

  /** Launches a request, fires the handler once it shows, and returns the answer once the loop has rendered it. */
  private suspend fun <T> CoroutineScope.answer(label: String, request: suspend () -> T): T {
    val result = async { request() }
    // Waiting for the handler's marker keeps the fire from racing the window's first render.
    until(": $label>")
    Ui.fire(label)
    // Waiting until the loop reports no change lets the next request start from a settled tree.
    return result.await().also { while (Ui.changed) delay(5) }
  }

  /**
   * The label of the consent checkbox, fired to toggle it.
   */
  private val confirm = "toggle I confirm that I have read and I accept the terms of this User Agreement"

  @Test
  fun `user agreement shows its parts and answers confirm with true and closing with false`() = dock { ui ->
    val accepted = async { ui.showLicenseAgreement() }
    until("User Agreement")
    // Continue starts disabled, and stays so until the consent box is ticked.
    listOf("Version 1.0, 1 December 2026", "You may install and use the editor", "PrimaryButton \"Continue\" [disabled]")
      .forEach { assertTrue(it in Ui.tree, it) }
    // Choosing Deutsch loads the other translation, whose title the next wait looks for.
    Ui.fire("choose Deutsch")
    until("Nutzungsvereinbarung")
    // Clicking the statistics link passes its URL to the URL opener, which prints it here.
    assertTrue("https://example.com/statistics" in printed { Ui.fire("click how statistics are used") })
    Ui.fire(confirm)
    assertTrue(answer("click Continue") { accepted.await() })
    // A second request gets a fresh window, and closing that window answers false.
    assertFalse(answer("close User Agreement") { ui.showLicenseAgreement() })
  }

  @Test
  fun `unverified workspace proceeds only on its proceed action`() = dock { ui ->
    val gamma = ShipDescriptor("gamma")
    // Proceed maps to true; Cancel and closing the window both map to false.
    assertTrue(answer("click Proceed") { ui.processUnverifiedShipDescriptor(gamma) })
    assertFalse(answer("click Cancel") { ui.processUnverifiedShipDescriptor(gamma) })
    assertFalse(answer("close") { ui.processUnverifiedShipDescriptor(gamma) })
  }

  @Test
  fun `expired workspaces share one window and closing it answers them all`() = dock { ui ->
    val alpha = async { ui.handleExpiredShipDescriptor(ShipId("a"), ShipDescriptor("alpha")) }
    val beta = async { ui.handleExpiredShipDescriptor(ShipId("b"), ShipDescriptor("beta")) }
    until("\"beta\"")
    // Both requests are shown in a single window.
    assertEquals(1, Regex("Window").findAll(Ui.tree).count())
    assertTrue("\"alpha\"" in Ui.tree)
    // One close completes both pending requests.
    Ui.fire("close Remote workspaces expired")
    alpha.await()
    beta.await()
  }

  @Test
  fun `incompatible workspace is answered by Download or Close`() = dock { ui ->
    answer("click Download") { ui.handleIncompatibleShipDescriptor(ShipId("s"), "1.0", "2.0") }
    answer("click Close") { ui.handleIncompatibleShipDescriptor(ShipId("s"), "1.0", "2.0") }
  }

  @Test
  fun `rendering API setting is kept only as a JSON string and the theme state is required`() {
    // A JSON string value is shown in the agreement window.
    dock(mapOf("preferredRenderingApi" to "\"x\"")) { ui ->
      val agreement = async { ui.showLicenseAgreement() }
      until("[rendering API x]")
      Ui.fire("close User Agreement")
      agreement.await()
    }
    // A JSON number is accepted but not shown.
    dock(mapOf("preferredRenderingApi" to "3")) { ui ->
      val agreement = async { ui.showLicenseAgreement() }
      until("User Agreement")
      assertFalse("rendering API" in Ui.tree)
      Ui.fire("close User Agreement")
      agreement.await()
    }
    // Unparsable JSON makes startup fail with SerializationException.
    assertFailsWith<SerializationException> { dock(mapOf("preferredRenderingApi" to "{")) {} }
    // Without SelectedThemeState, startup fails with IllegalArgumentException and this message.
    val error = assertFailsWith<IllegalArgumentException> { dock(theme = kotlin.coroutines.EmptyCoroutineContext) {} }
    assertEquals("no SelectedThemeState on coroutine context", error.message)
  }

  @Test
  fun `incompatible ship's Download completes it and closes the window`() {
    val ship = IncompatibleShip("1.0", "2.0", CompletableDeferred())
    // Shown without withDockUi; firing Download removes the window on the next render and
    // completes the deferred.
    Ui.show { incompatibleShipView(ship) }
    Ui.fire("click Download")
    assertFalse("Window" in Ui.render())
    assertTrue(ship.deferred.isCompleted)
  }

  @Test
  fun `agreement text splits into header, version and paragraphs with links`() {
    // The line holding only a space splits the paragraphs, trailing spaces inside a paragraph are
    // kept, and the link splits its paragraph into three nodes.
    val (header, version, root) = prepareAgreementContent("Title\nv2, today\n\nFirst  \nline.\n \nSee [terms](https://t) now.\n")
    assertEquals("Title" to "v2, today", header to version)
    assertEquals(
      listOf(
        Node.ParentNode(listOf(Node.Text("First  \nline."))),
        Node.ParentNode(listOf(Node.Text("See "), Node.Link("terms", "https://t"), Node.Text(" now."))),
      ),
      root.children,
    )
  }
}
