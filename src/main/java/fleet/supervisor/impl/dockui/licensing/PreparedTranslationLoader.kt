/*
 * Reads one translation's agreement file from resources beside LicenceAgreement and decodes it as
 * UTF-8. It then returns prepareAgreementContent's result of two strings and a parsed root. A
 * missing file throws through !!.
 */
package fleet.supervisor.impl.dockui.licensing

import fleet.supervisor.impl.dockui.licensing.parser.Node
import fleet.util.decodeToStringUtf8

internal class PreparedTranslationLoader(private val translation: LicenceAgreementTranslation) :
    () -> Triple<String, String, Node.ParentNode> {

    override fun invoke(): Triple<String, String, Node.ParentNode> {
        val fileText = LicenceAgreement::class.java.getResourceAsStream(translation.fileName)!!
            .readAllBytes()
            .decodeToStringUtf8()
        return prepareAgreementContent(fileText)
    }
}
