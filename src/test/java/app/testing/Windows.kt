/*
 * Finds views across every window the Robolectric window manager holds, so tests reach popups and
 * floating windows as well as activities. Also registers BasePopup's activity tracking again on
 * each test's Application.
 */
package app.testing

import android.content.Context
import android.view.View
import android.view.ViewGroup
import org.robolectric.RuntimeEnvironment
import org.robolectric.util.ReflectionHelpers
import razerdp.basepopup.BasePopupSDK
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWindowManagerImpl

/** The views added to the window manager: activities, popups and floating windows. */
fun windows(): List<View> =
    Shadow.extract<ShadowWindowManagerImpl>(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE)).views

/** The view with this id in the last window holding one (searched by hand: popups hide theirs). */
fun <T : View> find(id: Int): T? = windows().mapNotNull { search<T>(it, id) }.lastOrNull()

@Suppress("UNCHECKED_CAST")
private fun <T : View> search(view: View, id: Int): T? = if (view.id == id) view as T
    else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { search<T>(group.getChildAt(it), id) } }

/**
 * BasePopup finds the top activity through callbacks it registers once per process; each
 * Robolectric test has a new Application, so they are registered again on it. Call before the
 * test's activities start.
 */
fun trackActivitiesForPopups() {
    // Clearing the stored context is what lets init register again on the current Application.
    ReflectionHelpers.setStaticField(BasePopupSDK::class.java, "mApplicationContext", null)
    ReflectionHelpers.callInstanceMethod<Unit>(BasePopupSDK.getInstance(), "init",
        ReflectionHelpers.ClassParameter.from(Context::class.java, RuntimeEnvironment.getApplication()))
}
