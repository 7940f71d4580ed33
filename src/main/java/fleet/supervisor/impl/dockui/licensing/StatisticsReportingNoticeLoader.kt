/*
 * Reads the statisticsReportingNotice resource beside LicenceAgreement as UTF-8 text and ignores
 * the context. A missing resource throws through !!.
 */
package fleet.supervisor.impl.dockui.licensing

import fleet.util.decodeToStringUtf8
import noria.NoriaContext

internal object StatisticsReportingNoticeLoader : (NoriaContext) -> String {
    override fun invoke(context: NoriaContext): String =
        LicenceAgreement::class.java.getResourceAsStream("statisticsReportingNotice")!!.readAllBytes().decodeToStringUtf8()
}
