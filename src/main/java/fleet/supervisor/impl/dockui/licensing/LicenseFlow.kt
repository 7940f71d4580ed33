/*
 * Runs the user agreement window: it loads the selected translation, shows it with the consent
 * controls, and completes the request with the window's result. prepareAgreementContent and
 * parseParagraphs turn agreement text into a Node tree of paragraphs holding text and links.
 * paragraphs then draws that tree, one row per paragraph, and hands each link's URL to an opener.
 */
package fleet.supervisor.impl.dockui.licensing

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.modifiers.clickable
import androidx.compose.ui.Modifier
import fleet.supervisor.impl.dockui.DockActionOwner
import fleet.supervisor.impl.dockui.DockWindowResult
import fleet.supervisor.impl.dockui.dockWindow
import fleet.supervisor.impl.dockui.licensing.parser.Node
import kotlinx.coroutines.CompletableDeferred
import noria.NoriaContext
import noria.state
import noria.ui.components.scroll
import noria.windowManagement.api.Size
import noria.windowManagement.extensions.windowManager

class LicenceAgreement(val deferred: CompletableDeferred<DockWindowResult>)

class LicenceAgreementTranslation(val translationName: String, val fileName: String)

/**
 * The order matters: selectedTranslationIndex picks from this list, so 0 is English and 1 is
 * Deutsch.
 */
val licenceAgreementTranslations = listOf(
  LicenceAgreementTranslation("English", "agreement_en.txt"),
  LicenceAgreementTranslation("Deutsch", "agreement_de.txt"),
)

@Composable
fun NoriaContext.licenseFlow(agreement: LicenceAgreement) {
  // Keyed by the agreement, so a later request starts afresh in the same place.
  val windowResultCell = state<DockWindowResult>(agreement) { DockWindowResult.INITIAL }
  /**
   * Keyed by the agreement like the result cell, so the checkboxes and the chosen translation
   * reset for each new request.
   */
  val licenseAgreementCheckbox = state(agreement, LicenseAgreementCheckboxInitial)
  val selectedTranslationIndex = state(agreement, SelectedTranslationIndexInitial)
  val sharingAnonymousStatisticsCheckbox = state(agreement) { false }
  val index = read(selectedTranslationIndex)
  /**
   * The prepared translation is keyed by the index, so choosing another language loads and renders
   * that text; its header, version line and paragraph tree are unpacked here.
   */
  val (header, versionAndDate, root) = read(state(index, PreparedTranslationLoader(licenceAgreementTranslations[index])))
  val windowResult = read(windowResultCell)
  /**
   * Completes the request on every render after an answer; every call after the first changes
   * nothing.
   */
  if (windowResult != DockWindowResult.INITIAL) {
    agreement.deferred.complete(windowResult)
  }
  dockWindow("User Agreement", Size(800f, 700f), DockActionOwner.LicenseAgreementDialog, windowResultCell) {
    Column {
      licenseAgreementContent(
        translations = licenceAgreementTranslations,
        contentRoot = root,
        windowManager = windowManager(),
        windowResultCell = windowResultCell,
        onConfirmButtonText = "Continue",
        onBackParams = null,
        agreementHeader = header,
        versionAndDate = versionAndDate,
        licenseAgreementCheckbox = licenseAgreementCheckbox,
        selectedTranslationIndex = selectedTranslationIndex,
        sharingAnonymousStatisticsCheckbox = sharingAnonymousStatisticsCheckbox,
      )
    }
  }
}

/** The first line is the header, the second the version and date, the rest paragraphs. */
fun prepareAgreementContent(text: String): Triple<String, String, Node.ParentNode> {
  val lines = text.lines()
  // For "Title\nv2\n\nBody" this gives "Title", "v2" and one paragraph, "Body"; for one-line text
  // the version is "" and the tree has no paragraphs.
  return Triple(lines.first(), lines.getOrElse(1) { "" }, parseParagraphs(lines.drop(2).joinToString("\n")))
}

/**
 * Group 1 is the link text and group 2 the URL; either may be empty, as in "[](x)".
 */
private val link = Regex("""\[([^\]]*)]\(([^)]*)\)""")

/** Paragraphs are split by blank lines; `[text](url)` is a link. */
internal fun parseParagraphs(text: String): Node.ParentNode =
  Node.ParentNode(text.split(Regex("\n\\s*\n")).map { it.trim() }.filter { it.isNotEmpty() }.map { paragraph ->
    var at = 0
    // Paragraphs are split at lines that hold only whitespace, so "a\n \nb" gives two. Each
    // paragraph is trimmed at both ends with its inner line breaks kept, and empty ones are
    // dropped.
    val children = mutableListOf<Node>()
    // at marks where unmatched text resumes, so the text before, between and after links becomes
    // Text nodes, and empty gaps add no node.
    link.findAll(paragraph).forEach { match ->
      if (match.range.first > at) children += Node.Text(paragraph.substring(at, match.range.first))
      // For "See [terms](u) now." this yields Text "See ", Link("terms", "u") and Text " now.".
      children += Node.Link(match.groupValues[1], match.groupValues[2])
      at = match.range.last + 1
    }
    if (at < paragraph.length) children += Node.Text(paragraph.substring(at))
    Node.ParentNode(children)
  })

@Composable
internal fun NoriaContext.agreementContent(root: Node.ParentNode) {
  // Scrolls the tree and opens links with the window manager's URL opener.
  scroll { paragraphs(root, windowManager().urlOpener) }
}

@Composable
internal fun NoriaContext.licenceAgreementText(text: String, urlOpener: (String) -> Unit) {
  // Parses raw text straight into paragraphs, without splitting off a header or version line.
  paragraphs(parseParagraphs(text), urlOpener)
}

private fun paragraphs(root: Node.ParentNode, urlOpener: (String) -> Unit) {
  // Each root child is cast to a paragraph node. Inside it, text and links are drawn in a row, a
  // click on a link passes its URL to urlOpener, and nested parent nodes are skipped.
  root.children.forEach { paragraph ->
    Row {
      (paragraph as Node.ParentNode).children.forEach { node ->
        when (node) {
          is Node.Text -> UiText(node.text)
          is Node.Link -> UiText(node.text, Modifier.clickable(onClick = { urlOpener(node.url) }))
          is Node.ParentNode -> Unit
        }
      }
    }
  }
}
