// Stand-in for the SDK start-up call that the mine page makes (ChartBase.initialize, an outside SDK
// not in the tree or served): there is nothing to start, so it does nothing.
package app.util.network

object ChartBase {
    fun initialize() {}
}
