package com.lorlalia.autoclicker.dialog

import android.view.View
import razerdp.widget.QuickPopup

/** Closes the popup. */
class CloseClickListener(private val popup: QuickPopup) : View.OnClickListener {
    override fun onClick(v: View?) {
        popup.dismiss()
    }
}
