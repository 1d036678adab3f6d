package app.floatwindow

import android.os.CountDownTimer
import android.view.View
import com.autoclicker.core.floatview.RunScriptFloat
import free.automatic.autoclick.R

internal class BreakCountdown(
        private val owner: RunScriptFloat,
        millisInFuture: Long,
        countDownInterval: Long
) : CountDownTimer(millisInFuture, countDownInterval) {

    override fun onTick(millisUntilFinished: Long) {
        // Remaining time is truncated to whole seconds, e.g. 2999 ms shows 2s. tvCountdown must
        // be set.
        owner.tvCountdown!!.text = owner.activity.getString(R.string.countdown) + " " + millisUntilFinished / 1000 + "s"
    }

    override fun onFinish() {
        owner.tvCountdown!!.visibility = View.GONE
    }
}
