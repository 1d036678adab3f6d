/*
 * Presses home from a background thread. While a script is running, the record float is hidden
 * before goHome and shown again afterwards, with 100 ms pauses between the main-thread posts.
 */
package app.floatwindow

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class HomeThread(private val controller: ScriptFloatPanel) : Thread() {
    override fun run() {
        if (controller.isScriptRunning()) {/*执行中按home时，先隐藏录制浮窗*/
            GlobalScope.launch(Dispatchers.Main) { controller.recordFloat.setViewVisible(false) }
            sleep(100)
        }

        GlobalScope.launch(Dispatchers.Main) { controller.goHome() }
        // isScriptRunning is checked again here, so the float is re-shown only if the script is
        // still running after the first pause.
        if (controller.isScriptRunning()) { //然后执行中，再弹出悬浮窗来
            sleep(100)
            GlobalScope.launch(Dispatchers.Main) { controller.recordFloat.setViewVisible(true) }
        }

    }
}
