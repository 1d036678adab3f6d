package app.floatwindow

import android.os.CountDownTimer
import android.view.View
import free.automatic.autoclick.R

internal class BreakCountdown(
        private val owner: BreakPanel,
        i: Int,
        millisInFuture: Long,
        countDownInterval: Long
) : CountDownTimer(millisInFuture, countDownInterval) {

    override fun onTick(millisUntilFinished: Long) {
        // Remaining time is truncated to whole seconds, e.g. 2999 ms shows 2s. countdownView must
        // be set.
        owner.countdownView!!.text = owner.context.getString(R.string.countdown) + " " + millisUntilFinished / 1000 + "s"
    }

    override fun onFinish() {
        owner.countdownView!!.visibility = View.GONE
    }
}
