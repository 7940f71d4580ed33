/*
 * Supplies zero as the starting index, selecting the first translation.
 */
package fleet.supervisor.impl.dockui.licensing

internal object SelectedTranslationIndexInitial : () -> Int {

    override fun invoke(): Int = 0
}
