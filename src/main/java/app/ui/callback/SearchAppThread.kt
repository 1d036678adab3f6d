/*
 * Filters the activity's app list on a background thread and hands the result to the adapter on
 * the main dispatcher.
 */
package app.ui.callback

import com.lorlalia.autoclicker.ui.home.SelectAppActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.Locale

class SearchAppThread(val activity: SelectAppActivity, val text: String) : Thread() {

    override fun run() {
        // The match is a case-insensitive substring test, so empty text keeps every app.
        val list = activity.appProvider.getAppList().filter { item ->
            item.appName.lowercase(Locale.getDefault()).contains(text.lowercase(Locale.getDefault()))
        }
        GlobalScope.launch(Dispatchers.Main) {
            activity.appAdapter.setList(list)
        }
    }
}
