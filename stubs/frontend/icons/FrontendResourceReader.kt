// Stand-in for the host's resource reader: the text UI loads no images.
package frontend.icons

class FrontendResourceReader
