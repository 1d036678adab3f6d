package com.lorlalia.autoclicker.service

import android.accessibilityservice.AccessibilityService
import android.accessibilityservice.GestureDescription
import android.content.Intent
import android.graphics.Path
import android.view.ViewConfiguration
import android.view.accessibility.AccessibilityEvent
import app.clicker.core.event.ScriptEvent
import app.clicker.core.storage.MmkvHelper
import app.event.ScriptRunEvent
import app.floatwindow.StepListType
import com.google.gson.Gson
import com.lorlalia.autoclicker.bean.ScriptBean
import com.lorlalia.autoclicker.bean.StepBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlin.random.Random

/**
 * 执行脚本的无障碍服务：连接后接收 ScriptEvent，按步骤执行点击、滑动和全局操作
 */
class ClickService : AccessibilityService() {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var running: Job? = null

    override fun onServiceConnected() {
        super.onServiceConnected()
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        scope.cancel()
        super.onDestroy()
    }

    override fun onAccessibilityEvent(event: AccessibilityEvent?) {}

    override fun onInterrupt() {}

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onScriptEvent(event: ScriptEvent) {
        val script = event.scriptBean
        val step = event.stepBean
        when {
            script != null -> play(script)
            event.type == StepBean.TYPE.BREAK.type -> running?.cancel()
            event.type == StepBean.TYPE.APP_PAGE.type -> backToApp("key_create_done_back_app")
            // A recorded tap or swipe, or a home or recent request: performed once.
            else -> scope.launch {
                perform(step ?: StepBean().also { it.type = event.type },
                    MmkvHelper.getInt("key_touch_duration", 75), MmkvHelper.getInt("key_swipe_duration", 10), 0)
            }
        }
    }

    /** Plays the script's rounds; a count of 0 or less repeats until a BREAK. */
    private fun play(script: ScriptBean) {
        running?.cancel()
        running = scope.launch {
            when (script.startType) {
                ScriptBean.START_TYPE.APP.type -> packageManager.getLaunchIntentForPackage(script.packageName ?: "")
                    ?.let { startActivity(it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
                ScriptBean.START_TYPE.HOME.type -> performGlobalAction(GLOBAL_ACTION_HOME)
            }
            delay(script.startDelay.toLong())
            val steps = Gson().fromJson<List<StepBean>>(script.steps ?: "[]", StepListType().type)
            var round = 0
            while (script.count <= 0 || round < script.count) {
                if (round++ > 0) delay(script.interval.toLong())
                for (step in steps) {
                    delay(delayOf(step))
                    perform(step, script.touchDuration, script.swipeDuration, script.randomDistance)
                }
            }
            EventBus.getDefault().post(ScriptRunEvent(true))
            backToApp("key_script_done_back_app")
        }
    }

    private fun delayOf(step: StepBean): Long =
        if (step.delayType == StepBean.DELAY.RANDOM.type && step.maxDelay > step.minDelay) {
            Random.nextLong(step.minDelay.toLong(), step.maxDelay + 1L)
        } else {
            step.minDelay.toLong()
        }

    /** Performs one step and waits until its gesture has ended. */
    private suspend fun perform(step: StepBean, touchDuration: Int, swipeDuration: Int, distance: Int) {
        val touch = touchDuration.coerceAtLeast(1).toLong()
        when (step.type) {
            StepBean.TYPE.CLICK.type -> tap(step, distance, 0, touch)
            StepBean.TYPE.DOUBLE_CLICK.type -> tap(step, distance, touch + ViewConfiguration.getTapTimeout(), touch)
            StepBean.TYPE.LONG_PRESS.type -> tap(step, distance, 0, touch + ViewConfiguration.getLongPressTimeout())
            StepBean.TYPE.SWIPE.type -> step.swipe?.let {
                val path = Path()
                path.moveTo(jitter(it.startX, distance), jitter(it.startY, distance))
                path.lineTo(jitter(it.endX, distance), jitter(it.endY, distance))
                gesture(listOf(GestureDescription.StrokeDescription(path, 0, swipeDuration.coerceAtLeast(1).toLong())))
            }
            StepBean.TYPE.HOME.type -> performGlobalAction(GLOBAL_ACTION_HOME)
            StepBean.TYPE.RECENT.type -> performGlobalAction(GLOBAL_ACTION_RECENTS)
        }
    }

    /** One press of duration at the step's point, or two when second (the second's start) is above 0. */
    private suspend fun tap(step: StepBean, distance: Int, second: Long, duration: Long) {
        val point = step.point ?: return
        val path = Path()
        path.moveTo(jitter(point.x, distance), jitter(point.y, distance))
        val strokes = mutableListOf(GestureDescription.StrokeDescription(path, 0, duration))
        if (second > 0) strokes += GestureDescription.StrokeDescription(path, second, duration)
        gesture(strokes)
    }

    private suspend fun gesture(strokes: List<GestureDescription.StrokeDescription>) {
        val builder = GestureDescription.Builder()
        strokes.forEach { builder.addStroke(it) }
        dispatchGesture(builder.build(), null, null)
        delay(strokes.maxOf { it.startTime + it.duration })
    }

    /** The coordinate moved by up to distance pixels either way. */
    private fun jitter(value: Int, distance: Int): Float =
        (value + if (distance > 0) Random.nextInt(-distance, distance + 1) else 0).toFloat().coerceAtLeast(0f)

    private fun backToApp(setting: String) {
        if (!MmkvHelper.getBoolean(setting)) return
        packageManager.getLaunchIntentForPackage(packageName)
            ?.let { startActivity(it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)) }
    }
}
