package app.testing

import androidx.lifecycle.Observer
import com.lorlalia.autoclicker.bean.ScriptBean
import com.lorlalia.autoclicker.db.ScriptDatabase
import org.robolectric.shadows.ShadowLooper

/** The saved scripts, read through the app's LiveData query (Room answers on its own thread). */
fun savedScripts(): List<ScriptBean> {
    var scripts: List<ScriptBean>? = null
    val observer = Observer<List<ScriptBean>> { scripts = it }
    val all = ScriptDatabase.instance.scriptDao().getAll()
    all.observeForever(observer)
    repeat(200) {
        if (scripts == null) {
            Thread.sleep(10)
            ShadowLooper.idleMainLooper()
        }
    }
    all.removeObserver(observer)
    return scripts!!
}
