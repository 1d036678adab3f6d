package com.lorlalia.autoclicker.admanager

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Opened after the exit ad: closes what is left of the app's task.
 */
class ExitActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finishAndRemoveTask()
    }
}
