package app.widget

import android.app.Dialog
import android.content.Context
import android.view.Display
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/** The parts of an alert dialog built on view_alertdialog, and which of them are shown. */
class AlertDialogHolder(val context: Context) {
    @Suppress("DEPRECATION")
    val display: Display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
    lateinit var dialog: Dialog
    lateinit var layoutBg: LinearLayout
    lateinit var titleView: TextView
    lateinit var msgView: TextView
    lateinit var negButton: Button
    lateinit var posButton: Button
    lateinit var lineImage: ImageView
    var showTitle = false
    var showMsg = false
    var showPosBtn = false
    var showNegBtn = false
}
