// The host's part of the dock UI start: puts SelectedThemeState and LocalStorage (with the settings
// given as KEY=VALUE) on the coroutine context, calls withDockUi, and launches at once each request
// its arguments name, printing each answer. `no-theme-state` leaves SelectedThemeState out.
package examples.dock

import fleet.dock.api.LocalStorage
import fleet.dock.api.SelectedThemeState
import fleet.dock.api.ShipDescriptor
import fleet.dock.api.ShipId
import fleet.reporting.fus.api.FusApi
import fleet.supervisor.impl.dockui.withDockUi
import fleet.themes.DefaultTheme
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

fun main(args: Array<String>) {
  // Each KEY=VALUE argument becomes one setting, split at its first '=', so "a=b=c" gives key "a"
  // and value "b=c"; a repeated key keeps its last value.
  val settings = args.filter { '=' in it }.associate { it.substringBefore('=') to it.substringAfter('=') }
  // EmptyCoroutineContext adds no element, so with no-theme-state the context holds only
  // LocalStorage.
  val themeState = if ("no-theme-state" in args) EmptyCoroutineContext else SelectedThemeState()
  runBlocking(themeState + LocalStorage(settings)) {
    withDockUi(FusApi(), DefaultTheme) { dock ->
      args.filter { '=' !in it }.map { it.split(':') }.forEach { request ->
        launch {
          // A request is split at ':', so "incompatible:1.0:2.0" gives current version 1.0 and
          // required version 2.0; request names not listed here do nothing.
          when (request[0]) {
            "licence" -> println("licence: ${dock.showLicenseAgreement()}")
            "unverified" -> println("unverified ${request[1]}: ${dock.processUnverifiedShipDescriptor(ShipDescriptor(request[1]))}")
            "expired" -> {
              // The request's second part serves as both the ship id and the descriptor name.
              dock.handleExpiredShipDescriptor(ShipId(request[1]), ShipDescriptor(request[1]))
              println("expired ${request[1]}: closed")
            }
            "incompatible" -> {
              dock.handleIncompatibleShipDescriptor(ShipId("remote"), request[1], request[2])
              println("incompatible ${request[1]}:${request[2]}: closed")
            }
          }
        }
      }
    }
  }
}
