/*
 * Shows the layout resource passed in the "id" extra and closes on a tap.
 */
package com.lorlalia.autoclicker.ui.home

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Shows the layout given in the "id" extra, such as the guide to enabling the service, over the
 * system settings; a tap closes it.
 */
class AlertActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(intent.getIntExtra("id", 0))
        // The listener is on the content root, so any tap that no child consumes closes the
        // activity.
        findViewById<android.view.View>(android.R.id.content).setOnClickListener { finish() }
    }
}
