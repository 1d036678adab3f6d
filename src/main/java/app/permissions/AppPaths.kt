package app.permissions

import com.lorlalia.autoclicker.App

/** Where the app writes files; res/xml/file_paths.xml shares them through the FileProvider. */
object AppPaths {
    /** Exported scripts. */
    val scriptDir: String get() = App.context.filesDir.absolutePath + "/scripts"
}
