package app.permission.callback

/** The answer to a runtime permission request. */
interface PermissionResultCallback {
    fun onGranted(granted: List<String>, all: Boolean)

    fun onDenied(denied: List<String>, permanently: Boolean)
}
