package com.lorlalia.autoclicker.dialog

import android.view.View
import android.widget.EditText
import app.ad.popup.ValueChangeListener
import com.lorlalia.autoclicker.App
import com.widget.toast.ToastUtils
import free.automatic.autoclick.R
import razerdp.widget.QuickPopup

/**
 * Hands the field's value to the listener and closes the popup; an empty value or 0 is refused
 * with a prompt to enter the named value.
 */
class ConfirmClickListener(
    private val editText: EditText,
    private val listener: ValueChangeListener,
    private val popup: QuickPopup,
    private val name: String
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val text = editText.text.toString().trim()
        if (text.isEmpty() || text.toIntOrNull() == 0) {
            ToastUtils.show(App.context.getString(R.string.pls_input) + name)
            return
        }
        listener.applyContent(text)
        popup.dismiss()
    }
}
