// Stand-in for the host's AI availability: the system property fleet.ai.available set to true.
package fleet.common.ai

fun aiProjectTemplateAvailable() = System.getProperty("fleet.ai.available") == "true"
