package app.testing

import androidx.arch.core.executor.ArchTaskExecutor
import androidx.arch.core.executor.TaskExecutor
import androidx.lifecycle.Observer
import com.lorlalia.autoclicker.bean.ScriptBean
import com.lorlalia.autoclicker.db.ScriptDatabase

/** The saved scripts, read at once through the app's LiveData query. */
fun savedScripts(): List<ScriptBean> {
    ArchTaskExecutor.getInstance().setDelegate(object : TaskExecutor() {
        override fun executeOnDiskIO(runnable: Runnable) = runnable.run()
        override fun postToMainThread(runnable: Runnable) = runnable.run()
        override fun isMainThread() = true
    })
    var scripts = emptyList<ScriptBean>()
    val observer = Observer<List<ScriptBean>> { scripts = it }
    val all = ScriptDatabase.instance.scriptDao().getAll()
    all.observeForever(observer)
    all.removeObserver(observer)
    ArchTaskExecutor.getInstance().setDelegate(null)
    return scripts
}
