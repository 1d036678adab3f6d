package app.logging

/** The app's logger, over orhanobut's Logger (App adds its adapter). */
object Logger {
    fun info(message: String?) = com.orhanobut.logger.Logger.i(message.toString())

    fun debug(message: String) = com.orhanobut.logger.Logger.d(message)

    fun log(message: String) = com.orhanobut.logger.Logger.d(message)

    fun error(message: String?) = com.orhanobut.logger.Logger.e(message.toString())
}
