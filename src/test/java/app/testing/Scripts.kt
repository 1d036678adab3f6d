/*
 * Test helpers that wait by turning Robolectric's main looper until a condition holds, and that
 * read saved scripts through Room's LiveData using that wait.
 */
package app.testing

import androidx.lifecycle.Observer
import com.lorlalia.autoclicker.bean.ScriptBean
import com.lorlalia.autoclicker.db.ScriptDatabase
import org.robolectric.shadows.ShadowLooper

/** Runs the main looper until condition holds, for work answered on other threads (up to 3 s). */
fun waitFor(condition: () -> Boolean) {
    // 300 rounds of 10 ms make the 3 s limit; the looper is idled before each check so that
    // main-thread callbacks land first.
    repeat(300) {
        ShadowLooper.idleMainLooper()
        if (condition()) return
        Thread.sleep(10)
    }
    throw AssertionError("timed out")
}

/** The saved scripts, read through the app's LiveData query (Room answers on its own thread). */
fun savedScripts(): List<ScriptBean> {
    var scripts: List<ScriptBean>? = null
    val observer = Observer<List<ScriptBean>> { scripts = it }
    val all = ScriptDatabase.instance.scriptDao().getAll()
    all.observeForever(observer)
    waitFor { scripts != null }
    all.removeObserver(observer)
    return scripts!!
}
