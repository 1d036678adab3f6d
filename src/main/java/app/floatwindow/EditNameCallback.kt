package app.floatwindow

import com.lorlalia.autoclicker.window.EditNameFloat

/**
 * 修改脚本名的回调
 */
internal class EditNameCallback(private val controller: ScriptFloatPanel) : EditNameFloat.OnNameChangeListener {
    override fun onNameChanged(content: String) {
        controller.scriptName = content
        // titleTextView must be set before any rename arrives, or this throws.
        controller.titleTextView!!.text = content
    }

}
