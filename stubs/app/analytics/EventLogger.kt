package app.analytics

/** Stand-in for the analytics SDK's event call: records the names of the events sent to it. */
object EventLogger {
    val events = mutableListOf<String>()

    fun logEvent(name: String) {
        events += name
    }
}
