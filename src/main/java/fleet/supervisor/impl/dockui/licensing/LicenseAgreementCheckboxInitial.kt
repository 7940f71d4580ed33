/*
 * Supplies false, so the agreement checkbox starts unchecked and confirm disabled.
 */
package fleet.supervisor.impl.dockui.licensing

internal object LicenseAgreementCheckboxInitial : () -> Boolean {
    override fun invoke(): Boolean = false
}
