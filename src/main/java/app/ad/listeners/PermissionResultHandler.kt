/*
 * A permission result callback that ignores both outcomes, so the granted and denied lists go
 * unused.
 */
package app.ad.listeners

import app.permission.callback.PermissionResultCallback

// 权限结果无需额外处理
class PermissionResultHandler : PermissionResultCallback {
    override fun onDenied(denied: List<String>, permanently: kotlin.Boolean) {
    }

    override fun onGranted(granted: List<String>, all: kotlin.Boolean) {
    }
}
