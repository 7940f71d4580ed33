// Stand-in for the host's usage statistics service: sends nothing.
package fleet.reporting.fus.api

class FusApi
